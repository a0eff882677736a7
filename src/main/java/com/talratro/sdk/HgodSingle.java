/*
 * Adds single-player calls that route to plugins chosen by the configured operator and platform
 * type. Purchases, the more-games page, login and background login are posted to the shared
 * sApiHandler and return at once. Sound status, the exit view and the channel checks run on the
 * caller's thread. Plugin Results are copied field by field into a new HgodResult before reaching
 * the caller's listener.
 */
package com.talratro.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.Logger;
import com.peldalin.sdk.plugin.AbstractCooperate;
import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.plugin.interfaces.modelinterface.GameUiInterface;
import com.peldalin.sdk.plugin.interfaces.modelinterface.PaymentModelInterface;
import com.peldalin.sdk.plugin.interfaces.modelinterface.PurchaseInterface;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.reslut.PluginListener;
import com.peldalin.sdk.reslut.Result;

import java.util.HashMap;
import java.util.Map;

public class HgodSingle extends Hgod {

    /**
     * Values returned by getSoundStatus: ON and OFF come from the operator plugin's answer, and
     * LAST_SET is the fallback when there is no such answer.
     */
    public static final int SOUND_STATUS_ON = 1;
    public static final int SOUND_STATUS_OFF = 2;
    public static final int SOUND_STATUS_LAST_SET = 3;

