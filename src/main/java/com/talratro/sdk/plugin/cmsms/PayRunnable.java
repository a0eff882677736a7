/*
 * Carries one payment request from CMPlugin.doPay. When run, it reads the billing code from the
 * nested map under "key_pay_config" and starts CM billing with a PayResultCallback, which later
 * reports through this object's listener.
 */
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

    PayRunnable(CMPlugin plugin, Map params, ResultHandler listener, Activity activity)
    {
        this.plugin = plugin;
        this.params = params;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // The request map must hold a HashMap under "key_pay_config" with a "code" string and a
        // Boolean "isRepeated"; a missing config or flag throws when dereferenced or unboxed, and
        // a wrongly typed value throws on the cast.
        HashMap payConfig = (HashMap)params.get("key_pay_config");
        PayResultCallback payResultCallback = new PayResultCallback(this);
        String code = (String)payConfig.get("code");
        ((Boolean)payConfig.get("isRepeated")).booleanValue();
        Log.i("CMPlugin", "code:" + code + ",isRepeated:true");
        GameInterface.doBilling(activity, true, true, code, null, payResultCallback);
    }
}
