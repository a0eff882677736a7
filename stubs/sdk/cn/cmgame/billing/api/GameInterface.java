/*
 * Stand-in for the China Mobile game billing SDK (GameInterface), which can not be had here. It
 * does the SDK's part plainly: billing answers unpaid unless a test switches it to paid, the exit
 * asks the player, more games opens the operator's games page.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class GameInterface {

    private static final String TAG = "GameInterface";
    private static final String MORE_GAMES_PAGE = "http://g.10086.cn/";
    private static boolean paid = false;
    private static boolean musicEnabled = true;

    public interface ILoginCallback {
        void onResult(int code, String userId, Object extra);
    }

    public interface IPayCallback {
        void onResult(int code, String billingIndex, Object status);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /**
     * For tests only: whether a billing request is paid (code 1) or not (code 2).
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * For tests only: the player's music setting.
     */
    public static void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
    }

    public static void initializeApp(Activity activity, String gameName, String companyName, String servicePhone,
            String chargeCode, ILoginCallback callback) {
        Log.i(TAG, "initializeApp " + gameName + " (" + companyName + ", " + servicePhone + ")");
        callback.onResult(1, "", null);
    }

    public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex,
            String cpParam, IPayCallback callback) {
        int code = paid ? 1 : 2;
        Log.i(TAG, "doBilling " + billingIndex + ": " + (paid ? "paid" : "not paid"));
        callback.onResult(code, billingIndex, String.valueOf(code));
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                })
                .show();
    }

    public static void viewMoreGames(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_PAGE)));
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }
}
