/*
 * Drives the SDK's float ball and float page through the UI of the app's activity. Each test first
 * logs in as a new guest with guestLogin. That helper clicks through the home, guest and real-name
 * dialogs and keeps the view last added to the activity's content as the ball. openFloatPage then
 * taps the ball and takes the page's WebView and the object registered on it as "gameSdk", so a
 * test calls the bridge methods directly, as the page's script would, and follows the dialogs they
 * open. The fields ball, floatWeb and gameSdk are set only by these two helpers, so openFloatPage
 * needs guestLogin to have run first.
 */
package com.game.sdk;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.main.AppTestBase;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameJavaScriptFunction;
import com.game.sdk.utils.GameSpUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball after login, the float page and its gameSdk object. */
public class FloatTest extends AppTestBase {
    /**
     * Static, so it keeps counting across test methods even though JUnit makes a new instance for
     * each; phone() increments it before use, so the first number of a run ends in 0001.
     */
    private static int seq;
    private ImageView ball;
    private WebView floatWeb;
    private GameJavaScriptFunction gameSdk;

    /** A new guest (each launch is a new device) through the real-name check; the ball then shows. */
    private String guestLogin() {
        acceptTerms();
        tsh5().onLogin();
        idle();
        click(dialog(), "game_home_visitors");
        Dialog guest = dialog();
        // The guest dialog is held in a local so the wait keeps polling that same dialog, ending
        // once its account name text contains "guest".
        waitFor("the guest account", () -> text(guest, "game_visitors_login_name").contains("guest"));
        click(guest, "game_view_terms_btn");
        click(guest, "game_visitors_login_fast");
        later(2100);
        waitFor("the real-name dialog", () -> dialog().findViewById(id("game_authentication_submit")) != null);
        Dialog cert = dialog();
        type(cert, "game_authentication_input_name", "Li Lei");
        type(cert, "game_authentication_input_id_card", "110101199003070011");
        click(cert, "game_authentication_submit");
        // The login result reaches the game page as a javascript:loginBack( call, so the last
        // loaded URL is what shows the login finished.
        waitFor("loginBack", () -> lastUrl().startsWith("javascript:loginBack("));
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The ball is taken as the content's last child once that child is an ImageView; the child
        // count is read again on each poll, so a view added later is seen.
        waitFor("the float ball", () -> content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        ball = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(drawable("game_logo"), shadowOf(ball.getDrawable()).getCreatedFromResId());
        // The loginBack URL is returned so the bind test can later wait for a loginBack that
        // differs from it.
        return lastUrl();
    }

    private Dialog openFloatPage() {
        later(600);
        ball.performClick();
        idle();
        Dialog page = dialog();
        floatWeb = view(page, "game_float_view_web");
        // Robolectric's ShadowWebView gives the object added with addJavascriptInterface under
        // "gameSdk", the name by which the page's JavaScript reaches it.
        gameSdk = (GameJavaScriptFunction) shadowOf(floatWeb).getJavascriptInterface("gameSdk");
        return page;
    }

    private int id(String name) {
        return GameGetIDUtils.getId(activity, name);
    }

    private int drawable(String name) {
        return GameGetIDUtils.getDrawableId(activity, name);
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private boolean shown(Dialog d, String id) {
        return view(d, id).getVisibility() == View.VISIBLE;
    }

    private String saved(String key) {
        return (String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, key, "");
    }

    /**
     * Polls until the current dialog is showing and holds the view with that id, then returns the
     * current dialog; dialog() is asked again on each poll, so a dialog that replaces another is
     * picked up.
     */
    private Dialog waitDialog(String id) {
        waitFor("the dialog with " + id, () -> dialog().isShowing() && dialog().findViewById(id(id)) != null);
        return dialog();
    }

    private void waitToast(String text) {
        waitFor("the toast " + text, () -> text.equals(toast()));
    }

    /**
     * Gives 1770418 followed by seq in at least four digits: the first call gives 17704180001, the
     * twelfth 17704180012.
     */
    private static String phone() {
        return String.format("1770418%04d", ++seq);
    }

    @Test
    public void ballOpensTheFloatPageWhoseGiftCodeIsCopied() {
        guestLogin();
        assertEquals(View.VISIBLE, ball.getVisibility());
        Dialog page = openFloatPage();
        assertTrue(page.isShowing());
        // The page URL is GameUrls.url followed by the app and package ids and the openId and
        // token that the login saved, so the float page opens for the guest just logged in.
        assertEquals(GameUrls.url + "appId=1001&packageId=2001&openId=" + saved("openId") + "&token=" + saved("token"),
                shadowOf(floatWeb).getLastLoadedUrl());
        assertEquals("the page hides the ball", View.GONE, ball.getVisibility());

        gameSdk.giftCode("{\"msg\":\"Spring gift pack\",\"type\":\"GIFT-7Q2X\"}");
        idle();
        Dialog gift = dialog();
        assertEquals("Spring gift pack", text(gift, "game_gift_code_tex_data"));
        assertEquals("GIFT-7Q2X", text(gift, "game_gift_code_tex"));
        // Copying puts the code on the clipboard, shows a toast, closes the gift dialog and makes
        // the float page run javascript:reloadNow().
        click(gift, "game_gift_code_btn");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-7Q2X", cm.getText().toString());
        assertEquals("复制成功", toast());
        assertFalse(gift.isShowing());
        assertEquals("javascript:reloadNow()", shadowOf(floatWeb).getLastLoadedUrl());

        click(page, "game_float_view_view");
        assertFalse(page.isShowing());
        assertEquals("closing the page shows the ball", View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void longPressOffersToHideTheBall() {
        guestLogin();
        ball.performLongClick();
        idle();
        Dialog ask = dialog();
        click(ask, "game_float_delete_cancel");
        assertFalse(ask.isShowing());
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performLongClick();
        idle();
        Dialog again = dialog();
        click(again, "game_float_delete_hidden");
        assertFalse(again.isShowing());
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void supportTicketShowsAddsASupplementAndTakesARating() {
        guestLogin();
        openFloatPage();
        // System.nanoTime makes the ticket id differ between tests and runs; the first view below
        // expects a ticket with no supplement and no rating yet.
        String ticket = "T" + System.nanoTime();
        gameSdk.questionData(ticket);
        Dialog q = waitDialog("game_question_data_tex_answer");
        waitFor("the answer", () -> text(q, "game_question_data_tex_answer").startsWith("Thank you for your report"));
        assertEquals("Support ticket " + ticket, text(q, "game_question_data_tex_data"));
        assertTrue(shown(q, "game_question_data_replenish"));
        assertFalse(shown(q, "game_question_data_evaluation"));
        click(q, "game_question_data_btn_replenish_submit");
        assertEquals("补充描述不能为空", toast());
        type(q, "game_question_data_etx_replenish", "It happens again after the update");
        click(q, "game_question_data_btn_replenish_submit");
        waitToast("补充提交成功");
        assertEquals("It happens again after the update", text(q, "game_question_data_tex_replenish_data"));
        assertEquals("未处理", text(q, "game_question_data_tex_replenish_answer"));
        assertFalse(shown(q, "game_question_data_replenish"));
        click(q, "game_title_btn_return");
        assertFalse(q.isShowing());

        gameSdk.questionData(ticket);
        Dialog answered = waitDialog("game_question_data_tex_answer");
        waitFor("the rating", () -> shown(answered, "game_question_data_evaluation"));
        assertEquals("Thank you, we have checked your supplement.", text(answered, "game_question_data_tex_replenish_answer"));
        click(answered, "game_question_data_star3");
        click(answered, "game_question_data_btn_submit");
        waitFor("the thanks", () -> text(answered, "game_question_data_tex_thx").equals("感谢您对我们的支持！"));
        assertFalse(shown(answered, "game_question_data_btn_submit"));

        // The third view shows the stored rating: star 3 has the checked drawable, star 4 the
        // unchecked one, and there is no submit button.
        gameSdk.questionData(ticket);
        Dialog rated = waitDialog("game_question_data_tex_answer");
        waitFor("the stored rating", () -> shown(rated, "game_question_data_evaluation"));
        assertFalse(shown(rated, "game_question_data_btn_submit"));
        assertEquals(drawable("game_check_star"), shadowOf(view(rated, "game_question_data_star3").getBackground()).getCreatedFromResId());
        assertEquals(drawable("game_uncheck_star"), shadowOf(view(rated, "game_question_data_star4").getBackground()).getCreatedFromResId());
    }

    @Test
    public void bindTheGuestThenChangePasswordByCodeAndLogInWithIt() {
        String firstLogin = guestLogin();
        String openId = saved("openId");
        openFloatPage();
        String phone = phone();
        gameSdk.perfectAccount();
        Dialog bind = waitDialog("game_perfect_account_ok");
        type(bind, "game_ext_input_account", phone);
        click(bind, "game_get_verification_code");
        waitFor("the SMS", () -> text(bind, "game_get_verification_code").endsWith("秒"));
        type(bind, "game_ext_input_verify", smsCode(phone));
        click(bind, "game_perfect_account_ok");
        Dialog bindPassword = waitDialog("game_set_perfect_account_password_ok");
        type(bindPassword, "game_ext_input_login_password", "first1");
        click(bindPassword, "game_set_perfect_account_password_ok");
        waitToast("The account was bound, please log in with the phone number");
        assertFalse(bind.isShowing() || bindPassword.isShowing());

        gameSdk.changePassword();
        Dialog change = waitDialog("game_change_password_ok");
        // A fresh number from phone(), which was never bound, is answered with the toast awaited
        // below; the bound number is typed next.
        type(change, "game_ext_input_account", phone());
        click(change, "game_get_verification_code");
        waitToast("This account is available");
        type(change, "game_ext_input_account", phone);
        // The bind's code is kept, a new SMS is asked for and awaited, and then the kept code is
        // typed, so an older code for the number must be rejected once a newer one was sent.
        String bindCode = smsCode(phone);
        click(change, "game_get_verification_code");
        waitFor("a new SMS", () -> !smsCode(phone).equals(bindCode));
        type(change, "game_ext_input_verify", bindCode);
        click(change, "game_change_password_ok");
        waitToast("The verification code is wrong");
        type(change, "game_ext_input_verify", smsCode(phone));
        click(change, "game_change_password_ok");
        Dialog newPassword = waitDialog("game_set_password_ok");
        type(newPassword, "game_ext_input_new_password", "second2");
        type(newPassword, "game_ext_input_new_password_again", "second2");
        click(newPassword, "game_set_password_ok");
        waitToast("The password was changed");
        assertFalse(change.isShowing() || newPassword.isShowing());

        tsh5().onLogin();
        idle();
        click(dialog(), "game_home_other");
        Dialog other = dialog();
        type(other, "game_other_login_etx_input_account", phone);
        type(other, "game_other_login_etx_input_password", "first1");
        click(other, "game_other_login");
        waitToast("Wrong account or password");
        type(other, "game_other_login_etx_input_password", "second2");
        click(other, "game_other_login");
        waitFor("the quick login", () -> !other.isShowing());
        later(2100);
        // The test waits for a loginBack other than the first one, then matches its openId, which
        // shows that the phone login returns the same account the guest had.
        waitFor("loginBack", () -> !lastUrl().equals(firstLogin));
        assertTrue(lastUrl(), lastUrl().startsWith("javascript:loginBack(\"" + openId + "\","));
    }
}
