/*
 * Static helpers that ask the given context's PackageManager, system services and display metrics
 * for the app's version, name, signing digest and manifest meta-data, and for the network state,
 * SIM operator and Wi-Fi MAC. Several lookups return "" or null on failure instead of throwing.
 */
package com.peldalin.sdk.lib.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

/**
 * Reads facts about the app and the device.
 */
public final class MetaDataReader {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives false.
        return info != null && info.isConnected();
    }

    /**
     * The MD5 of the app's signing certificate, in hex, or "" when it has none.
     */
    @SuppressWarnings("deprecation")
    public static String getSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; a missing or empty signature array throws and
            // ends in the catch as "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking gives the unsigned byte, so 0xff prints as "ff"; 16 digest bytes make 32
                // lowercase hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The SIM's operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or another.
     */
    public static int getSimType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code is compared against three fixed groups of three codes each; a null,
        // empty or unlisted code returns 0.
        String operator = manager.getSimOperator();
        if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
            return 1;
        } else if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            return 2;
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return 3;
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public static boolean hasKey(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Also false when the app has no meta-data bundle.
        return metaData != null && metaData.containsKey(key);
    }

    public static String getString(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Null when there is no bundle, when the key is missing, or when its value is not a
        // String.
        return metaData == null ? null : metaData.getString(key);
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
