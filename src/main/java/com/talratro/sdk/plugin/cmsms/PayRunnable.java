package com.talratro.sdk.plugin.cmsms;

import android.app.Activity;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.peldalin.sdk.plugin.ResultHandler;

import java.util.HashMap;
import java.util.Map;

final class PayRunnable
    implements Runnable
{

    final CMPlugin plugin;
    final Activity activity;
    final Map params;
    final ResultHandler listener;

    PayRunnable(CMPlugin cmplugin, Map map, ResultHandler handler, Activity activity1)
    {
        plugin = cmplugin;
        params = map;
        listener = handler;
        activity = activity1;
    }

    @Override
    public final void run()
    {
        HashMap hashmap = (HashMap)params.get("key_pay_config");
        params.get("key_order_server_id");
        PayResultCallback payResultCallback = new PayResultCallback(this);
        String s = (String)hashmap.get("code");
        ((Boolean)hashmap.get("isRepeated")).booleanValue();
        Log.i("CMPlugin", (new StringBuilder("code:")).append(s).append(",isRepeated:true").toString());
        GameInterface.doBilling(activity, true, true, s, null, payResultCallback);
    }
}
