/*
 * Plugin hook taking a Context, and PluginManager.getPlugins(OnApplicationCreate.class) lists the
 * plugins that implement it.
 */
package com.peldalin.sdk.plugin.interfaces;

import android.content.Context;

public interface OnApplicationCreate {
    void onApplicationCreate(Context appContext);
}
