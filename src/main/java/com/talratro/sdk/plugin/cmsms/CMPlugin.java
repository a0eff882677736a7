/*
 * Adapts the CM billing SDK (GameInterface) to the plugin framework's payment and game-UI
 * interfaces. onAppInit has to run first. It checks that the SDK class can be loaded, stores that
 * outcome in appInitialized, and only when it succeeds initializes the SDK with the app name and
 * the configured company name and phone. Payment and more-games requests are wrapped in runnables
 * and handed to the inherited post, while exit and sound queries call GameInterface directly.
 */
package com.talratro.sdk.plugin.cmsms;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.Logger;
import com.peldalin.sdk.lib.log.MetaDataReader;
import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.plugin.interfaces.OnAppInit;
import com.peldalin.sdk.plugin.interfaces.modelinterface.AbstractPaymentPlugin;
import com.peldalin.sdk.plugin.interfaces.modelinterface.GameUiInterface;

import java.util.Map;

public class CMPlugin extends AbstractPaymentPlugin
    implements OnAppInit, GameUiInterface
{

    /**
     * Set by onAppInit from isEnabled; once it is true, isEnabled skips the class lookup and
     * reports true.
     */
    private boolean appInitialized;
    private final String tag = "CMPlugin";

    public CMPlugin()
    {
        appInitialized = false;
    }

    @Override
    public boolean isEnabled()
    {
        boolean flag = true;
        if(!appInitialized)
        {
            // Enabled only when the CM billing SDK is present on the classpath
            try
            {
                // Passing false as the initialize flag loads the class without running its static
                // initializers, so the probe only tests presence.
                Class.forName("cn.cmgame.billing.api.GameInterface", false, getClass().getClassLoader());
            }
            catch(Throwable throwable)
            {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    protected void onInitialize(Context context)
    {
    }

    @Override
    public void onPay(Activity activity, Map<String, Object> data, ResultHandler listener)
    {
        doPay(activity, data, listener);
    }

    private void doPay(Activity activity, Map<String, Object> data, ResultHandler listener)
    {
        post(new PayRunnable(this, data, listener, activity));
    }

    @Override
    public boolean isSoundEnabled()
    {
        return GameInterface.isMusicEnabled();
    }

    @Override
    public void onAppInit(Activity activity)
    {
        appInitialized = isEnabled();
        Logger.info("CMPlugin", "onAppInit:" + appInitialized);
        if(appInitialized)
        {
            // LoginCallback only logs the SDK's answer, so appInitialized stays true even if the
            // SDK reports a failure code.
            GameInterface.initializeApp(activity, MetaDataReader.getAppName(activity), SdkContext.getInstance().getConfig("com_name"), SdkContext.getInstance().getConfig("com_tel"), "0123456789012345", new LoginCallback(this));
        }
    }

    @Override
    public void showExitView(Activity activity, Map<String, Object> data, ResultHandler listener)
    {
        Logger.info("CMPlugin", "showExitView");
        // The user's choice in the SDK exit dialog reaches the listener through ExitCallback.
        GameInterface.exit(activity, new ExitCallback(this, listener));
    }

    @Override
    public void showMoreGames(Activity activity)
    {
        post(new MoreGamesRunnable(this));
    }




}
