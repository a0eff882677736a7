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

    LoginRunnable(GamePlugin gameplugin, Activity activity1, Map map)
    {
        plugin = gameplugin;
        activity = activity1;
        extra = map;
    }

    @Override
    public final void run()
    {
        String s = SdkContext.getInstance().getOperateName();
        if(SdkContext.getInstance().hasOperator() && s.equals("cu"))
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
