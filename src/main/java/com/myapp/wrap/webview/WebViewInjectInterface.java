/*
 * Exposes a set of methods to page JavaScript through a single shared instance created by init,
 * and routes each call from the page to native helpers on the activity's UI thread. Each
 * JavaScript-facing method only schedules a Runnable, and a matching final method does the work
 * through Utils or the social and push helpers. Results go back to the page through callJs, which
 * packs a method name and string arguments into JSON and runs them against the page's callback
 * function in the WebView set by setWebView.
 */
package com.myapp.wrap.webview;

import thirdparty.sdk.social.GetuiHelper;
import thirdparty.sdk.social.QqHelper;
import thirdparty.sdk.social.WxHelper;
import android.webkit.WebView;

import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.myapp.app.MainActivity;
import com.myapp.utils.Utils;
import com.myapp.wrap.config.ButtonItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewInjectInterface {
    /**
     * Replaced by every call to init, so it always points at the instance built for the latest
     * activity passed in.
     */
    public static WebViewInjectInterface instance;

    public MainActivity activity;
    /**
     * Held as Object, so callJs does nothing until a WebView has been stored here.
     */
    public Object webView;

    public static void init(MainActivity activity) {
        instance = new WebViewInjectInterface(activity);
    }

    public WebViewInjectInterface(MainActivity activity) {
        this.activity = activity;
    }

    public void setWebView(Object webView) {
        this.webView = webView;
    }

    /**
     * Methods marked with JavascriptInterface are invoked off the main thread, so this and every
     * other bridge method hops to the UI thread before touching the activity or views.
     */
    @JavascriptInterface
    public void bottomBar(String id){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                performBottomBarAction(id);
            }
        });
    }

    /**
     * Ignores id and always runs button action "98" with an empty extra argument.
     */
    public final void performBottomBarAction(String id){
        ButtonItem btn = new ButtonItem();
        btn.action = "98";
        Utils.doBtnAction(activity, btn, "");
    }

    @JavascriptInterface
    public void copyText(String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                copyToClipboard(text);
            }
        });
    }

    /**
     * Shows the confirmation toast straight after copying, with no check that the copy worked.
     */
    public final void copyToClipboard(String text) {
        Utils.copyToClipboard(text);
        Utils.safeShowToast(activity, "复制成功");
    }

    // Passes the method name and arguments as JSON to the page's BUFANBridgeCallback.
    public final void callJs(String methodName, boolean encode, String... args) {
        // Stays null if building the JSON throws, and the null check below then skips evaluation
        // entirely.
        String code = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("methodName", methodName);
            obj.put("encode", encode);
            JSONArray ja = new JSONArray();
            // Each argument becomes one string element of the args array, in the order given, so
            // the page reads them by position.
            for (int i = 0; i < args.length; i++) {
                ja.put(args[i]);
            }
            obj.put("args", ja);
            // Escape for the single-quoted JavaScript string literal.
            String json = obj.toString().replace("\\", "\\\\").replace("'", "\\'");
            code = "javascript:BUFANBridgeCallback('" + json + "');";
            Log.d(WebViewInjectInterface.class.getSimpleName(), "doJSCallback code:" + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // WebView calls must run on the UI thread, so callers reach this from the Runnables
        // scheduled by the bridge methods.
        if (webView instanceof WebView && null != code) {
            // evaluateJavascript exists from API 19, and older versions fall back to loading the
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((WebView) webView).evaluateJavascript(code, null);
            } else {
                ((WebView) webView).loadUrl(code);
            }
        }
    }

    @JavascriptInterface
    public void drawerLeft(String id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                performDrawerLeftAction(id);
            }
        });
    }

    /**
     * Same path as the bottom bar action, with action "99" instead.
     */
    public final void performDrawerLeftAction(String id) {
        ButtonItem btn = new ButtonItem();
        btn.action = "99";
        Utils.doBtnAction(activity, btn, "");
    }

    @JavascriptInterface
    public void getClipboard() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackGetClipboard();
            }
        });
    }

    public final void callbackGetClipboard() {
        String content = Utils.getClipBoardText();
        // Replaces a missing clipboard value with an empty string, so the page always receives one
        // string argument.
        if (null == content) {
            content = "";
        }
        callJs("getClipboard", false, content);
    }

    @JavascriptInterface
    public void launchMiniProgram(String original, String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openMiniProgram(original, path);
            }
        });
    }

    /**
     * Hands both arguments to WxHelper unchanged.
     */
    public final void openMiniProgram(String original, String path) {
        WxHelper.launchMiniProgram(original, path);
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openWeb(url);
            }
        });
    }

    /**
     * The URL goes straight to Utils.doOpenWeb along with the activity.
     */
    public final void openWeb(String url) {
        Utils.doOpenWeb(activity, url);
    }

    @JavascriptInterface
    public void qqLogin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginQq();
            }
        });
    }

    /**
     * Only starts the login; no result is passed back to the page from here.
     */
    public final void loginQq() {
        QqHelper.login();
    }

    @JavascriptInterface
    public void share(String text, String className, String id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareText(text, className, id);
            }
        });
    }

    public final void shareText(String text, String className, String id) {
        // Joins the two strings with no separator, so text "Look" and id "42" share "Look42".
        String content = text + id;
        Utils.systemShareText(activity, className, content);
    }

    /**
     * Reports success to the page as the single argument "1"; the shareImg and shareMultipleImg
     * callbacks below follow the same pattern.
     */
    public void callbackShare() {
        callJs("share", false, "1");
    }

    @JavascriptInterface
    public void scan() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                performScanAction();
            }
        });
    }

    /**
     * Action "5" is passed with "js" as the extra argument, unlike the empty string used for the
     * bottom bar and drawer actions.
     */
    public final void performScanAction() {
        ButtonItem btn = new ButtonItem();
        btn.action = "5";
        Utils.doBtnAction(activity, btn, "js");
    }

    /**
     * The scan result is forwarded as the only argument to the page's scan handler.
     */
    public void callbackScan(String result) {
        callJs("scan", false, result);
    }

    @JavascriptInterface
    public void shareImg(String base64) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareImage(base64);
            }
        });
    }

    public final void shareImage(String base64) {
        Utils.systemShareImg(activity, base64);
    }

    public void callbackShareImg() {
        callJs("shareImg", false, "1");
    }

    @JavascriptInterface
    public void shareMultipleImg(String img) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareMultipleImages(img);
            }
        });
    }

    public final void shareMultipleImages(String img) {
        // Splits on commas, so "a.png,b.png" gives two entries; String.split drops trailing empty
        // pieces, so "a,b," also gives two.
        String[] split = img.split(",");
        Utils.shareMultipleImg(activity, split);
    }

    public void callbackShareMultipleImg() {
        callJs("shareMultipleImg", false, "1");
    }

    @JavascriptInterface
    public void wxLogin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginWx();
            }
        });
    }

    public final void loginWx() {
        WxHelper.login();
    }

    public void callbackWxLogin(String content) {
        // The only callback that sets encode to true; the flag is just copied into the JSON for
        // the page to act on.
        callJs("wxLogin", true, content);
    }

    @JavascriptInterface
    public void wxShareImg(String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openUrl(url);
            }
        });
    }

    /**
     * The wxShareImg bridge ends here, handing its URL to WxHelper.openUrl.
     */
    public final void openUrl(String url) {
        WxHelper.openUrl(url);
    }

    @JavascriptInterface
    public void wxShare(String url, String title, String text, String imagePath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareWx(url, title, text, imagePath);
            }
        });
    }

    public final void shareWx(String url, String title, String text, String imagePath) {
        // Passes text before title, with the constant "2" as the fourth argument.
        WxHelper.share(url, text, title, "2", imagePath);
    }

    @JavascriptInterface
    public void getuiAlias(String alias) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackGetuiAlias(alias);
            }
        });
    }

    public final void callbackGetuiAlias(String alias) {
        // Whatever GetuiHelper.alias returns is turned into its string form by concatenating it
        // with an empty string.
        callJs("getuiAlias", false, GetuiHelper.alias(alias) + "");
    }

    @JavascriptInterface
    public void getuiTags(String tags) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackGetuiTags(tags);
            }
        });
    }

    public final void callbackGetuiTags(String tags) {
        // Split works the same as for multiple images, so "vip,new" becomes two tags.
        String[] tagsArray = tags.split(",");
        callJs("getuiTags", false, GetuiHelper.tags(tagsArray) + "");
    }

    @JavascriptInterface
    public void getuiUnAlias(String alias) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackGetuiUnAlias(alias);
            }
        });
    }

    public final void callbackGetuiUnAlias(String alias) {
        // Same pattern as the alias callback, using the value returned by unAlias.
        callJs("getuiUnAlias", false, GetuiHelper.unAlias(alias) + "");
    }
}
