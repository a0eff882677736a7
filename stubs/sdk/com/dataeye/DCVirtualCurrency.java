/*
 * Stand-in for the DataEye analytics SDK, which can not be had here: it logs what it is told.
 */
package com.dataeye;

import android.util.Log;

public final class DCVirtualCurrency {

    public static void paymentSuccess(String orderId, String name, double amount, String paymentType,
            String currencyType) {
        Log.i(DCAgent.TAG, "payment " + orderId + ": " + name + " " + amount + " " + currencyType + " by " + paymentType);
    }

    public static void paymentSuccessInLevel(String orderId, String name, double amount, String paymentType,
            String currencyType, String level) {
        Log.i(DCAgent.TAG, "payment " + orderId + ": " + name + " " + amount + " " + currencyType + " by "
                + paymentType + " at level " + level);
    }
}
