/*
 * Shows a confirmation dialog built entirely in code: a full-screen translucent window with a
 * 410dp-wide box centred in it, holding a tip text above a line and two buttons below it. The
 * texts and the box background are looked up by name through the given ResourceLoader, and sizes
 * are converted from dp with MetaDataReader. Either button dismisses the dialog, and only the yes
 * button then calls onConfirm, which does nothing here, so a subclass supplies the action.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalin.sdk.lib.internal.ResourceLoader;
import com.peldalin.sdk.lib.log.MetaDataReader;

public class PayConfirmDialog extends Dialog implements View.OnClickListener {
	/**
	 * Both ids are constant variables because onClick uses yesButtonId as a case label; they also
	 * differ from the two divider ids that serve as layout anchors.
	 */
	private final int noButtonId = 89546755;
	private final int yesButtonId = 89546756;
	private Context context;
	private ResourceLoader resources;
	private TextView tipView;

	public PayConfirmDialog(final Context context, final ResourceLoader resources) {
		// With the translucent full-screen theme, the match-parent root covers the screen without
		// a background of its own, so only the centred box is drawn.
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.resources = resources;
		final RelativeLayout relativeLayout = new RelativeLayout(context);
		this.setContentView(relativeLayout,
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		final RelativeLayout dialogLayout = new RelativeLayout(context);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				this.dipToPx(410), LayoutParams.WRAP_CONTENT);
		// The 410dp box sits at the screen centre.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(dialogLayout, layoutParams);
		setupLayout(dialogLayout);
	}

	private void setupLayout(
			final RelativeLayout relativeLayout) {
		final Context context = this.context;
		setBackground(relativeLayout,
				this.resources.getDrawable("alert_background.9.png"));
		final TextView tipText = new TextView(context);
		this.tipView = tipText;
		tipText.setTextColor(Color.BLACK);
		tipText.setTextSize(18.0f);
		tipText.setText(this.getLocalizedString("pay_dialog_back_tip"));
		final RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tipParams.topMargin = this.dipToPx(28);
		relativeLayout.addView(tipText, tipParams);
		final View horizontalDivider = new View(context);
		// RelativeLayout rules find siblings by id, so both dividers get ids before the buttons
		// refer to them.
		horizontalDivider.setId(89546753);
		horizontalDivider.setBackgroundColor(Color.GRAY);
		final RelativeLayout.LayoutParams horizontalDividerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		// This 1px line sits 90dp below the top of the box, under the tip that starts 28dp down.
		horizontalDividerParams.setMargins(0, this.dipToPx(90), 0, 0);
		relativeLayout.addView(horizontalDivider, horizontalDividerParams);
		final View verticalDivider = new View(context);
		verticalDivider.setId(89546754);
		verticalDivider.setBackgroundColor(Color.GRAY);
		final RelativeLayout.LayoutParams verticalDividerParams = new RelativeLayout.LayoutParams(
				1, this.dipToPx(64));
		verticalDividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The vertical divider starts at the horizontal divider and runs 64dp down between the
		// buttons.
		verticalDividerParams.addRule(RelativeLayout.ALIGN_TOP, 89546753);
		relativeLayout.addView(verticalDivider, verticalDividerParams);
		final Button noButton = new Button(context);
		// A null background removes the default button look, so only the text shows.
		setBackground(noButton, null);
		noButton.setId(noButtonId);
		noButton.setOnClickListener(this);
		noButton.setGravity(Gravity.CENTER);
		noButton.setText(this.getLocalizedString("pay_no"));
		noButton.setTextColor(Color.BLUE);
		noButton.setTextSize(18.0f);
		noButton.setPadding(0, 0, 0, 0);
		// MATCH_PARENT is narrowed by the rules below: top and bottom come from the dividers and
		// the right edge from the vertical divider, while the left edge stays at the box's left.
		final RelativeLayout.LayoutParams noButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		noButtonParams.addRule(RelativeLayout.ALIGN_TOP, 89546753);
		// Aligned right and bottom with the vertical divider, "no" takes the left half below the
		// line.
		noButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 89546754);
		noButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, 89546754);
		relativeLayout.addView(noButton, noButtonParams);
		final Button yesButton = new Button(context);
		setBackground(yesButton, null);
		yesButton.setId(yesButtonId);
		yesButton.setOnClickListener(this);
		yesButton.setGravity(Gravity.CENTER);
		yesButton.setText(this.getLocalizedString("pay_yes"));
		yesButton.setTextColor(Color.BLUE);
		yesButton.setTextSize(18.0f);
		yesButton.setPadding(0, 0, 0, 0);
		final RelativeLayout.LayoutParams yesButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		yesButtonParams.addRule(RelativeLayout.ALIGN_TOP, 89546753);
		// Aligned left with the vertical divider, "yes" takes the right half.
		yesButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 89546754);
		yesButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, 89546754);
		relativeLayout.addView(yesButton, yesButtonParams);
	}

	@SuppressLint({ "NewApi" })
	private static void setBackground(final View view, final Drawable backgroundDrawable) {
		// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
		// deprecated setBackgroundDrawable; this version check is why the NewApi lint warning is
		// suppressed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(backgroundDrawable);
		} else {
			view.setBackground(backgroundDrawable);
		}
	}

	private String getLocalizedString(final String name) {
		return this.resources.getString(name);
	}

	private Drawable getDrawable(final String name) {
		return this.resources.getDrawable(name);
	}

	private int dipToPx(final float dp) {
		return MetaDataReader.dpToPx(this.context, dp);
	}

	@Override
	public void onClick(final View view) {
		// Dismissing first means the dialog is already closing when onConfirm runs; the no button
		// and any other id only dismiss.
		this.dismiss();
		switch (view.getId()) {
		case yesButtonId:
			this.onConfirm();
			break;
		default:
			break;
		}
	}

	// Called when the confirm button is pressed; subclasses override it.
	public void onConfirm() {
	}
}
