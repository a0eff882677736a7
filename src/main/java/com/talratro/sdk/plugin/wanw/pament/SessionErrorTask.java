/*
 * Posted by postError. It turns a server error into a Result with the error's own code and message
 * and gives it to the session's listener, if one is set when it runs.
 */
package com.talratro.sdk.plugin.wanw.pament;

import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.reslut.Result;

final class SessionErrorTask implements Runnable
{
    final PaymentSession session;
    final ServerError error;

    SessionErrorTask(PaymentSession session, ServerError error)
    {
        this.session = session;
        this.error = error;
    }

    @Override
    public final void run()
    {
        if (this.session.listener != null) {
            Result result = new Result(
                    this.error.err_code, this.error.err_msg);
            this.session.listener.onFinished(result);
        }
    }
}
