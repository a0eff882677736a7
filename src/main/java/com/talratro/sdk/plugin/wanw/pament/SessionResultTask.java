/*
 * Posted by postResult to give a payment result to the session's listener, skipped if no listener
 * is set when it runs.
 */
package com.talratro.sdk.plugin.wanw.pament;

import com.peldalin.sdk.reslut.Result;

final class SessionResultTask implements Runnable
{
final Result result;
final PaymentSession session;
SessionResultTask(PaymentSession session, Result result)
{
 this.session = session;
 this.result = result;
}

@Override
public final void run()
 {
 if (session.listener != null) {
 session.listener.onFinished(result);
 }
 }
}
