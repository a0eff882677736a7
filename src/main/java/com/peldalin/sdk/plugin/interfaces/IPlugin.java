package com.peldalin.sdk.plugin.interfaces;

/**
 * Marks a class that PluginManager creates and hands out by name.
 */
public interface IPlugin {
}
