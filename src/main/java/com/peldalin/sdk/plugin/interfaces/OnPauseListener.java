/*
 * Plugin hook taking an Activity, and PluginManager.getPlugins(OnPauseListener.class) lists the
 * plugins that implement it.
 */
package com.peldalin.sdk.plugin.interfaces;

import android.app.Activity;

public interface OnPauseListener {
    void onPause(Activity activity);
}
