/*
 * Bridges the server order request of a directPay charge to the subclass: a created Order goes to
 * onShowChargeView with the saved activity and parameters, and a failure reaches the SdkContext
 * plugin listener as a Result with code 2 and the error text.
 */
package com.peldalin.sdk.plugin;

import android.app.Activity;

import com.peldalin.sdk.lib.internal.RequestCallback;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.plugin.bean.Order;
import com.peldalin.sdk.reslut.PluginListener;
import com.peldalin.sdk.reslut.Result;

import java.util.Map;

final class ChargeOrderCallback implements RequestCallback
{
	final AbstractCooperate cooperate;
	final Activity activity;
	final Map params;

	ChargeOrderCallback(AbstractCooperate owner, Activity activity, Map params)
	{
		cooperate = owner;
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void onSuccess(Object success)
	{
		cooperate.onShowChargeView(this.activity, this.params, (Order)success);
	}

	@Override
	public final void onFailure(ServerError error)
	{
		PluginListener l = SdkContext.getInstance().getPluginListener();

		if (l != null)
		{
			l.onFinished(new Result(2, String.valueOf(error)));
		}
	}
}
