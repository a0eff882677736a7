/*
 * Sends the raw account requests used by AccountManager. register forwards the name, password and
 * register type to the register endpoint. loginWithPassword is a two-step exchange. It first posts
 * the credentials with the client id and secret to the authorize endpoint and reads
 * result.auth_code from the reply. It then posts that code to the access_token endpoint and
 * returns that second reply.
 */
package com.talratro.sdk.plugin.basic.account.login;

import com.peldalin.sdk.lib.internal.ApiRequest;
import com.peldalin.sdk.lib.internal.ErrorCodes;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.internal.ServerError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LoginApi {

    public static Object register(Map<String, Object> params) {
        // Reads key_user_name and key_user_passwd from the caller's map and sends them under the
        // server's names userName and password.
        String userName = (String) params.get("key_user_name");
        String password = (String) params.get("key_user_passwd");
        // Unboxing requires register_type to be an Integer; AccountManager.registerAccount always
        // sets it before calling.
        int registerType = (Integer) params.get("register_type");
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("register_type", registerType);
        requestParams.put("userName", userName);
        requestParams.put("password", password);
        return ApiRequest.request("POST", "v1/user/register", requestParams, 16, null);
    }

    public static Object loginWithPassword(Map<String, Object> params) {
        String userName = (String) params.get("key_user_name");
        String password = (String) params.get("key_user_passwd");
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("userName", userName);
        requestParams.put("password", password);
        Object res = authorize(requestParams);
        // A ServerError from authorize is returned as is, and the token request is skipped.
        if (!(res instanceof ServerError)) {
            try {
                JSONObject jo = new JSONObject(String.valueOf(res));
                String code = jo.getJSONObject("result").getString("auth_code");
                res = requestAccessToken(code);
            } catch (Exception e) {
                e.printStackTrace();
                // A reply without result.auth_code becomes PARSE_ERROR instead of reaching the
                // token request.
                res = ErrorCodes.PARSE_ERROR;
            }
        }
        return res;
    }

    private static Object authorize(Map<String, Object> requestParams) {
        // Adds the client credentials to the map it was given, which is the map built in
        // loginWithPassword.
        requestParams.put("client_id", SdkContext.getInstance().getClientId());
        requestParams.put("client_secret", SdkContext.getInstance().getClientSecret());
        return ApiRequest.request("POST", "v1/oauth2/authorize", requestParams, 16, null);
    }

    private static Object requestAccessToken(String auth_code) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("client_id", SdkContext.getInstance().getClientId());
        requestParams.put("client_secret", SdkContext.getInstance().getClientSecret());
        requestParams.put("code", auth_code);
        return ApiRequest.request("POST", "v1/oauth2/access_token", requestParams, 16, null);
    }
}
