/*
 * Dispatches main-thread messages by their what code to Utils routines that need MainActivity,
 * holding the activity only weakly.
 */
package core.app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.myapp.app.MainActivity;
import com.myapp.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * Receives the results of Utils' background work on the UI thread.
 */
public class MainHandler extends Handler {
    private final WeakReference<MainActivity> activityRef;

    public MainHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        // With a weak reference, a queued message does not keep a destroyed activity in memory.
        activityRef = new WeakReference<MainActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity activity = activityRef.get();
        // Messages that arrive after the activity is gone or finishing are dropped.
        if (activity == null || activity.isFinishing()) return;
        switch (msg.what) {
            case MainActivity.MESSAGE_QRCODE:
                Utils.showQRCodeResult(activity);
                break;
            case MainActivity.MESSAGE_SHARE_DOWNLOAD:
                Utils.startPendingShare(activity);
                break;
            default:
                // Unknown codes are only logged.
                Log.i("MainHandler", "unhandled message " + msg.what);
                break;
        }
    }
}
