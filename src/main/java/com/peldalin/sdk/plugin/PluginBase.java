package com.peldalin.sdk.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.peldalin.sdk.plugin.interfaces.IPlugin;

/**
 * Base of every plugin. PluginManager sets the application context and then calls onInitialize.
 */
public abstract class PluginBase implements IPlugin {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Context context;

    public Context getApplicationContext() {
        return context;
    }

    protected void onInitialize(Context context) {
    }

    /**
     * Runs the task on the main thread.
     */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public void makeToast(final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
