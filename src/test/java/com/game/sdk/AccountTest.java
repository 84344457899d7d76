/*
 * Exercises the SDK's account dialogs end to end against the test server: password login,
 * registration, switching accounts, binding a guest to a phone, and password reset. Setup accounts
 * are created straight through the SDK's request classes via register and request, which turn a
 * callback into a waiting call. The flows under test are driven by typing and clicking in
 * whichever dialog is latest. Each account gets a fresh phone number from a shared counter.
 * Successful flows end in reachPage, which waits out the quick-login delay, fills in real-name
 * verification when asked, and returns the page's loginBack URL for assertLoginBack.
 */
package com.game.sdk;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.main.AppTestBase;
import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.request.GameLoginRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account + password, register, switch account, binding a guest, find password. */
public class AccountTest extends AppTestBase {
    /**
     * Seeded from the clock modulo 10,000,000, so the counter fits the eight digits phone() pads
     * it to and differs from run to run. Because it is static, every test in the class draws from
     * one sequence.
     */
    private static long seq = System.currentTimeMillis() % 10000000L;

    /**
     * Builds an 11-digit number from 147 and the incremented counter padded to eight digits. For
     * example, seq 1234 becomes 1235, which gives 14700001235.
     */
    private static String phone() {
        return "147" + String.format("%08d", ++seq);
    }

    @Test
    public void otherLoginWithPasswordReachesThePage() {
        String p = phone();
        String openId = register(p, "pass123");
        openLogin();
        submitOther(openOther(), p, "pass123");
        assertLoginBack(openId, reachPage());
    }

    /**
     * Each refusal must keep the dialog open and show a specific toast. The first case is a
     * network failure caused by stopping the server, which is nulled and started again in finally
     * so the later steps have it.
     */
    @Test
    public void otherLoginRules() throws Exception {
        String mail = "u" + (++seq) + "@mail.example";
        openLogin();
        Dialog other = openOther();
        type(other, "game_other_login_etx_input_account", mail);
        type(other, "game_other_login_etx_input_password", "pass123");
        server.stop();
        try {
            refused(other, "game_other_login", "Network error, please try again later");
        } finally {
            server = null;
            startServer();
        }
        // The mail account is registered only after the server is back, since the registration
        // request needs it.
        register(mail, "pass123");
        type(other, "game_other_login_etx_input_account", "player#1");
        type(other, "game_other_login_etx_input_password", "pass123");
        // An account name containing # is refused with the game_input_password_ok string.
        refused(other, "game_other_login", str("game_input_password_ok"));
        type(other, "game_other_login_etx_input_account", mail);
        type(other, "game_other_login_etx_input_password", "");
        refused(other, "game_other_login", str("game_input_password"));
        type(other, "game_other_login_etx_input_account", "");
        refused(other, "game_other_login", str("game_input_account"));
        // The password is typed before the account here, so the form ends up with the registered
        // mail and a wrong password, and the server refuses it.
        type(other, "game_other_login_etx_input_password", "wrong12");
        type(other, "game_other_login_etx_input_account", mail);
        refused(other, "game_other_login", "Wrong account or password");
        submitOther(other, mail, "pass123");
        // After a successful login, the quick-login dialog shows the account name.
        assertEquals(mail, ((TextView) view(dialog(), "game_login_account")).getText().toString());
    }

    /**
     * The register dialog confirms with game_find_password_ok, the same id used by find password.
     * Success closes both the register dialog and the other-login dialog. The new openId is not
     * known here, so the "\\d+" pattern accepts any numeric id.
     */
    @Test
    public void registerFromOtherThenLoginReachesThePage() {
        String p = phone();
        openLogin();
        Dialog other = openOther();
        click(other, "game_other_login_register");
        Dialog reg = dialog();
        askCode(reg, p);
        type(reg, "game_ext_input_verify", smsCode(p));
        type(reg, "game_ext_input_password", "pass123");
        click(reg, "game_find_password_ok");
        waitFor("the quick login", () -> showing("game_login_account"));
        assertFalse(reg.isShowing() || other.isShowing());
        assertLoginBack("\\d+", reachPage());
    }

