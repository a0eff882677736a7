/*
 * Relays host lifecycle and login events to the plugins that listen for them. Each relay asks the
 * PluginManager for the plugins of one listener interface and calls that interface's method on
 * every returned plugin that actually implements it. Most relays post this work to
 * Hgod.sApiHandler, so they return at once and plugins see events later, in the order they were
 * posted. onAppInit and onApplicationCreate instead call plugins immediately on the caller's
 * thread.
 */
package com.talratro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.interfaces.IPlugin;
import com.peldalin.sdk.plugin.interfaces.OnActivityResult;
import com.peldalin.sdk.plugin.interfaces.OnAppInit;
import com.peldalin.sdk.plugin.interfaces.OnApplicationCreate;
import com.peldalin.sdk.plugin.interfaces.OnCreatelistener;
import com.peldalin.sdk.plugin.interfaces.OnDestroyListener;
import com.peldalin.sdk.plugin.interfaces.OnLoginListener;
import com.peldalin.sdk.plugin.interfaces.OnPauseListener;
import com.peldalin.sdk.plugin.interfaces.OnRestartListener;
import com.peldalin.sdk.plugin.interfaces.OnResumeListener;
import com.peldalin.sdk.plugin.interfaces.OnStopListener;

/**
 * Holds no state of its own; the plugin list is fetched again on each event rather than cached
 * here.
 */
public class HgodFrame {

    /**
     * The activity is captured by the posted Runnable and reaches plugins only when the handler
     * runs it, after this method has returned.
     */
    public static void onCreate(final Activity activity) {
        Hgod.sApiHandler.post(new Runnable() {
            @Override
            public final void run() {
                // The instanceof test skips any returned plugin that lacks the interface, so the
                // cast that follows cannot throw ClassCastException.
                for (IPlugin plugin : PluginManager.getInstance(null).getPlugins(OnCreatelistener.class))
                    if (plugin instanceof OnCreatelistener)
                        ((OnCreatelistener) plugin).onCreate(activity);
            }
        });
    }

    public static void onRestart(final Activity activity) {
        Hgod.sApiHandler.post(new Runnable() {
            @Override
            public final void run() {
                for (IPlugin plugin : PluginManager.getInstance(null).getPlugins(OnRestartListener.class))
                    if (plugin instanceof OnRestartListener)
                        ((OnRestartListener) plugin).onRestart(activity);
            }
        });
    }

    public static void onResume(final Activity activity) {
        Hgod.sApiHandler.post(new Runnable() {
            @Override
            public final void run() {
                for (IPlugin plugin : PluginManager.getInstance(null).getPlugins(OnResumeListener.class))
                    if (plugin instanceof OnResumeListener)
                        ((OnResumeListener) plugin).onResume(activity);
            }
        });
    }

    public static void onPause(final Activity activity) {
        Hgod.sApiHandler.post(new Runnable() {
            @Override
            public final void run() {
                for (IPlugin plugin : PluginManager.getInstance(null).getPlugins(OnPauseListener.class))
                    if (plugin instanceof OnPauseListener)
                        ((OnPauseListener) plugin).onPause(activity);
            }
        });
    }

    public static void onStop(final Activity activity) {
        Hgod.sApiHandler.post(new Runnable() {
            @Override
            public final void run() {
                for (IPlugin plugin : PluginManager.getInstance(null).getPlugins(OnStopListener.class))
                    if (plugin instanceof OnStopListener)
                        ((OnStopListener) plugin).onStop(activity);
            }
        });
    }

    public static void onDestroy(final Activity activity) {
        Hgod.sApiHandler.post(new Runnable() {
            @Override
            public final void run() {
                for (IPlugin plugin : PluginManager.getInstance(null).getPlugins(OnDestroyListener.class))
                    if (plugin instanceof OnDestroyListener)
                        ((OnDestroyListener) plugin).onDestroy(activity);
            }
        });
    }

    /**
     * All four arguments are captured unchanged, so plugins get exactly the request code, result
     * code and Intent the caller passed, a null Intent included.
     */
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        Hgod.sApiHandler.post(new Runnable() {
            @Override
            public final void run() {
                for (IPlugin plugin : PluginManager.getInstance(null).getPlugins(OnActivityResult.class))
                    if (plugin instanceof OnActivityResult)
                        ((OnActivityResult) plugin).onActivityResult(activity, requestCode, resultCode, data);
            }
        });
    }

    /**
     * Not posted: plugins run synchronously before this returns, so they can run ahead of
     * lifecycle events still waiting in the handler queue.
     */
    public static void onAppInit(Activity activity) {
        for (IPlugin plugin : PluginManager.getInstance(null).getPlugins(OnAppInit.class))
            if (plugin instanceof OnAppInit)
                ((OnAppInit) plugin).onAppInit(activity);
    }

    /**
     * Takes no arguments; plugins are only told that a user logged in, through onUserLoggedIn.
     */
    public static void onLoginListener(){
        Hgod.sApiHandler.post(new Runnable() {
            @Override
            public final void run() {
                for(IPlugin plugin : PluginManager.getInstance(null).getPlugins(OnLoginListener.class))
                    if(plugin instanceof OnLoginListener)
                        ((OnLoginListener) plugin).onUserLoggedIn();
            }
        });
    }

    /**
     * Also synchronous, and it takes a Context rather than an Activity, so it does not need an
     * activity to deliver the event.
     */
    public static void onApplicationCreate(Context appContext) {
        for (IPlugin plugin : PluginManager.getInstance(null).getPlugins(OnApplicationCreate.class))
            if (plugin instanceof OnApplicationCreate)
                ((OnApplicationCreate) plugin).onApplicationCreate(appContext);
    }

}
