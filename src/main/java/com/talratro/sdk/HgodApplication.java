/*
 * Application subclass that runs Hgod's application setup, then library setup, at process start.
 */
package com.talratro.sdk;

import android.app.Application;

import com.peldalin.sdk.lib.config.GlobalConfig;

public class HgodApplication extends Application{
	@Override
	public void onCreate(){
		super.onCreate();
		Hgod.onApplicationCreate(this);
		// Runs again here after Hgod's static block already called it when the class was loaded by
		// the line above.
		GlobalConfig.initLibrary();
	}
}
