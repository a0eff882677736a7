/*
 * Runs a Cocos2d-x game inside an Android activity and connects it to the Hgod account and payment
 * SDK, ShareSDK and Umeng analytics. A static block loads the native libraries when the class
 * loads. onCreate then records the activity in a static field, registers the user and payment
 * listeners, and starts the SDK and a background login. Each lifecycle callback calls the
 * superclass first and then forwards to HgodSingle. Each buy method sends a fixed product id to
 * HgodSingle.purchase; on result code 1 it stores a numeric tag in buySuccessTag and passes that
 * tag to one of two native methods.
 */
package com.fendaria.AircraftTower;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.ShareSDKUtils;

import com.talratro.sdk.Hgod.HgodListener;
import com.talratro.sdk.Hgod.HgodResult;
import com.talratro.sdk.Hgod.HgodUserListener;
import com.talratro.sdk.HgodSingle;
import com.talratro.sdk.PayParams;
import com.talratro.sdk.SinglePayParams;
import com.umeng.mobclickcpp.MobClickCppHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class StarWarsDefense extends Cocos2dxActivity{
    /**
     * Static handle to the most recently created activity, set in onCreate. onDestroy clears it
     * only while it still points to the activity being destroyed.
     */
    public static StarWarsDefense uiinstance = null;
    /**
     * Built in onCreate with a single button whose handler is empty, so pressing that button only
     * dismisses the dialog. It stays null if the package lookup in onCreate throws.
     */
    public AlertDialog m_dialog;
    /**
     * First signing certificate of the installed package, read in onCreate. It stays null if that
     * lookup fails.
     */
    public Signature m_playid;
    public static String StrPublishID = "com.fendaria.AircraftTower";
    static {
        // The static initializer runs when the class loads, before onCreate. Without it, any call
        // to the native methods declared at the bottom of the class would fail with
        // UnsatisfiedLinkError.
        MobClickCppHelper.loadLibrary();
        System.loadLibrary("cocos2dcpp");
    }
    private static String tag = StarWarsDefense.class.getSimpleName();
    /**
     * Tag of the last purchase that succeeded, from 0 to 10, read back through getBuySuccessTag.
     * The initial value is 0, which is also the tag of buyBaoshi_0, so a reader cannot tell "no
     * purchase yet" apart from that purchase.
     */
    public int buySuccessTag = 0;

    /**
     * hooking the activity life cycle
     */
    @Override
    protected void onResume() {
        super.onResume();
        HgodSingle.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HgodSingle.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HgodSingle.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HgodSingle.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HgodSingle.onDestroy(this);
        // The guard prevents an older instance that is destroyed late from wiping the reference to
        // a newer instance that has already replaced it in onCreate.
        if (uiinstance == this) {
            uiinstance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code, result code and Intent are passed on unchanged, so the SDK sees every
        // activity result that this activity receives.
        HgodSingle.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Maps the SDK's sound status to the native side: 1 turns sound on, 2 turns it off, and any
     * other value leaves the native sound state as it was. It runs once in onCreate and again when
     * mListener gets code 0, so native sound matches the SDK after its init finishes.
     */
    private void initSoundStatus() {
        int status = HgodSingle.getSoundStatus();
        switch (status) {
            case 1:
                BuySoundOn();
                break;
            case 2:
                BuySoundOff();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ShareSDK and Umeng are set up before uiinstance is assigned and before any HgodSingle
        // call.
        ShareSDKUtils.prepare();

        MobClickCppHelper.init(this);

        uiinstance = this;
        try {
            // Looks up this app's own package with GET_SIGNATURES and takes index 0 of the
            // signature array. If NameNotFoundException is thrown, the dialog below is not built
            // either, because both steps share one try block.
            uiinstance.m_playid = uiinstance.getPackageManager().getPackageInfo(uiinstance.getPackageName() ,PackageManager.GET_SIGNATURES).signatures[0];

            //创建对话框
            uiinstance.m_dialog = new AlertDialog.Builder(uiinstance)
                    .setTitle("严重警告")
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setMessage("Error！").create();

        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both listeners are registered before HgodSingle.onCreate, so every result the SDK
        // reports from that call onward has a handler. Login results arrive at mListener and
        // payment results at mHgodSingleListener.
        HgodSingle.setUserListener(getApplicationContext(), mListener);
        HgodSingle.setHgodListener(getApplicationContext(), mHgodSingleListener);

        HgodSingle.onCreate(this);

        // The result of this login comes back through mListener, as code 1 with JSON data.
        HgodSingle.backgroundLogin(null);
        initSoundStatus();

        // The native BuyShowMoreGame is called only when the SDK says it supports the more-games
        // page.
        if (HgodSingle.isMoreGamePageSupported()) {
            BuyShowMoreGame();
        }
    }
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    /**
     * Static, so it uses the Cocos2dx context rather than an instance. It returns false when there
     * is no active network or when the active one is not available.
     */
    public static boolean checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager)getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
    /**
     * The View parameter matches the signature Android requires for XML onClick handlers; this
     * method and the similar ones below ignore it.
     */
    public void showLoginView(View view) {
        HgodSingle.showLoginView(this, null);
    }
    private EditText mInputMethodName, mInputPrice;

    /**
     * Reads a method name from the input field and logs whether the SDK supports it. An empty name
     * is skipped without asking the SDK.
     */
    public void isFunctionSupported(View view) {
        String methodName = mInputMethodName.getText().toString();
        if (!TextUtils.isEmpty(methodName)) {
            boolean flag = HgodSingle.isFunctionSupported(methodName);
            Log.i(tag, "isFunctionSupported:" + flag);
        }
    }

    /**
     * Unlike isFunctionSupported, there is no empty-name check here. The SDK's own support check
     * decides whether callFunction runs.
     */
    public void callFunction(View view) {
        String methodName = mInputMethodName.getText().toString();
        if (HgodSingle.isFunctionSupported(methodName)) {
            HgodSingle.callFunction(methodName);
        }
    }

    /**
     * Builds a charge request whose name includes the current time in milliseconds, so each call
     * gets a different name. The price text is parsed and then reformatted; for example, "6"
     * becomes 6.0f and is stored as "6.0". Any exception, such as non-numeric text, is swallowed,
     * and then no charge view is shown.
     */
    public void showChargeView(View view) {
        PayParams params = new PayParams();
        params.put("name", "test" + System.currentTimeMillis());
        params.put("description", "test_desc");
        params.put("server_id", "002");
        params.put("redirect_uri", "http://test.paydemo.example/demo/payCallback.php");
        try {
            String st = mInputPrice.getText().toString();
            float price = Float.parseFloat(st);
            params.put("price", "" +  price);
            params.extra = "游戏的自定义信息,不允许有空格";
            HgodSingle.showChargeView(this, params);
        } catch (Exception e) {

        }
    }

    public void hideFloatButton(View view) {
        HgodSingle.hideFloatButton(this);
    }

    public void showFloatButton(View view) {
        HgodSingle.showFloatButton(this);
    }

    /**
     * Handles account events. Code -1 finishes the activity, code 0 means SDK init has finished
     * and resyncs sound, and code 1 carries login JSON. All other codes are ignored.
     */
    private HgodUserListener mListener = new HgodUserListener() {
        @Override
        public void onFinished(HgodResult result) {
            switch (result.code) {
                case -1:
                    finish();
                    break;
                case 0:
                    Log.e(tag, "CODE_INIT_FINISHED");
                    initSoundStatus();
                    break;
                case 1:
                    try {
                        // A malformed or null data string makes the JSONObject constructor throw,
                        // which is caught and printed here. optString returns "" for missing keys;
                        // of the fields read, only openid is logged.
                        JSONObject json = new JSONObject(result.data);
                        String clientName = json.optString("clientName");
                        String nickName = json.optString("nickName");
                        String accessToken = json.optString("accessToken");
                        String openid = json.optString("openid");
                        Log.i(tag, "openid=" + openid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Consuming the back key and returning true stops the default back handling from finishing the
     * activity. The SDK exit view decides whether the game quits.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitView();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Only result code 4 quits: the activity finishes, and the process is killed 500 ms later on
     * the main looper. The delay lets finish() start before the process ends. Any other code
     * leaves the game running.
     */
    private void showExitView() {
        HgodSingle.showExitView(this, null, new HgodUserListener() {
            @Override
            public void onFinished(HgodResult result) {
                if (result.code == 4) {
                    StarWarsDefense.this.finish();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            //随后完成退出应该回收所有资源和进程
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    };
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(r, 500);
                }
            }
        });
    }

    /**
     * Requests the "com.test" product. The result is logged, and the branch for code 1 does
     * nothing, so no tag is stored and no native call is made.
     */
    public void purchase(View v) {
        SinglePayParams params = new SinglePayParams("com.test");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");

        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        break;
                }
            }
        });
    }

    /**
     * Routes to the same SDK exit flow that the back key uses.
     */
    public void buyQuit() {
        System.out.println("JAVA退出游戏：showExitView();");
        showExitView();
    }

    public void BuyShowMoreGameCallBack() {
        System.out.println("JAVA更多游戏：com.talratro.sdk.HgodSingle.showMoreGame(this);");
        HgodSingle.showMoreGame(this);
    }
    /**
     * Declared as returning Object. It is null before the first onCreate and after the current
     * instance is destroyed.
     */
    public static Object getInstance()
    {
        return uiinstance;
    }

    public int getBuySuccessTag() {
        return buySuccessTag;
    }

    /**
     * Global payment listener registered in onCreate. Codes 0 and 1 share one branch that parses
     * order_sn, order_price and extra_info and logs them; optInt yields 0 when order_sn is missing
     * or not a number. Other codes are ignored.
     */
    private HgodListener mHgodSingleListener = new HgodListener() {
        @Override
        public void onFinished(HgodResult result) {
            switch (result.code) {
                case 0:
                case 1:
                    try {
                        JSONObject json = new JSONObject(result.data);
                        int orderSn = json.optInt("order_sn");
                        String orderPrice = json.optString("order_price");
                        String extraInfo = json.optString("extra_info");
                        Log.e(tag, "orderSn=" + orderSn + ",orderPrice=" + orderPrice + ",extraInfo=" + extraInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Pattern shared by every buy method below: it sends a fixed product id and, only on result
     * code 1, records a tag and passes it to native code. Tags 0 to 6 go to BuySuccessCall and
     * tags 7 to 10 go to BuySuccessCallStore. The method suffix is not the tag; for example,
     * buyBaoshi_3 sends 2 and buyBaoshi_5 sends 3.
     */
    public void buyBaoshi_0(){
        SinglePayParams params = new SinglePayParams("hwd.fist");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        // buySuccessTag is assigned before the native call, so getBuySuccessTag
                        // already returns this value if native code reads it during
                        // BuySuccessCall.
                        buySuccessTag = 0;
                        BuySuccessCall(buySuccessTag);
                        break;
                }
            }
        });
    }
    public void buyBaoshi_1(){
        SinglePayParams params = new SinglePayParams("hwd.gem16666");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        buySuccessTag = 1;
                        BuySuccessCall(buySuccessTag);
                        break;
                }
            }
        });
    }
    /**
     * Sends tag 2 on success, not 3.
     */
    public void buyBaoshi_3(){
        SinglePayParams params = new SinglePayParams("hwd.gem117600");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        buySuccessTag = 2;
                        BuySuccessCall(buySuccessTag);
                        break;
                }
            }
        });
    }
    public void buyBaoshi_5(){
        SinglePayParams params = new SinglePayParams("hwd.gem249990");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        buySuccessTag = 3;
                        BuySuccessCall(buySuccessTag);
                        break;
                }
            }
        });
    }
    /**
     * Sends tag 4 on success; this is the last buyBaoshi method and the last tag that goes to
     * BuySuccessCall apart from the two buyNengliang methods.
     */
    public void buyBaoshi_7(){
        SinglePayParams params = new SinglePayParams("hwd.day.gifts");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        buySuccessTag = 4;
                        BuySuccessCall(buySuccessTag);
                        break;
                }
            }
        });
    }
    /**
     * Sends tag 5 on success to BuySuccessCall.
     */
    public void buyNengliang_2(){
        SinglePayParams params = new SinglePayParams("hwd.power6");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        buySuccessTag = 5;
                        BuySuccessCall(buySuccessTag);
                        break;
                }
            }
        });
    }
    /**
     * Sends tag 6 on success, the highest tag that goes to BuySuccessCall.
     */
    public void buyNengliang_3(){
        SinglePayParams params = new SinglePayParams("hwd.power14");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        buySuccessTag = 6;
                        BuySuccessCall(buySuccessTag);
                        break;
                }
            }
        });
    }
    /**
     * This method and the three after it report success through BuySuccessCallStore instead of
     * BuySuccessCall, with tags 7 to 10.
     */
    public void buyLijianAir(){
        SinglePayParams params = new SinglePayParams("hwd.airplane1");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        buySuccessTag = 7;
                        BuySuccessCallStore(buySuccessTag);
                        break;
                }
            }
        });
    }
    /**
     * Sends tag 8 on success to BuySuccessCallStore.
     */
    public void buyPiliDaodan(){
        SinglePayParams params = new SinglePayParams("hwd.bomb1");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        buySuccessTag = 8;
                        BuySuccessCallStore(buySuccessTag);
                        break;
                }
            }
        });
    }
    /**
     * Sends tag 9 on success to BuySuccessCallStore.
     */
    public void buyShengming_1(){
        SinglePayParams params = new SinglePayParams("hwd.life5000");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        buySuccessTag = 9;
                        BuySuccessCallStore(buySuccessTag);
                        break;
                }
            }
        });
    }
    /**
     * Sends tag 10 on success, the highest tag any buy method sets.
     */
    public void buyShengming_2(){
        SinglePayParams params = new SinglePayParams("hwd.life18000");
        params.extra = "透传参数";
        params.put("redirect_uri", "http://test.paydemo.example/php-sdk/demo/payCallback.php");
        params.put("server_id", "1");
        HgodSingle.purchase(this, params, new HgodListener() {
            @Override
            public void onFinished(HgodResult result) {
                Log.e(tag, "result:" + result.toString());
                switch (result.code) {
                    case 1:
                        buySuccessTag = 10;
                        BuySuccessCallStore(buySuccessTag);
                        break;
                }
            }
        });
    }

    /**
     * These native methods are implemented in the cocos2dcpp library loaded by the static block.
     * They must only be called after that block has run.
     */
    public native void InitData();
    public native void BuySoundOn();
    public native void BuySoundOff();
    public native void BuyShowMoreGame();
    /**
     * Receives tags 0 to 6 from the buy methods, while BuySuccessCallStore receives tags 7 to 10.
     */
    public native void BuySuccessCall(int successTag);
    public native void BuySuccessCallStore(int successTag);
}
