/*
 * Robolectric tests that call the JS bridge object registered on MainActivity's WebView and check
 * each effect. The effects checked are dialogs, the drawer, toasts, started intents, fields
 * recorded by helper classes, and answers sent back to the page through evaluateJavascript. setUp
 * parses a config, grants permissions and builds the activity. answer and assertAnswer decode the
 * last callback script. waitForResultIntent and returnShare drive the startActivityForResult round
 * trip on Robolectric's paused main looper.
 */
package com.myapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;

import com.myapp.wrap.dibaqu.ConfigAdapter;
import com.myapp.wrap.webview.WebViewInjectInterface;
import com.sun.net.httpserver.HttpServer;

import core.app.webview.MyWebViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import thirdparty.sdk.social.GetuiHelper;
import thirdparty.sdk.social.QqHelper;
import thirdparty.sdk.social.WxHelper;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Image bytes, used both as a Base64 data URL and as the local HTTP server's response.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==",
            Base64.DEFAULT);

    private MainActivity main;
    private ShadowWebView web;
    private WebViewInjectInterface bridge;

    /** FileProvider caches its roots per authority; each test has its own file dirs. */
    static void clearFileProviderRoots() throws Exception {
        // A private field read by reflection; if FileProvider renames it, getDeclaredField throws
        // and every setUp fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        clearFileProviderRoots();
        // Parsed before the activity is built, so MainActivity reads this config during setup; its
        // bottomBar and drawer sections serve the first test.
        ConfigAdapter.parseConfig("{\"config\":{\"appUrl\":\"http://127.0.0.1:1/\","
                + "\"bottomBar\":{\"open\":\"1\",\"backgroundColor\":\"#ffffff\",\"color\":\"#000000\","
                + "\"list\":[{\"label\":\"A\",\"icon\":\"x\",\"action\":\"0\"}]},"
                + "\"drawer\":{\"open\":\"1\",\"backgroundColor\":\"#ffffff\",\"color\":\"#000000\","
                + "\"lineColor\":\"#cccccc\",\"showIcon\":\"1\",\"list\":[]}}}");
        // Granted up front so that scan and image sharing are not held up by permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(main.webController.getWebView());
        // Fetched from the shadow under BRIDGE_NAME: the same object MyWebViewManager registered.
        // Tests call its methods directly on the test thread.
        bridge = (WebViewInjectInterface) web.getJavascriptInterface(MyWebViewManager.BRIDGE_NAME);
        // Runs the messages posted during activity setup.
        idle(100);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every message that falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Reads back the page's answer: undoes the JS string escaping, then parses the JSON. */
    private JSONObject answer() throws Exception {
        String code = web.getLastEvaluatedJavascript();
        String prefix = "javascript:BUFANBridgeCallback('";
        assertTrue(code, code.startsWith(prefix) && code.endsWith("');"));
        // Strips the prefix and the closing "');". Each backslash is then dropped and the next
        // character kept, so it\'s becomes it's. A bare ' fails the test, since it would end the
        // JS string.
        String lit = code.substring(prefix.length(), code.length() - 3);
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < lit.length(); i++) {
            char c = lit.charAt(i);
            assertNotEquals("unescaped quote in " + lit, '\'', c);
            json.append(c == '\\' ? lit.charAt(++i) : c);
        }
        return new JSONObject(json.toString());
    }

    private void assertAnswer(String method, String arg) throws Exception {
        JSONObject o = answer();
        assertEquals(method, o.getString("methodName"));
        JSONArray args = o.getJSONArray("args");
        assertEquals(1, args.length());
        assertEquals(arg, args.getString(0));
    }

    /**
     * Polls up to 100 times, each time running 50 ms of looper time and sleeping 50 ms of real
     * time, because some starts follow work done off the main thread; this allows about 5 s of
     * real time in all.
     */
    private ShadowActivity.IntentForResult waitForResultIntent() throws Exception {
        ShadowActivity sa = shadowOf(main);
        for (int i = 0; i < 100; i++) {
            idle(50);
            ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
            if (r != null) return r;
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started for result");
    }

    /** Returns the share, checks the page hears "1" only after the 1 s delay. */
    private void returnShare(ShadowActivity.IntentForResult r, String method) throws Exception {
        // Evaluates a marker script, so the check below can tell that no answer has been sent yet.
        main.webController.getWebView().evaluateJavascript("none", null);
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, null);
        // 900 ms after the result the marker is still the last script; at 1100 ms the answer must
        // be there.
        idle(900);
        assertEquals("none", web.getLastEvaluatedJavascript());
        idle(200);
        assertAnswer(method, "1");
    }

    @Test
    public void bottomBarAndDrawerLeftOpenTheirViews() {
        bridge.bottomBar("1");
        idle(300);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bridge.drawerLeft("1");
        // Twenty steps of 50 ms give the drawer 1 s of animation time.
        for (int i = 0; i < 20; i++) {
            idle(50);
            main.mDrawLayout.computeScroll(); // drives the slide animation without drawing
        }
        assertTrue(main.mDrawLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void copyTextThenGetClipboardEscapesQuotesAndBackslashes() throws Exception {
        // An apostrophe, double quotes, a backslash and a CJK character all go through escaping;
        // answer() fails on any unescaped '.
        String text = "it's \"a\\b\" 中";
        bridge.copyText(text);
        idle(100);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        bridge.getClipboard();
        assertAnswer("getClipboard", text);
        // encode false means the args hold the text as it is.
        assertFalse(answer().getBoolean("encode"));
    }

    @Test
    public void openBrowserStartsViewIntent() {
        bridge.openBrowser("https://example.com/a?b=1");
        // The bridge must pass the URL unchanged as the intent's data.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("https://example.com/a?b=1"), i.getData());
    }

    @Test
    public void shareTextToChooserOrNamedActivityAnswersOnReturn() throws Exception {
        // With an empty target, the text goes through a system chooser that wraps an ACTION_SEND
        // intent.
        bridge.share("hello", "", "");
        ShadowActivity.IntentForResult r = waitForResultIntent();
        assertEquals(MainActivity.REQUEST_SYSTEM_SHARE, r.requestCode);
        Intent inner = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        assertEquals("hello", inner.getStringExtra(Intent.EXTRA_TEXT));
        returnShare(r, "share");

        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.other";
        ri.activityInfo.name = "com.other.ShareActivity";
        // Makes the package manager resolve plain-text ACTION_SEND to this activity, and registers
        // the activity so it can be started.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), ri);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.other", "com.other.ShareActivity"));
        // Naming that class sends the intent straight to it, with no chooser.
        bridge.share("hi", "com.other.ShareActivity", "");
        r = waitForResultIntent();
        assertEquals("com.other.ShareActivity", r.intent.getComponent().getClassName());
        assertEquals("hi", r.intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImgSharesBase64Image() throws Exception {
        // NO_WRAP keeps the Base64 on one line, so the data URL has no line breaks.
        bridge.shareImg("data:image/png;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP));
        ShadowActivity.IntentForResult r = waitForResultIntent();
        assertEquals(MainActivity.REQUEST_SYSTEM_SHARE_IMG, r.requestCode);
        Intent inner = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        // The image reaches the share intent as a stream Uri.
        assertNotNull(inner.getParcelableExtra(Intent.EXTRA_STREAM));
        returnShare(r, "shareImg");
    }

    @Test
    public void shareMultipleImgDownloadsAndSharesAll() throws Exception {
        // Port 0 takes a free port; every path answers with the same image bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, PNG.length);
            ex.getResponseBody().write(PNG);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // A comma-separated list with a space after the comma; both URLs must be downloaded
            // and shared.
            bridge.shareMultipleImg(base + "/1.png, " + base + "/2.png");
            ShadowActivity.IntentForResult r = waitForResultIntent();
            assertEquals(MainActivity.REQUEST_SYSTEM_SHARE_IMGS, r.requestCode);
            Intent inner = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, inner.getAction());
            ArrayList<Uri> uris = inner.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(2, uris.size());
            returnShare(r, "shareMultipleImg");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void scanOpensScannerAndAnswersResult() throws Exception {
        bridge.scan();
        ShadowActivity.IntentForResult r = waitForResultIntent();
        assertEquals("com.google.zxing.client.android.SCAN", r.intent.getAction());
        assertEquals(MainActivity.REQUEST_SCAN, r.requestCode);
        // The scanned text contains an apostrophe, so the answer also checks escaping.
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "x'y"));
        assertAnswer("scan", "x'y");
    }

    @Test
    public void socialAndPushReachStandIns() throws Exception {
        // Static fields on the helper classes record their last call; lastAction is reset so that
        // an earlier test cannot satisfy these checks.
        WxHelper.lastAction = null;
        bridge.wxLogin();
        assertEquals("login", WxHelper.lastAction);
        bridge.launchMiniProgram("gh_1", "pages/a");
        assertEquals("gh_1", WxHelper.lastMiniProgramOriginal);
        assertEquals("pages/a", WxHelper.lastMiniProgramPath);
        bridge.wxShare("https://u", "T", "X", "p.png");
        assertEquals("share", WxHelper.lastAction);
        assertEquals("T", WxHelper.lastTitle);
        assertEquals("X", WxHelper.lastText);
        assertEquals("p.png", WxHelper.lastImagePath);
        bridge.wxShareImg("https://i/1.png");
        assertEquals("openUrl", WxHelper.lastAction);
        assertEquals("https://i/1.png", WxHelper.lastUrl);
        // loginCount is never reset, so the check compares against its value before the call.
        int qq = QqHelper.loginCount;
        bridge.qqLogin();
        assertEquals(qq + 1, QqHelper.loginCount);

        bridge.getuiAlias("u1");
        assertAnswer("getuiAlias", "true");
        // Removing an alias that was never set answers "false"; removing u1 after setting it
        // answers "true".
        bridge.getuiUnAlias("u2");
        assertAnswer("getuiUnAlias", "false");
        bridge.getuiUnAlias("u1");
        assertAnswer("getuiUnAlias", "true");
        bridge.getuiTags("a,b");
        assertAnswer("getuiTags", "true");
        // getuiTags splits "a,b" into two tags.
        assertEquals("[a, b]", GetuiHelper.getTags().toString());
    }
}
