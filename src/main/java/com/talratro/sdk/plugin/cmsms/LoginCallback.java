/*
 * Receives the outcome of the CM SDK's app initialization and only logs its code and user id;
 * nothing is stored or forwarded.
 */
package com.talratro.sdk.plugin.cmsms;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

final class LoginCallback
    implements GameInterface.ILoginCallback
{

    final CMPlugin plugin;

    LoginCallback(CMPlugin plugin)
    {
        this.plugin = plugin;
    }

    public final void onResult(int code, String userId, Object extra)
    {
        Log.i("CMPlugin", "initializeApp code:" + code + ",userId:" + userId);
    }
}
