/*
 * Extends the plugin contract with initialization, token request, background login, third-party
 * login and basic info calls. Each reports through a handler or listener except backgroundLogin,
 * which returns nothing.
 */
package com.peldalin.sdk.plugin.interfaces.modelinterface;

import android.content.Context;

import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.plugin.ResultListener;
import com.peldalin.sdk.plugin.interfaces.IPlugin;

import java.util.Map;

public interface PaymentModelInterface extends IPlugin {

    void initialize( Context context, ResultHandler listener );

    /**
     * The LOGIN_FLAG values are distinct bits (1, 2, 4, 8), so they can be joined with OR; for
     * example, ACCOUNT | GUEST gives 9.
     */
    void requestAccessToken( int logintype, Map<String, Object> data, ResultListener listener );

    void backgroundLogin( Map<String, Object> data );

    void loginByThird( Map<String, Object> data, ResultListener listener );

    void getBasicInfo( ResultListener listener );

    interface LoginConstants {
        /**
         * 账号登录
         */
        public static final int LOGIN_FLAG_ACCOUNT = 1;
        /**
         * 手机登录
         */
        public static final int LOGIN_FLAG_PHONE = 1 << 1;
        /**
         * 第三方登录
         */
        public static final int LOGIN_FLAG_THIRD = 1 << 2;
        /**
         * 游客登录
         */
        public static final int LOGIN_FLAG_GUEST = 1 << 3;
        /**
         * 用户名Key
         */
        public static final String KEY_USER_NAME = "key_user_name";
        /**
         * 密码Key
         */
        public static final String KEY_USER_PASSWD = "key_user_passwd";
    }
}
