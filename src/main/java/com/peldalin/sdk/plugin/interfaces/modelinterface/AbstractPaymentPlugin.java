/*
 * Base for payment plugins. Subclasses report whether they are enabled and run a payment from an
 * activity and data map, answering through a result handler. Initialization reports done by
 * default.
 */
package com.peldalin.sdk.plugin.interfaces.modelinterface;

import android.app.Activity;

import com.peldalin.sdk.lib.internal.KeepClass;
import com.peldalin.sdk.plugin.PluginBase;
import com.peldalin.sdk.plugin.ResultHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPaymentPlugin extends PluginBase implements KeepClass {
    public static final String KEY_ITEM = "key_item";
    public static final String KEY_PAY_CONFIG = "key_pay_config";
    public static final String KEY_ORDER_EXT = "key_order_ext";
    public static final String KEY_ORDER_SER_ID = "key_order_server_id";

    public boolean isInitialized() {
        return true;
    }

    public abstract boolean isEnabled();

    public abstract void onPay(Activity act, Map<String, Object> data, ResultHandler listener);

    /**
     * The default ignores data and builds a new empty map on each call.
     */
    public Map<String, Object> getOrderOtherParams(Map<String, Object> data){
        return new HashMap<>();
    }
}
