package com.talratro.sdk.plugin.wanw.pament;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalin.sdk.lib.internal.ResourceLoader;
import com.peldalin.sdk.lib.log.MetaDataReader;

/**
 * Full-screen translucent dialog with a yes/no choice. Only "yes" calls onConfirm. Both buttons
 * dismiss the dialog.
 */
public class PayConfirmDialog extends Dialog implements View.OnClickListener {
	private final int noButtonId;
	private final int yesButtonId;
	private Context context;
	private ResourceLoader resources;
	private TextView tipView;

	public PayConfirmDialog(final Context context, final ResourceLoader resources) {
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.noButtonId = 89546755;
		this.yesButtonId = 89546756;
		this.context = context;
		this.resources = resources;
		final RelativeLayout relativeLayout = new RelativeLayout(context);
		this.setContentView((View) relativeLayout,
				(ViewGroup.LayoutParams) new RelativeLayout.LayoutParams(-1,
						-1));
		final RelativeLayout dialogLayout = new RelativeLayout(context);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				this.dipToPx(410), -2);
		// 13 is RelativeLayout.CENTER_IN_PARENT, so the 410dp box sits at the screen centre.
		layoutParams.addRule(13);
		relativeLayout.addView((View) dialogLayout, (ViewGroup.LayoutParams) layoutParams);
		setupLayout(dialogLayout);
	}

	private void setupLayout(
			final RelativeLayout relativeLayout) {
		final Context context = this.context;
		setBackground((View) relativeLayout,
				this.resources.getDrawable("alert_background.9.png"));
		final TextView tipText;
		this.tipView = (tipText = new TextView(context));
		tipText.setTextColor(Color.BLACK);
		tipText.setTextSize(18.0f);
		tipText.setText((CharSequence) this.getLocalizedString("pay_dialog_back_tip"));
		final RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
				-2, -2);
		tipParams.addRule(14);
		tipParams.topMargin = this.dipToPx(28);
		relativeLayout.addView((View) tipText, (ViewGroup.LayoutParams) tipParams);
		final View horizontalDivider = new View(context);
		// The view ids are referenced by the addRule calls below, so they must stay in step.
		horizontalDivider.setId(89546753);
		horizontalDivider.setBackgroundColor(Color.GRAY);
		final RelativeLayout.LayoutParams horizontalDividerParams = new RelativeLayout.LayoutParams(
				-1, 1);
		horizontalDividerParams.setMargins(0, this.dipToPx(90), 0, 0);
		relativeLayout.addView(horizontalDivider, (ViewGroup.LayoutParams) horizontalDividerParams);
		final View verticalDivider = new View(context);
		verticalDivider.setId(89546754);
		verticalDivider.setBackgroundColor(Color.GRAY);
		final RelativeLayout.LayoutParams verticalDividerParams = new RelativeLayout.LayoutParams(
				1, this.dipToPx(64));
		verticalDividerParams.addRule(14);
		// 6 is ALIGN_TOP: the vertical divider starts at the horizontal divider and runs 64dp down
		// between the buttons.
		verticalDividerParams.addRule(6, 89546753);
		relativeLayout.addView(verticalDivider, (ViewGroup.LayoutParams) verticalDividerParams);
		final Button noButton;
		setBackground((View) (noButton = new Button(context)), (Drawable) null);
		noButton.setId(89546755);
		noButton.setOnClickListener((View.OnClickListener) this);
		noButton.setGravity(17);
		noButton.setText((CharSequence) this.getLocalizedString("pay_no"));
		// -16776961 is 0xFF0000FF, opaque blue.
		noButton.setTextColor(-16776961);
		noButton.setTextSize(18.0f);
		noButton.setPadding(0, 0, 0, 0);
		final RelativeLayout.LayoutParams noButtonParams = new RelativeLayout.LayoutParams(
				-1, -1);
		noButtonParams.addRule(6, 89546753);
		// 7 (ALIGN_RIGHT) and 8 (ALIGN_BOTTOM) against the vertical divider put "no" in the left
		// half below the line.
		noButtonParams.addRule(7, 89546754);
		noButtonParams.addRule(8, 89546754);
		relativeLayout.addView((View) noButton, (ViewGroup.LayoutParams) noButtonParams);
		final Button yesButton;
		setBackground((View) (yesButton = new Button(context)), (Drawable) null);
		yesButton.setId(89546756);
		yesButton.setOnClickListener((View.OnClickListener) this);
		yesButton.setGravity(17);
		yesButton.setText((CharSequence) this.getLocalizedString("pay_yes"));
		yesButton.setTextColor(-16776961);
		yesButton.setTextSize(18.0f);
		yesButton.setPadding(0, 0, 0, 0);
		final RelativeLayout.LayoutParams yesButtonParams = new RelativeLayout.LayoutParams(
				-1, -1);
		yesButtonParams.addRule(6, 89546753);
		// 5 is ALIGN_LEFT, which puts "yes" in the right half.
		yesButtonParams.addRule(5, 89546754);
		yesButtonParams.addRule(8, 89546754);
		relativeLayout.addView((View) yesButton, (ViewGroup.LayoutParams) yesButtonParams);
	}

	@SuppressLint({ "NewApi" })
	private static void setBackground(final View view, final Drawable backgroundDrawable) {
		// View.setBackground exists only from API 16, so older devices use the deprecated setter.
		if (Build.VERSION.SDK_INT < 16) {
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
		// Dismisses first, so the dialog is closed before onConfirm runs.
		this.dismiss();
		switch (view.getId()) {
		case 89546756:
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
