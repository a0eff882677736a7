/*
 * Handles the reply to the order-create request: it dismisses the loading dialog opened by
 * createOrder, parses the order into cooperate.order and passes it to the wrapped callback; a
 * parse failure or server error goes to that callback's onFailure.
 */
package com.peldalin.sdk.plugin;

import com.peldalin.sdk.lib.internal.RequestCallback;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.lib.internal.ErrorCodes;
import com.peldalin.sdk.plugin.bean.Order;

import org.json.JSONObject;

final class CreateOrderCallback implements RequestCallback
{
	final AbstractCooperate cooperate;
	final RequestCallback delegate;

	CreateOrderCallback(AbstractCooperate owner, RequestCallback delegate)
	{
		cooperate = owner;
		this.delegate = delegate;
	}

	@Override
	public final void onSuccess(Object success)
	{
		try
		{
			cooperate.loadingDialog.dismiss();
			String results = String.valueOf(success);
			// Expects JSON whose "result" string holds the order. Any exception here, including
			// one from delegate.onSuccess, goes to onFailure as PARSE_ERROR.
			JSONObject json = new JSONObject(results);
			String resultStr = json.getString("result");
			cooperate.order = Order.fromJson(resultStr);
			if (delegate != null)
			{
				delegate.onSuccess(cooperate.order);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			onFailure(ErrorCodes.PARSE_ERROR);
		}
	}

	@Override
	public final void onFailure(ServerError error)
	{
		// Dismissed here too so the dialog closes on every path; with a null delegate the error is
		// dropped.
		cooperate.loadingDialog.dismiss();
		if (delegate != null)
		{
			delegate.onFailure(error);
		}
	}
}
