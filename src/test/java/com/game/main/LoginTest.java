/*
 * Walks the login dialogs from the page's onLogin call to its loginBack call against the local
 * server. Along the way it checks the rules: real-name input, the terms tick, wrong codes and
 * passwords, the entry flags, FastClick's window and the quick login delay. A dialog is found by
 * waiting until the latest showing dialog holds a given view id. SMS codes are read back from the
 * server's printed log, and each registration uses a fresh random 139 number.
 */
package com.game.main;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.TermsUtils;

import org.junit.Test;

import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The login ways that start from HomeDialog, and the rules they rest on. */
public class LoginTest extends AppTestBase {

    @Test
    public void guestLoginThroughRealNameReachesThePage() {
        acceptTerms();
        guest();
        // 2.5 s on the clock lets the quick login's delay pass, after which the real-name dialog
        // opens.
        later(2500);
        Dialog auth = waitDialog("game_authentication_submit");
        // Empty fields are checked name first, then ID card, each with its own toast.
        click(auth, "game_authentication_submit");
        assertEquals(string("game_authentication_name_error"), toast());
        type(auth, "game_authentication_input_name", "张三");
        click(auth, "game_authentication_submit");
        assertEquals(string("game_authentication_id_card_error"), toast());
        type(auth, "game_authentication_input_id_card", "110101199003070011");
        // With both fields filled the submit goes through and the page receives loginBack.
        click(auth, "game_authentication_submit");
        loginBack(null);
    }

    @Test
    public void phoneLoginRegistersANewNumberThenLogsInTheExistingOneByCode() {
        acceptTerms();
        String phone = phone();
        // A number unknown to the server gets the set-password step after its code, which
        // registers it.
        register("game_home_phone", "game_phone_login_ok", phone);
        certify();
        String account = loginBack(null);

        tsh5().onLogin();
        // Switching away from the quick login leads back to HomeDialog; code login with the same
        // number now finds it registered, so no password step appears.
        click(waitDialog("game_login_switch_account"), "game_login_switch_account");
        codeLogin("game_home_phone", "game_phone_login_ok", phone);
        assertEquals(phone, ((TextView) view(waitDialog("game_login_account"), "game_login_account")).getText().toString());
        later(2500);
        // The same account id comes back, with a token that again differs from the saved one.
        assertEquals(account, loginBack(lastUrl()));
    }

    @Test
    public void emailLoginRegistersANewEmail() {
        acceptTerms();
        // A random phone number inside the address keeps the email new to the server.
        register("game_home_email", "game_email_login_ok", "t2." + phone() + "@example.com");
        certify();
        loginBack(null);
    }

    @Test
    public void savedAccountQuickLoginCompletesAfterItsDelay_switchAccountWithin2sGoesBackToHome() {
        acceptTerms();
        // The account name the first quick login shows, compared with the next quick login.
        String name = ((TextView) view(guest(), "game_login_account")).getText().toString();
        certify();
        String first = lastUrlAfter(null);
        String account = loginBack(null);

        tsh5().onLogin();
        Dialog quick = waitDialog("game_login_account");
        assertEquals(name, ((TextView) view(quick, "game_login_account")).getText().toString());
        // At 1.5 s into the quick login's delay no new loginBack has reached the page, even after
        // real time for late answers; one more second brings it with the same account.
        later(1500);
        settle();
        assertEquals(first, lastUrl());
        later(1000);
        assertEquals(account, loginBack(first));

        String second = lastUrl();
        tsh5().onLogin();
        // Switching account within the delay cancels the pending login: 3 s later HomeDialog is up
        // and no loginBack has followed.
        click(waitDialog("game_login_switch_account"), "game_login_switch_account");
        later(3000);
        settle();
        waitDialog("game_home_other");
        assertEquals(second, lastUrl());
    }

