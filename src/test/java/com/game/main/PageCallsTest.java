/*
 * Drives the page-facing bridge from tsh5() and checks what each call leaves behind: records in
 * the server log, lines in Robolectric's ShadowLog, activities started on the shadow activity, and
 * cleared WebView stores. Each test first accepts the terms. It then passes JSON strings to bridge
 * methods and uses waitFor or idle until the asynchronous effect shows up. The cookie test puts a
 * proxy into WebViewFactory's static provider field for one call and sets the field back to null
 * in a finally block. Both chooser tests go through assertChooser, which runs one accepted pick
 * and one cancelled pick against a given WebView's chrome client.
 */
package com.game.main;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.webkit.WebViewFactoryProvider;
import android.widget.FrameLayout;

import com.game.sdk.utils.report.TouTiaoUtils;
import com.game.sdk.view.gameFloat.FloatDialog;
import com.game.sdk.view.gameFloat.FloatView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's role reports, update calls, official pay, cookies, file choosers. */
public class PageCallsTest extends AppTestBase {

    /**
     * Sends create, enter-game and level-up for one role. Level-up gets RoleLevel 8 by swapping
     * the quoted "7", so the AppLog level line (8) can be told apart from the login record's
     * roleLevel=7.
     */
    @Test
    public void roleReportsReachServerTouTiaoAndHTProtect() {
        acceptTerms();
        String role = "{\"ServerId\":\"5\",\"ServerName\":\"S5\",\"RoleId\":\"role6\",\"RoleName\":\"Hero\","
                + "\"RoleLevel\":\"7\",\"CreateTime\":\"1700000000\"}";
        tsh5().onRoleCreate(role);
        tsh5().onEnterGame(role);
        tsh5().onLevelUp(role.replace("\"7\"", "\"8\""));
        // Server reports arrive asynchronously, so both the create and the login record must
        // appear before any line is inspected. (?s) lets .* span the log's newlines, while [^\n]*
        // keeps each match on a single record line.
        waitFor("the server's role records", () -> serverLog().matches(
                "(?s).*Recorded /fire-statistics/api/role/create [^\n]*roleId=role6.*")
                && serverLog().matches("(?s).*Recorded /fire-statistics/api/role/login [^\n]*roleId=role6.*"));
        // The greedy (?s).* prefix leaves only the last role6 login line, so the field checks
        // below cannot be met by the create record or by some other line.
        String login = serverLog().replaceAll("(?s).*(Recorded /fire-statistics/api/role/login [^\n]*roleId=role6[^\n]*).*", "$1");
        for (String field : new String[]{"serverId=5", "serverName=S5", "roleName=Hero", "roleLevel=7"}) {
            assertTrue(login, login.contains(field));
        }
        // The expected protect-module text has an empty account value and shows the server as
        // id/name, here 5/S5.
        assertTrue(logged("HTProtect", "setRoleInfo roleId=role6 roleName=Hero account= server=5/S5"));
        assertTrue(logged("AppLog", "update_level {\"level\":8}"));

        // Drops ServerId and renames the role to role6b, so the wait below can only be met by this
        // call's record: a role with no server id must still produce a login report.
        tsh5().onEnterGame(role.replace("\"ServerId\":\"5\",", "").replace("role6", "role6b"));
        waitFor("a role without a server id", () -> serverLog().matches(
                "(?s).*Recorded /fire-statistics/api/role/login [^\n]*roleId=role6b.*"));
    }

