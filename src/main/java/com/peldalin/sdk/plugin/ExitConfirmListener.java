/*
 * Click handler for the exit dialog's confirm button that reports a Result with code 4 to the
 * ResultHandler given to showExitView, if any.
 */
package com.peldalin.sdk.plugin;

import android.content.DialogInterface;

import com.peldalin.sdk.reslut.Result;

final class ExitConfirmListener implements DialogInterface.OnClickListener
{
	final AbstractCooperate cooperate;
	final ResultHandler listener;

	ExitConfirmListener(AbstractCooperate cooperate, ResultHandler listener)
	{
		this.cooperate = cooperate;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(listener != null){
			listener.onHandleResult(new Result(4));
		}
	}
}
