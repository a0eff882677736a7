/*
 * A full-screen dialog that rebuilds its whole view tree for three modes: login, register and
 * contact. switchMode clears the root layout, builds the panel for the chosen mode and then calls
 * fillSavedCredentials, which puts stored or newly generated credentials into the inputs. onClick
 * either switches mode or calls requestLogin. requestLogin checks the name locally, then passes
 * name, password and a type number to the basic_service plugin, and TokenCallback handles the
 * reply. All strings and images come from a ResourceLoader that the constructor loads before the
 * first build, and the back key reports a cancelled result to LoginManager.
 */
package com.talratro.sdk.plugin.wanw.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalin.sdk.lib.internal.ResourceLoader;
import com.peldalin.sdk.lib.log.Logger;
import com.peldalin.sdk.lib.log.MetaDataReader;
import com.peldalin.sdk.lib.widget.LoadingDialog;
import com.peldalin.sdk.plugin.PluginManager;
import com.peldalin.sdk.plugin.interfaces.modelinterface.PaymentModelInterface;
import com.peldalin.sdk.reslut.Result;

import java.util.HashMap;
import java.util.Map;

public class LoginDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * This tag is package-visible so TokenCallback logs under the same tag as the dialog.
	 */
	String TAG = "LoginDialog";

	private RelativeLayout rootLayout;

	private EditText userNameInput;

	private EditText passwordInput;

	private TextView tipView;

	private Context context;

	private ResourceLoader resourceLoader;

	/**
	 * These are fixed ids for the clickable views, and onClick tells the views apart only by them,
	 * so each must stay distinct. Because they are constant final ints, they can serve as case
	 * labels.
	 */
	private final int loginButtonId = 0xFF001001;

	private final int registerButtonId = 0xFF001002;

	private final int contactButtonId = 0xFF001003;

	private final int registerNowButtonId = 0xFF001004;

	private final int backButtonId = 0xFF001005;

	private final int qqButtonId = 0xFF001006;

	/**
	 * The mode values are compile-time constants, which lets switchMode use them as case labels.
	 * The field mode holds the one currently built.
	 */
	private final int modeLogin = 0;

	private final int modeRegister = 1;

	private final int modeContact = 2;

	private int mode = modeLogin;

	/**
	 * This holds the account name generated for register mode. isNameUnchanged compares the name
	 * field against it to choose the request type and to decide whether to regenerate after an
	 * error.
	 */
	private String savedName;

	/**
	 * This is package-visible because TokenCallback dismisses it when the server reply arrives.
	 */
	LoadingDialog loadingHelper;

	public LoginDialog(Context context) {
		// The translucent, full-screen, no-title theme lets the dialog cover the screen while the
		// scrim colour shows the app beneath.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.loadingHelper = new LoadingDialog(context, true);
		// The folder and string file must be registered and loaded before switchMode runs, because
		// every title, label and drawable in the build comes from resourceLoader.
		resourceLoader = new ResourceLoader(context);
		resourceLoader.addFolders("hgod/user",
				new String[] { "drawable" });
		resourceLoader.addFiles("hgod/user", "string",
				new String[] { "values.xml" });
		resourceLoader.load();

		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Sizes.scrimColor);
		rootLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The login view is built into rootLayout before rootLayout becomes the content view.
		// Later switches replace its children in place.
		switchMode(modeLogin);
		setContentView(rootLayout, rootLp);
	}

	/**
	 * The title is chosen before anything changes, so an unknown mode throws while the old mode
	 * and views stay intact. Each call discards every child of rootLayout and builds new views. It
	 * reassigns tipView every time, but it creates userNameInput and passwordInput only in login
	 * and register modes. In contact mode those fields keep the previous build's views. The
	 * constructor's first call, in login mode, makes sure both inputs exist before any later mode
	 * reads them.
	 */
	private void switchMode(int mode) {
		Context c = context;
		String title = null;
		switch (mode) {
		case modeLogin:
			title = getString("login_dialog_titile_login");
			break;
		case modeContact:
			title = getString("login_dialog_titile_contact");
			break;
		case modeRegister:
			title = getString("login_dialog_titile_register");
			break;
		default:
			throw new IllegalArgumentException();
		}
		// The mode is stored before building because the branches below read this.mode rather than
		// the parameter.
		this.mode = mode;
		RelativeLayout root = rootLayout;
		root.removeAllViews();
		// content root
		LinearLayout wrapper = new LinearLayout(c);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		// The content column is 330dp wide and as tall as its content, and the root's center
		// gravity places it in the middle of the screen.
		RelativeLayout.LayoutParams wplp = new RelativeLayout.LayoutParams(dpToPx(330), LayoutParams.WRAP_CONTENT);
		setBackgroundCompat(wrapper, getDrawable("login_background.9.png"));
		root.addView(wrapper, wplp);

		// title
		LinearLayout titlePanel = new LinearLayout(c);
		titlePanel.setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundCompat(titlePanel, getDrawable("title_background.9.png"));
		LinearLayout.LayoutParams titlePanelLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dpToPx(50));
		titlePanelLp.setMargins(dpToPx(14), dpToPx(14), dpToPx(15), 0);
		wrapper.addView(titlePanel, titlePanelLp);
		{
			// icon
			ImageView titleImage = new ImageView(c);
			titleImage.setImageDrawable(getDrawable("title_icon.png"));
			LinearLayout.LayoutParams titleImageLp = new LinearLayout.LayoutParams(
					dpToPx(32), dpToPx(31));
			titleImageLp.setMargins(dpToPx(22), dpToPx(11), 0, 0);
			titlePanel.addView(titleImage, titleImageLp);

			// text
			TextView titleText = new TextView(c);
			titleText.setText(title);
			titleText.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams titleTextLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleTextLp.gravity = Gravity.CENTER_VERTICAL;
			titleTextLp.leftMargin = dpToPx(4);
			titlePanel.addView(titleText, titleTextLp);
		}

		// tip

		RelativeLayout tipPanel = new RelativeLayout(c);
		tipPanel.setGravity(Gravity.CENTER);
		wrapper.addView(tipPanel, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		{
			// The tip is INVISIBLE rather than GONE and holds a single space, so it keeps one line
			// of height reserved and showing a message later does not shift the form. Because it
			// is recreated on every switch, changing mode clears any old tip.
			tipView = new TextView(c);
			tipView.setVisibility(View.INVISIBLE);
			tipView.setTextColor(Color.RED);
			tipView.setText(" ");
			tipPanel.addView(tipView, new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		// Login and register share the name and password form and the two-button row, while
		// contact mode shows phone and QQ rows with a single back button instead.
		if (this.mode == modeLogin || this.mode == modeRegister) {
			// input forms.
			LinearLayout userNameWrapper = new LinearLayout(c);
			userNameWrapper.setOrientation(LinearLayout.HORIZONTAL);
			userNameWrapper.setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundCompat(userNameWrapper, getDrawable("edit_background.png"));
			LinearLayout.LayoutParams unwlp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, dpToPx(Sizes.inputHeight));
			unwlp.gravity = Gravity.CENTER_HORIZONTAL;
			unwlp.setMargins(dpToPx(Sizes.sideMargin), 0,
					dpToPx(Sizes.sideMargin), 0);
			wrapper.addView(userNameWrapper, unwlp);
			{
				TextView userNameLeft = new TextView(c);
				userNameLeft.setTextSize(16);
				userNameLeft
						.setText(getString("login_dialog_tv_user_name"));
				userNameLeft.setTextColor(0xFF555555);
				LinearLayout.LayoutParams unllp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				unllp.setMargins(dpToPx(Sizes.labelMarginLeft), 0, 0, 0);
				userNameWrapper.addView(userNameLeft, unllp);

				userNameInput = new EditText(c);
				userNameInput.setSingleLine();
				userNameInput.setTextSize(16);
				userNameInput.setTextColor(0xFF555555);
				// A null background removes the EditText's own frame, so the row's edit_background
				// is the only visible border.
				setBackgroundCompat(userNameInput, null);
				userNameInput.setHint(getString("login_dialog_et_hint_name"));
				userNameInput.setPadding(0, 0, 0, 0);
				userNameWrapper.addView(userNameInput,
						new LinearLayout.LayoutParams(dpToPx(300),
								LayoutParams.WRAP_CONTENT));
			}
			LinearLayout passwordWrapper = new LinearLayout(c);
			passwordWrapper.setOrientation(LinearLayout.HORIZONTAL);
			passwordWrapper.setGravity(Gravity.CENTER_VERTICAL);
			
			setBackgroundCompat(passwordWrapper, getDrawable("edit_background.png"));
			LinearLayout.LayoutParams pwlp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, dpToPx(Sizes.inputHeight));
			pwlp.gravity = Gravity.CENTER_HORIZONTAL;
			pwlp.setMargins(dpToPx(Sizes.sideMargin), dpToPx(Sizes.verticalMargin),
					dpToPx(Sizes.sideMargin), 0);
			wrapper.addView(passwordWrapper, pwlp);
			{

				TextView passwordLeft = new TextView(c);
				passwordLeft
						.setText(getString("login_dialog_tv_user_passwd"));
				passwordLeft.setTextSize(16);
				passwordLeft.setTextColor(0xFF555555);
				LinearLayout.LayoutParams unllp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				unllp.setMargins(dpToPx(Sizes.labelMarginLeft), 0, 0, 0);
				passwordWrapper.addView(passwordLeft, unllp);
				passwordInput = new EditText(c);
				passwordInput.setSingleLine();
				// Only login mode masks the password, so in register mode the generated password
				// is shown as plain text.
				if (this.mode == modeLogin) {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				passwordInput.setTextColor(0xFF555555);
				passwordInput.setTextSize(16);
				passwordInput.setHint(getString("login_dialog_et_hint_passwd"));
				passwordInput.setPadding(0, 0, 0, 0);
				setBackgroundCompat(passwordInput, null);
				passwordWrapper.addView(passwordInput,
						new LinearLayout.LayoutParams(dpToPx(300),
								LayoutParams.WRAP_CONTENT));
			}
		
			// buttons
			LinearLayout buttonPanel = new LinearLayout(c);
			buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
			buttonPanel.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams bplp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bplp.setMargins(dpToPx(Sizes.sideMargin), dpToPx(Sizes.verticalMargin),
					dpToPx(Sizes.sideMargin), 0);
			wrapper.addView(buttonPanel, bplp);
			{
				// In login mode the left button is yellow with id registerButtonId and opens
				// register mode. In register mode it is green with id backButtonId and returns to
				// login. onClick acts on the id, not on the variable name.
				LoginButton registerButton = new LoginButton(c);
				if (this.mode == modeLogin) {
					registerButton.setStateDrawables(
							getDrawable("btn_yellow_nomal.png"),
							getDrawable("btn_yellow_press.png"));
					registerButton
							.setLabelText(getString("login_dialog_btn_register"));
					registerButton.setId(registerButtonId);
				} else {
					registerButton.setStateDrawables(
							getDrawable("btn_green_nomal.png"),
							getDrawable("btn_green_press.png"));
					registerButton.setLabelText(getString("dialog_back"));
					registerButton.setId(backButtonId);
				}
				registerButton.setLabelColor(Color.WHITE);
				registerButton.setOnClickListener(this);
				buttonPanel
						.addView(registerButton, new LinearLayout.LayoutParams(
								dpToPx(Sizes.buttonWidth),
								dpToPx(Sizes.buttonHeight)));

				// In login mode the right button is green with id loginButtonId and sends a login.
				// In register mode it is yellow with id registerNowButtonId and sends a
				// registration, so the two buttons swap colours between modes.
				LoginButton loginButton = new LoginButton(c);
				if (this.mode == modeLogin) {
					loginButton.setStateDrawables(
							getDrawable("btn_green_nomal.png"),
							getDrawable("btn_green_press.png"));
					loginButton.setLabelText(getString("login_dialog_btn_login"));
					loginButton.setId(loginButtonId);
				} else {
					loginButton.setStateDrawables(
							getDrawable("btn_yellow_nomal.png"),
							getDrawable("btn_yellow_press.png"));
					loginButton
							.setLabelText(getString("login_dialog_btn_register_now"));
					loginButton.setId(registerNowButtonId);
				}
				loginButton.setLabelColor(Color.WHITE);
				loginButton.setOnClickListener(this);
				LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
						dpToPx(Sizes.buttonWidth), dpToPx(Sizes.buttonHeight));
				// The two 128dp buttons and this 14dp gap total 270dp, set against the 274dp left
				// in the 330dp column after two 28dp side margins.
				blp.leftMargin = dpToPx(14);
				buttonPanel.addView(loginButton, blp);
			}
		} else {
			// In contact mode each row is a fixed 75dp label next to a 180dp value taken from the
			// loaded strings.
			LinearLayout phonePanel = new LinearLayout(c);
			phonePanel.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams pplp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			pplp.setMargins(dpToPx(Sizes.sideMargin), dpToPx(10), dpToPx(Sizes.sideMargin), 0);
			wrapper.addView(phonePanel, pplp);
			{
				TextView phoneLab = new TextView(c);
				phoneLab.setTextColor(Color.BLACK);
				phoneLab.setGravity(Gravity.CENTER);
				phoneLab.setText(getString("login_dialog_tel"));
				setBackgroundCompat(phoneLab, getDrawable("tv_background.png"));
				LinearLayout.LayoutParams phonePanelLp = new LinearLayout.LayoutParams(
						dpToPx(75), dpToPx(31));
				phonePanel.addView(phoneLab, phonePanelLp);

				TextView phoneLabValue = new TextView(c);
				// The value is made selectable so the phone number can be copied on devices that
				// support it.
				enableTextSelection(phoneLabValue);
				phoneLabValue.setTextColor(Color.BLACK);
				phoneLabValue.setPadding(dpToPx(5), 0, 0, 0);
				phoneLabValue.setGravity(Gravity.CENTER_VERTICAL);
				phoneLabValue.setText(getString("login_dialog_tel_values"));
				setBackgroundCompat(phoneLabValue,
						getDrawable("tv_background2.png"));
				LinearLayout.LayoutParams phoneLabValuePanelLp = new LinearLayout.LayoutParams(
						dpToPx(180), dpToPx(31));
				phoneLabValuePanelLp.leftMargin = dpToPx(7);
				phonePanel.addView(phoneLabValue, phoneLabValuePanelLp);
				
				// The QQ row is added to the wrapper, not to phonePanel, so it appears as a second
				// row 15dp below the phone row.
				LinearLayout qqPanel = new LinearLayout(c);
				qqPanel.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams qplp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				qplp.setMargins(dpToPx(Sizes.sideMargin), dpToPx(15), dpToPx(Sizes.sideMargin), 0);
				wrapper.addView(qqPanel, qplp);
				
				TextView qq = new TextView(c);
				qq.setTextColor(Color.BLACK);
				qq.setText(getString("login_dialog_qq"));
				qq.setGravity(Gravity.CENTER);
				setBackgroundCompat(qq, getDrawable("tv_background.png"));
				LinearLayout.LayoutParams qqtvLp = new LinearLayout.LayoutParams(
						dpToPx(75), dpToPx(31));
				qqPanel.addView(qq, qqtvLp);

				TextView qqValue = new TextView(c);
				enableTextSelection(qqValue);
				qqValue.setText(getString("login_dialog_qq_values"));
				qqValue.setGravity(Gravity.CENTER_VERTICAL);
				qqValue.setTextColor(Color.BLACK);
				qqValue.setPadding(dpToPx(5), 0, 0, 0);
				setBackgroundCompat(qqValue, getDrawable("tv_background2.png"));
				LinearLayout.LayoutParams qqLablPanelLp = new LinearLayout.LayoutParams(
						dpToPx(180), dpToPx(31));
				qqLablPanelLp.leftMargin = dpToPx(7);
				qqPanel.addView(qqValue, qqLablPanelLp);
			}
			
			// The single back button uses backButtonId, so onClick returns to login mode. It is
			// centered horizontally 23dp below the QQ row.
			LoginButton backButton = new LoginButton(c);
			backButton.setStateDrawables(getDrawable("btn_green_nomal.png"),
					getDrawable("btn_green_press.png"));
			backButton.setLabelText(getString("dialog_back"));
			backButton.setLabelColor(Color.WHITE);
			backButton.setId(backButtonId);
			backButton.setOnClickListener(this);
			LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
					dpToPx(Sizes.buttonWidth), dpToPx(Sizes.buttonHeight));
			blp.topMargin = dpToPx(23);
			blp.gravity = Gravity.CENTER_HORIZONTAL;
			wrapper.addView(backButton, blp);
		}
		// bottom bar
		RelativeLayout bottomPanel = new RelativeLayout(c);
		LinearLayout.LayoutParams bplp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dpToPx(Sizes.buttonHeight));
		bplp.topMargin = dpToPx(14);
		wrapper.addView(bottomPanel, bplp);
		{

			LinearLayout bottomLeftPanel = new LinearLayout(c);
			// The left group is GONE, so it takes no space and its QQ icon cannot receive taps
			// while hidden.
			bottomLeftPanel.setVisibility(View.GONE);
			bottomLeftPanel.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams blprp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			blprp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			blprp.setMargins(dpToPx(25), dpToPx(0), 0, dpToPx(15));
			bottomPanel.addView(bottomLeftPanel, blprp);

			ImageView tipImg = new ImageView(c);
			tipImg.setImageDrawable(getDrawable("title_icon.png"));
			bottomLeftPanel.addView(tipImg, new LinearLayout.LayoutParams(
					dpToPx(25), dpToPx(25)));

			ImageView qq = new ImageView(c);
			qq.setId(qqButtonId);
			qq.setOnClickListener(this);
			qq.setImageDrawable(getDrawable("qq.png"));
			LinearLayout.LayoutParams qqlp = new LinearLayout.LayoutParams(
					dpToPx(25), dpToPx(25));
			qqlp.leftMargin = dpToPx(15);
			bottomLeftPanel.addView(qq, qqlp);

			// This underlined blue text acts as a link that opens contact mode. It is built in
			// every mode, so tapping it while already in contact mode simply rebuilds the same
			// view.
			TextView registerIssue = new TextView(c);
			registerIssue.setId(contactButtonId);
			registerIssue.setOnClickListener(this);
			registerIssue
					.setText(getString("login_dialog_bottom_contact"));
			registerIssue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			registerIssue.setTextColor(Color.BLUE);
			RelativeLayout.LayoutParams blrp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			blrp.rightMargin = dpToPx(25);
			blrp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bottomPanel.addView(registerIssue, blrp);
		}

		// This runs last, after the current build has assigned the input fields it writes to.
		fillSavedCredentials();
	}

	/**
	 * setTextIsSelectable exists only from API 11, so on older devices the text stays
	 * unselectable.
	 */
	@SuppressLint("NewApi")
	private static void enableTextSelection(TextView tv) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			tv.setTextIsSelectable(true);
		}
	}

	/**
	 * setBackground exists only from API 16, and earlier versions use setBackgroundDrawable for
	 * the same effect. Passing null removes the background on both paths.
	 */
	@SuppressLint("NewApi")
	private static void setBackgroundCompat(View v, Drawable d) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackgroundDrawable(d);
		} else {
			v.setBackground(d);
		}
	}

	/**
	 * In login mode this prefills the name and password stored in LoginManager, each only when it
	 * is non-empty, so the hint shows otherwise. In any other mode it asks LoginManager for a new
	 * account name and password and keeps the name in savedName. TokenCallback also calls this
	 * method to regenerate credentials after a failed registration.
	 */
	final void fillSavedCredentials() {

		// fill user name/password
		if (mode == modeLogin) {
			String user = LoginManager.getInstance().getName();
			if (!TextUtils.isEmpty(user)) {
				// set username
				userNameInput.setText(user);
			}

			String passwd = LoginManager.getInstance().getPasswd();
			if (!TextUtils.isEmpty(passwd)) {
				passwordInput.setText(passwd);
			}
		} else {
			savedName = LoginManager.getInstance().generateAccountName();
			userNameInput.setText(savedName);
			String password = LoginManager.getInstance().generatePassword();
			passwordInput.setText(password);
		}
	}

	/**
	 * Every Sizes value passes through here, which converts dp to whole pixels via MetaDataReader
	 * using the dialog's context.
	 */
	private int dpToPx(float dp) {
		return MetaDataReader.dpToPx(context, dp);
	}

	private String getString(String name) {
		return resourceLoader.getString(name);
	}

	private Drawable getDrawable(String name) {
		return resourceLoader.getDrawable(name);
	}

	/**
	 * Ids that have no case here are ignored.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case loginButtonId:
			requestLogin(1);
			break;
		case registerButtonId:
			switchMode(modeRegister);
			break;
		case registerNowButtonId:
			// The type number is built from bits. If the name still equals the generated
			// savedName, the type is 2|1 = 3. If the user edited the name, it is 4|1 = 5. A plain
			// login sends 1.
			requestLogin((!isNameUnchanged() ? 4 : 2) | 1);
			break;
		case contactButtonId:
			switchMode(modeContact);
			break;
		case backButtonId:
			switchMode(modeLogin);
			break;
		}
	}

	/**
	 * This is true only while the name field holds exactly savedName. Before any register build
	 * savedName is null, and equals(null) returns false.
	 */
	final boolean isNameUnchanged() {
		return userNameInput.getText().toString().equals(savedName);
	}

	private final static void noop() {
	}

	/**
	 * The spinner shows first. If the name fails the check, the spinner is dismissed at once and
	 * the message is shown as a tip and logged. Only the name is checked, and the password is sent
	 * as typed. On the success path TokenCallback owns dismissing the spinner.
	 */
	private void requestLogin(final int type) {

		loadingHelper.show();

		final String userName = userNameInput.getText().toString();
		final String password = passwordInput.getText().toString();
		
		CheckResult name = validateName(userName);

		if (!name.valid) {
			loadingHelper.dismiss();
			showTip(name.message);
			Logger.error(TAG, name.message);


		} else {
			PaymentModelInterface mi = getModelService();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("key_user_name", userName);
			params.put("key_user_passwd", password);
			// The callback captures the name and password as sent, so the credentials saved on
			// success are the ones submitted even if the fields are edited meanwhile.
			mi.requestAccessToken(type, params, new TokenCallback(this, userName, password));
		}
	}

	/**
	 * The tip stays visible until the next mode switch recreates tipView.
	 */
	final void showTip(String message) {
		tipView.setText(message);
		tipView.setVisibility(View.VISIBLE);
	}

	/**
	 * The pattern must match the whole string: an optional sign, digits starting with 1 to 9, and
	 * an optional decimal part. For example "12345" and "-3.5" match, while "01234" does not and
	 * moves on to the later checks.
	 */
	private static boolean isNumeric(String name) {
		return name.matches("[+-]?[1-9]+[0-9]*(\\.[0-9]+)?");
	}

	/**
	 * The checks run in order and the first failure sets the message: empty, numeric, length
	 * outside 5 to 32, then disallowed characters. For example, "ab" gets the length tip and
	 * "abc!de" gets the punctuation tip.
	 */
	private final CheckResult validateName(String name) {
		CheckResult result = new CheckResult();
		result.valid = false;
		if (TextUtils.isEmpty(name)) {
			result.message = getString(
					"login_dialog_name_tip_empty");
		} else if (isNumeric(name)) {
			result.message = getString(
					"login_dialog_name_tip_isdigit");
		} else if (name.length() < 5 | name.length() > 32) {
			result.message = getString(
					"login_dialog_name_tip_length");
		} else if (isInvalidUserName(name)) {
			result.message = getString(
					"login_dialog_name_tip_punctuation");
		} else {
			result.valid = true;
		}
		return result;
	}

	/**
	 * valid starts false, and message is set only when a check fails.
	 */
	final class CheckResult {
		boolean valid;
		String message;
	}

	/**
	 * All values are in dp except scrimColor. gapLarge is computed once when the class
	 * initialises, as 3 × 7 = 21.
	 */
	final static class Sizes {
		public final static float sideMargin = 28;
		public final static float verticalMargin = 15;
		/**
		 * This is an ARGB colour with alpha 0x80, so the backdrop is roughly half-opaque black.
		 */
		public final static int scrimColor = 0x80000000;
		public static float gapSmall = 7;
		public static float gapMedium = 7;
		public static float gapLarge = 3 * gapSmall;
		public static float buttonHeight = 45;
		public static float buttonWidth = 128;
		public static float labelMarginLeft = 8;
		public static float inputHeight = 40;
	}

	/**
	 * This returns true when the name contains any character other than '-', '@', '_', ASCII
	 * letters or digits. The {5,32} bound repeats the length check that validateName has already
	 * applied.
	 */
	private static boolean isInvalidUserName(String name) {

		return !name.matches("([-@_a-zA-Z0-9]){5,32}$");
	}

	/**
	 * The plugin is looked up by name and cast, and requestLogin uses it only for
	 * requestAccessToken.
	 */
	private static PaymentModelInterface getModelService() {
		return (PaymentModelInterface) PluginManager.getInstance(null).getPlugin(
				"basic_service");
	}

	/**
	 * The back key sends a result with code 3 and the cancel message to LoginManager before
	 * passing the event to Dialog's default handling. Other keys go straight to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Result result = new Result();
			result.code = 3;
			result.err_msg = getString("login_dialog_cancel");
			LoginManager.getInstance().notifyFinished(result);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any exception thrown while showing the window is printed and swallowed, so callers never see
	 * show() fail.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
