package com.peldalin.sdk.lib.internal;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "asset " + path + " can not be read", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
