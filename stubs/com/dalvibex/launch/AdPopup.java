// Stand-in for the ad service's popup (not the real ad SDK): shows nothing, only logs.
package com.dalvibex.launch;

import android.app.Activity;
import android.util.Log;

public class AdPopup {
    public static void showAd(Activity activity) {
        Log.i("AdPopup", "ad service stand-in: no ad shown for "
                + (activity == null ? "null" : activity.getClass().getSimpleName()));
    }
}
