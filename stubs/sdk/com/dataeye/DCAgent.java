/*
 * Stand-in for the DataEye analytics SDK, which can not be had here: it logs what it is told.
 */
package com.dataeye;

import android.content.Context;
import android.util.Log;

public final class DCAgent {

    static final String TAG = "DataEye";

    public static void setReportMode(int mode) {
        Log.i(TAG, "report mode " + mode);
    }

    public static void initConfig(Context context, String appId, String channelId) {
        Log.i(TAG, "init app " + appId + ", channel " + channelId);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context);
    }

    public static void onKillProcessOrExit() {
        Log.i(TAG, "exit");
    }
}
