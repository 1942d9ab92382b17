/*
 * Drives MainActivity's web-view features under Robolectric by giving each case a JSON config
 * through ConfigAdapter, building a fresh activity, and then playing client callbacks, back keys,
 * touches, long-press hit results and activity results by hand. The static field a holds the
 * activity from the latest start call, and the helpers web, sw, next, sheet and back all read it,
 * so start must run first and a later start in the same test moves every helper to the new
 * activity. Bottom sheets are read through the stub builder's lastDialog, and work that runs off
 * the main thread is awaited with waitFor.
 */
package com.myapp.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.myapp.wrap.dibaqu.ConfigAdapter;
import java.io.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import sheet.bottom.menu.BottomSheetMenuBuilder;

@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
    /**
     * Used as appUrl in every config and as the page URL passed to the client callbacks.
     */
    static final String URL = "https://example.com/";
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Written by the file chooser callback; choose seeds it with {Uri.EMPTY}, so a null afterwards
     * means the callback really was given null.
     */
    static Uri[] picked;
    static MainActivity a;

    static void start(String modules) {
        ConfigAdapter.parseConfig(("{'config':{'appUrl':'" + URL + "'" + modules + "}}").replace('\'', '"'));
        // Built without an intent; setup takes the activity through resume, and the 10 ms idle
        // runs what it posted.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
    }

    /**
     * Advances the main looper clock by ms and runs every task due by then.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    static WebView web() { return a.webController.getWebView(); }
    static ShadowWebView sw() { return shadowOf(web()); }
    static ShadowApplication app() { return shadowOf(RuntimeEnvironment.getApplication()); }
    static Intent next() { return shadowOf(a).getNextStartedActivity(); }
    /**
     * Intent.createChooser puts the wrapped intent in EXTRA_INTENT, so this unwraps a chooser.
     */
    static Intent inner(Intent chooser) { return chooser.getParcelableExtra(Intent.EXTRA_INTENT); }

    /**
     * Up to 100 rounds of 50 ms real sleep plus 50 ms of looper time, about five seconds of each;
     * sleeping lets background threads finish and idling runs what they post. The last check fails
     * the test on a timeout.
     */
    static void waitFor(java.util.function.BooleanSupplier ok) throws Exception {
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) { Thread.sleep(50); idle(50); }
        assertTrue(ok.getAsBoolean());
    }

    // the last sheet's texts; clicks the row titled click
    static List<String> sheet(String click) {
        List<String> out = new ArrayList<>();
        // Walks only the sheet shown last, from its decor view; it throws NullPointerException if
        // no sheet was ever shown.
        Deque<View> q = new ArrayDeque<>(List.of(BottomSheetMenuBuilder.lastDialog.getWindow().getDecorView()));
        while (!q.isEmpty()) {
            View v = q.removeFirst();
            // Children go onto the front in reverse, so the first child comes out next and texts
            // are collected in layout order, top to bottom.
            if (v instanceof ViewGroup) for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) q.addFirst(((ViewGroup) v).getChildAt(i));
            if (!(v instanceof TextView)) continue;
            out.add(((TextView) v).getText().toString());
            // The stub builder puts the click listener on each row, the parent of the title
            // TextView, not on the text itself. The walk goes on after the click, so later titles
            // are still returned, and every row whose title matches is clicked.
            if (out.get(out.size() - 1).equals(click)) ((View) v.getParent()).performClick();
        }
        return out;
    }

    static void back() {
        // Calls onKeyDown directly with only the down event, without going through key dispatch.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(10);
    }

    @Test
    public void pageLoading() {
        // Here the user agent only has to end in " MyUA" after other text, so the content is
        // appended, while the next config's agent must equal "MyUA" whole.
        start(",'loadStyle':{'open':'1','type':'1'},'userAgent':{'open':'1','type':'1','content':' MyUA'}");
        assertTrue(web().getSettings().getUserAgentString().matches(".+ MyUA"));
        // Progress goes straight to the chrome client the activity registered: 40 shows the bar
        // with that value, and 100 hides it.
        sw().getWebChromeClient().onProgressChanged(web(), 40);
        assertEquals(40, a.mWebProgress.getProgress());
        assertTrue(a.mWebProgress.isShown());
        sw().getWebChromeClient().onProgressChanged(web(), 100);
        assertFalse(a.mWebProgress.isShown());

        start(",'loadStyle':{'open':'1','type':'2'},'fresh':{'open':'1'},"
                + "'userAgent':{'open':'1','type':'2','content':'MyUA'}");
        assertEquals("MyUA", web().getSettings().getUserAgentString());
        WebViewClient client = sw().getWebViewClient();
        client.onPageStarted(web(), URL, null);
        assertTrue(a.mWebLoadingAni.isShown());
        client.onPageFinished(web(), URL);
        assertFalse(a.mWebLoadingAni.isShown());
        // A refresh started with no delay, once 3 s of looper time have passed, must have reloaded
        // the page exactly once.
        a.mWebviewRoot.autoRefresh(0);
        idle(3000);
        assertEquals(1, sw().getReloadInvocations());

        start(""); // loadStyle closed
        sw().getWebViewClient().onPageStarted(web(), URL, null);
        sw().getWebChromeClient().onProgressChanged(web(), 40);
        assertFalse(a.mWebLoadingAni.isShown());
        assertFalse(a.mWebProgress.isShown());
    }

    @Test
    public void backAndExit() {
        start(",'exit':{'open':'1','back':'1','type':'0','exitConfirm':'1','stat':'0'}");
        // canGoBack answers true, so back goes back in the page instead of counting towards exit.
        sw().setCanGoBack(true);
        back();
        assertEquals(1, sw().getGoBackInvocations());
        sw().setCanGoBack(false);
        back();
        assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
        idle(1100); // a press counts for a second only
        // More than a second after the warning, this press counts as a first press again: it only
        // warns, and no dialog has appeared.
        back();
        assertNull(ShadowDialog.getLatestDialog());
        // A press within the second opens the confirm dialog; its positive button starts the home
        // screen rather than only finishing.
        back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(app().getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // With back off, a press does not go back in the page even when there is history.
        start(",'exit':{'open':'1','back':'0','type':'0'}");
        sw().setCanGoBack(true);
        back();
        assertEquals(0, sw().getGoBackInvocations());

        // With this type and no confirm, two presses go home without a dialog and without using
        // the page history.
        start(",'exit':{'open':'1','back':'1','type':'2','exitConfirm':'0','stat':'0'}");
        sw().setCanGoBack(true);
        back();
        back();
        assertEquals(0, sw().getGoBackInvocations());
        assertTrue(app().getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        start(""); // no exit module: a first press only warns
        // Clears earlier toasts so the check below sees only the toast from this press.
        ShadowToast.reset();
        back();
        assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exitPending);
    }

    @Test
    public void swipeBack() {
        start(",'skidBack':{'open':'1'}");
        // Runs the same rightward swipe twice, first with page history and then without.
        for (boolean history : new boolean[]{true, false}) {
            sw().setCanGoBack(history);
            long t = SystemClock.uptimeMillis();
            int[][] path = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 400}};
            // Each event comes 10 ms after the previous one along y = 500, with x moving 20, 150,
            // 300, 400. The first argument is read before t += 10, so each event's down time is
            // the time of the event before it.
            for (int[] p : path) web().dispatchTouchEvent(MotionEvent.obtain(t, t += 10, p[0], p[1], 500, 0));
            idle(10);
        }
        // Only the run with history goes back; the run without it ends in the toast.
        assertEquals(1, sw().getGoBackInvocations());
        assertEquals("已经到达最上层", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Encodes text as a 200×200 QR code, draws dark modules black and the rest white, and returns
     * it as a base64 PNG data URL that can stand as an image source in a hit result. NO_WRAP keeps
     * the base64 on one line.
     */
    static String qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Sets the hit test result the web view will report, then calls the long-click listener the
     * activity installed and returns its answer.
     */
    static boolean press(int type, String extra) {
        sw().setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        return shadowOf(web()).getOnLongClickListener().onLongClick(web());
    }

    /**
     * Native graphics gives bitmaps real pixels, which the QR encoding and the app's decoding and
     * saving of the image depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPress() throws Exception {
        app().grantPermissions(STORAGE);
        String lp = ",'longPress':{'open':'1','downloadImg':'1','copyImgUrl':'1','wxShareImg':'1','shareImg':'1','openWeb':'1','copyUrl':'1',";
        start(lp + "'copyText':'0','qrcode':'1'}");
        String img = qr("hello-qr");
        // 0 is HitTestResult.UNKNOWN_TYPE, the result for a press on plain text.
        int image = WebView.HitTestResult.IMAGE_TYPE, link = WebView.HitTestResult.SRC_ANCHOR_TYPE, text = 0;
        assertTrue(press(image, img));
        // With these flags an image press lists these five rows in this order; clicking the first
        // reads the QR code off the main thread, and the decoded text appears in an alert dialog.
        assertEquals(List.of("识别二维码", "微信分享图片", "保存图片", "复制图片地址", "分享图片"), sheet("识别二维码"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("hello-qr", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        press(image, img);
        sheet("复制图片地址");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the image source, here the whole data URL, on the clipboard.
        assertEquals(img, cm.getPrimaryClip().getItemAt(0).getText().toString());
        press(image, img);
        sheet("保存图片");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到 "));
        // substring(7) drops the seven-character toast prefix, leaving the path of the saved file.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(7));
        assertTrue(saved.getParent().endsWith(Environment.DIRECTORY_PICTURES) && saved.length() > 0);
        press(image, img);
        sheet("分享图片");
        // Sharing finishes off the main thread; peek waits for the started intent without removing
        // it, and inner unwraps the chooser to reach the send intent.
        waitFor(() -> app().peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_SEND, inner(app().getNextStartedActivity()).getAction());

        press(link, URL + "x");
        assertEquals(List.of("在浏览器打开", "复制链接"), sheet("在浏览器打开"));
        // Opening in the browser starts an intent whose data is the pressed link.
        assertEquals(Uri.parse(URL + "x"), app().getNextStartedActivity().getData());
        assertTrue(press(text, null)); // copyText "0": no selection

        start(lp + "'copyText':'1','qecodeOpenWeb':'1'}");
        // With copyText on, a plain-text press returns false, so the long press is not consumed.
        assertFalse(press(text, null));
        // With qecodeOpenWeb on, a QR code holding a URL starts an intent with that URL as its
        // data instead of showing a dialog.
        press(image, qr("https://qr.example.com/"));
        sheet("识别二维码");
        waitFor(() -> app().peekNextStartedActivity() != null);
        assertEquals(Uri.parse("https://qr.example.com/"), app().getNextStartedActivity().getData());
    }

    /**
     * Calls the activity's chooser handler with a callback that stores what it receives in picked.
     * Only getMode and getAcceptTypes carry values; createIntent returns null, so any intent must
     * come from the activity itself.
     */
    static void choose(String... types) {
        picked = new Uri[]{Uri.EMPTY};
        sw().getWebChromeClient().onShowFileChooser(web(), v -> picked = v, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return types; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
    }

    @Test
    public void fileChooser() throws Exception {
        JsBridgeTest.clearFileProviderRoots();
        start("");
        choose("image/*");
        assertEquals(List.of("选择文件", "拍照", "图片", "文件"), sheet("图片"));
        next(); // the permission screen: nothing else starts before the grant
        app().grantPermissions(STORAGE);
        // Delivers the grant by hand under the request code the activity used; 0 is
        // PackageManager.PERMISSION_GRANTED.
        a.onRequestPermissionsResult(MainActivity.REQUEST_DIALOG_ITEM_CLICK, STORAGE, new int[]{0, 0});
        Intent lib = next();
        assertEquals("image/*", inner(lib).getType());
        Uri chosen = Uri.parse("content://media/1");
        // The chosen URI arrives as the result's data, and the callback gets it as a one-element
        // array.
        shadowOf(a).receiveResult(lib, Activity.RESULT_OK, new Intent().setData(chosen));
        assertArrayEquals(new Uri[]{chosen}, picked);

        app().grantPermissions(Manifest.permission.CAMERA);
        choose("image/png");
        sheet("拍照");
        Intent cam = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // The camera result has no data intent, so the callback must get the output URI the
        // activity put in the capture intent.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, picked);

        choose("video/mp4");
        assertEquals(List.of("选择文件", "录像", "视频", "文件"), sheet("录像"));
        Intent rec = next();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, rec.getAction());
        // A cancelled capture gives the callback null, replacing the Uri.EMPTY seed.
        shadowOf(a).receiveResult(rec, Activity.RESULT_CANCELED, null);
        assertNull(picked);

        choose(".pdf");
        assertEquals(List.of("选择文件", "文件"), sheet("文件"));
        Intent any = inner(next());
        assertEquals("*/*", any.getType());
        assertArrayEquals(new String[]{"image/*", "video/*", "audio/*"}, any.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    }

    @Test
    public void networkState() {
        start(",'noNet':{'open':'1'}");
        WebViewClient client = sw().getWebViewClient();
        // a main-frame error shows the no-net page while the network is up, until a reload finishes
        client.onPageStarted(web(), URL, null);
        // The request is a dynamic proxy: getUrl returns URL and every other method answers true,
        // so isForMainFrame reads true.
        client.onReceivedError(web(), (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, x) -> m.getName().equals("getUrl") ? Uri.parse(URL) : true)
                , new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "down"; }
        });
        client.onPageFinished(web(), URL);
        assertTrue(a.mWebViewNoNet.isShown());
        // The reload button reloads once, and the next start and finish with no error in between
        // hide the page.
        a.findViewById(R.id.loading_reload).performClick();
        assertEquals(1, sw().getReloadInvocations());
        client.onPageStarted(web(), URL, null);
        client.onPageFinished(web(), URL);
        assertFalse(a.mWebViewNoNet.isShown());

        // a load that finishes offline shows it
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline; the receiver is called directly
        // because no broadcast is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.netReceiver.onReceive(a, new Intent());
        client.onPageStarted(web(), URL, null);
        client.onPageFinished(web(), URL);
        assertTrue(a.mWebViewNoNet.isShown());
    }
}
