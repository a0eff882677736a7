/*
 * Plugin hook taking an Activity, and PluginManager.getPlugins(OnStopListener.class) lists the
 * plugins that implement it.
 */
package com.peldalin.sdk.plugin.interfaces;

import android.app.Activity;

public interface OnStopListener {
    void onStop(Activity activity);
}
