// Stand-in for the WeChat sign-in/share SDK (not the real service): it records the last
// request in public static fields and logs; nothing is sent.
package thirdparty.sdk.social;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Records each sign-in, mini-program, URL and share request in public static fields and logs it,
 * without contacting WeChat; only isInstalled queries the device, through the package manager, and
 * it gives false on a null context or any exception.
 */
public class WxHelper {
    private static final String TAG = "WxHelper";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** Last request made, e.g. "login", "launchMiniProgram", "openUrl", "share", "shareImage". */
    public static String lastAction;
    public static int loginCount;
    public static String lastMiniProgramOriginal;
    public static String lastMiniProgramPath;
    public static String lastUrl;
    public static String lastText;
    public static String lastTitle;
    public static String lastType;
    public static String lastImagePath;

    public static void login() {
        lastAction = "login";
        loginCount++;
        Log.i(TAG, "stand-in: WeChat login requested (nothing sent)");
    }

    public static void launchMiniProgram(String original, String path) {
        lastAction = "launchMiniProgram";
        lastMiniProgramOriginal = original;
        lastMiniProgramPath = path;
        Log.i(TAG, "stand-in: launchMiniProgram " + original + " " + path);
    }

    public static void openUrl(String url) {
        lastAction = "openUrl";
        lastUrl = url;
        Log.i(TAG, "stand-in: openUrl " + url);
    }

    public static void share(String url, String text, String title, String type, String imagePath) {
        lastAction = "share";
        lastUrl = url;
        lastText = text;
        lastTitle = title;
        lastType = type;
        lastImagePath = imagePath;
        Log.i(TAG, "stand-in: share " + url + " / " + title);
    }

    public static void shareImage(String url) {
        lastAction = "shareImage";
        lastUrl = url;
        Log.i(TAG, "stand-in: shareImage " + url);
    }

    /** True only when the WeChat package is installed. */
    public static boolean isInstalled(Context context) {
        if (context == null) return false;
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
