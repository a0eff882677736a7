/*
 * Opens the method dialog for startPayment. It stores the PaymentMethodDialog as the manager's
 * dialog and sends channel picks to DialogMethodCallback.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 该任务将会在UI线程执行。
 */
final class ShowPaymentDialogTask implements Runnable {
    /** 统一接收的参数 */
    final ArrayList methods;
    final Activity activity;
    final Map params;
    final PaymentManager manager;

    ShowPaymentDialogTask(PaymentManager manager,
            Activity activity, ArrayList methods, Map params)
    {
        this.manager = manager;
        // 接收参数
        this.activity = activity;
        this.methods = methods;
        this.params = params;
    }

    // UI线程执行
    @Override
    public final void run() {
    	// Cleared first so an earlier dialog's result is not reported when this one closes;
    	// closing unpaid then yields the cancel result.
    	manager.lastResult = null;
        manager.dialog = new PaymentMethodDialog(this, activity, methods,
                params);
        manager.dialog.setOnPayListener(new DialogMethodCallback(this));
        manager.dialog.show();
    }
}
