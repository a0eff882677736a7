/*
 * Handles the basic-info reply that ends third-party login: success runs onLoginCallBackSuccess,
 * which flushes saved orders and notifies the user listener, while a ServerError failure is only
 * shown as a toast.
 */
package com.peldalin.sdk.plugin;

import com.peldalin.sdk.lib.internal.ServerError;

final class LoginResultHandler implements ResultListener
{
	final AbstractCooperate cooperate;

	LoginResultHandler(AbstractCooperate cooperate)
	{
		this.cooperate = cooperate;
	}

	@Override
	public final void onResult(SdkResult param)
	{
		if (param.getStatus() == SdkResult.Status.OK)
		{
			cooperate.onLoginCallBackSuccess();
		}
		else
		{
			Object info = param.getData();
			if (info != null && info instanceof ServerError)
			{
				ServerError err = (ServerError) info;
				cooperate.makeToast(String.valueOf(err));
			}
		}
	}
}
