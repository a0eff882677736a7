/*
 * Runnable posted by onChargeCallBack that delivers a charge Result to the plugin listener
 * SdkContext holds when it runs; with no listener the result is dropped.
 */
package com.peldalin.sdk.plugin;

import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.reslut.PluginListener;
import com.peldalin.sdk.reslut.Result;

final class PluginResultTask implements Runnable {
	final AbstractCooperate cooperate;
	final Result result;

	PluginResultTask(AbstractCooperate cooperate, Result result)
	{
		this.cooperate = cooperate;
		this.result = result;
	}

	@Override
	public final void run()
	{
		PluginListener l = SdkContext.getInstance().getPluginListener();

		if (l != null)
		{
			l.onFinished(result);
		}
	}
}
