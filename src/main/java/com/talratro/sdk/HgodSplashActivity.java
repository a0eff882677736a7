/*
 * Launch screen that prepares the SDK, may show a splash image, then starts the game activity and
 * closes itself. After the SDK context is set up and the plugin manager checked, a baidu platform
 * waits for Hgod's user listener before launching, a "needSplash" setting of true shows a splash
 * for two seconds first, and otherwise the game starts at once. The game activity's class name
 * comes from the string resource g_class_name.
 */
package com.talratro.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.peldalin.sdk.lib.config.GlobalConfig;
import com.peldalin.sdk.lib.internal.ResourceLoader;
import com.peldalin.sdk.lib.internal.SdkContext;
import com.peldalin.sdk.lib.widget.LoadingDialog;
import com.peldalin.sdk.plugin.PluginManager;

public class HgodSplashActivity extends Activity {

	/**
	 * Created only in doStart; mNextRunnable dereferences it, so that runnable must be posted only
	 * after doStart has run.
	 */
	ViewAnimator mAnimator;

	/**
	 * Runs after the splash delay; dismissLoading does nothing when no dialog was ever created.
	 */
	Runnable mNextRunnable = new Runnable() {

		@Override
		public void run() {
			dismissLoading();

			mAnimator.setVisibility(View.VISIBLE);

			mAnimator.showNext();
			startGameAndFinish();
		}
	};

	static {
		// Runs once when the class is loaded, before any instance reaches onCreate.
		GlobalConfig.initLibrary();
	}

	private LoadingDialog mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SdkContext is initialised here, before the getInstance() calls below read it.
		SdkContext.init(this);
		PluginManager pluginManager = PluginManager.getInstance(this);
		// An unavailable plugin setup stops startup with an exception instead of continuing
		// without plugins.
		if (!pluginManager.checkAvailable())
			throw new RuntimeException("See logs above");
		if (SdkContext.getInstance().getPlatformType().equalsIgnoreCase("baidu")) {
			Hgod.setUserListener(this, new Hgod.HgodUserListener() {
				@Override
				public void onFinished(Hgod.HgodResult hgodResult) {
					// On baidu this listener is the only path that launches the game, so startup
					// waits for Hgod to report a result.
					startGameAndFinish();
				}
			});
			Hgod.onCreate(this);
		} else {
			// equalsIgnoreCase means "TRUE" also enables the splash; any other value skips
			// straight to the game.
			if (SdkContext.getInstance().getConfig("needSplash").equalsIgnoreCase("true")) {
				doStart();
			} else {
				startGameAndFinish();
			}
		}
	}

	private void showLoading() {
		// The dialog is created lazily once and then reused by later calls.
		if (mLoading == null)
			mLoading = new LoadingDialog(this, false);
		mLoading.show();
	}

	private void dismissLoading() {
		if (mLoading != null)
			mLoading.dismiss();
	}

	private void doStart() {
		mAnimator = new ViewAnimator(this);
		setContentView(mAnimator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mAnimator.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
		mAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
		mAnimator.setAnimateFirstView(true);

		final ImageView splashView = new ImageView(HgodSplashActivity.this);
		splashView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mAnimator.addView(splashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		new Thread() {

			@Override
			public void run() {
				// the splash image is applied on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ResourceLoader loader = new ResourceLoader(HgodSplashActivity.this.getApplicationContext());
						loader.addFolders("hgod", new String[]{"drawable"});
						loader.load();

						// Landscape picks splash_l.png; portrait or any other orientation value
						// picks splash_p.png.
						splashView.setBackgroundDrawable(loader.getDrawable(HgodSplashActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "splash_l.png" : "splash_p.png"));
						// The 2000 ms delay is how long the splash stays before mNextRunnable
						// launches the game.
						mAnimator.postDelayed(mNextRunnable, 2000L);
					}
				});
			}
		}.start();
	}

	final void startGameAndFinish() {
		try {
			// getIdentifier returns 0 when the name is not found, which triggers the reflective
			// read of the static field in the app's generated R$string class.
			int classNameId = getResources().getIdentifier("g_class_name", "string", getPackageName());

			if (classNameId == 0) {
				classNameId = Class.forName(getPackageName() + ".R$string").getField("g_class_name").getInt(null);
			}

			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getPackageName(), getString(classNameId)));
			// The game activity is started with FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);

			// Finishing removes the splash so Back from the game does not return to it.
			finish();
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException("does your package include file res/values/g_strings.xml?");
		}
	}
}
