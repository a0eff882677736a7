/*
 * Carries a finished basic-info SdkResult back to the listener stored in its InfoTask, doing
 * nothing when that listener is null.
 */
package com.talratro.sdk.plugin.basic.account.login;

import com.peldalin.sdk.plugin.SdkResult;

final class InfoResultTask implements Runnable {
    final InfoTask task;
    final SdkResult result;

    InfoResultTask(InfoTask task, SdkResult result) {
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