    @Test
    public void loginEntriesHiddenByTheirFlags() {
        acceptTerms();
        String[] rows = {"game_home_visitors_main", "game_home_phone_main", "game_home_email_main"};
        // All three entries are on by default in this configuration; each pass turns one off, e.g.
        // pass 1 sets only IS_PHONE to 0 and so hides only the phone row.
        assertEquals("1", GamePlatformData.IS_VISITORS);
        assertEquals("1", GamePlatformData.IS_PHONE);
        assertEquals("1", GamePlatformData.IS_EMAIL);
        for (int hidden = 0; hidden < rows.length; hidden++) {
            GamePlatformData.IS_VISITORS = hidden == 0 ? "0" : "1";
            GamePlatformData.IS_PHONE = hidden == 1 ? "0" : "1";
            GamePlatformData.IS_EMAIL = hidden == 2 ? "0" : "1";
            tsh5().onLogin();
            Dialog home = waitDialog("game_home_other");
            for (int i = 0; i < rows.length; i++) {
                assertEquals(rows[i], i == hidden ? View.GONE : View.VISIBLE, view(home, rows[i]).getVisibility());
            }
            // The other-login row has no flag here and is visible in every pass.
            assertEquals(View.VISIBLE, view(home, "game_home_other_main").getVisibility());
        }
    }

