/*
 * Plugin hook taking an Activity, and PluginManager.getPlugins(OnRestartListener.class) lists the
 * plugins that implement it.
 */
package com.peldalin.sdk.plugin.interfaces;

import android.app.Activity;

public interface OnRestartListener {
    void onRestart(Activity activity);
}
