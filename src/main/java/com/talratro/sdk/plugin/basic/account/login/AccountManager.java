/*
 * Holds the login flow of the basic plugin as a lazily created singleton. The public async methods
 * each start a new thread running a task object, which calls back into the package-private
 * synchronous methods here. Those methods send requests through LoginApi or ApiRequest and, on
 * success, store the access token in LocalCache and SdkContext. fetchBasicInfo depends on that
 * stored token and writes a UserInfo into SdkContext. Results come back as plain objects, and a
 * ServerError means failure.
 */
package com.talratro.sdk.plugin.basic.account.login;


import com.talratro.sdk.plugin.basic.bean.Account;
import com.peldalin.sdk.lib.internal.ApiRequest;
import com.peldalin.sdk.lib.internal.ErrorCodes;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.lib.log.LocalCache;
import com.peldalin.sdk.plugin.AbstractCooperate;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.ResultListener;
import com.peldalin.sdk.plugin.interfaces.modelinterface.PaymentModelInterface.LoginConstants;
import com.peldalin.sdk.reslut.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AccountManager implements LoginConstants {

    /**
     * These are the LocalCache keys under which the login methods store the token and its expires
     * value.
     */
    public static final String ACCESS_TOKEN_KEY = "key_user_access_token";
    public static final String ACCESS_TOKEN_EXPIRES_KEY = "key_user_access_token_expires";

    /**
     * 单例实例及锁
     */
    private static byte[] lock = new byte[0];
    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check also sees it fully
     * constructed.
     */
    private static volatile AccountManager instance = null;
    private boolean loggedIn = false;

    private AccountManager() {
    }

    /**
     * 获取单例对象
     */
    public static AccountManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists. The
        // inner test stops two threads that both passed the outer test from creating two
        // instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private boolean getLoggedIn() {
        return loggedIn;
    }

    private void setLoggedIn(boolean loggedIn) {
        this.loggedIn = true;
    }

    /**
     * 异步执行登陆过程
     *
     * @param loginType 登录方式标志位
     * @param params    登录参数
     * @param listener  登录结果回调
     */
    public final void loginWithFlags(int loginType, Map<String, Object> params, ResultListener listener) {
        // loginType is a bit set read by LoginTask. A value of 0 selects no step and is rejected
        // on the caller's thread before any thread starts.
        if (loginType == 0) throw new RuntimeException("loginType is 0");

        // Each call starts a fresh thread. The listener is reached later through the task's posted
        // result, not from this method.
        new Thread(new LoginTask(this, loginType, params, listener)).start();
    }

    /**
     * 获取用户信息
     */
    public final void fetchBasicInfoAsync(ResultListener listener) {
        new Thread(new InfoTask(this, listener)).start();
    }

    /**
     * 第三方登陆接口
     */
    public final void loginThirdAsync(Map<String, Object> params, ResultListener listener) {
        new Thread(new ThirdLoginTask(this, params, listener)).start();
    }

    /**
     * Anything that is not a ServerError counts as success, including null.
     */
    private static boolean isSuccess(Object result) {
        return !(result instanceof ServerError);
    }

    final Object loginThird(Map<String, Object> params) {
        // The reply is expected as JSON text holding result.access_token and result.expires.
        Object res = ApiRequest.request("POST", "v1/user/third_login", params, 0, null);
        if (isSuccess(res)) {
            try {
                JSONObject json = new JSONObject(String.valueOf(res));
                JSONObject jresult = json.getJSONObject("result");
                String accessToken = jresult.getString("access_token");
                long expires = jresult.getLong("expires");
                // The token is kept both in LocalCache and in SdkContext, where is_token_ready
                // marks it usable for later requests.
                LocalCache.put(ACCESS_TOKEN_KEY, accessToken);
                LocalCache.put(ACCESS_TOKEN_EXPIRES_KEY, expires);

                SdkContext sdkContext = SdkContext.getInstance();
                sdkContext.put("access_token", accessToken);
                sdkContext.put("is_token_ready", true);
                sdkContext.commit();

            } catch (Exception e) {
                // A malformed body is only printed, and res is returned unchanged, so isSuccess
                // still holds for the value the caller gets.
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 注册接口
     */
    static Object registerAccount(Map<String, Object> params, boolean isAuto) {
        if (isAuto) {
            params.put("register_type", 1);
        } else {
            params.put("register_type", 0);
        }
        return LoginApi.register(params);
    }

    /**
     * 账号密码登陆接口
     */
    final Object loginByPassword(Map<String, Object> params) {
        // LoginApi returns the access-token reply, so the same result.access_token parsing as in
        // loginThird applies.
        Object res = LoginApi.loginWithPassword(params);
        if (isSuccess(res)) {
            try {
                JSONObject json = new JSONObject(String.valueOf(res));
                JSONObject jresult = json.getJSONObject("result");
                final String accessToken = jresult.getString("access_token");
                final long expires = jresult.getLong("expires");

                LocalCache.put(ACCESS_TOKEN_KEY, accessToken);
                LocalCache.put(ACCESS_TOKEN_EXPIRES_KEY, expires);

                SdkContext sdkContext = SdkContext.getInstance();
                sdkContext.put("access_token", accessToken);
                sdkContext.put("is_token_ready", true);
                sdkContext.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 获取用户基本信息
     */
    final Object fetchBasicInfo() {
        // Reads the access token from SdkContext, so a login step must have stored it first. A
        // failed cast or a missing user or client object becomes PARSE_ERROR.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", SdkContext.getInstance().getAccessToken());
        Object res = ApiRequest.request("GET", "v1/user/get_basic_info", params, 0, Account.class);
        if (isSuccess(res)) {
            try {
                Account account = (Account) res;
                UserInfo userInfo = new UserInfo();
                userInfo.accessToken = SdkContext.getInstance().getAccessToken();
                userInfo.openid = account.user.openId;
                userInfo.userName = account.user.userName;
                userInfo.nickName = account.user.nickName;
                userInfo.clientName = account.client.name;
                userInfo.uid = account.user.uid;

                SdkContext sdkContext = SdkContext.getInstance();
                sdkContext.put("user_basic_info", userInfo);
                setLoggedIn(true);
            } catch (Exception e) {
                e.printStackTrace();
                res = ErrorCodes.PARSE_ERROR;
            }
        }
        return res;
    }

    /**
     * Builds the third-party login notice and passes it straight to the platform plugin on the
     * caller's thread; no request is sent here.
     */
    public static void notifyThirdPartyLogin(Map<String, Object> mapParams) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "game");
        params.put("openid", SdkContext.getInstance().getOpenId());
        params.put("nickname", "_nickName");
        // The defaults are put first, so entries in mapParams with the same keys replace them; a
        // null map keeps only the defaults.
        if (mapParams != null) params.putAll(mapParams);
        // The plugin registered for the current platform type must be an AbstractCooperate,
        // otherwise this cast throws ClassCastException.
        AbstractCooperate cooperate = (AbstractCooperate) PluginManager.getInstance(null).getPlugin(SdkContext.getInstance().getPlatformType());
        cooperate.onLoginByThird(params);
    }
}
