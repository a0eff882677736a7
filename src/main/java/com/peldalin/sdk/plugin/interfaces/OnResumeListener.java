/*
 * Plugin hook taking an Activity, and PluginManager.getPlugins(OnResumeListener.class) lists the
 * plugins that implement it.
 */
package com.peldalin.sdk.plugin.interfaces;

import android.app.Activity;

public interface OnResumeListener {
    void onResume(Activity activity);
}
