/*
 * Gates image sharing and forwards it to WxHelper. isShareEnabled stays false until init has
 * stored the application context and WxHelper reports it installed; shareImage passes the URL
 * straight on.
 */
package core.app.plugin;

import android.content.Context;

import com.myapp.app.MainActivity;

import thirdparty.sdk.social.WxHelper;

/**
 * The app's entry to WeChat sharing, through WxHelper.
 */
public class WxAdapter {
    private static Context context;

    public static void init(MainActivity mainActivity) {
        context = mainActivity.getApplicationContext();
    }

    public static boolean isShareEnabled() {
        return context != null && WxHelper.isInstalled(context);
    }

    public static void shareImage(String url) {
        WxHelper.shareImage(url);
    }
}
