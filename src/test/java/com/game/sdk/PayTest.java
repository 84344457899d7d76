package com.game.sdk;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.game.main.AppTestBase;
import com.game.sdk.external.GameUrls;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TSH5.onPay -> channel order, SDK order, the pay dialog; closing it queries the order. */
public class PayTest extends AppTestBase {
    /**
     * money becomes the price parameter and GoodsName the desc; the refused-order test swaps money
     * for a value that is not a number.
     */
    private static final String ORDER = "{\"Extn\":\"chest-7\",\"itemid\":\"7\",\"GoodsName\":\"Gems\",\"money\":\"6\","
            + "\"RoleId\":\"r1\",\"RoleName\":\"Hero\",\"ServerId\":\"s1\",\"ServerName\":\"S1\",\"RoleLevel\":\"3\"}";

    private Dialog pay;
    private WebView web;

    private void openPay() {
        // The dialog from before the call is kept so the wait ends only when a different dialog is
        // showing.
        Dialog before = dialog();
        tsh5().onPay(ORDER);
        waitFor("the pay dialog", () -> dialog() != before && dialog().isShowing());
        pay = dialog();
        web = view(pay, "game_view_pay_web");
    }

    private String param(String name) {
        // Takes the value after ?name= or &name= up to the next &, not URL-decoded: for
        // ?title=x&desc=Gems&price=6, "desc" gives Gems. A missing name fails the test.
        Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(name + " in the pay URL", m.find());
        return m.group(1);
    }

    /** The pay page navigates: the WebView asks its client, as it does for a link the page opens. */
    private void navigate(String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    private void pageGets(String call) {
        waitFor(call, () -> call.equals(lastUrl()));
        assertFalse("the pay dialog closed", pay.isShowing());
    }

    @Test
    public void payShowsThePayPageAndClosingItTellsThePageUnpaid() {
        acceptTerms();
        openPay();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(GameUrls.PAY + "/appp?title="));
        assertEquals("Gems", param("desc"));
        assertEquals("6", param("price"));
        assertEquals("1001", param("appid"));
        assertTrue("the SDK order", param("orderid").startsWith("SD") && server.orders.containsKey(param("orderid")));
        assertTrue("the channel order goes as the body", param("body").startsWith("JH") && server.orders.containsKey(param("body")));
        navigate("srttgamepay://close");
        pageGets("javascript:onPayFail()");
    }

    @Test
    public void cancelResultLinksAndBackQueryTheOrderPaidOrNot() {
        acceptTerms();
        openPay();
        navigate("https://user.gamesdk.example/appp/next");
        assertEquals("another link loads in the pay page", "https://user.gamesdk.example/appp/next", shadowOf(web).getLastLoadedUrl());
        assertTrue(pay.isShowing());
        navigate("srttgamepay://cancel");
        pageGets("javascript:onPayFail()");

        openPay();
        // The order's entry on the test server is set to "1" before the result link is followed,
        // and the query then ends in onPaySuccess.
        server.orders.put(param("orderid"), "1");
        navigate("srttgamepay://payresult/1");
        pageGets("javascript:onPaySuccess()");

        openPay();
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pageGets("javascript:onPayFail()");
    }

    @Test
    public void refusedChannelOrderTellsThePageFailWithNoPayDialog() {
        acceptTerms();
        Dialog before = dialog();
        tsh5().onPay(ORDER.replace("\"money\":\"6\"", "\"money\":\"six\""));
        waitFor("onPayFail", () -> "javascript:onPayFail()".equals(lastUrl()));
        assertTrue("no pay dialog", dialog() == before);
    }
}