    @Test
    public void untickedTermsAndAWrongCodeAreRefused_aSecondTapWithin500msIsDropped() {
        acceptTerms();
        tsh5().onLogin();
        click(waitDialog("game_home_other"), "game_home_phone");
        Dialog d = waitDialog("game_phone_login_ok");
        String phone = phone();
        type(d, "game_ext_input_account", phone);
        sendCode(d, phone);
        String code = smsCode(phone);
        // A wrong code made by raising only the last of six digits, wrapping 9 to 0: 123459
        // becomes 123450.
        type(d, "game_ext_input_verify", code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        click(d, "game_phone_login_ok");
        // The terms box is still unticked, so the login is refused with the terms toast.
        assertEquals(string("game_terms_select"), toast());

        click(d, "game_view_terms_btn");
        // A second tap right away, with no clock move, falls inside FastClick's window and is
        // dropped, so the box stays ticked.
        view(d, "game_view_terms_btn").performClick();
        click(d, "game_phone_login_ok");
        // Now the server checks the code; its refusal shows as a toast and the phone dialog stays
        // open.
        waitFor("the server's answer", () -> "The verification code is wrong".equals(toast()));
        assertTrue(dialog() == d && d.isShowing());
    }

    @Test
    public void loginFailures_cancelledRealNameAnUnreachableServerAndAWrongPassword() throws Exception {
        acceptTerms();
        String phone = phone();
        register("game_home_phone", "game_phone_login_ok", phone);
        // After registration, cancelling real-name certification ends the login with its own
        // toast.
        later(2500);
        click(waitDialog("game_authentication_cancel"), "game_authentication_cancel");
        assertEquals(string("game_login_cancel_authentication"), toast());

        tsh5().onLogin();
        Dialog quick = waitDialog("game_login_switch_account");
        // With the server down when the quick login's delay ends, its account check fails with a
        // network toast and the dialog closes.
        server.stop();
        try {
            later(2500);
            waitFor("the failed account check", () -> "Network error, please try again later".equals(toast()));
        } finally {
            // Restarted in finally on the remembered port so later steps and tests reach a server
            // again.
            server = null;
            startServer();
        }
        assertTrue("the quick login closes", !quick.isShowing());

        tsh5().onLogin();
        click(waitDialog("game_login_switch_account"), "game_login_switch_account");
        // The other entry leads to the account and password dialog.
        click(waitDialog("game_home_other"), "game_home_other");
        Dialog other = waitDialog("game_other_login");
        type(other, "game_other_login_etx_input_account", phone);
        type(other, "game_other_login_etx_input_password", "wrong123");
        click(other, "game_other_login");
        waitFor("the server's answer", () -> "Wrong account or password".equals(toast()));
        // 3 s more shows that the wrong password neither closes the dialog nor sends loginBack.
        later(3000);
        assertTrue(dialog() == other && other.isShowing());
        assertTrue(lastUrl(), !lastUrl().contains("loginBack"));
    }

    /** HomeDialog -> guest -> terms ticked -> enter now; returns the quick login dialog that opens. */
    private Dialog guest() {
        tsh5().onLogin();
        click(waitDialog("game_home_other"), "game_home_visitors");
        Dialog guest = waitDialog("game_visitors_login_fast");
        click(guest, "game_view_terms_btn");
        click(guest, "game_visitors_login_fast");
        return waitDialog("game_login_account");
    }

    /** Lets answers that should not come have the time to come. */
    private void settle() {
        try {
            // Real time, because answers come on the server's threads and looper idling alone does
            // not wait for them.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Opens the phone or email dialog from HomeDialog and logs in by code. */
    private void codeLogin(String entry, String okId, String account) {
        click(waitDialog("game_home_other"), entry);
        Dialog d = waitDialog(okId);
        if (!TermsUtils.getTerms(activity)) click(d, "game_view_terms_btn");
        type(d, "game_ext_input_account", account);
        sendCode(d, account);
        type(d, "game_ext_input_verify", smsCode(account));
        click(d, okId);
    }

    /** A new account: code login, then SetLoginPasswordDialog registers it and the quick login dialog opens. */
    private void register(String entry, String okId, String account) {
        tsh5().onLogin();
        codeLogin(entry, okId, account);
        Dialog password = waitDialog("game_set_login_password_ok");
        type(password, "game_ext_input_login_password", "pass1234");
        click(password, "game_set_login_password_ok");
        waitDialog("game_login_account");
    }

    private void sendCode(Dialog d, String account) {
        click(d, "game_get_verification_code");
        TextView button = view(d, "game_get_verification_code");
        // The button text turning into a countdown ending in 秒 shows the send request was
        // answered.
        waitFor("the code for " + account, () -> button.getText().toString().endsWith("秒"));
    }

    private void certify() {
        // Same step as the guest test: the delay passes, then a valid name and ID card are
        // submitted.
        later(2500);
        Dialog auth = waitDialog("game_authentication_submit");
        type(auth, "game_authentication_input_name", "李四");
        type(auth, "game_authentication_input_id_card", "110101199003070011");
        click(auth, "game_authentication_submit");
    }

    /** Waits for a loginBack call other than `before`; it carries the saved account and the channel's new token. */
    private String loginBack(String before) {
        String url = lastUrlAfter(before);
        // loginBack must carry a decimal account id and a 32-character lowercase hex token.
        Matcher m = Pattern.compile("javascript:loginBack\\(\"(\\d+)\",\"([0-9a-f]{32})\"\\)").matcher(url);
        assertTrue(url, m.matches());
        assertEquals(GameSpUtils.get(GamePlatformData.save_account_fast, activity, "openId", ""), m.group(1));
        // The id equals the saved openId while the token differs from the saved one.
        assertNotEquals(GameSpUtils.get(GamePlatformData.save_account_fast, activity, "token", ""), m.group(2));
        return m.group(1);
    }

    private String lastUrlAfter(String before) {
        // The previous loginBack URL is skipped so only a new call counts; null accepts any.
        waitFor("loginBack", () -> lastUrl() != null && lastUrl().startsWith("javascript:loginBack") && !lastUrl().equals(before));
        return lastUrl();
    }

    private Dialog waitDialog(String id) {
        int viewId = GameGetIDUtils.getId(activity, id);
        // Only the latest dialog is checked, so an older one still open underneath never matches.
        waitFor("a dialog with " + id, () -> dialog() != null && dialog().isShowing() && dialog().findViewById(viewId) != null);
        return dialog();
    }

    private String string(String name) {
        return activity.getString(GameGetIDUtils.getStringId(activity, name));
    }

    private static String phone() {
        // 139 plus eight zero-padded random digits: 7 gives 13900000007.
        return String.format("139%08d", ThreadLocalRandom.current().nextInt(100_000_000));
    }
}
