/*
 * Decides at startup which server environment and debug setting the SDK uses, and keeps the result
 * in public static fields that other code reads. loadConfig runs once: only when the manifest
 * carries a specific meta-data entry with an expected value and an encrypted config.data file
 * exists in the storage directory does it decrypt and parse that file, otherwise it falls back to
 * production hosts with debug off. applySettings then passes the debug flag to Logger, and
 * setPlatform copies the matching host set from ServerUrls. initLibrary separately loads a native
 * library at most once.
 */
package com.peldalin.sdk.lib.config;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.log.FileUtils;
import com.peldalin.sdk.lib.log.Logger;
import com.peldalin.sdk.lib.log.MetaDataReader;
import com.peldalin.sdk.lib.log.SecureStore;

import java.io.File;

/**
 * 全局配置<br>
 * <br>
 */
public final class GlobalConfig {

    /**
     * 生产环境编号
     */
    public static final int PLATFORM_RELEASE = 1;

    /**
     * 沙盒环境编号
     */
    private static final int PLATFORM_SANDBOX = 2;

    /**
     * 测试环境编号
     */
    private static final int PLATFORM_TEST = 3;

    /**
     * 配置文件名
     */
    private static final String CONFIG_FILE_NAME = "config.data";

    private static boolean nativeLoaded;

    private static String LOG_TAG = "GlobalConfig";

    /**
     * 调试模式
     */
    public static boolean debugMode = true;
    /**
     * 所在平台
     * 1 为生产环境
     * 2 为沙盒环境
     * 3 为测试环境
     */
    public static int platform = PLATFORM_RELEASE;

    /**
     * 充值地址
     */
    public static String payHost = "http://pay.i.demo.example/";

    /**
     * 接口地址
     */
    public static String apiHost = "http://api.i.demo.example/";

    /**
     * Like payHost and apiHost, this starts at the production value and is replaced by setPlatform
     * once loadConfig has run.
     */
    public static String openHost = "http://open.i.demo.example/";

    /**
     * 存储目录
     */
    public static final String STORAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/.hgod/";

    /**
     * Set only from config.data; isTestModel reports it, and a failed parse leaves the previous
     * value in place.
     */
    private static boolean testModel = false;

    static {
        /**
         * 保证读取的时候有存储目录
         */
        File file = new File(STORAGE_DIR);
        // Runs during class initialization after STORAGE_DIR is assigned, because static
        // initializers run in source order; the result of mkdirs is not checked.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Decrypts the text read from config.data in loadConfig.
     */
    private static SecureStore configStore = new SecureStore("hgod_config");

    /**
     * Set to true before any reading, so a second call to loadConfig does nothing at all, even if
     * the first read failed, and the settings from the first call stay in place.
     */
    static boolean configLoaded = false;

    /**
     * Loads the native library once.
     */
    public static synchronized void initLibrary() {
        Log.i(LOG_TAG, "initLibrary");
        // The elapsed time logged below covers only the first call; later calls log the entry line
        // and return.
        long btime = System.currentTimeMillis();
        if (!nativeLoaded) {
            // Set before the load is attempted, so a failed load is not retried by later calls.
            nativeLoaded = true;
            try {
                System.loadLibrary("megjb");
                Log.i(LOG_TAG, "load megjb ok");
            } catch (Throwable e) {
                Log.e(LOG_TAG, "megjb.so not found!");
            }

            long etime = System.currentTimeMillis();
            Log.i(LOG_TAG, "loaded megjb:" + (etime - btime));
        }
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isTestModel() {
        return isEnabled() && testModel;
    }

    public static void loadConfig(Context ctx) {
        int pf = PLATFORM_RELEASE;
        if (isEnabled()) {
            if (!configLoaded) {
                configLoaded = true;
                boolean dt = false;
                // Key of the manifest meta-data entry that must be present before config.data is
                // consulted.
                String metaKey = new StringBuilder().append("co").append("m.hg").append("od").append(".sdk.con").append("fig").toString();
                boolean metaFounded = MetaDataReader.hasKey(ctx, metaKey);

                String value = MetaDataReader.getString(ctx, metaKey);

                // The meta-data value must equal this exact string; any other value, or a missing
                // entry, selects the production defaults.
                String exceptValue = new StringBuilder().append("be20486a").append("b14dec3f598f8").append("216a9ee13a1").toString();

                File file = new File(STORAGE_DIR, CONFIG_FILE_NAME);
                boolean fileFounded = file.exists();

                // All three conditions are required; if any one fails, production hosts and debug
                // off are applied.
                if (metaFounded && exceptValue.equals(value) && fileFounded) {
                    try {
                        String formatted = FileUtils.readString(file);
                        String str = configStore.decrypt(formatted);
                        InitConfig conf = new Gson().fromJson(str, InitConfig.class);
                        pf = conf.pf;
                        dt = conf.debug_version;
                        testModel = conf.isTestModel;
                    } catch (Exception ignore) {

                    }
                    // Runs even when decrypting or parsing threw, since the exception is
                    // swallowed; pf and dt are assigned only after conf is obtained, so they then
                    // keep their defaults of production and false.
                    applySettings(dt, pf);
                } else {
                    applySettings(false, PLATFORM_RELEASE);
                }
            }
        } else {
            applySettings(false, PLATFORM_RELEASE);
        }
    }

    private static void applySettings(boolean debug, int pf) {
        debugMode = debug;
        Logger.setEnabled(debug);
        switch (pf) {
            case PLATFORM_SANDBOX:
                setPlatform(PLATFORM_SANDBOX);
                break;
            case PLATFORM_TEST:
                setPlatform(PLATFORM_TEST);
                break;
            // Any pf other than sandbox or test lands here; for example a config.data with no pf
            // field parses as 0, which gives production hosts while platform records 0.
            default:
                setPlatform(pf);
                break;
        }
        Log.i(LOG_TAG, "current platform:" + pf + "     debug:" + debug + "   testModel:" + testModel);
    }

    private static void setPlatform(int platform) {
        switch (platform) {
            case PLATFORM_SANDBOX:
                payHost = ServerUrls.sandboxPayHost;
                apiHost = ServerUrls.sandboxApiHost;
                openHost = ServerUrls.sandboxOpenHost;
                break;
            case PLATFORM_TEST:
                payHost = ServerUrls.testPayHost;
                apiHost = ServerUrls.testApiHost;
                openHost = ServerUrls.testOpenHost;
                break;
            default:
                payHost = ServerUrls.payHost;
                apiHost = ServerUrls.apiHost;
                openHost = ServerUrls.openHost;
                break;
        }
        // Assigned after the hosts so platform holds the value passed in, even when the default
        // branch chose production hosts for it.
        GlobalConfig.platform = platform;
    }

    /**
     * config.data的内容
     */
    static final class InitConfig {
        /**
         * Gson maps these by name, so they must match the keys in the decrypted JSON; a missing
         * key leaves the Java default of 0 or false.
         */
        int pf;
        boolean debug_version;
        boolean isTestModel;
    }
}