    /**
     * Only an archive whose signatures equal the installed app's own signatures is acted on. For
     * that archive, the code first asks for the unknown-sources permission with request code
     * 10086, and only when that result comes back does it start the install view.
     */
    @Test
    public void installApkAsksForUnknownSourcesFirstThenInstalls() {
        acceptTerms();
        Signature[] key = {new Signature("0a0b0c")};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.game.main").signatures = key;
        build("/sdcard/other.apk", new Signature[]{new Signature("0d0e0f")});
        tsh5().installAPK("{\"path\":\"/sdcard/other.apk\"}");
        tsh5().installAPK("{\"path\":\"/sdcard/missing.apk\"}");
        assertNull("only this app's own signed builds are offered", shadowOf(activity).getNextStartedActivity());

        build("/sdcard/game.apk", key);
        tsh5().installAPK("{\"path\":\"/sdcard/game.apk\"}");
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10086, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:com.game.main", settings.intent.getDataString());

        // Permission is granted before the result is delivered, so the result handler finds
        // installs allowed and goes on to the install intent. idle() runs the work that handler
        // posted.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/game.apk")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Registers archive info for path with this app's package name and the given signatures, so
     * the signature comparison alone decides what installAPK does. A path not registered here,
     * like missing.apk, has no archive info at all.
     */
    private void build(String path, Signature[] signatures) {
        PackageInfo apk = new PackageInfo();
        apk.packageName = "com.game.main";
        apk.signatures = signatures;
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(path, apk);
    }

    /**
     * An http URL starts nothing. An https URL becomes an ACTION_VIEW intent carrying the URL
     * unchanged as its data.
     */
    @Test
    public void jumpToUrlHandsTheUrlToTheSystem() {
        acceptTerms();
        tsh5().jumpToUrl("{\"url\":\"http://dl.game.example/game.apk\"}");
        assertNull("an update is fetched over https only", shadowOf(activity).getNextStartedActivity());
        tsh5().jumpToUrl("{\"url\":\"https://dl.game.example/game.apk\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://dl.game.example/game.apk", view.getDataString());
    }

    /**
     * The money field 600 is reported as real_price 6, so the amount is divided by 100. The regex
     * needs the 6 to be followed by a comma or a brace, so 60 or 600 would fail the check.
     */
    @Test
    public void officialPayIsReportedInWholeUnits() {
        acceptTerms();
        tsh5().officialPaySuccess("{\"orderId\":\"wx9\",\"money\":\"600\"}");
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("purchase ")
                && l.msg.matches(".*\"real_price\":6[,}].*") && l.msg.contains("\"currency\":\"wxofficialpay\"")
                && l.msg.contains("\"success\":true")));
        // Calls setPurchase directly with success false and a last argument of 7. That 7 shows up
        // unchanged as real_price, and the record carries success false.
        new TouTiaoUtils(activity).setPurchase(null, null, null, 1, "wxofficialpay", null, false, 7);
        assertTrue("a failed purchase is reported as failed", ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l ->
                l.msg.startsWith("purchase ") && l.msg.contains("\"real_price\":7") && l.msg.contains("\"success\":false")));
    }

    @Test
    public void clearAllCookiesEmptiesTheWebViewsStores() throws Exception {
        acceptTerms();
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://h5.game.example/", "session=abc");
        assertNotNull(cookies.getCookie("https://h5.game.example/"));
        List<String> cleared = new ArrayList<>();
        // WebViewFactory is a hidden class, so it is looked up by name and its cached provider is
        // replaced. Calls that go through the factory then reach the proxy built below.
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        ReflectionHelpers.setStaticField(factory, "sProviderInstance", webViewProvider(cleared));
        try {
            tsh5().ClearAllCookies();
        } finally {
            // Done in finally so the proxy is removed even when ClearAllCookies throws.
            ReflectionHelpers.setStaticField(factory, "sProviderInstance", null);
        }
        assertNull(cookies.getCookie("https://h5.game.example/"));
        assertTrue(shadowOf(WebViewDatabase.getInstance(activity)).wasClearFormDataCalled());
        // The list records call order, so the icon store must be cleared before the geolocation
        // permissions.
        assertEquals(List.of("icons", "geolocation"), cleared);
    }

    /** The device's WebView provider, which Robolectric lacks, for the stores it has no stand-in for. */
    private static Object webViewProvider(List<String> cleared) {
        // Only removeAllIcons records anything. The other members are abstract ones that must be
        // overridden, so they have empty bodies.
        WebIconDatabase icons = new WebIconDatabase() {
            public void open(String path) { }
            public void close() { }
            public void removeAllIcons() { cleared.add("icons"); }
            public void requestIconForPageUrl(String url, IconListener listener) { }
            public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) { }
            public void retainIconForPageUrl(String url) { }
            public void releaseIconForPageUrl(String url) { }
        };
        GeolocationPermissions geolocation = new GeolocationPermissions() {
            public void clearAll() { cleared.add("geolocation"); }
        };
        // Answers the two getters by method name and returns null for every other provider method.
        return Proxy.newProxyInstance(WebView.class.getClassLoader(), new Class<?>[]{WebViewFactoryProvider.class},
                (proxy, method, args) -> method.getName().equals("getWebIconDatabase") ? icons
                        : method.getName().equals("getGeolocationPermissions") ? geolocation : null);
    }

    /**
     * The page's own WebView chooser uses request code 100 and accepts any MIME type.
     */
    @Test
    public void pageFileChooserGivesThePickedFileOrNull() {
        acceptTerms();
        assertChooser(webView(), 100, "*/*");
    }

    /**
     * The floating view is the last child of the content frame. Clicking it opens FloatDialog,
     * whose WebView chooser uses request code 9092 and asks only for images.
     */
    @Test
    public void floatPageImageChooserGivesThePickedImageOrNull() {
        acceptTerms();
        FloatView.show(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        idle();
        assertChooser(view(FloatDialog.dialog, "game_float_view_web"), 9092, "image/*");
    }

    /**
     * Runs the chooser twice with the same data intent, first accepted and then cancelled. The
     * callback must receive [file] the first time and null the second time, so a cancelled pick
     * ignores the returned data.
     */
    private void assertChooser(WebView web, int requestCode, String type) {
        List<Uri[]> got = new ArrayList<>();
        Uri file = Uri.parse("content://media/external/images/7");
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null);
            IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(requestCode, chooser.requestCode);
            // The started intent carries the actual GET_CONTENT request in its EXTRA_INTENT extra,
            // and that inner request is what gets checked.
            Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals(type, pick.getType());
            shadowOf(activity).receiveResult(chooser.intent, result, new Intent().setData(file));
        }
        assertEquals(2, got.size());
        assertArrayEquals(new Uri[]{file}, got.get(0));
        assertNull(got.get(1));
    }

    /**
     * True if any line logged so far under tag contains text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}
