/*
 * Handles a plugin's payment result for a PaymentSession, records successful charges, and sends
 * every result on through postResult.
 */
package com.talratro.sdk.plugin.wanw.pament;

import com.peldalin.sdk.plugin.AbstractCooperate;
import com.peldalin.sdk.plugin.OrderRecorder;
import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.plugin.bean.Order;
import com.peldalin.sdk.reslut.PayResultCode;
import com.peldalin.sdk.reslut.Result;

import java.util.HashMap;
import java.util.Map;

final class SessionPayResultListener implements ResultHandler
{
final PaymentSession session;
SessionPayResultListener(PaymentSession session)
{
 this.session = session;
}
@Override
public final void onHandleResult(Result result)
{
// Code 1 records the amount paid with the method; on a needCreateOrderAfterPaid method it
// also sends orderParams to createOrderAbnormity. Every code is then forwarded to the listener.
switch (result.code)
{
case PayResultCode.CHARGE_SUCC:
   // Price is read from orderParams as text and parsed, so "6.0" adds 6.0 to that method's total.
   // A missing price becomes "null", which parseFloat rejects with NumberFormatException.
   PaymentDatabaseHelper.peekInstance().addPaidAmount(session.payMethod.methodId,
           Float.parseFloat(String.valueOf(session.orderParams.get("price"))));
   if (session.payMethod.needCreateOrderAfterPaid)
   {
       Order order = new Order();
       // The order number is generated locally by OrderRecorder; the Order object only carries it.
       order.order_sn = OrderRecorder.createOrderSn();
       Map<String, String> params = new HashMap<String, String>();
       // Each value becomes text through String.valueOf, so the key_pay_config map is sent as its
       // toString text and a null value as "null".
       for (String key : session.orderParams.keySet())
       {
           params.put(key, String.valueOf(session.orderParams.get(key)));
       }
       AbstractCooperate.PayMethod method = new AbstractCooperate.PayMethod(session.payMethod.methodId,
               session.payMethod.methodLabel);
       session.gamePlugin.createOrderAbnormity(params, method, order.order_sn);
   }
   break;
default:
   break;
}
session.postResult(result);
}
}
