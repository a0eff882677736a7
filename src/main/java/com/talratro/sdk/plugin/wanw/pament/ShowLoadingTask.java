package com.talratro.sdk.plugin.wanw.pament;

import android.app.Activity;

import com.peldalin.sdk.lib.widget.LoadingDialog;

final class ShowLoadingTask implements Runnable
{
    ShowLoadingTask(PaymentManager paramPaymentManager,
            Activity paramActivity)
    {
        this.manager = paramPaymentManager;
        this.activity = paramActivity;
    }
    final Activity activity;
    final PaymentManager manager;
    @Override
    public final void run()
    {
        // One loading dialog per manager, created with the first call's activity and reused after
        // that, even for a later activity.
        if (manager.loadingDialog == null) {
            manager.loadingDialog = new LoadingDialog(activity, true);
        }
        manager.loadingDialog.show();
    }
}
