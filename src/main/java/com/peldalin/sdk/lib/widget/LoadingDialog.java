/*
 * A dialog with no title whose only content is an indeterminate spinner, cancellable as the caller
 * chooses.
 */
package com.peldalin.sdk.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small untitled dialog with a spinning progress indicator.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setContentView(new ProgressBar(context));
    }
}
