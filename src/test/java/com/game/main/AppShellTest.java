/*
 * Covers the shell around the game page: the terms dialog of a first launch and what a later
 * launch skips, quitting from the terms or by the back key, the splash, logout and lifecycle
 * notices. Each test starts from the base class's fresh launch, and most accept the terms first.
 * The page's state is read from the WebView's last loaded URL, and recorded tracking from the
 * server's printed log.
 */
package com.game.main;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.egret.openadsdk.sdk.TTAdManagerHolder;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.GameSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start, the splash, logout, the back key, pause/resume. */
public class AppShellTest extends AppTestBase {

    @Test
    public void firstLaunchAsksForTheTermsThenLoadsThePageAndALaterLaunchDoesNot() throws Exception {
        // On a first launch the terms dialog is the latest one, shown over the visible splash and
        // loading dialog.
        Dialog terms = dialog();
        assertTrue(terms.isShowing());
        assertEquals(View.VISIBLE, activity.splash.getVisibility());
        assertTrue(activity.loadingDialog.isShowing());

        TextView text = view(terms, "game_terms_text_msg");
        Spanned msg = (Spanned) text.getText();
        ClickableSpan[] links = msg.getSpans(0, msg.length(), ClickableSpan.class);
        // The message holds exactly two link spans, user agreement then privacy, each opening a
        // web dialog on its own page.
        String[] titles = {activity.getString(R.string.game_terms_user_agreement), activity.getString(R.string.game_terms_privacy_agreement)};
        String[] pages = {GameUrls.USER_AGREEMENT, GameUrls.PRIVACY_AGREEMENT};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], msg.subSequence(msg.getSpanStart(links[i]), msg.getSpanEnd(links[i])).toString());
            // Moves the clock 600 ms before each link so FastClick lets it through.
            later(600);
            links[i].onClick(text);
            idle();
            Dialog web = dialog();
            assertEquals(pages[i], shadowOf((WebView) view(web, "game_web")).getLastLoadedUrl());
            click(web, "game_web_close");
            assertFalse(web.isShowing());
        }

        click(terms, "game_terms_btn_ok");
        assertFalse(terms.isShowing());
        assertGamePage(lastUrl());
        // Accepting also starts the protection SDK, seen in its HTProtect log with the configured
        // appId, and the ad SDK.
        assertTrue(ShadowLog.getLogsForTag("HTProtect").stream().anyMatch(l -> l.msg.startsWith("init appId=1001")));
        assertTrue("the ad SDK is started", TTAdManagerHolder.get() != null);
        String device = GamePhoneData.getDeviceUin(activity);
        // Tracking answers come on the server's threads, so the test polls until one activation
        // and one boot are logged for this device and the activation flag is saved.
        waitFor("activation and boot recorded", () -> recorded("device/activate", device) == 1
                && recorded("device/boot", device) == 1
                && (Boolean) GameSpUtils.get(GamePlatformData.save_track, activity, "activate", false));

        // A second launch: destroy the activity, clear static state, and build a new activity with
        // create only.
        controller.pause().stop().destroy();
        idle();
        resetStatics();
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        // The terms are already accepted, so no new dialog appears and the page loads during
        // create.
        assertSame("no terms dialog", activity.loadingDialog, dialog());
        assertGamePage(lastUrl());
        controller.start().resume().visible();
        // Boot is sent again on this launch while activation stays at one, since the saved flag is
        // still set.
        waitFor("boot recorded again", () -> recorded("device/boot", device) == 2);
        assertEquals(1, recorded("device/activate", device));
    }

    @SuppressWarnings("removal")
    @Test
    public void exitOnTheTermsEndsTheApp() {
        Dialog terms = dialog();
        // Refusing System.exit by throwing an exception that carries the status lets the test
        // observe the exit and go on; every other check is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(terms, "game_terms_btn_exit");
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertFalse(terms.isShowing());
        assertTrue(activity.isFinishing());
        // Exiting also finishes the activity and kills the process through Process, which
        // Robolectric records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void hideSplashRemovesSplashAndLoadingDialog() {
        acceptTerms();
        tsh5().HideSplash();
        idle();
        assertEquals(View.GONE, activity.splash.getVisibility());
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void logoutReloadsThePageThenCallsSwitchAccount() {
        acceptTerms();
        List<String> loads = new ArrayList<>();
        String last = lastUrl();
        tsh5().onLogout();
        // Runs the main looper one task at a time and records each change of the last URL, since a
        // single idle would leave only the final load visible.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            if (!Objects.equals(last, lastUrl())) loads.add(last = lastUrl());
        }
        // Exactly two loads: the game page again, then switchAccount on it.
        assertEquals(2, loads.size());
        assertGamePage(loads.get(0));
        assertEquals("javascript:switchAccount()", loads.get(1));
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() throws InterruptedException {
        acceptTerms();
        back();
        assertEquals("再按一次退出游戏", toast());
        Thread.sleep(2100); // the app measures the wall clock
        back();
        // More than 2 s after the first, the second press only counts as a new first press, so the
        // third, right after it, exits.
        assertFalse("presses more than 2 s apart", activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void pauseAndResumeTellThePage() {
        acceptTerms();
        controller.pause();
        idle();
        assertEquals("javascript:onPause()", lastUrl());
        controller.resume();
        idle();
        assertEquals("javascript:onResume()", lastUrl());
    }

    private void back() {
        // onKeyDown has to return true, meaning the activity handled the back key itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
    }

    private void assertGamePage(String url) {
        // The part before '?' must be the page address; the query key packageid is lower case,
        // unlike the others.
        assertEquals("https://h5.game.example/client/index_android.html", url.substring(0, url.indexOf('?')));
        Uri page = Uri.parse(url);
        assertEquals("1001", page.getQueryParameter("appId"));
        assertEquals("2001", page.getQueryParameter("packageid"));
        assertEquals("3001", page.getQueryParameter("channelId"));
        assertEquals(GamePhoneData.getDeviceUin(activity), page.getQueryParameter("deviceId"));
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(page.getQueryParameter("time"))) < 60000);
        assertEquals("1", page.getQueryParameter("versionCode"));
        assertEquals("1.0", page.getQueryParameter("versionName"));
    }

    private static int recorded(String path, String device) {
        // Counts every matching line printed since the log began, so counts from an earlier launch
        // in the same test add up.
        Matcher m = Pattern.compile("Recorded /fire-statistics/api/" + path + " .*deviceId=" + device).matcher(serverLog());
        int n = 0;
        while (m.find()) n++;
        return n;
    }
}
