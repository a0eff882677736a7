package com.talratro.sdk.plugin.wanw.pament;

import com.peldalin.sdk.lib.log.Logger;
import com.peldalin.sdk.reslut.PluginListener;
import com.peldalin.sdk.reslut.Result;

/**
 * Logs each plugin result, then forwards it to the wrapped listener. A null listener only gets the
 * log.
 */
class PaymentManager$5 implements PluginListener {
	final PaymentManager outer;
	final PluginListener listener;

	PaymentManager$5(PaymentManager paymentmanager, PluginListener pluginlistener) {
		outer = paymentmanager;
		listener = pluginlistener;
	}

	@Override
	public void onFinished(Result result) {
		Logger.verbose("PaymentManager", "Hgod result:" + result);
		if (listener != null)
			listener.onFinished(result);
	}
}
