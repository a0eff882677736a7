/*
 * Holds user names, ids and an access token. toString renders them as Gson JSON, which leaves out
 * null fields by default.
 */
package com.peldalin.sdk.reslut;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.internal.KeepClass;

public class UserInfo implements KeepClass {
    public String nickName;
    public String uid;
    public String openid;
    public String accessToken;
    public String userName;
    public String clientName;
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
