/*
 * Hooks a concrete plugin supplies to AbstractCooperate: setup, the login and charge views, the
 * PayMethod that decides whether an order is created first, and the instance searched by
 * reflection.
 */
package com.peldalin.sdk.plugin;

import android.app.Activity;

import com.peldalin.sdk.plugin.bean.Order;

import java.util.Map;

public interface CooperateDelegate {

    void initialize(Activity activity, ResultHandler listener);

    void onShowLoginView(Activity activity, Map<String, Object> extras);

    AbstractCooperate.PayMethod getPayMethod();

    void onShowChargeView(Activity activity, Map<String, String> params, Order order);

    /**
     * isFunctionSupported和callFunction通过反射在此实例上查找方法。
     * @return 正确的AbstractCooperate对象的实例
     */
    AbstractCooperate getChildInstance();
}
