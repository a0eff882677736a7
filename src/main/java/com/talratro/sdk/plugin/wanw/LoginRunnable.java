/*
 * When run, picks the login UI: the "cu" path on GamePlugin when SdkContext reports an operator
 * named "cu", otherwise a new LoginDialog on the given activity.
 */
package com.talratro.sdk.plugin.wanw;

import android.app.Activity;

import com.peldalin.sdk.lib.internal.SdkContext;

import java.util.Map;

final class LoginRunnable
    implements Runnable
{

    final GamePlugin plugin;
    final Activity activity;
    final Map extra;

    LoginRunnable(GamePlugin plugin, Activity activity, Map extra)
    {
        this.plugin = plugin;
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public final void run()
    {
        String operateName = SdkContext.getInstance().getOperateName();
        // equals is called on the operator name, so that name must be non-null whenever
        // hasOperator is true.
        if(SdkContext.getInstance().hasOperator() && operateName.equals("cu"))
        {
            plugin.showCuLoginView(activity, extra);
            return;
        } else
        {
            (new com.talratro.sdk.plugin.wanw.login.LoginDialog(activity)).show();
            return;
        }
    }
}
