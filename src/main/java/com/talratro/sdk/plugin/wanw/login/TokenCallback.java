/*
 * Handles the reply to one LoginDialog access-token request, keeping the name and password that
 * were sent. On OK it stores them in LoginManager, saves the user, reports success and closes the
 * dialog. Otherwise it shows the server's error message as a tip.
 */
package com.talratro.sdk.plugin.wanw.login;

import android.util.Log;

import com.peldalin.sdk.lib.internal.ServerError;
import com.peldalin.sdk.lib.log.Logger;
import com.peldalin.sdk.plugin.ResultListener;
import com.peldalin.sdk.plugin.SdkResult;

final class TokenCallback implements ResultListener {
	final LoginDialog dialog;
	final String userName;
	final String password;
	
	TokenCallback(LoginDialog dialog, String userName, String password) {
		this.dialog = dialog;
		this.userName = userName;
		this.password = password;
	}
	
	@Override
	public final void onResult(SdkResult result) {
		// The spinner shown by requestLogin is dismissed first, whatever the outcome.
		dialog.loadingHelper.dismiss();
		if (result.getStatus() == SdkResult.Status.OK) {
			// 成功获取到AccessToken

			Logger.info(dialog.TAG, "save user token");
			LoginManager.getInstance().setName(userName);
			LoginManager.getInstance().setPasswd(password);
			LoginManager.getInstance().saveUser();

			LoginManager.getInstance().notifyLoginSuccess();
			dialog.dismiss();

		} else {
			String message = null;
			ServerError serverError = (ServerError) result.getData();

			if (serverError != null) {
				message = serverError.err_msg;
				// For error code 1003, a generated name the user left untouched is replaced with a
				// new name and password before the tip is shown.
				if (serverError.err_code == 1003) {
					if (dialog.isNameUnchanged()) {
						dialog.fillSavedCredentials();
					}
				}
				dialog.showTip(message);
			} else {
				Log.e(LoginDialog.class.getSimpleName(),
				"see logs........................");
			}

		}
	}
}
