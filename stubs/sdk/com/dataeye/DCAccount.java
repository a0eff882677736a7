/*
 * Stand-in for the DataEye analytics SDK, which can not be had here: it logs what it is told.
 */
package com.dataeye;

import android.util.Log;

public final class DCAccount {

    public static void login(String accountId) {
        Log.i(DCAgent.TAG, "login " + accountId);
    }

    public static void login(String accountId, String extra) {
        Log.i(DCAgent.TAG, "login " + accountId + " (" + extra + ")");
    }
}
