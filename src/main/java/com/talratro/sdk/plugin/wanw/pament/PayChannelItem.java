/*
 * Vertical tile for one payment channel. setIcon adds an image view and setLabel adds a centred
 * black caption, stacked in the order they are called. Touch events tint the background while the
 * tile is pressed and remove it on release or cancel.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldalin.sdk.lib.log.MetaDataReader;

public final class PayChannelItem extends LinearLayout{
	private Context context;
	
	public PayChannelItem(Context context) {
		super(context);
		this.context = context;
		setOrientation(VERTICAL);
	}
	
	public final void setIcon(Drawable drawable){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				toPx(65), toPx(65));
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(drawable);
		addView(imageView, layoutParams);
	}
	
	public final void setLabel(String label){
		TextView labelView = new TextView(context);
		labelView.setText(label);
		labelView.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(labelView, labelParams);
	}
	
	@SuppressWarnings("deprecation")
	public final boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Highlight is set on ACTION_DOWN and removed on UP or CANCEL, so a gesture that
			// leaves the tile does not keep it tinted.
			setBackgroundColor(0xFFB0C4DE);
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Passing null removes the background entirely rather than restoring an earlier one.
			setBackgroundDrawable(null);
			break;
		}
		// Returning the superclass result keeps the standard click handling, so a click listener
		// set on the tile still fires.
		return super.onTouchEvent(event);
	}
	  
	private int toPx(float dpValue){
		return MetaDataReader.dpToPx(context, 65f);
	}
}
