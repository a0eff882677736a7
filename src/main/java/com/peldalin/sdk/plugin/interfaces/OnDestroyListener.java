/*
 * Plugin hook taking an Activity, and PluginManager.getPlugins(OnDestroyListener.class) lists the
 * plugins that implement it.
 */
package com.peldalin.sdk.plugin.interfaces;

import android.app.Activity;

public interface OnDestroyListener {
    void onDestroy(Activity activity);
}
