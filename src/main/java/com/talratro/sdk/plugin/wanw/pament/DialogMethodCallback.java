/*
 * When the dialog reports a picked channel, pays with it using the task's manager, activity and
 * parameters, and sends the result to PayResultForwarder.
 */
package com.talratro.sdk.plugin.wanw.pament;

import com.talratro.sdk.plugin.wanw.bean.ProductInfo;

final class DialogMethodCallback implements PaymentDialog.PayListener
{
DialogMethodCallback(ShowPaymentDialogTask showPaymentDialogTask) {
this.task = showPaymentDialogTask;
}
final ShowPaymentDialogTask task;

@Override
public final void onChannelSelected(ProductInfo channelInfo)
{
task.manager.payWithMethod(task.activity, task.params, channelInfo, new PayResultForwarder(DialogMethodCallback.this));
}
}
