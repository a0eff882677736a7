/*
 * Plugin hook taking an Activity, and PluginManager.getPlugins(OnAppInit.class) lists the plugins
 * that implement it.
 */
package com.peldalin.sdk.plugin.interfaces;

import android.app.Activity;

public interface OnAppInit {
    void onAppInit(Activity activity);
}
