package com.talratro.sdk.plugin.wanw.pament;

import com.peldalin.sdk.reslut.Result;

final class SessionResultTask implements Runnable
{
final Result result;
final PaymentSession session;
SessionResultTask(PaymentSession paramPaymentSession, Result paramResult)
{
 session = paramPaymentSession;
 result = paramResult;
}

@Override
public final void run()
 {
 // Runs from GamePlugin.post. A session without a listener discards the result.
 if (session.listener != null) {
 session.listener.onFinished(result);
 }
 }
}
