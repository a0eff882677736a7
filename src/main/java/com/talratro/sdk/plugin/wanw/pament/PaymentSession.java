/*
 * Runs one payment of an item with a chosen method. startPayment builds the goods parameters and
 * the method's order extra info. It then either asks the game plugin for a server order, whose
 * callback adds the order id and calls payWithPlugin, or calls payWithPlugin at once.
 * payWithPlugin attaches the method's pay config from the item and hands orderParams to the
 * plugin. Results and server errors reach the listener only through tasks posted by postResult and
 * postError. A listener not set by then gets nothing.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.app.Activity;

import com.talratro.sdk.plugin.wanw.GamePlugin;
import com.talratro.sdk.plugin.wanw.bean.ProductInfo;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.plugin.AbstractCooperate;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.bean.Item;
import com.peldalin.sdk.plugin.interfaces.modelinterface.AbstractPaymentPlugin;
import com.peldalin.sdk.reslut.PluginListener;
import com.peldalin.sdk.reslut.Result;

import java.util.HashMap;
import java.util.Map;

/**
* 重要数据：
* <p>
* 1) 商品数据（商品名称，商品描述，商品价格，如果允的话商品个数)
* <p>
* 2) 本次支付使用的支付方式
*/
public final class PaymentSession
{
/** 插件实例，用于处理支付相关任务 */
private AbstractPaymentPlugin paymentPlugin;
/**
 * Shared across the session: startPayment adds the goods keys, SessionOrderCallback adds
 * key_order_server_id, and payWithPlugin adds key_pay_config. SessionPayResultListener then reads
 * price back from it.
 */
Map<String, Object> orderParams;
ProductInfo payMethod;
GamePlugin gamePlugin;
private String extraInfo;
private Map<String, String> extraParams;
PluginListener listener;
private Activity activity;
private Item item;

public final void setListener(PluginListener listener)
{
this.listener = listener;
}

private static String TAG = "PaymentSingle";

public PaymentSession(Activity activity, ProductInfo payMethod, GamePlugin gamePlugin, Item item,
      Map<String, String> extraParams, String extraInfo)
{
  //将参数都存储到属性中
  this.activity = activity;
  this.payMethod = payMethod;
  this.gamePlugin = gamePlugin;
  this.item = item;
  this.orderParams = new HashMap<String, Object>();
  this.extraParams = extraParams;
  this.extraInfo = extraInfo;
  //根据本次要使用的支付方式查询支付插件
  this.paymentPlugin = (AbstractPaymentPlugin) PluginManager.getInstance(null).getPlugin(payMethod.pluginName);
}

/**
* 启动支付
*/
public final void startPayment()
{
Item item = this.item;
//商品信息参数集合
Map map = new HashMap();
// The later put replaces this "1" with goods.count, so a goods count of 5 ends up as "5".
map.put("count", "1");
map.put("name", item.goods.name);
map.put("price", "" + item.goods.price);
map.put("description", item.goods.description);
map.put("count", "" + item.goods.count);
// redirect_uri is the only key taken from extraParams, and a null extraParams is accepted.
if ((extraParams != null) && (extraParams.containsKey("redirect_uri")))
    map.put("redirect_uri", extraParams.get("redirect_uri"));
AbstractCooperate.PayMethod methodParams = new AbstractCooperate.PayMethod(payMethod.methodId, payMethod.methodLabel);
// payConfig is keyed by the method's payConfigKey; the plugin turns that method's config into the
// order's extra info.
methodParams.orderInfo = paymentPlugin
        .getOrderOtherParams((HashMap) item.payConfig.get(payMethod.payConfigKey));
orderParams.putAll(map);
// Methods with needCreateOrderFromServer create a server order first and pay from SessionOrderCallback. Other methods pay
// at once, with no order id.
if (payMethod.needCreateOrderFromServer)
    gamePlugin.createOrder(map, extraInfo, methodParams, new SessionOrderCallback(this));
else
    payWithPlugin();
}

void postError(ServerError error)
{
GamePlugin.post(new SessionErrorTask(this, error));
}

final void payWithPlugin()
{
// The config is looked up again by payConfigKey and passed to the plugin as key_pay_config.
HashMap config = (HashMap) item.payConfig.get(payMethod.payConfigKey);
orderParams.put("key_pay_config", config);
paymentPlugin.onPay(activity, orderParams, new SessionPayResultListener(this));
}

void postResult(Result result)
{
GamePlugin.post(new SessionResultTask(this, result));
}
}
