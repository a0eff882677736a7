/*
 * Hands the SdkResult of a LoginTask chain to that task's listener when run, skipping the call if
 * the listener is null.
 */
package com.talratro.sdk.plugin.basic.account.login;

import com.peldalin.sdk.plugin.SdkResult;

final class LoginResultTask implements Runnable {
    final LoginTask task;
    final SdkResult result;

    LoginResultTask(LoginTask task, SdkResult result) {
        this.task   = task;
        this.result = result;
    }

    @Override
    public final void run() {
        if (task.callback != null) {
            task.callback.onResult(result);
        }
    }
}
