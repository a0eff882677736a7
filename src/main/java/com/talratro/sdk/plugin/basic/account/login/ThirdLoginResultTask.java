/*
 * Delivers a ThirdLoginTask's SdkResult to that task's listener when run; with a null listener the
 * result is dropped.
 */
package com.talratro.sdk.plugin.basic.account.login;

import com.peldalin.sdk.plugin.SdkResult;

final class ThirdLoginResultTask implements Runnable {
    final ThirdLoginTask task;
    final SdkResult result;

    ThirdLoginResultTask(ThirdLoginTask task, SdkResult result) {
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
