/*
 * Stand-in for the Umeng analytics helper of Cocos2d-x games, which can not be had here: it logs
 * what it is told.
 */
package com.umeng.mobclickcpp;

import android.app.Activity;
import android.util.Log;

public final class MobClickCppHelper {

    private static final String TAG = "MobClickCpp";

    public static void loadLibrary() {
        Log.i(TAG, "loadLibrary");
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init " + activity);
    }
}
