/*
 * Payment dialog that reports exactly one result to the cooperate partner on each dismiss. That
 * result is the last payment result or, if there is none, a code-3 result with the localized
 * cancel text. ShowPaymentDialogTask clears lastResult on open, so closing without paying counts
 * as a cancel.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.content.Context;
import android.util.Log;

import com.peldalin.sdk.reslut.Result;

import java.util.ArrayList;
import java.util.Map;

final class PaymentMethodDialog extends PaymentDialog
{
ShowPaymentDialogTask task;
PaymentMethodDialog(ShowPaymentDialogTask task, Context context, ArrayList methods,
Map params)
{
super(context, methods, params);
this.task = task;
}

@Override
public final void dismiss()
{
super.dismiss();
Log.i("testv", "dismiss");
if (this.task.manager.lastResult == null) {
this.task.manager.lastResult = new Result();
this.task.manager.lastResult.code = 3;
this.task.manager.lastResult.err_msg = this.task.manager.getLocalizedString("payment_status_info_cancel");
}
this.task.manager.cooperate.onChargeCallBack(this.task.manager.lastResult);
}
}
