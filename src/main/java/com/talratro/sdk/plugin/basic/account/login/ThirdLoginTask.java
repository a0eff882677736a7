/*
 * Runs loginThird on a worker thread for loginThirdAsync and posts the outcome, which is OK unless
 * the reply is a ServerError. Unlike LoginTask with flag 8, it does not fetch basic info
 * afterwards, so this task stores no UserInfo in SdkContext.
 */
package com.talratro.sdk.plugin.basic.account.login;

import com.talratro.sdk.plugin.basic.BasicPlugin;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.plugin.ResultListener;
import com.peldalin.sdk.plugin.SdkResult;

import java.util.Map;

final class ThirdLoginTask implements Runnable {
    final AccountManager manager;
    final Map params;
    final ResultListener callback;

    ThirdLoginTask(AccountManager manager, Map params, ResultListener listener) {
        this.manager  = manager;
        this.params   = params;
        this.callback = listener;
    }

    @Override
    public final void run() {
        Object result = manager.loginThird(params);
        SdkResult sdkResult = null;
        if (!(result instanceof ServerError)) {
            sdkResult = new SdkResult(SdkResult.Status.OK,   result);
        } else {
            sdkResult = new SdkResult(SdkResult.Status.ERROR,result);
        }
        BasicPlugin.post(new ThirdLoginResultTask(this, sdkResult));
    }
}
