package com.talratro.sdk.plugin.wanw.pament;

import com.peldalin.sdk.plugin.AbstractCooperate;
import com.peldalin.sdk.plugin.OrderHelper;
import com.peldalin.sdk.plugin.ResultCallback;
import com.peldalin.sdk.plugin.bean.Order;
import com.peldalin.sdk.reslut.Result;

import java.util.HashMap;
import java.util.Map;

final class SessionPayResultListener implements ResultCallback
{
final PaymentSession session;
SessionPayResultListener(PaymentSession paramPaymentSession)
{
 session = paramPaymentSession;
}
@Override
public final void onHandleResult(Result result)
{
// Code 1 on a recommended method also sends orderParams to createOrderAbnormity. Every code is
// then forwarded to the listener.
switch (result.code)
{
case 1:
   if (session.payMethod.recommended)
   {
       Order order = new Order();
       order.order_sn = OrderHelper.createOrderSn();
       Map<String, String> params = new HashMap<String, String>();
       // String.valueOf turns each value into text: the pay config map becomes its string form,
       // and a null value becomes "null".
       for (String key : session.orderParams.keySet())
       {
           params.put(key, String.valueOf(session.orderParams.get(key)));
       }
       AbstractCooperate.PayMethod method = new AbstractCooperate.PayMethod(session.payMethod.itemType,
               session.payMethod.title);
       session.gamePlugin.createOrderAbnormity(params, method);
   }
   break;
default:
   break;
}
session.postResult(result);
}
}
