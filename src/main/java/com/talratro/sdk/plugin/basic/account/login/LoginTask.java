/*
 * Runs the steps chosen by the bit flags given to loginWithFlags in a fixed order: auto register
 * (2), manual register (4), password login (1), third-party login (8), then always a basic-info
 * fetch. Each step runs only while no earlier step has returned a ServerError. The last result
 * becomes the SdkResult posted through BasicPlugin.
 */
package com.talratro.sdk.plugin.basic.account.login;

import com.talratro.sdk.plugin.basic.BasicPlugin;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.plugin.ResultListener;
import com.peldalin.sdk.plugin.SdkResult;

import java.util.Map;

final class LoginTask implements Runnable {
    final AccountManager manager;
    final int            flags;
    final Map            params;
    final ResultListener callback;

    LoginTask(AccountManager manager, int flags, Map params, ResultListener listener) {
        this.manager  = manager;
        this.flags    = flags;
        this.params   = params;
        this.callback = listener;
    }

    @Override
    public final void run() {
        /*************** 注册 *****************/
        Object result = null;
        // For flags 3 the chain is auto register, then password login with the same params map,
        // then fetchBasicInfo.
        if ((flags & 2) != 0) {
            // 注册（自动生成账号）
            result = AccountManager.registerAccount(params, true);
        }
        if (!(result instanceof ServerError)) {
            if ((flags & 4) != 0) {
                // 注册（输入账号）
                result = AccountManager.registerAccount(params, false);
            }
        }
        /*************** 登录 *****************/
        if (!(result instanceof ServerError)) {
            if ((flags & 1) != 0) {
                // 账号密码登录，换取access_token
                result = manager.loginByPassword(params);
            }
        }

        if (!(result instanceof ServerError)) {
            if ((flags & 8) != 0) {
                // 第三方登录接口
                result = manager.loginThird(params);
            }
        }

        /*************** 登录用户信息 *****************/
        if (!(result instanceof ServerError)) {
            // This runs even when no login bit is set, and then relies on a token stored by an
            // earlier login.
            result = manager.fetchBasicInfo();
        }

        SdkResult sdkResult = null;
        // result starts as null, which is not a ServerError, so a chain with no failure reports
        // OK.
        if (!(result instanceof ServerError)) {
            sdkResult = new SdkResult(SdkResult.Status.OK, result);
        } else {
            sdkResult = new SdkResult(SdkResult.Status.ERROR, result);
        }
        BasicPlugin.post(new LoginResultTask(this, sdkResult));
    }
}
