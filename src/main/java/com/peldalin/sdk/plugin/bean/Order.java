/*
 * Holds one order's id, number, payment status and extension map, and converts it to and from JSON
 * with Gson by field name.
 */
package com.peldalin.sdk.plugin.bean;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.internal.KeepClass;

import java.util.Map;

public class Order implements KeepClass {
    /**
     * 订单id
     */
    public int order_id;
    /**
     * 订单编号
     */
    public String order_sn;

    /**
     * 订单支付状态
     */
    public int pay_status;
    /**
     * 其他扩展信息  Map形式
     */
    public Map<String, Object> ext;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Gson returns null when json is null.
     */
    public static Order fromJson( String json ) {
        Gson gson = new Gson();
        return gson.fromJson(json, Order.class);
    }
}
