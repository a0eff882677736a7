/*
 * Starts the game under Robolectric, its host here: the application, the launcher activity and
 * the game activity, against the platform server's stand-in, and prints the SDK's log until the
 * player is logged in. Run it with the README's start command.
 */
package hgod.host;

import android.app.Activity;
import android.util.Log;

import hgod.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void launch() throws Exception {
        PlatformServer server = Host.start();
        try {
            Activity game = Host.startGame();
            Log.i("GameLauncher", "the game runs in " + game.getClass().getName());
        } finally {
            server.stop();
        }
    }
}
