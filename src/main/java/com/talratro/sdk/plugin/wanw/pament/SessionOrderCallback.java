/*
 * Continues a PaymentSession after its order request. Success stores the order number as
 * key_order_server_id and pays through the plugin. Failure goes to postError, and no payment
 * starts.
 */
package com.talratro.sdk.plugin.wanw.pament;

import com.peldalin.sdk.lib.internal.RequestCallback;
import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.plugin.bean.Order;

final class SessionOrderCallback implements RequestCallback
{
    SessionOrderCallback(PaymentSession paymentSession)
    {
        this.session = paymentSession;
    }

    final PaymentSession session;
    @Override
    public final void onSuccess(Object result)
    {
    Order order = (Order)result;
    this.session.orderParams.put("key_order_server_id", "" + order.order_sn);
    this.session.payWithPlugin();
    }

    @Override
    public final void onFailure(ServerError error)
    {
        this.session.postError(error);
    }
}
