/*
 * Relays the CM SDK's exit dialog choice to the framework listener: cancelling sends Result(5),
 * confirming sends Result(4), and both do nothing when no listener was given.
 */
package com.talratro.sdk.plugin.cmsms;

import cn.cmgame.billing.api.GameInterface;

import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.reslut.Result;

final class ExitCallback
    implements GameInterface.GameExitCallback
{

    final CMPlugin plugin;
    final ResultHandler listener;

    ExitCallback(CMPlugin plugin, ResultHandler listener)
    {
        this.plugin = plugin;
        this.listener = listener;
    }

    public final void onCancelExit()
    {
        if(listener != null)
        {
            listener.onHandleResult(new Result(5));
        }
    }

    public final void onConfirmExit()
    {
        if(listener != null)
        {
            listener.onHandleResult(new Result(4));
        }
    }
}
