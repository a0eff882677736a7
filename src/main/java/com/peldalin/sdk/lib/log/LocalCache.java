/*
 * Stores and reads string values in one private SharedPreferences file, reached through
 * SdkContext, so SdkContext.init must have run first.
 */
package com.peldalin.sdk.lib.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldalin.sdk.lib.internal.SdkContext;

/**
 * Small values kept across runs in the app's SharedPreferences, as text.
 */
public final class LocalCache {

    private static final String PREFERENCES = "hgod_cache";

    private static SharedPreferences preferences() {
        return SdkContext.getInstance().getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        // String.valueOf turns null into the text "null"; commit writes synchronously before
        // returning.
        preferences().edit().putString(key, String.valueOf(value)).commit();
    }

    public static String get(String key) {
        return preferences().getString(key, null);
    }
}
