/*
 * Declares a purchase call taking an activity, item identifier, string order parameters and extra
 * info, reporting to a PluginListener.
 */
package com.peldalin.sdk.plugin.interfaces.modelinterface;

import android.app.Activity;

import com.peldalin.sdk.reslut.PluginListener;

import java.util.Map;

public interface PurchaseInterface {

    public static final String CHANNEL_TAG = "hgod";

    void purchase(Activity activity, String identifier, Map<String, String> orderParams, String extraInfo, PluginListener listener );
}