    /**
     * A taken phone is refused before any code is sent, which the missing countdown confirms. A
     * fresh phone with the correct code plus an extra digit is refused by the server.
     */
    @Test
    public void registerRules() {
        String taken = phone(), p = phone();
        register(taken, "pass123");
        openLogin();
        click(openOther(), "game_other_login_register");
        Dialog reg = dialog();
        type(reg, "game_ext_input_account", taken);
        refused(reg, "game_get_verification_code", "This account is already registered");
        assertFalse(counting(reg));
        askCode(reg, p);
        // Appending 9 makes the code one digit longer, so it cannot equal the code that was sent.
        type(reg, "game_ext_input_verify", smsCode(p) + "9");
        type(reg, "game_ext_input_password", "pass123");
        refused(reg, "game_find_password_ok", "The verification code is wrong");
    }

    /**
     * Both accounts are saved by earlier logins. Picking A and confirming must log in as A without
     * a password, show A in quick login and return A's openId to the page.
     */
    @Test
    public void switchAccountLogsInASavedAccountByToken() {
        String a = phone(), b = phone();
        String openIdA = register(a, "pass123");
        register(b, "pass123");
        Dialog sw = openSwitch(a, b);
        pick(sw, a);
        assertEquals(a, text(sw, "game_switch_account_text"));
        click(sw, "game_switch_account_ok");
        waitFor("the quick login", () -> showing("game_login_account"));
        assertEquals(a, text(dialog(), "game_login_account"));
        assertLoginBack(openIdA, reachPage());
    }

    /**
     * Overwrites A's saved token and the whole fast-login record with "expired" before confirming.
     * After the server refuses it, the fast-login store must be empty and A's entry in
     * save_account must read as empty.
     */
    @Test
    public void switchAccountWithAnExpiredTokenForgetsThatAccount() {
        String a = phone(), b = phone();
        String openIdA = register(a, "pass123");
        register(b, "pass123");
        Dialog sw = openSwitch(a, b);
        pick(sw, a);
        GameSpUtils.put(GamePlatformData.save_account_token, activity, openIdA, "expired");
        GameSpUtils.put(GamePlatformData.save_account_fast, activity, "name", a);
        GameSpUtils.put(GamePlatformData.save_account_fast, activity, "openId", openIdA);
        GameSpUtils.put(GamePlatformData.save_account_fast, activity, "token", "expired");
        click(sw, "game_switch_account_ok");
        waitFor("the server's answer", () -> !sw.isShowing());
        assertTrue("the fast-login record is dropped", GameSpUtils.isEmpty(GamePlatformData.save_account_fast, activity));
        assertEquals("", GameSpUtils.get(GamePlatformData.save_account, activity, a, ""));
    }

    /**
     * Deleting one of two saved accounts keeps the switch dialog open. Deleting the last one
     * closes it and shows the home dialog with the other-login entry and no visible return button.
     */
    @Test
    public void deletingTheLastSavedAccountGoesBackToNormalLogin() {
        String a = phone(), b = phone();
        register(a, "pass123");
        register(b, "pass123");
        Dialog sw = openSwitch(a, b);
        ListView list = dropDown(sw);
        // The row is built fresh from the adapter at position 0, because after a delete the
        // remaining account moves to position 0.
        tap(view(list.getAdapter().getView(0, null, list), "game_item_switch_account_delete"));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(sw.isShowing());
        tap(view(list.getAdapter().getView(0, null, list), "game_item_switch_account_delete"));
        assertFalse(sw.isShowing());
        assertTrue(showing("game_home_other"));
        assertEquals(View.GONE, view(dialog(), "game_title_btn_return").getVisibility());
    }

    /**
     * After binding, the phone and password are checked by logging in through the request class.
     * The openId that login returns must match the one the page received.
     */
    @Test
    public void guestBoundToAPhoneLogsInWithIt() {
        String p = phone();
        Dialog perfect = openPerfect();
        askCode(perfect, p);
        type(perfect, "game_ext_input_verify", smsCode(p));
        click(perfect, "game_perfect_account_ok");
        waitFor("the password dialog", () -> showing("game_ext_input_login_password"));
        type(dialog(), "game_ext_input_login_password", "pass123");
        click(dialog(), "game_set_perfect_account_password_ok");
        waitFor("the quick login", () -> showing("game_login_account"));
        assertFalse(perfect.isShowing());
        String url = reachPage();
        GameLoginBean bean = (GameLoginBean) request(cb -> GameLoginRequest.GameOtherLogin(activity, p, "pass123", cb));
        assertLoginBack(bean.getOpenId(), url);
    }

