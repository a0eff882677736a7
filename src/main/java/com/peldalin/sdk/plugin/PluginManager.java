package com.peldalin.sdk.plugin;

import android.content.Context;
import android.util.Log;

import com.peldalin.sdk.lib.internal.AssetReader;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.plugin.interfaces.IPlugin;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Creates the plugins listed in hgod/plugins.properties (name=class) once, and hands them out by
 * name or by the interface they implement.
 */
public final class PluginManager {

    private static final String TAG = "PluginManager";
    private static final String PLUGIN_LIST = "hgod/plugins.properties";
    private static PluginManager instance;

    private final Map<String, IPlugin> plugins = new HashMap<String, IPlugin>();
    private final List<String> failedPlugins = new ArrayList<String>();

    private PluginManager(Context context) {
        Context appContext = context.getApplicationContext();
        Properties list = new Properties();
        try {
            list.load(new StringReader(AssetReader.getInstance(appContext).readText(PLUGIN_LIST)));
        } catch (Exception e) {
            Log.e(TAG, PLUGIN_LIST + " can not be read", e);
        }
        for (String name : list.stringPropertyNames()) {
            String className = list.getProperty(name).trim();
            try {
                PluginBase plugin = createPlugin(Class.forName(className));
                plugin.context = appContext;
                plugin.onInitialize(appContext);
                plugins.put(name, plugin);
            } catch (Throwable e) {
                Log.e(TAG, "plugin [" + name + "] " + className + " can not be created", e);
                failedPlugins.add(name);
            }
        }
    }

    /**
     * A plugin with a static getInstance() is created through it, any other through its no-argument
     * constructor.
     */
    private static PluginBase createPlugin(Class<?> pluginClass) throws Exception {
        try {
            Method getInstance = pluginClass.getMethod("getInstance");
            if (Modifier.isStatic(getInstance.getModifiers())) {
                return (PluginBase) getInstance.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // created through the constructor below
        }
        return (PluginBase) pluginClass.newInstance();
    }

    /**
     * The first call creates the manager and its plugins; later calls, with any context, return it.
     */
    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    public IPlugin getPlugin(String name) {
        IPlugin plugin = plugins.get(name);
        if (plugin == null) {
            throw new IllegalArgumentException("plugin [" + name + "] is not registered");
        }
        return plugin;
    }

    public List<IPlugin> getPlugins(Class<?> type) {
        List<IPlugin> result = new ArrayList<IPlugin>();
        for (IPlugin plugin : plugins.values()) {
            if (type.isInstance(plugin) && !result.contains(plugin)) {
                result.add(plugin);
            }
        }
        return result;
    }

    /**
     * False when a listed plugin could not be created, or the basic service or the platform plugin
     * is missing.
     */
    public boolean checkAvailable() {
        boolean available = failedPlugins.isEmpty();
        for (String name : failedPlugins) {
            Log.e(TAG, "plugin [" + name + "] is not available");
        }
        String[] required = { ServiceConstants.SERVICE_NAME, SdkContext.getInstance().getPlatformType() };
        for (String name : required) {
            if (!plugins.containsKey(name)) {
                Log.e(TAG, "required plugin [" + name + "] is missing");
                available = false;
            }
        }
        return available;
    }
}
