// Stand-in for the QQ sign-in SDK (not the real service): records the request and logs.
package thirdparty.sdk.social;

import android.util.Log;

public class QqHelper {
    public static int loginCount;
    public static String lastAction;

    public static void login() {
        loginCount++;
        lastAction = "login";
        Log.i("QqHelper", "stand-in: QQ login requested (nothing sent)");
    }
}
