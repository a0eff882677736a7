/*
 * Stand-in for the ShareSDK helper of Cocos2d-x games, which can not be had here: it logs what it
 * is told.
 */
package cn.sharesdk;

import android.util.Log;

public final class ShareSDKUtils {

    public static void prepare() {
        Log.i("ShareSDK", "prepare");
    }
}
