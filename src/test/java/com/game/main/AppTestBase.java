package com.game.main;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.utils.GameGetIDUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gameserver.GameServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the Android host's part for the tests: the stand-in server on the configured port, MainActivity
 * through its lifecycle, and what a user sees (dialogs, toasts, the page's javascript: calls).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static GameServer server;
    private static int port;
    private static final StringBuffer log = new StringBuffer();

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** Starts the stand-in server on the port of the serverUrl setting, once per run; stdout is kept for SMS codes. */
    protected static GameServer startServer() throws Exception {
        if (port == 0) {
            final PrintStream console = System.out;
            System.setOut(new PrintStream(console, true) {
                @Override
                public void println(String x) {
                    console.println(x);
                    log.append(x).append('\n');
                }
            });
            InputStream in = RuntimeEnvironment.getApplication().getAssets().open("game_config.xml");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            Matcher m = Pattern.compile("<serverUrl>http://127\\.0\\.0\\.1:(\\d+)</serverUrl>").matcher(bytes.toString("UTF-8"));
            assertTrue("serverUrl points at this machine", m.find());
            port = Integer.parseInt(m.group(1));
        }
        if (server == null) {
            server = GameServer.start(port);
        }
        return server;
    }

    /** Singletons and views the app keeps in static fields outlive an activity; a new launch starts without them. */
    static void resetStatics() throws Exception {
        for (String name : new String[]{"com.game.main.GameBridge", "com.game.main.MainActivity", "com.game.main.TTAdUtils",
                "com.game.mix.sdk.sdk.GameMixSdk", "com.game.sdk.external.GameSdk", "com.game.sdk.view.gameFloat.FloatView",
                "com.game.sdk.utils.report.ReYunManager", "com.game.sdk.utils.report.TouTiaoManager"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !f.getType().isPrimitive()
                        && f.getType() != String.class
                        && !f.getType().getName().equals("android.os.Handler") && !f.isSynthetic()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Before
    public void launch() throws Exception {
        startServer();
        resetStatics();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        idle();
    }

    /** Runs the main looper until cond holds; requests answer from the server's own threads, so real time passes too. */
    protected void waitFor(String what, BooleanSupplier cond) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock past FastClick's window and the dialogs' delays. */
    protected void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Accepts the terms dialog of the first launch; the page then loads. */
    protected void acceptTerms() {
        click(ShadowDialog.getLatestDialog(), "game_terms_btn_ok");
        idle();
    }

    /** The page's TSH5 object, as MainActivity registered it on its WebView. */
    protected JavaScriptFunction tsh5() {
        return (JavaScriptFunction) shadowOf(webView()).getJavascriptInterface("TSH5");
    }

    protected WebView webView() {
        return activity.findViewById(R.id.tencent_webview);
    }

    /** The last URL the page's WebView was asked to load (javascript: calls included). */
    protected String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected <T extends View> T view(Dialog dialog, String id) {
        T v = dialog.findViewById(GameGetIDUtils.getId(activity, id));
        assertTrue("view " + id + " in the dialog", v != null);
        return v;
    }

    protected void click(Dialog dialog, String id) {
        later(600);
        view(dialog, id).performClick();
        idle();
    }

    protected void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last code the stand-in server logged for this account, as a user reads it from the SMS. */
    protected String smsCode(String account) {
        Matcher m = Pattern.compile("SMS code for " + Pattern.quote(account) + ": (\\d+)").matcher(log);
        String code = null;
        while (m.find()) code = m.group(1);
        assertTrue("an SMS code was sent to " + account, code != null);
        return code;
    }

    /** What the stand-in server printed in this run (SMS codes, recorded statistics), as its operator reads it. */
    protected static String serverLog() {
        return log.toString();
    }
}
