package com.talratro.sdk.plugin.cmsms;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

final class LoginCallback
    implements GameInterface.ILoginCallback
{

    final CMPlugin plugin;

    LoginCallback(CMPlugin cmplugin)
    {
        plugin = cmplugin;
    }

    public final void onResult(int i, String s, Object obj)
    {
        Log.i("CMPlugin", (new StringBuilder("initializeApp code:")).append(i).append(",userId:").append(s).toString());
    }
}