    /**
     * Three refusals, each leaving the dialog open: "abc" is not a phone number, a taken phone is
     * refused with no countdown, and a wrong code is refused by the server.
     */
    @Test
    public void perfectAccountRules() {
        String taken = phone(), p = phone();
        register(taken, "pass123");
        Dialog perfect = openPerfect();
        type(perfect, "game_ext_input_account", "abc");
        refused(perfect, "game_get_verification_code", str("game_input_phone"));
        type(perfect, "game_ext_input_account", taken);
        refused(perfect, "game_get_verification_code", "This account is already registered");
        assertFalse(counting(perfect));
        askCode(perfect, p);
        type(perfect, "game_ext_input_verify", smsCode(p) + "9");
        refused(perfect, "game_perfect_account_ok", "The verification code is wrong");
    }

    /**
     * After the reset, the old password must be refused and the new one must complete the login.
     */
    @Test
    public void findPasswordResetsAPasswordByCode() {
        String p = phone();
        register(p, "oldpass1");
        openLogin();
        Dialog other = openOther();
        click(other, "game_other_login_find_password");
        Dialog find = dialog();
        askCode(find, p);
        type(find, "game_ext_input_verify", smsCode(p));
        type(find, "game_ext_input_password", "newpass2");
        click(find, "game_find_password_ok");
        waitFor("the reset", () -> !find.isShowing());
        type(other, "game_other_login_etx_input_account", p);
        type(other, "game_other_login_etx_input_password", "oldpass1");
        refused(other, "game_other_login", "Wrong account or password");
        submitOther(other, p, "newpass2");
    }

    /**
     * A phone with no account gets some toast but no countdown. A 5-character password is refused
     * with the length message, and a wrong code is refused by the server. Logging in with the old
     * password afterwards returns errorcode "0", showing that none of these attempts changed it.
     */
    @Test
    public void findPasswordRules() {
        String free = phone(), p = phone();
        register(p, "oldpass1");
        openLogin();
        click(openOther(), "game_other_login_find_password");
        Dialog find = dialog();
        type(find, "game_ext_input_account", free);
        click(find, "game_get_verification_code");
        waitFor("the answer", () -> toast() != null);
        assertFalse(counting(find));
        askCode(find, p);
        type(find, "game_ext_input_verify", smsCode(p));
        type(find, "game_ext_input_password", "12345");
        refused(find, "game_find_password_ok", str("game_input_password_length"));
        type(find, "game_ext_input_verify", smsCode(p) + "9");
        type(find, "game_ext_input_password", "newpass2");
        refused(find, "game_find_password_ok", "The verification code is wrong");
        GameLoginBean bean = (GameLoginBean) request(cb -> GameLoginRequest.GameOtherLogin(activity, p, "oldpass1", cb));
        assertEquals("0", bean.getErrorcode());
    }

    /** A new account made by the requests the app sends; returns its openId. */
    private String register(String name, String password) {
        // A code must be requested first so that smsCode(name) has one to return for the register
        // call.
        request(cb -> GameVerificationCodeRequest.smsCode(activity, name, cb));
        GameLoginBean bean = (GameLoginBean) request(cb -> GameLoginRequest.register(activity, name, password, smsCode(name), cb));
        // The server's msg is the assertion message, so a refused registration reports the reason.
        assertEquals(bean.getMsg(), "0", bean.getErrorcode());
        return bean.getOpenId();
    }

