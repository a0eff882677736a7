/*
 * Full-screen payment dialog that first shows an order summary with a row of selectable payment
 * channel tiles, then a result screen. The constructor loads drawables and strings through a
 * ResourceLoader, then builds a fixed title bar and a content area below it. showState empties the
 * content area and rebuilds it for the order, succeeded or finished state. Tapping a channel tile
 * hands its ProductInfo to the registered PayListener, and the caller reports the outcome through
 * onPaymentResult, which picks the next screen. The title-bar back text, and the hardware back key
 * until success is recorded, open an exit confirmation that can dismiss this dialog.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talratro.sdk.plugin.wanw.bean.ProductInfo;
import com.talratro.sdk.plugin.wanw.login.LoginButton;
import com.peldalin.sdk.lib.internal.ResourceLoader;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.log.MetaDataReader;
import com.peldalin.sdk.reslut.PayResultCode;
import com.peldalin.sdk.reslut.Result;
import com.peldalin.sdk.reslut.UserInfo;

import java.util.ArrayList;
import java.util.Map;

public class PaymentDialog extends Dialog implements android.view.View.OnClickListener{
	/**
	 * Callback for the channel the user picks; if none is registered, tapping a channel tile does
	 * nothing.
	 */
	public static interface PayListener{
		public void onChannelSelected(ProductInfo info);
	}
	
	private PayListener listener;
	
	private int status;
	private String statusText;
	
	/**
	 * Ids for the title-bar back text and the result screen's close button; onClick dispatches on
	 * them.
	 */
	private static final int BACK_BUTTON_ID = 0x2301;
	private static final int CLOSE_BUTTON_ID= 0x2302;
	
	/**
	 * Screen states passed to showState; being final with constant values, they can serve as
	 * switch case labels.
	 */
	private final int stateOrder = 0;
	private final int stateSucceeded = 1;
	private final int stateFinished = 2;
	
	private Context context;
	private LinearLayout rootLayout;
	private LinearLayout contentLayout;
	private ResourceLoader resources;
	
	private ArrayList<ProductInfo> channels;
	private Map<String, String> orderInfo;
	
	/**
	 * Set once a CHARGE_SUCC result arrives; after that the hardware back key no longer asks for
	 * confirmation.
	 */
	private boolean succeeded = false;
	
	public PaymentDialog(Context context, ArrayList<ProductInfo> channels, Map<String, String> orderInfo){
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.channels = channels;
		this.orderInfo = orderInfo;
		this.resources=new ResourceLoader(context);
		resources.addFolders("hgod/user", new String[]{"drawable"});
		resources.addFiles("hgod/user", "string", new String[]{"values.xml"});
		resources.load();
		buildHeader();
	}
	
	private void buildHeader(){
		Context context = this.context;
		
		LinearLayout rootLayout = this.rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		setBackgroundCompat(rootLayout, getDrawableRes("pay_background.png"));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		{
			RelativeLayout titleLayout = new RelativeLayout(context);
			// Fixed ids let the title text sit to the right of the icon and let the content area
			// refer to the title bar.
			titleLayout.setId(0x55066000);
			setBackgroundCompat(titleLayout, getDrawableRes("pay_title_background.9.png"));
			// Title bar spans the full width at 50 dp high.
			rootLayout.addView(titleLayout, new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, toPx(50)));
			
			ImageView icon = new ImageView(context);
			icon.setId(0x55066001);
			icon.setImageDrawable(getDrawableRes("title_icon.png"));
			RelativeLayout.LayoutParams iconParams = 
					new RelativeLayout.LayoutParams(toPx(32), toPx(31));
			iconParams.setMargins(toPx(22), 0, 0, 0);
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			titleLayout.addView(icon, iconParams);
			
			TextView title = new TextView(context);
			title.setText(getStringRes("payment_dialog_title"));
			title.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams titleParams =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// Anchors the title to the icon through the icon's id, 4 dp to its right.
			titleParams.addRule(RelativeLayout.RIGHT_OF, 0x55066001);
			titleParams.leftMargin = toPx(4);;
			titleLayout.addView(title, titleParams);
			
			TextView back = new TextView(context);
			// This dialog handles the click, and onClick matches it by BACK_BUTTON_ID.
			back.setOnClickListener(this);
			back.setId(BACK_BUTTON_ID);
			back.setText(getStringRes("dialog_back"));
			back.setTextColor(0xFF10AFF1);
			RelativeLayout.LayoutParams backParams =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			backParams.rightMargin = toPx(15);
			backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			backParams.addRule(RelativeLayout.CENTER_VERTICAL);
			titleLayout.addView(back, backParams);
			
			// Content area that showState empties and refills, so the title bar stays in place
			// across state changes.
			LinearLayout contentLayout = this.contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			contentParams.addRule(RelativeLayout.BELOW, 0x55066000);
			rootLayout.addView(contentLayout, contentParams);
		}
		
		// The order screen is filled in before setContentView attaches the root.
		showState(stateOrder);
		setContentView(rootLayout, layoutParams);
	}
	
	@SuppressWarnings("deprecation")
	private void showState(int status){
		LinearLayout contentLayout = this.contentLayout;
		// Clearing first leaves only the new state's views; without it each call would stack
		// another screen under the last.
		contentLayout.removeAllViews();
		
		// A value matching no case leaves the content area empty.
		switch(status){
		case stateOrder:// Order info and channels
				buildOrderView(contentLayout);
			break;
			
		// Succeeded and finished both use buildFinishedView and differ only in statusText, which
		// onPaymentResult sets before calling here.
		case stateSucceeded:// Payment succeeded
			
			buildFinishedView(contentLayout, statusText);
			break;
			
		case stateFinished:
			buildFinishedView(contentLayout, statusText);
			break;
		}
	}
	
	/**
	 * Fills the given container (the content area, not the dialog root) with a price row, a name
	 * row, then a horizontal row with one tile per channel.
	 */
	private void buildOrderView(LinearLayout rootLayout){
		Context context = this.context;
		
		{
			LinearLayout linear = new LinearLayout(context);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.setMargins(0, toPx(25), 0, 0);
			rootLayout.addView(linear, linearParams);
			
			TextView tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			tv.setText(getStringRes("payment_dialog_order"));
			setBackgroundCompat(tv, getDrawableRes("tv_background.png"));
			linear.addView(tv, new LinearLayout.LayoutParams(toPx(75), toPx(31)));
			
			tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setPadding(toPx(5), 0, 0, 0);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// Price is read from orderInfo under the key "price" and followed by the pay_yuan
			// string.
			tv.setText(orderInfo.get("price") + getStringRes("pay_yuan"));
			setBackgroundCompat(tv, getDrawableRes("tv_background2.png"));
			linearParams = new LinearLayout.LayoutParams(toPx(180), toPx(31));
			linearParams.leftMargin = toPx(7);
			linear.addView(tv, linearParams);
			
			linear = new LinearLayout(context);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setGravity(Gravity.CENTER_HORIZONTAL);
			linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.setMargins(0, toPx(13), 0, 0);
			rootLayout.addView(linear, linearParams);
			
			tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			tv.setText(getStringRes("payment_dialog_game_name"));
			setBackgroundCompat(tv, getDrawableRes("tv_background.png"));
			linear.addView(tv, new LinearLayout.LayoutParams(toPx(75), toPx(31)));
			// The name row reads clientName from the SDK-wide user info, which must already be set
			// when this screen is built.
			UserInfo userInfo=SdkContext.getInstance().getUserInfo();
			tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setPadding(toPx(5), 0, 0, 0);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setText(userInfo.clientName);
			setBackgroundCompat(tv, getDrawableRes("tv_background2.png"));
			linearParams = new LinearLayout.LayoutParams(toPx(180), toPx(31));
			linearParams.leftMargin = toPx(7);
			linear.addView(tv, linearParams);
			
			linear = new LinearLayout(context);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setGravity(Gravity.CENTER_HORIZONTAL);
			linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.setMargins(0, toPx(55), 0, 0);
			rootLayout.addView(linear, linearParams);
			
			// Tiles appear in list order; each carries its ProductInfo as its tag, which is how
			// onClick tells a tile from the buttons.
			for(int index = 0; index < channels.size(); index++){
				ProductInfo info = channels.get(index);
				// iconNormal is used as a drawable file name for the resource loader.
				String imageName = info.iconNormal;
				String label = info.methodLabel;
				
				PayChannelItem item = new PayChannelItem(context);
				item.setTag(info);
				item.setIcon(getDrawableRes(imageName));
				item.setLabel(label);
				item.setOnClickListener(this);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every tile after the first gets a 23 dp left gap; three channels give margins 0,
				// 23 and 23 dp.
				if(channels.size() >= 2){
					if(index > 0){
						params.leftMargin = toPx(23);
					}
				}
				linear.addView(item, params);
			}
		}
	}
	/**
	 * Result screen added to the given container: a framed box holding the price and name, then
	 * the status text and a button that closes the dialog.
	 */
	private void buildFinishedView(LinearLayout rootLayout, String statusLabel){
		Context context = this.context;
		
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		setBackgroundCompat(linear, getDrawableRes("pay_title_background.9.png"));
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(toPx(25), toPx(15), toPx(25), 0);
		rootLayout.addView(linear, linearParams);
		
		TextView textView = new TextView(context);
		textView.setTextColor(Color.BLACK);
		// The payment_dialog_order_price string is used as a format pattern, with the price as its
		// argument.
		textView.setText(String.format(getStringRes("payment_dialog_order_price"), orderInfo.get("price")));
		linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(toPx(25), toPx(24), 0, 0);
		linear.addView(textView, linearParams);
		
		UserInfo userInfo=SdkContext.getInstance().getUserInfo();
		textView = new TextView(context);
		textView.setTextColor(Color.BLACK);
		// The separator is a literal full-width colon placed between the label and the name.
		textView.setText(getStringRes("payment_dialog_game_name") + "：" + userInfo.clientName);
		linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(toPx(25), toPx(14), 0, toPx(27));
		linear.addView(textView, linearParams);
		
		textView = new TextView(context);
		textView.setText(statusLabel);
		textView.setTextColor(Color.BLACK);
		linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.topMargin = toPx(25);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		rootLayout.addView(textView, linearParams);
		
		// Matched by CLOSE_BUTTON_ID in onClick, which dismisses the dialog.
		LoginButton closeButton = new LoginButton(context);
		closeButton.setId(CLOSE_BUTTON_ID);
		closeButton.setOnClickListener(this);
		closeButton.setStateDrawables(
				getDrawableRes("pay_finished_back_nomal.png"),
				getDrawableRes("pay_finished_back_press.png"));
		closeButton.setLabelText(getStringRes("back_to_game"));
		closeButton.setLabelColor(Color.WHITE);
		linearParams = new LinearLayout.LayoutParams(
				toPx(243), toPx(45));
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearParams.topMargin = toPx(30);
		rootLayout.addView(closeButton, linearParams);
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	static private void setBackgroundCompat(View view, Drawable drawable){
		// View.setBackground exists only from API 16, so older devices use the deprecated setter.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			view.setBackgroundDrawable(drawable);
		else view.setBackground(drawable);
	}
	
	/**
	 * Converts dp to pixels through MetaDataReader using this dialog's context.
	 */
	private int toPx(float dpValue){
		return MetaDataReader.dpToPx(context, dpValue);
	}
	
	private String getStringRes(String id){
		return resources.getString(id);
	}
	
	private Drawable getDrawableRes(String name){
		return resources.getDrawable(name);
	}
	@Override
	public void show() {
		// Any exception from super.show is printed and swallowed, so callers never see it.
		try{
			super.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View view) {
		// The tag check runs first, because channel tiles carry a ProductInfo tag while back and
		// close are matched by id. A tile tapped with no listener falls through to the id switch
		// and matches neither case.
		Object tag = view.getTag();
		if(tag != null && tag instanceof ProductInfo && listener != null)
			listener.onChannelSelected((ProductInfo)tag);
		else switch(view.getId()){
		case BACK_BUTTON_ID:
			showExitConfirm();
			break;
		
		case CLOSE_BUTTON_ID:
			dismiss();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Until success is recorded, back opens the exit confirmation and consumes the key; after
		// success the default dialog handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && 
				!succeeded){
			showExitConfirm();
			return true;
		}else return super.onKeyDown(keyCode, event);
	}
	
	private void showExitConfirm(){
		// A new confirmation dialog is built on each call and shares this dialog's resources;
		// confirming it dismisses this dialog.
		ExitConfirmDialog exitConfirmDialog = new ExitConfirmDialog(this, context, resources);
		exitConfirmDialog.show();
	}
	public final void setOnPayListener(PayListener listener){
		this.listener = listener;
	}
	/**
	 * Maps a result code to the next screen. CHARGE_SUCC marks success and shows the succeeded
	 * text, code 0 shows the finished text, and any other code rebuilds the order screen so
	 * another channel can be chosen.
	 */
	public final void onPaymentResult(Result result){
		switch(result.code){
		case PayResultCode.CHARGE_SUCC:// Payment succeeded
			succeeded = true;
			// statusText has to be set before showState, because buildFinishedView reads it while
			// building the screen.
			statusText = getStringRes("payment_status_info_succeeded");
			showState(stateSucceeded);
			break;
			
		case 0:// Payment finished
			statusText = getStringRes("payment_status_info_finished");
			showState(stateFinished);
			break;
			
		default:// Any other result shows the order again
				showState(stateOrder);
			break;
		}
	}
}
