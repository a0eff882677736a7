/*
 * Implements the payment-model calls by handing account work to AccountManager. Its initialize
 * runs the update check and then starts the platform plugin that PluginManager holds under
 * SdkContext's platform type. The plugin is also its own update callback: onUpdateAvailable shows
 * a blocking dialog and onNoUpdate does nothing. Calling initialize requires that the
 * PluginManager already exists and that the context passed in is an Activity.
 */
package com.talratro.sdk.plugin.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.peldalin.sdk.lib.internal.ResourceLoader;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.plugin.AbstractCooperate;
import com.peldalin.sdk.plugin.PluginBase;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.plugin.ResultListener;
import com.peldalin.sdk.plugin.interfaces.modelinterface.PaymentModelInterface;
import com.talratro.sdk.plugin.basic.account.login.AccountManager;
import com.talratro.sdk.plugin.basic.bean.UpdateInfo;

import java.util.Map;

/**
 * The basic service: update check, accounts, and the start of the platform plugin.
 */
public class BasicPlugin extends PluginBase implements PaymentModelInterface, UpdateChecker.UpdateCallback {

    /**
     * Checks for an update, then initializes the platform plugin, whose result goes to listener.
     */
    @Override
    public void initialize(Context context, ResultHandler listener) {
        // The plugin is passed both to the checker's constructor and as the callback that receives
        // the outcome. UpdateCheckTest shows that a second check is answered from the local cache,
        // and that no check is sent without a network.
        new UpdateChecker(this).checkUpdate(this);
        // getInstance(null) only works after the manager has been created, because the constructor
        // reads the context. The platform plugin must be registered under the platform type and be
        // an AbstractCooperate, or this line throws.
        AbstractCooperate cooperate = (AbstractCooperate) PluginManager.getInstance(null).getPlugin(
                SdkContext.getInstance().getPlatformType());
        // The cast requires the context to be an Activity. The listener receives the platform
        // plugin's init result, not the update result.
        cooperate.initialize((Activity) context, listener);
    }

    @Override
    public void requestAccessToken(int logintype, Map<String, Object> data, ResultListener listener) {
        // logintype and data are passed through unchanged, and the outcome arrives later as an
        // SdkResult on the listener.
        AccountManager.getInstance().loginWithFlags(logintype, data, listener);
    }

    @Override
    public void backgroundLogin(Map<String, Object> data) {
        // This is a static notification with no listener, so the caller gets no result back.
        AccountManager.notifyThirdPartyLogin(data);
    }

    @Override
    public void loginByThird(Map<String, Object> data, ResultListener listener) {
        // Delegates the third-party login; the outcome is reported through the listener.
        AccountManager.getInstance().loginThirdAsync(data, listener);
    }

    @Override
    public void getBasicInfo(ResultListener listener) {
        // Delegates the basic-info fetch; the outcome is reported through the listener.
        AccountManager.getInstance().fetchBasicInfoAsync(listener);
    }

    /**
     * A required update blocks the game: the dialog names the version and can not be closed.
     */
    @Override
    public void onUpdateAvailable(final UpdateInfo info) {
        // The dialog is built inside the posted Runnable rather than directly in the callback.
        post(new Runnable() {
            @Override
            public void run() {
                // The strings are looked up by resource name through the plugin's own context.
                ResourceLoader resources = ResourceLoader.getInstance(context);
                // The dialog attaches to SdkContext's current activity. It has no buttons and
                // setCancelable(false), so once shown it cannot be dismissed. The update_message
                // format receives game_version first and sdk_version second.
                new AlertDialog.Builder(SdkContext.getInstance().getActivity())
                        .setTitle(resources.getString("update_title"))
                        .setMessage(String.format(resources.getString("update_message"), info.game_version,
                                info.sdk_version))
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * Nothing happens here because the platform plugin was already started in initialize.
     */
    @Override
    public void onNoUpdate() {
    }
}
