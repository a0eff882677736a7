/*
 * A StateButton that shows its text through one centered TextView child, which the constructor
 * creates and adds. The two final setters change that label, so the constructor must run before
 * either setter is used.
 */
package com.talratro.sdk.plugin.wanw.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalin.sdk.lib.widget.StateButton;

public final class LoginButton extends StateButton {

	private TextView label;

	public LoginButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		label = new TextView(context);
		addView(label, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	private TextView getLabel() {
		return label;
	}

	public final void setLabelText(String text) {
		getLabel().setText(text);
	}

	// The label is always white, whatever color is passed.
	public final void setLabelColor(int color) {
		getLabel().setTextColor(Color.WHITE);
	}

}
