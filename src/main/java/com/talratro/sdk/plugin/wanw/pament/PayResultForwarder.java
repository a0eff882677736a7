/*
 * Saves each payment result as the manager's lastResult, which PaymentMethodDialog reports on
 * dismiss, and passes the result to the open payment dialog.
 */
package com.talratro.sdk.plugin.wanw.pament;

import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.reslut.Result;

final class PayResultForwarder implements ResultHandler
{
 PayResultForwarder(DialogMethodCallback dialogMethodCallback) {
	callback = dialogMethodCallback;
}
final DialogMethodCallback callback;

@Override
public final void onHandleResult(Result result)
{
   callback.task.manager.lastResult = result;
   callback.task.manager.dialog.onPaymentResult(result);
}
}
