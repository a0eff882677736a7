package com.talratro.sdk.plugin.basic.account.login;

import com.talratro.sdk.plugin.basic.BasicPlugin;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.plugin.ResultListener;
import com.peldalin.sdk.plugin.SdkResult;

/**
 * Worker for fetchBasicInfoAsync. It needs a token already stored in SdkContext. Any result other
 * than a ServerError is reported as OK.
 */
final class InfoTask implements Runnable {
    final AccountManager manager;
    final ResultListener  callback;

    InfoTask(AccountManager manager, ResultListener listener) {
        this.manager  = manager;
        this.callback = listener;
    }

    @Override
    public final void run() {
        Object result = manager.fetchBasicInfo();
        SdkResult sdkResult = null;
        if (!(result instanceof ServerError)) {
            sdkResult = new SdkResult(SdkResult.Status.OK,   result);
        } else {
            sdkResult = new SdkResult(SdkResult.Status.ERROR,result);
        }
        BasicPlugin.post(new InfoResultTask(this, sdkResult));
    }
}
