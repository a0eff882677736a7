package com.talratro.sdk.plugin.wanw.pament;

import android.app.Activity;

import com.peldalin.sdk.lib.widget.LoadingDialog;

final class ShowLoadingTask implements Runnable
{
    ShowLoadingTask(PaymentManager manager,
            Activity activity)
    {
        this.manager = manager;
        this.activity = activity;
    }
    final Activity activity;
    final PaymentManager manager;
    @Override
    public final void run()
    {
        // One loading dialog per manager, reused while the calls come from the activity it was
        // created for; a later activity gets a new one.
        if (manager.loadingDialog == null || manager.loadingDialog.getOwnerActivity() != activity) {
            manager.loadingDialog = new LoadingDialog(activity, true);
            manager.loadingDialog.setOwnerActivity(activity);
        }
        manager.loadingDialog.show();
    }
}
