/*
 * Drives the login plugin end to end under Robolectric. Each test starts the platform server and
 * the game host, opens the login dialog through Hgod.showLoginView, fills its private inputs by
 * reflection and clicks its buttons by view id. It then checks what reached the game's user
 * listener, the dialog's tip text and the server's request counts. Outcomes arrive through the
 * listener set in setUp, which appends to one shared list that Sdk.waitForCode reads for a given
 * result code. Accounts a test needs are created beforehand with LoginApi.register, and
 * third-party logins skip the dialog by going through HgodSingle.login.
 */
package com.talratro.sdk.plugin.wanw.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldalin.sdk.lib.config.GlobalConfig;
import com.talratro.sdk.Hgod;
import com.talratro.sdk.HgodSingle;
import com.talratro.sdk.plugin.basic.account.login.LoginApi;

import hgod.host.Host;
import hgod.host.Sdk;
import hgod.server.PlatformServer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * A new server is started by each setUp; its request counters show whether a login ever
     * reached the authorize endpoint.
     */
    private PlatformServer server;
    private Activity game;
    /**
     * Every result handed to the user listener, in arrival order; written only inside a block
     * synchronized on the list itself.
     */
    private final List<Hgod.HgodResult> results = new ArrayList<Hgod.HgodResult>();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        game = Host.startGame();
        // Registered before any dialog opens, so every outcome, cancel included, lands in results.
        Hgod.setUserListener(game, new Hgod.HgodUserListener() {
            @Override
            public void onFinished(Hgod.HgodResult result) {
                synchronized (results) {
                    results.add(result);
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Each setUp starts a new server, so the one from this test is stopped here.
        server.stop();
    }

    /**
     * Creates an account through LoginApi with register_type 0, without the dialog, so a test can
     * log into it or collide with its name.
     */
    private static void register(String name, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key_user_name", name);
        params.put("key_user_passwd", password);
        params.put("register_type", 0);
        LoginApi.register(params);
    }

    /**
     * Shows the login view with a null second argument; the callable yields null until the latest
     * Robolectric dialog is a LoginDialog.
     */
    private LoginDialog openDialog() throws Exception {
        Hgod.showLoginView(game, null);
        return Host.waitFor(new Callable<LoginDialog>() {
            @Override
            public LoginDialog call() {
                return ShadowDialog.getLatestDialog() instanceof LoginDialog ? (LoginDialog) ShadowDialog.getLatestDialog() : null;
            }
        });
    }

    /**
     * Reads a private EditText of LoginDialog by field name through Sdk.field, so the names passed
     * here must match that class's fields.
     */
    private static EditText input(LoginDialog dialog, String name) throws Exception {
        return (EditText) Sdk.field(LoginDialog.class, name).get(dialog);
    }

    private static void fill(LoginDialog dialog, String name, String password) throws Exception {
        input(dialog, "userNameInput").setText(name);
        input(dialog, "passwordInput").setText(password);
    }

    /**
     * The poller yields the tip text only while tipView is VISIBLE and null otherwise, so waiting
     * on it ends once a message is shown.
     */
    private static Callable<String> tip(final LoginDialog dialog) {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                TextView tip = (TextView) Sdk.field(LoginDialog.class, "tipView").get(dialog);
                return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
            }
        };
    }

    /**
     * Clicks whichever view carries the id; the tests address the dialog's buttons by fixed hex
     * ids.
     */
    private static void click(LoginDialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void passwordLoginSavesTheCredentialsAndTellsTheGame() throws Exception {
        register("player01", "secret1");
        LoginDialog dialog = openDialog();
        fill(dialog, "player01", "secret1");
        // The password field must mask what is typed.
        assertTrue(input(dialog, "passwordInput").getTransformationMethod() instanceof PasswordTransformationMethod);
        click(dialog, 0xFF001001);

        // A code 1 result carries the logged-in user as JSON in data, with userName and the
        // client's name.
        JSONObject user = new JSONObject(Sdk.waitForCode(results, 1).data);
        assertEquals("player01", user.getString("userName"));
        assertEquals("星际塔防", user.getString("clientName"));
        assertFalse(dialog.isShowing());
        // The stored credentials file under the storage directory must contain neither the name
        // nor the password as plain text.
        String saved = new String(Files.readAllBytes(new File(GlobalConfig.STORAGE_DIR, "who.data").toPath()), "UTF-8");
        assertFalse(saved.contains("player01") || saved.contains("secret1"));
        // A new LoginManager built through its private no-argument constructor still yields the
        // original name and password, so the stored form reads back correctly.
        Constructor<LoginManager> constructor = LoginManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        LoginManager reread = constructor.newInstance();
        assertEquals("player01", reread.getName());
        assertEquals("secret1", reread.getPasswd());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        register("player02", "secret2");
        LoginDialog dialog = openDialog();
        fill(dialog, "player02", "wrong");
        click(dialog, 0xFF001001);

        // A wrong password keeps the dialog open and shows the server's wrong-credentials message
        // in the tip view.
        assertEquals("用户名或密码错误", Host.waitFor(tip(dialog)));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void registeringTheGeneratedNameLogsIn() throws Exception {
        LoginDialog dialog = openDialog();
        // This button fills in a generated account: "er" followed by six digits as the name and a
        // six-digit password.
        click(dialog, 0xFF001002);
        String name = input(dialog, "userNameInput").getText().toString();
        assertTrue(name, name.matches("er[0-9]{6}"));
        assertTrue(input(dialog, "passwordInput").getText().toString().matches("[0-9]{6}"));
        // Registering the generated account also logs in, so the code 1 result carries the same
        // userName.
        click(dialog, 0xFF001004);

        assertEquals(name, new JSONObject(Sdk.waitForCode(results, 1).data).getString("userName"));
    }

    @Test
    public void aTakenGeneratedNameIsReplacedByANewOne() throws Exception {
        LoginDialog dialog = openDialog();
        click(dialog, 0xFF001002);
        String name = input(dialog, "userNameInput").getText().toString();
        // Taking the generated name on the server first makes the registration fail with the
        // name-exists tip, after which the dialog puts a different name in the field.
        register(name, "000000");
        click(dialog, 0xFF001004);

        assertEquals("用户名已存在", Host.waitFor(tip(dialog)));
        assertNotEquals(name, input(dialog, "userNameInput").getText().toString());
    }

    @Test
    public void aTakenTypedNameStopsBeforeTheLogin() throws Exception {
        register("player03", "secret3");
        LoginDialog dialog = openDialog();
        click(dialog, 0xFF001002);
        // A hand-typed taken name stays in the field, unlike the generated case, and no authorize
        // request is sent.
        fill(dialog, "player03", "other");
        click(dialog, 0xFF001004);

        assertEquals("用户名已存在", Host.waitFor(tip(dialog)));
        assertEquals("player03", input(dialog, "userNameInput").getText().toString());
        assertEquals(0, server.requestCount("v1/oauth2/authorize"));
    }

    @Test
    public void invalidNamesAreRefusedWithTheirOwnMessage() throws Exception {
        LoginDialog dialog = openDialog();
        // Each case pairs a name with its tip: empty, all digits, shorter than 5 characters, and a
        // name with characters other than letters, digits, "-", "@" and "_".
        String[][] cases = { { "", "账号不能为空" }, { "12345678", "账号不能全是数字" }, { "abc", "账号长度须为5到32个字符" },
                { "bad name!", "账号只能包含字母、数字和-@_" } };
        for (String[] c : cases) {
            fill(dialog, c[0], "secret");
            click(dialog, 0xFF001001);
            // The name check runs on the click itself, so the tip is read at once without waiting.
            assertEquals(c[1], tip(dialog).call());
        }
        // None of the refused names may reach the authorize endpoint.
        assertEquals(0, server.requestCount("v1/oauth2/authorize"));
    }

    @Test
    public void contactModeShowsTheServiceAndBackReturns() throws Exception {
        LoginDialog dialog = openDialog();
        // Contact mode shows the service contact numbers; the id clicked next returns to the
        // account-login view.
        click(dialog, 0xFF001003);
        View root = dialog.getWindow().getDecorView();
        assertTrue(contains(root, "400-000-0000"));
        assertTrue(contains(root, "800000000"));
        click(dialog, 0xFF001005);
        assertTrue(contains(dialog.getWindow().getDecorView(), "账号登录"));
    }

    /**
     * True when any view under root has text containing the given string; findViewsWithText
     * matches case-insensitively.
     */
    private static boolean contains(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void backKeyTellsTheGameTheLoginWasCancelled() throws Exception {
        LoginDialog dialog = openDialog();
        // The back key reports a code 3 result carrying the cancelled-login message.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("用户取消登录", Sdk.waitForCode(results, 3).err_msg);
    }

    @Test
    public void thirdPartyLoginTellsTheGameItsOpenid() throws Exception {
        // A third-party login hands openid and nickname to the game in a code 1 result without
        // opening the dialog.
        HgodSingle.login("wx-openid-1", "Nick", null);

        JSONObject user = new JSONObject(Sdk.waitForCode(results, 1).data);
        assertEquals("wx-openid-1", user.getString("openid"));
        assertEquals("Nick", user.getString("nickName"));
    }

    @Test
    public void aFailingThirdPartyLoginIsRetriedTwiceThenCancelled() throws Exception {
        // A baseline keeps third_login requests made before this call out of the count.
        int before = server.requestCount("v1/user/third_login");
        // A null openid is refused by the server; the SDK sends the request three times in all,
        // then reports code 3 and toasts the server's parameter-error message.
        HgodSingle.login(null, "Nick", null);

        Sdk.waitForCode(results, 3);
        assertEquals(3, server.requestCount("v1/user/third_login") - before);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