    /**
     * Turns a callback request into a returned value: success stores the result, failure stores
     * the error message, and the wait ends when either one is set. A null success result cannot be
     * told apart from no answer at all.
     */
    private Object request(Consumer<GameRequestInterface> call) {
        // A one-element array, because the anonymous callback can only write through an
        // effectively final local.
        Object[] got = new Object[1];
        call.accept(new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object result) {
                got[0] = result;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                got[0] = errorMsg;
            }
        });
        waitFor("the server's answer", () -> got[0] != null);
        return got[0];
    }

    private void openLogin() {
        acceptTerms();
        tsh5().onLogin();
        idle();
    }

    /**
     * Clicking the home dialog's other entry makes a new latest dialog, and that dialog is
     * returned.
     */
    private Dialog openOther() {
        click(dialog(), "game_home_other");
        return dialog();
    }

    /**
     * The guest name must contain "guest" before the terms button and the perfect-account link are
     * pressed.
     */
    private Dialog openPerfect() {
        openLogin();
        click(dialog(), "game_home_visitors");
        Dialog guest = dialog();
        waitFor("the guest account", () -> text(guest, "game_visitors_login_name").contains("guest"));
        click(guest, "game_view_terms_btn");
        click(guest, "game_visitors_login_perfect");
        return dialog();
    }

    /** Two accounts logged in through "other", each left by "switch account", then the home dialog's return. */
    private Dialog openSwitch(String a, String b) {
        // Each submitOther saves that account, and switch account sends the flow back to home each
        // time. After two rounds, return from home opens the switch dialog with both accounts
        // saved.
        openLogin();
        submitOther(openOther(), a, "pass123");
        click(dialog(), "game_login_switch_account");
        submitOther(openOther(), b, "pass123");
        click(dialog(), "game_login_switch_account");
        click(dialog(), "game_title_btn_return");
        return dialog();
    }

    private ListView dropDown(Dialog sw) {
        click(sw, "game_switch_account_btn");
        // The drop-down is the latest popup window, and its content view is the list. Exactly two
        // saved accounts are expected.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        return list;
    }

    /** Chooses a saved account in the switch dialog's drop-down. */
    private void pick(Dialog sw, String account) {
        ListView list = dropDown(sw);
        // Item order is not assumed: if the first item is not account, the second one is taken.
        int i = list.getAdapter().getItem(0).equals(account) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private void submitOther(Dialog other, String account, String password) {
        type(other, "game_other_login_etx_input_account", account);
        type(other, "game_other_login_etx_input_password", password);
        click(other, "game_other_login");
        // Success shows as a quick-login dialog containing game_login_account, and the other-login
        // dialog must be closed by then.
        waitFor("the quick login", () -> showing("game_login_account"));
        assertFalse(other.isShowing());
    }

    private void askCode(Dialog d, String account) {
        type(d, "game_ext_input_account", account);
        click(d, "game_get_verification_code");
        // The countdown in the button label appears only once the code request has gone through.
        waitFor("the code countdown", () -> counting(d));
    }

    private boolean counting(Dialog d) {
        // While the countdown runs, the button label ends with 秒.
        return text(d, "game_get_verification_code").endsWith("秒");
    }

    /** The quick login's 2 seconds, real-name when the server asks, then the page's loginBack. */
    private String reachPage() {
        // Moves 2100 ms ahead, past the 2-second quick-login delay plus 100 ms. After that, either
        // real-name verification or loginBack may come next.
        later(2100);
        waitFor("real-name or the page", () -> showing("game_authentication_submit") || lastUrl().startsWith("javascript:loginBack"));
        // Real-name details are filled only when that dialog appears. Either way, the wait below
        // ends at loginBack.
        if (showing("game_authentication_submit")) {
            type(dialog(), "game_authentication_input_name", "张三");
            type(dialog(), "game_authentication_input_id_card", "110101199003071234");
            click(dialog(), "game_authentication_submit");
        }
        waitFor("loginBack", () -> lastUrl().startsWith("javascript:loginBack"));
        return lastUrl();
    }

    private static void assertLoginBack(String openId, String url) {
        // loginBack carries the openId and a 32-character lowercase hex string. openId is spliced
        // in as a regex, which is how "\\d+" matches any numeric id.
        assertTrue(url, url.matches("javascript:loginBack\\(\"" + openId + "\",\"[0-9a-f]{32}\"\\)"));
    }

    private void refused(Dialog d, String button, String msg) {
        // The toast state is reset so a toast from an earlier step cannot satisfy the wait. The
        // dialog must still be open after the refusal.
        ShadowToast.reset();
        click(d, button);
        waitFor("the toast " + msg, () -> msg.equals(toast()));
        assertTrue(d.isShowing());
    }

    private boolean showing(String id) {
        Dialog d = dialog();
        // No dialog, or a hidden one, counts as not showing. The id is searched only in the latest
        // dialog.
        return d != null && d.isShowing() && d.findViewById(GameGetIDUtils.getId(activity, id)) != null;
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private <T extends View> T view(View parent, String id) {
        // Ids are looked up by resource name at runtime, and a view that is not found fails the
        // test here rather than later.
        T v = parent.findViewById(GameGetIDUtils.getId(activity, id));
        assertTrue("view " + id, v != null);
        return v;
    }

    private void tap(View v) {
        // Moves 600 ms ahead before the tap, then idle() runs whatever the click posted.
        later(600);
        v.performClick();
        idle();
    }

    /**
     * Looks up a string resource by name, so expected toasts follow the app's own text.
     */
    private String str(String name) {
        return activity.getString(GameGetIDUtils.getStringId(activity, name));
    }
}
