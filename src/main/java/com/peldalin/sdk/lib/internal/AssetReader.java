package com.peldalin.sdk.lib.internal;

import android.content.Context;
import android.util.Log;

import com.peldalin.sdk.lib.log.FileUtils;

import java.io.IOException;

/**
 * Reads text files from the app's assets.
 */
public final class AssetReader {

    private static final String TAG = "AssetReader";
    private static AssetReader instance;
    private final Context context;

    private AssetReader(Context context) {
        this.context = context;
    }

    public static synchronized AssetReader getInstance(Context context) {
        if (instance == null) {
            instance = new AssetReader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The file as UTF-8 text, or null when it can not be read.
     */
    public String readText(String path) {
        try {
            return FileUtils.readStream(context.getAssets().open(path));
        } catch (IOException e) {
            Log.e(TAG, "asset " + path + " can not be read", e);
            return null;
        }
    }
}
