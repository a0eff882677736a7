/*
 * Serves as a process-wide cooperate plugin that hands purchasing and charging to PaymentManager
 * and hands login to LoginRunnable. initialize first reports Result(0) to its listener, then
 * registers the static instance with PaymentManager as both cooperate and attached plugin.
 * onShowChargeView registers it as cooperate again before each payment. Login requests are posted
 * as a LoginRunnable, which calls back into showCuLoginView or opens a LoginDialog.
 */
package com.talratro.sdk.plugin.wanw;

import android.app.Activity;

import com.talratro.sdk.plugin.wanw.pament.PaymentManager;
import com.peldalin.sdk.plugin.AbstractCooperate;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.ResultHandler;
import com.peldalin.sdk.plugin.bean.Order;
import com.peldalin.sdk.plugin.interfaces.modelinterface.PurchaseInterface;
import com.peldalin.sdk.reslut.PluginListener;
import com.peldalin.sdk.reslut.Result;

import java.util.Map;

public class GamePlugin extends AbstractCooperate
    implements PurchaseInterface
{

    /**
     * Zero-length array used only as the monitor while creating the singleton.
     */
    private static byte lock[] = new byte[0];
    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile GamePlugin instance;

    public static GamePlugin getInstance()
    {
        if(instance == null)
        {
            synchronized(lock)
            {
                if(instance == null)
                {
                    instance = new GamePlugin();
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize(Activity activity, ResultHandler listener)
    {
        if(listener != null)
        {
            // The listener hears Result(0) before PaymentManager is set up, so code reacting to it
            // must not rely on that registration yet.
            listener.onHandleResult(new Result(0));
        }
        PaymentManager.getInstance().setCooperate(instance);
        PaymentManager.getInstance().attachPlugin(this);
    }

    @Override
    public void onShowLoginView(Activity activity, Map<String, Object> extras)
    {
        post(new LoginRunnable(this, activity, extras));
    }

    /**
     * Package-private so LoginRunnable can call it for the "cu" operator. Exceptions from the
     * plugin lookup are printed and swallowed.
     */
    final void showCuLoginView(Activity activity, Map<String, Object> extras)
    {
        try
        {
            PluginManager.getInstance(null).getPlugin("pay_cu_ol");
            new LoginResultHandler(this);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public void onShowChargeView(Activity activity, Map<String, String> params, Order order)
    {
        PaymentManager.getInstance().setCooperate(instance);
        // Charging ignores the Order argument; only the activity and params reach PaymentManager.
        PaymentManager.getInstance().startPayment(activity, params);
    }

    @Override
    public AbstractCooperate getChildInstance()
    {
        return this;
    }

    @Override
    public AbstractCooperate.PayMethod getPayMethod()
    {
        return new AbstractCooperate.PayMethod(0, "");
    }

    @Override
    public void showExitView(Activity activity, Map<String, Object> params, ResultHandler listener)
    {
        super.showExitView(activity, params, listener);
    }

    @Override
    public void purchase(Activity activity, String identifier, Map<String, String> orderParams, String extraInfo, PluginListener listener)
    {
        PaymentManager.getInstance().purchase(activity, identifier, orderParams, extraInfo, listener);
    }

}
