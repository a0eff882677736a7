/*
 * Plugin hook with no arguments, and PluginManager.getPlugins(OnLoginListener.class) lists the
 * plugins that implement it.
 */
package com.peldalin.sdk.plugin.interfaces;

public interface OnLoginListener {
    void onUserLoggedIn();
}
