/*
 * Thin wrapper over android.util.Log that drops empty messages, skips all output while disabled,
 * substitutes a default tag and prefixes every tag with a fixed label; GlobalConfig switches it
 * through setEnabled using the loaded debug flag.
 */
package com.peldalin.sdk.lib.log;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

    /**
     * Starts true, so messages logged before GlobalConfig.loadConfig applies the debug flag are
     * still written.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void verbose(String tag, String log) {
        logAtLevel(tag, log, "v");
    }

    public static void info(String tag, String log) {
        logAtLevel(tag, log, "i");
    }

    public static void debug(String tag, String log) {
        logAtLevel(tag, log, "d");
    }

    public static void warn(String tag, String log) {
        logAtLevel(tag, log, "w");
    }

    public static void error(String tag, String log) {
        logAtLevel(tag, log, "e");
    }

    public static void errorWithCause(String tag, String log, Throwable cause) {
        // The empty-message check runs before the enabled check, and either one alone suppresses
        // output.
        if (TextUtils.isEmpty(log)) {
            return;
        }
        if (!enabled) return;
        // For example a null or empty tag is written as demo:Default.
        tag = tag == null || TextUtils.isEmpty(tag) ? "Default" : tag;
        Log.e("demo:" + tag, log, cause);
    }

    private static void logError(String tag, String log, Throwable throwable) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        if (!enabled) {
            return;
        }

        tag = tag == null
                ||
                TextUtils.isEmpty(tag)
                ? "Default"
                :
                tag;
        Log.e("demo:" + tag, log, throwable);
    }

    /**
     * level is the one-letter code passed by the public wrappers; any other letter passes the
     * checks but logs nothing.
     */
    private static void logAtLevel(String tag, String log, String level) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        if (!enabled) return;

        tag = tag == null
                ||
                TextUtils.isEmpty(tag)
                ? "Default"
                :
                tag;
        tag = "demo:" + tag;

        if (level.equals("v")) {
            Log.v(tag, log);
        } else if (level.equals("i")) {
            Log.i(tag, log);
        } else if (level.equals("d")) {
            Log.d(tag, log);
        } else if (level.equals("w")) {
            Log.w(tag, log);
        } else if (level.equals("e")) {
            Log.e(tag, log);
        }
    }
}
