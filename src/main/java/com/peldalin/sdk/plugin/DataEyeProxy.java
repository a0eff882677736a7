/*
 * Static wrapper around the DataEye analytics SDK that forwards login, lifecycle and payment
 * events only when the SDK classes are present and an app id is configured. initialize checks for
 * the SDK by loading its class, then reads the app id from SdkContext config; every other call
 * does nothing until initialized is true.
 */
package com.peldalin.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.DCVirtualCurrency;
import com.peldalin.sdk.lib.internal.SdkContext;

public class DataEyeProxy {

    private static String tag = "DataEyeProxy";
    /**
     * Set true by checkSdkAvailable when the class is found, then set back to false by initialize
     * if no app id is configured.
     */
    private static boolean initialized = false;

    /**
     * Once true, initialize skips both the class check and the configuration, so repeat calls do
     * nothing.
     */
    private static boolean configured = false;

    public static void initialize(Context context) {
        if (checkSdkAvailable()&&!configured) {
            DCAgent.setReportMode(2);
            String dataEyeAppID = SdkContext.getInstance().getConfig("data_eye_appId");
            if (TextUtils.isEmpty(dataEyeAppID)) {
                initialized = false;
            } else {
                DCAgent.initConfig(context, dataEyeAppID, SdkContext.getInstance().getChannelId());

                configured = true;
            }
        }
    }

    private static void loginWithExtra(String accountId, String extra) {
        if (initialized) {
            DCAccount.login(accountId, extra);
        }
    }

    public static void login(String accountId) {
        if (initialized) {
            DCAccount.login(accountId);
        }
    }

    public static void onProcessExit() {
        if (initialized) {
            DCAgent.onKillProcessOrExit();
        }
    }

    public static void onResume(Context context) {
        if (initialized) {
            DCAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (initialized) {
            DCAgent.onPause(context);
        }
    }

    private static boolean checkSdkAvailable() {
        try {
            // Passing false locates the class without running its static initializer; any
            // Throwable, such as ClassNotFoundException, leaves initialized unchanged.
            Class.forName("com.dataeye.DCAgent",
                    false,
                    DataEyeProxy.class.getClassLoader());
            initialized = true;
            Log.i(tag, "2.0");
        } catch (Throwable e) {
        }
        return initialized;
    }

    /**
     * Double.parseDouble throws on a null or non-numeric payMoney; productId fills both the order
     * id and the virtual currency name, with platformTag as the payment type and CNY as the
     * currency.
     */
    public static void onPay(String productId, String payMoney) {
        reportPayment(productId, productId, Double.parseDouble(payMoney), ServiceConstants.platformTag, "CNY");
    }

    private static void reportPayment(
            String orderId, String virtualCurrencyName,
            double virtualCurrencyAmount,
            String paymentType, String currencyType){
        if(initialized){
            DCVirtualCurrency.paymentSuccess(orderId,virtualCurrencyName,virtualCurrencyAmount,paymentType,currencyType);
        }
    }

    private static void reportPaymentInLevel(
            String orderId, String virtualCurrencyName,
            double virtualCurrencyAmount,
            String paymentType, String currencyType,String level){
        if(initialized){
            DCVirtualCurrency.paymentSuccessInLevel(orderId,virtualCurrencyName,virtualCurrencyAmount,paymentType,currencyType,level);
        }
    }
}
