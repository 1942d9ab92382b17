/*
 * Builds one WebView for MainActivity, places it as the refresh layout's content, and sets up
 * settings, cookies and the JS bridge. Its clients pass page start, finish and main-frame errors,
 * load progress, file-chooser requests, downloads, long presses and touches on to the activity and
 * to the optional progress and loading views. Links with non-web schemes leave the WebView through
 * handleUrl. receiveFileChooserResult completes a chooser begun in onShowFileChooser, and the
 * remaining methods wrap the WebView or the cookie store.
 */
package core.app.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.URLUtil;

import com.myapp.app.MainActivity;
import com.myapp.wrap.webview.WebViewInjectInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import me.jingbin.progress.WebProgress;

/**
 * Creates and drives the app's WebView (the system WebView serves both the X5 and the plain mode).
 */
public class MyWebViewManager {
    private static final String TAG = "MyWebViewManager";
    /** Name of the JS bridge object; the page's BUFANBridgeCallback pairs with it. */
    public static final String BRIDGE_NAME = "BUFANBridge";

    private final MainActivity activity;
    private final WebView webView;
    private final boolean useX5;
    private WebProgress progressView;
    private AVLoadingIndicatorView loadingView;
    /**
     * The pending answer for the page's file input; at most one is held, and each must be answered
     * exactly once.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Decides whether long presses on text are consumed; see the default branch of the long-click
     * listener.
     */
    private boolean copyTextEnabled;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public MyWebViewManager(SmartRefreshLayout root, MainActivity activity, boolean useX5) {
        this.activity = activity;
        this.useX5 = useX5;
        this.webView = new WebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (root != null) {
            // Root may be null; the WebView is then created but not placed in any layout here.
            root.setRefreshContent(webView);
        }

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        // Compatibility mode lets an https page still load some http content, such as images.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are set per WebView and are off by default from Android 5.0, so
        // without this, framed sites on other domains would lose their cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Without an instance, the page runs with no bridge object. setWebView lets the bridge
        // answer the page through this WebView.
        if (WebViewInjectInterface.instance != null) {
            webView.addJavascriptInterface(WebViewInjectInterface.instance, BRIDGE_NAME);
            WebViewInjectInterface.instance.setWebView(webView);
        } else {
            Log.w(TAG, "WebViewInjectInterface.instance is null; JS bridge not installed");
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at every page start, before the loading indicator shows.
                MyWebViewManager.this.activity.forceShow = false;
                if (loadingView != null) loadingView.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // checkNetStateModule runs before the loading indicator hides.
                MyWebViewManager.this.activity.checkNetStateModule();
                if (loadingView != null) loadingView.hide();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures switch to the no-network view; a failed image or script
                // inside a loaded page does not.
                if (request != null && request.isForMainFrame()) {
                    MyWebViewManager.this.activity.forceShowNonet();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads go through handleUrl: this one on API 24 and later, and the
                // string one below on older WebViews.
                return handleUrl(request.getUrl() == null ? null : request.getUrl().toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressView != null) {
                    progressView.setWebProgress(newProgress);
                    // Progress runs from 0 to 100; the bar hides at 100 and is not shown again
                    // here.
                    if (newProgress >= 100) progressView.hide();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                if (fileCallback != null) {
                    // A chooser still pending is answered with null, as if cancelled, so its input
                    // is released before the new callback is kept.
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = callback;
                // Null params become an empty accept list.
                String[] types = params != null ? params.getAcceptTypes() : new String[0];
                MyWebViewManager.this.activity.openFileChooserForTypes(types, MainActivity.REQUEST_IMG_PICKER);
                // Returning true tells the WebView that the app will answer the callback, later,
                // through receiveFileChooserResult.
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // guessFileName builds a name from Content-Disposition, the URL path and the MIME
                // type; the same name is passed for both name arguments.
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                MyWebViewManager.this.activity.downloadFile(url, fileName, fileName);
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult r = webView.getHitTestResult();
                // No hit result is treated like text.
                if (r == null) return !copyTextEnabled;
                String extra = r.getExtra();
                switch (r.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        MyWebViewManager.this.activity.onLongClickImage(extra);
                        // Presses on images and links are always consumed, so the WebView's own
                        // selection never starts on them.
                        return true;
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        MyWebViewManager.this.activity.onLongClickURL(extra);
                        return true;
                    case WebView.HitTestResult.EDIT_TEXT_TYPE:
                    case WebView.HitTestResult.UNKNOWN_TYPE:
                    default:
                        MyWebViewManager.this.activity.onLongClickText(extra);
                        // For text, returning false when copying is enabled lets the WebView start
                        // its own selection; otherwise the press is consumed.
                        return !copyTextEnabled;
                }
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyWebViewManager.this.activity.onGestureTouchEvent(event);
                // Returning false means the activity only observes the touch; the WebView still
                // scrolls and handles clicks.
                return false;
            }
        });
    }

    /**
     * Returns false to let the WebView load the URL itself, and true when the URL was handled
     * here.
     */
    private boolean handleUrl(String url) {
        if (url == null) return false;
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        try {
            // Any other scheme, for example "tel:123", goes to an outside app through an
            // ACTION_VIEW intent in a new task.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + url);
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + url, e);
        }
        // Returns true even when no app could open the URL, so the WebView never tries to load a
        // scheme it cannot show.
        return true;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setProgressView(WebProgress progress) {
        this.progressView = progress;
    }

    public void setLoadingView(AVLoadingIndicatorView loading) {
        this.loadingView = loading;
    }

    public void setCopyTextEnabled(boolean enabled) {
        this.copyTextEnabled = enabled;
    }

    public void receiveFileChooserResult(Uri uri) {
        ValueCallback<Uri[]> cb = fileCallback;
        // Cleared before answering, so a chooser opened from inside the callback is not lost and a
        // repeated result is ignored.
        fileCallback = null;
        if (cb != null) {
            // A null uri, as from a cancelled pick, answers null; otherwise the answer is a
            // one-element array.
            cb.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
    }

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    public void setUserAgent(String ua) {
        webView.getSettings().setUserAgentString(ua);
    }

    public void clearCookies() {
        // With a null callback, removal runs without notice of completion; flush writes the cookie
        // store to persistent storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public void loadUrl(String url) {
        // A null URL is ignored.
        if (url != null) webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goForward() {
        webView.goForward();
    }
}
