/*
 * Stand-in for the Android device that runs the game, under Robolectric: it gives the installed
 * package its signature and a China Mobile SIM, points HTTP at the platform server's stand-in,
 * and launches the app the way Android does. The launcher and the tests share it.
 */
package hgod.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;

import hgod.server.PlatformServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public final class Host {

    private static final String CERTIFICATE = "hgod aircraft tower release certificate";

    /**
     * Starts the platform server's stand-in and installs the package as a device has it.
     */
    public static PlatformServer start() throws Exception {
        PlatformServer server = PlatformServer.start();
        server.useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature(CERTIFICATE.getBytes("UTF-8")) };
        shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setSimOperator("46000");
        return server;
    }

    /**
     * Starts the manifest's launcher activity, waits for the activity it starts and starts that
     * one too; returns it.
     */
    public static Activity launch() throws Exception {
        Activity launcher = startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        final Application app = RuntimeEnvironment.getApplication();
        Intent next = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(app).getNextStartedActivity();
            }
        });
        System.out.println("[host] " + launcher.getClass().getSimpleName() + " finished: " + launcher.isFinishing());
        return startActivity(next);
    }

    /**
     * Launches the app and waits until the game has logged the player in.
     */
    public static Activity startGame() throws Exception {
        Activity game = launch();
        waitFor(gameLogged("openid="));
        return game;
    }

    /**
     * Starts the activity the intent resolves to, through create, start and resume.
     */
    public static Activity startActivity(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        System.out.println("[host] starting " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Whether the game has logged a line that starts with the text.
     */
    public static Callable<Boolean> gameLogged(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StarWarsDefense")) {
                    if (item.msg.startsWith(text)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Lets the main thread run, with its clock moving on, until the condition answers non-null
     * (or true); fails after 20 s of real time.
     */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }
}
