/*
 * A RelativeLayout that acts as a button, swapping its background between two drawables as it is
 * pressed and released.
 */
package com.peldalin.sdk.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.RelativeLayout;

/**
 * A clickable layout whose background shows one drawable normally and another while pressed.
 */
public class StateButton extends RelativeLayout {

    public StateButton(Context context) {
        super(context);
        // Without this the layout would not take the pressed state on touch.
        setClickable(true);
    }

    @SuppressWarnings("deprecation")
    public void setStateDrawables(Drawable normal, Drawable pressed) {
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first matching entry, and the empty state set matches
        // everything, so the pressed entry must be added first.
        background.addState(new int[] { android.R.attr.state_pressed }, pressed);
        background.addState(new int[0], normal);
        setBackgroundDrawable(background);
    }
}
