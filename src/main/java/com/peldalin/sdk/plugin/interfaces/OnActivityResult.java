/*
 * Has the signature of Android's Activity.onActivityResult, and
 * PluginManager.getPlugins(OnActivityResult.class) lists the plugins that implement it.
 */
package com.peldalin.sdk.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;

public interface OnActivityResult {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
