/*
 * Decides whether the host must be told about a forced update by comparing the app's version name
 * and the configured SDK version against the versions in an UpdateInfo. checkUpdate first tries a
 * cached check_update response and reports a forced update from it at once. Otherwise it stops
 * there when SdkContext says no check is due. When a check runs, it sends the versions and app
 * identity to the server and applies the same test to the parsed reply in the asynchronous
 * callback. The static helpers turn version strings into numeric parts and compare them.
 */
package com.talratro.sdk.plugin.basic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talratro.sdk.plugin.basic.bean.UpdateInfo;
import com.google.gson.Gson;
import com.peldalin.sdk.lib.internal.ApiRequest;
import com.peldalin.sdk.lib.log.LocalCache;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.MetaDataReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新检查器，用于从服务端检查是否有新版本需要更新
 */
public final class UpdateChecker {

    private static final String TAG = "UpdateChecker";
    
    /**
     * Supplies the application Context used to read version metadata and to test the network.
     */
    private BasicPlugin plugin;
    
    public UpdateChecker(BasicPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * checkUpdate reports through onUpdateAvailable when the info marks the update as forced and
     * either version is older.
     */
    interface UpdateCallback {
        void onUpdateAvailable(UpdateInfo info);
        void onNoUpdate();
    }

    /**
     * A null callback is allowed, because both the cached path and the network path test it before
     * calling.
     */
    public final void checkUpdate(UpdateCallback callback) {
        Context context = this.plugin.getApplicationContext();

        String gameVersion = MetaDataReader.getVersionName(context);
        String sdkVersion = SdkContext.getInstance().getConfig("sdk_version");

        // 先响应本地，后检查服务端
        String checkResult = LocalCache.get("v1/version/check_update");
        // An empty or missing cache entry skips straight to the network check.
        if (!TextUtils.isEmpty(checkResult)) {
            UpdateInfo info = new Gson().fromJson(checkResult, UpdateInfo.class);
            // The SDK version is compared only when the game version passes, so an older game
            // version alone is enough to report an update.
            boolean gameUpToDate = isVersionAtLeast(gameVersion, info.game_version);
            boolean sdkUpToDate = true;
            if (gameUpToDate) {
                sdkUpToDate = isVersionAtLeast(sdkVersion, info.sdk_version);
            }
            // A cached forced update ends the method without contacting the server. A cached
            // optional update, or a null callback, falls through to the shouldCheckUpdate test.
            if ((!gameUpToDate || !sdkUpToDate) && (info.is_force && callback != null)) {
                callback.onUpdateAvailable(info);
                return;
            } else if (!SdkContext.getInstance().shouldCheckUpdate()) {
                return;
            }
        }

        // This is tested only after the cache, so a cached forced update is still reported while
        // offline.
        if (!MetaDataReader.isNetworkAvailable(this.plugin.getApplicationContext())) {
            android.util.Log.e(TAG, "network no available, checking is aborted");
            return;
        }
        // The same gameVersion and sdkVersion used for comparison are sent here and reused inside
        // the callback.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("package_name", context.getPackageName());
        params.put("game_version", gameVersion);
        params.put("sdk_version", sdkVersion);
        params.put("channel_id", SdkContext.getInstance().getChannelId());
        params.put("client_id", SdkContext.getInstance().getClientId());
        params.put("sign", MetaDataReader.getSign(context));
        ApiRequest.request("GET", "v1/version/check_update", params, 0, UpdateInfo.class, new ApiRequest.Callback() {
            @Override
            public void onResultBack(Object result, long totalTrafficSize, boolean hasParseError) {
                // A result that did not parse to UpdateInfo, such as an error object, is ignored
                // and the callback is not called.
                if (result instanceof UpdateInfo) {
                    UpdateInfo info = (UpdateInfo) result;
                    boolean gameUpToDate = isVersionAtLeast(gameVersion, info.game_version);
                    boolean sdkUpToDate = true;
                    if (gameUpToDate) {
                        sdkUpToDate = isVersionAtLeast(sdkVersion, info.sdk_version);
                    }
                    if (!gameUpToDate || !sdkUpToDate) {
                        // Only a forced update reaches the callback; an optional one stops here.
                        if (info.is_force) {
                            if (callback != null) {
                                callback.onUpdateAvailable(info);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true when v1 is the same as or newer than v2. Each string may carry one underscore
     * suffix, and when both do, both parts must pass. For "1.3_1" against "1.2_5" the first parts
     * give true, but 1 < 5 makes the result false.
     */
    static boolean isVersionAtLeast(String v1, String v2) {
        String[] segment1 = v1.split("_");
        String[] segment2 = v2.split("_");
        boolean firstAtLeast = compareVersionParts(parseVersionParts(segment1[0]), parseVersionParts(segment2[0]));
        boolean atLeast = false;
        // If only one string has a suffix, the suffix is ignored and the first parts decide, so
        // "2.0" against "2.0_7" gives true.
        if (segment1.length > 1 && segment2.length > 1) {
            if (firstAtLeast) atLeast = compareVersionParts(parseVersionParts(segment1[1]), parseVersionParts(segment2[1]));
        } else {
            atLeast = firstAtLeast;
        }
        return atLeast;
    }

    /**
     * Pads the shorter array with trailing zeros so both have equal length. [1,2] against [1,2,1]
     * becomes [1,2,0] against [1,2,1], which returns false at the third part.
     */
    private static boolean compareVersionParts(long[] version1, long[] version2) {
        switch (Integer.valueOf(version1.length).compareTo(Integer.valueOf(version2.length))) {
            case -1:
                version1 = padVersionParts(version2.length, version1);
                break;
            case 1:
                version2 = padVersionParts(version1.length, version2);
                break;
            case 0:
                break;
        }
        // The first part that differs decides.
        for (int i = 0 ; i < version2.length ; ++i) {
            if (version1[i] > version2[i]) return true;
            if (version1[i] < version2[i]) return false;
        }
        // All parts equal counts as at least, so equal versions return true.
        return true;
    }

    /**
     * Copies version into a zero-filled array of length size; both callers pass a size larger than
     * version.length.
     */
    private static long[] padVersionParts(int size, long[] version) {
        long[] result = new long[size];
        for (int i = 0, j = 0 ; i < result.length ; ++i) {
            if (j < version.length) result[i] = version[j++];
            else result[i] = 0;
        }
        return result;
    }

    /**
     * Drops leading characters that are not a digit, then splits on dots and parses each piece, so
     * "v1.10" gives [1, 10]. A later piece that is not a whole number makes Long.parseLong throw
     * NumberFormatException, which is not caught here.
     */
    private static long[] parseVersionParts(String vpart) {
        while (vpart.length() > 0) {
            try {
                // Only the first character is tested, and the parsed value is discarded.
                Long.parseLong(String.valueOf(vpart.charAt(0)));
            } catch (Exception e) {
                vpart = vpart.substring(1);
                continue;
            }
            String[] split = vpart.split("\\.");
            long[] parts = new long[split.length];
            for (int i = 0; i < split.length; ++i) {
                parts[i] = Long.parseLong(split[i]);
            }
            return parts;
        }
        // A string with no digit at all, or an empty one, counts as version 0.
        return new long[]{0};
    }
}
