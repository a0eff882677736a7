/*
 * Receives the answer to the server order request that payWithMethod makes. On success it writes
 * the order's server id and its ext data, as JSON, into the payment parameters. It then hides the
 * loading dialog and hands those parameters to the method's plugin. On failure it hides the
 * loading dialog and reports a code-2 result built from the server error.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.app.Activity;

import com.talratro.sdk.plugin.wanw.bean.ProductInfo;
import com.google.gson.Gson;
import com.peldalin.sdk.lib.internal.RequestCallback;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.plugin.bean.Order;
import com.peldalin.sdk.plugin.interfaces.modelinterface.AbstractPaymentPlugin;
import com.peldalin.sdk.reslut.Result;

import java.util.Map;

final class CreateOrderCallback implements RequestCallback
{
 CreateOrderCallback(PaymentManager manager,
          Map params, ProductInfo method, Map extraParams,
          Activity activity, ResultHandler listener)
      {
      this.manager = manager;
      this.params = params;
      this.method = method;
      this.extraParams = extraParams;
      this.activity = activity;
      this.listener = listener;}
final PaymentManager manager;
final Map params;
final ProductInfo method;
final Map extraParams;
final Activity activity;
final ResultHandler listener;
@Override
public final void onSuccess(Object result)
{
Order order = (Order)result;
params.put("key_order_server_id", String.valueOf(order.order_sn));
params.put("key_order_ext", new Gson().toJson(order.ext));
manager.dismissLoading();
AbstractPaymentPlugin paymentPlugin = (AbstractPaymentPlugin)PluginManager.getInstance(null).getPlugin(method.pluginName);
// params is merged in after the order keys are added, so the plugin sees key_order_server_id and
// key_order_ext. Same-named keys already in extraParams are overwritten.
extraParams.putAll(params);
paymentPlugin.onPay(activity, extraParams, listener);
}

@Override
public final void onFailure(ServerError err)
{
    manager.dismissLoading();
    Result result = Result.fromServerErr(2, err);
    if (this.listener != null)
        this.listener.onHandleResult(result);
}

}
