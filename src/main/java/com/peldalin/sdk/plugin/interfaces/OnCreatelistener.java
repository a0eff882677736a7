/*
 * Plugin hook taking an Activity, and PluginManager.getPlugins(OnCreatelistener.class) lists the
 * plugins that implement it.
 */
package com.peldalin.sdk.plugin.interfaces;

import android.app.Activity;

public interface OnCreatelistener {
    void onCreate(Activity activity);
}