    /**
     * The outcome is delivered inside the plugin callback; with a null listener the purchase still
     * runs but its result is dropped.
     */
    public static void purchase(final Activity activity, final SinglePayParams params, final HgodListener listener) {
        sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The plugin registered as "hgod" must implement PurchaseInterface, or this cast
                // fails on the handler thread.
                PurchaseInterface purchase = (PurchaseInterface) PluginManager.getInstance(null).getPlugin("hgod");
                purchase.purchase(activity, params.identifier, params.getParams(), params.extra, new PluginListener() {
                    @Override
                    public void onFinished(Result result) {
                        if (listener != null) {
                            // A fresh HgodResult is built per callback, so the listener never
                            // receives the plugin's own Result object.
                            HgodResult hgodResult = new HgodResult();
                            hgodResult.code = result.code;
                            hgodResult.data = result.data;
                            hgodResult.err_msg = result.err_msg;
                            listener.onFinished(hgodResult);
                        }
                    }
                });
            }
        });
    }


    public static int getSoundStatus() {
        Log.i("HgodApi-Single", "getSoundStatus");

        // Any exception from the lookup, the cast or isSoundEnabled is swallowed, so the method
        // returns SOUND_STATUS_LAST_SET instead of throwing.
        try {
            // Example: without an operator the result is 3; with one, sound enabled gives 1 and
            // disabled gives 2.
            if (SdkContext.getInstance().hasOperator()) {
                GameUiInterface payInterface = (GameUiInterface) PluginManager.getInstance(null).getPlugin("pay_cm_ol");
                return payInterface.isSoundEnabled() ? SOUND_STATUS_ON : SOUND_STATUS_OFF;
            }
        } catch (Exception e) {
        }
        return SOUND_STATUS_LAST_SET;
    }

    /**
     * Runs on the caller's thread; when the listener fires is up to the plugin that shows the
     * view.
     */
    public static void showExitView(Activity activity, Map<String, Object> extra, final HgodUserListener listener) {
        Log.i("HgodApi-Single", "showExitView");

        if (SdkContext.getInstance().hasOperator()) {
            ResultHandler callback = new ResultHandler() {
                @Override
                public void onHandleResult(Result result) {
                    if (listener != null) {
                        HgodResult hgodResult = new HgodResult();
                        hgodResult.code = result.code;
                        hgodResult.data = result.data;
                        hgodResult.err_msg = result.err_msg;
                        listener.onFinished(hgodResult);
                    }
                }
            };

            String operateName = SdkContext.getInstance().getOperateName();
            // equalsIgnoreCase lets "CM" match as well as "cm".
            if (operateName.equalsIgnoreCase("cm")) {
                GameUiInterface payInterface;
                try {
                    // If looking up the SMS plugin throws, the online plugin is used; a failure
                    // there propagates to the caller.
                    payInterface = (GameUiInterface) PluginManager.getInstance(null).getPlugin("pay_cm_sms");
                } catch (Exception e) {
                    payInterface = (GameUiInterface) PluginManager.getInstance(null).getPlugin("pay_cm_ol");
                }
                payInterface.showExitView(activity, extra, callback);

            } else if (operateName.equalsIgnoreCase("ct")) {
                PluginManager.getInstance(null).getPlugin("pay_ct_ol");

            }

        } else {
            // Builds without an operator use the base exit view with the same listener.
            Hgod.showExitView(activity, extra, listener);

        }
    }


    public static String getOperateName() {
        return SdkContext.getInstance().getOperateName();
    }


    public static boolean isMoreGamePageSupported() {
        boolean flag = false;

        String operateName = SdkContext.getInstance().getOperateName();

        // String switch matching is exact and case-sensitive: only "ct" sets true, so "CT" or "cm"
        // yield false.
        switch (operateName) {
            case "ct":
                flag = true;
                break;
        }

        Logger.info("HgodApi-Single", "isMoreGamePageSupported:" + flag);

        return flag;
    }

    public static void showMoreGame(final Activity activity) {
        Log.i("HgodApi-Single", "showMoreGame");

        // Posted, so the page appears later on the handler's thread and this method returns
        // immediately.
        sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions from lookup or display are swallowed, so a missing plugin fails
                // silently.
                try {
                    switch (SdkContext.getInstance().getOperateName()) {
                        case "cm":
                            GameUiInterface payInterface = (GameUiInterface) PluginManager.getInstance(null).getPlugin("pay_cm_ol");
                            payInterface.showMoreGames(activity);
                            break;

                        case "ct":
                            PluginManager.getInstance(null).getPlugin("pay_ct_ol");
                            break;

                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * True when an operator name is configured.
     */
    public static boolean isOperator() {
        // TextUtils.isEmpty counts both null and the empty string as having no operator.
        return !TextUtils.isEmpty(SdkContext.getInstance().getOperateName());
    }


    /**
     * Example: platform "baidu" gives true whatever the operator; "hgod" with operator "CU" gives
     * true; "hgod" with "cm" gives false.
     */
    public static boolean isCooperateChannel() {
        boolean otherChannel = false;

        String cooperateChannelName = SdkContext.getInstance().getPlatformType();
        // equals is case-sensitive here, so a platform type of "HGOD" counts as another channel.
        if (!cooperateChannelName.equals("hgod")) {
            otherChannel = true;
        }

        boolean unicomOperator = false;

        String operateName = SdkContext.getInstance().getOperateName();
        // The !otherChannel test short-circuits, so the operator name is only compared when the
        // platform type is exactly "hgod".
        if (!otherChannel && operateName.equalsIgnoreCase("cu")) {
            unicomOperator = true;
        }

        return otherChannel || unicomOperator;
    }


    public static void login(final String openid, final String nickName, final Map<String, Object> extraInfo) {
        Log.i("HgodApi-Single", "login");

        sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The three fixed entries are written first, so putAll lets extraInfo keys such as
                // "type" or "openid" overwrite them.
                Map<String, Object> params = new HashMap<>();
                params.put("type", "game");
                params.put("openid", openid);
                params.put("nickname", nickName);

                if (extraInfo != null) {
                    params.putAll(extraInfo);
                }

                String cooperateChannelName = SdkContext.getInstance().getPlatformType();
                // The login plugin is looked up under the platform type name itself and must be an
                // AbstractCooperate.
                AbstractCooperate cooperate = (AbstractCooperate) PluginManager.getInstance(null).getPlugin(cooperateChannelName);
                cooperate.onLoginByThird(params);
            }
        });
    }


    public static void backgroundLogin(final Map<String, Object> extraInfo) {
        Log.i("HgodApi-Single", "backgroundLogin");

        sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                // extraInfo is passed on as given, null included, to the "basic_service" plugin.
                PaymentModelInterface payInterface = (PaymentModelInterface) PluginManager.getInstance(null).getPlugin("basic_service");
                payInterface.backgroundLogin(extraInfo);
            }
        });
    }
}
