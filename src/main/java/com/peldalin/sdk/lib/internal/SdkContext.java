/*
 * Holds the SDK's process-wide state in one instance created by init: the config properties read
 * once from an asset, the current activity, the app's listeners and a map of run values.
 * LocalCache reaches its preferences through this instance, so init must assign it before anything
 * uses LocalCache, its own restore step included. Values live in memory until commit writes the
 * whole map to LocalCache as JSON, and the next run's init reads them back.
 */
package com.peldalin.sdk.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldalin.sdk.lib.log.LocalCache;
import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.plugin.ServiceConstants;
import com.peldalin.sdk.reslut.PluginListener;
import com.peldalin.sdk.reslut.UserInfo;
import com.peldalin.sdk.reslut.UserListener;

import java.io.StringReader;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's one shared state: the config from hgod/config.properties, the current activity, the
 * app's listeners and the values of this run (token, user info).
 */
public final class SdkContext {

    private static final String CONFIG_FILE = "hgod/config.properties";
    private static final String VALUES_KEY = "sdk_context_values";
    private static final String OPEN_ID_KEY = "sdk_open_id";
    private static SdkContext instance;

    private final Context context;
    private final Properties config = new Properties();
    /**
     * A ConcurrentHashMap, so a null key or value passed to put throws NullPointerException.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private Activity activity;
    private UserListener userListener;
    private PluginListener pluginListener;
    private ResultHandler chargeListener;

    private SdkContext(Context context) {
        this.context = context.getApplicationContext();
        try {
            // readText returns null for a missing asset, which makes the StringReader throw; that
            // failure, like a load error, becomes the RuntimeException below and leaves instance
            // null.
            config.load(new StringReader(AssetReader.getInstance(this.context).readText(CONFIG_FILE)));
        } catch (Exception e) {
            throw new RuntimeException(CONFIG_FILE + " can not be read", e);
        }
    }

    /**
     * The first call loads the config and the values committed by an earlier run.
     */
    public static synchronized SdkContext init(Context context) {
        if (instance == null) {
            // Assigned before the LocalCache read below, since LocalCache reaches the context
            // through getInstance().
            instance = new SdkContext(context);
            String saved = LocalCache.get(VALUES_KEY);
            if (!TextUtils.isEmpty(saved)) {
                // Gson fills a Map<String, Object> with plain maps, lists, strings and doubles. A
                // UserInfo saved by commit therefore comes back as a map, and getUserInfo returns
                // null until a UserInfo is put again.
                Map<String, Object> restored = new Gson().fromJson(saved, new TypeToken<Map<String, Object>>() {}.getType());
                instance.values.putAll(restored);
            }
        }
        return instance;
    }

    public static SdkContext getInstance(Context context) {
        return init(context);
    }

    public static SdkContext getInstance() {
        // Null until init has run.
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getConfig(String key) {
        // Missing keys give "", so hasOperator is false and the boolean getters below read false.
        return config.getProperty(key, "");
    }

    public String getPlatformType() {
        return ServiceConstants.platformTag;
    }

    public String getOperateName() {
        return getConfig("operator");
    }

    public boolean hasOperator() {
        return !TextUtils.isEmpty(getOperateName());
    }

    public String getChannelId() {
        return getConfig("channel_id");
    }

    public String getChannelType() {
        return getConfig("channel_type");
    }

    public String getAppId() {
        return getConfig("app_id");
    }

    public String getClientId() {
        return getConfig("client_id");
    }

    public String getClientSecret() {
        return getConfig("client_secret");
    }

    public boolean shouldCheckUpdate() {
        // parseBoolean is true only for "true" in any letter case; any other text is false.
        return Boolean.parseBoolean(getConfig("check_update"));
    }

    public boolean isFirstMethodOnly() {
        return Boolean.parseBoolean(getConfig("first_method_only"));
    }

    public String getFirstMethodOption() {
        return getConfig("first_method_option");
    }

    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
    }

    public UserListener getUserListener() {
        return userListener;
    }

    public void setHgodListener(PluginListener pluginListener) {
        this.pluginListener = pluginListener;
    }

    public PluginListener getPluginListener() {
        return pluginListener;
    }

    public void setChargeListener(ResultHandler chargeListener) {
        this.chargeListener = chargeListener;
    }

    /**
     * Keeps a value for this run; commit() saves it for the next one.
     */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        LocalCache.put(VALUES_KEY, new Gson().toJson(values));
    }

    public String getAccessToken() {
        // Throws ClassCastException if a non-String was stored under access_token.
        return (String) values.get("access_token");
    }

    /**
     * The user info of this run's login, or null before it.
     */
    public UserInfo getUserInfo() {
        Object userInfo = values.get("user_basic_info");
        // The instanceof test also turns a map restored by init into null.
        return userInfo instanceof UserInfo ? (UserInfo) userInfo : null;
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    /**
     * This device's id for the background login, made once and kept.
     */
    public synchronized String getOpenId() {
        // The lock keeps two first calls from making and storing two different ids; the id lasts
        // until the app's preferences are cleared.
        String openId = LocalCache.get(OPEN_ID_KEY);
        if (TextUtils.isEmpty(openId)) {
            openId = UUID.randomUUID().toString();
            LocalCache.put(OPEN_ID_KEY, openId);
        }
        return openId;
    }
}
