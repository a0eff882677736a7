/*
 * When run, opens the CM SDK's more-games screen on the activity currently held by SdkContext, and
 * does nothing if no activity is set.
 */
package com.talratro.sdk.plugin.cmsms;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.peldalin.sdk.lib.internal.SdkContext;

final class MoreGamesRunnable
    implements Runnable
{

    final CMPlugin plugin;

    MoreGamesRunnable(CMPlugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public final void run()
    {
        Activity activity = SdkContext.getInstance().getActivity();
        if(activity != null)
        {
            GameInterface.viewMoreGames(activity);
        }
    }
}
