/*
 * Confirmation dialog shown over a payment dialog; confirming dismisses the payment dialog passed
 * in at construction.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.content.Context;

import com.peldalin.sdk.lib.internal.ResourceLoader;

final class ExitConfirmDialog extends PayConfirmDialog{
	
	final PaymentDialog parentDialog;
	
	ExitConfirmDialog(PaymentDialog dialog, Context context, ResourceLoader resources){
		super(context, resources);
		this.parentDialog = dialog;
	}
	@Override
	public final void onConfirm() {
		parentDialog.dismiss();
	}
}
