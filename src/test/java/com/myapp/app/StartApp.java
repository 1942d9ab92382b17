/*
 * Follows the app's own chain of activity starts: each screen is built through its full lifecycle
 * from the intent that started it, then the main looper runs 200 ms of queued and delayed work,
 * and the oldest intent the application recorded becomes the next screen. The loop ends when
 * nothing more was started, when an intent names no component, or after five screens. The last
 * activity built is then reported on and drawn: overlay states only when it is MainActivity, the
 * screenshot in every case.
 */
package com.myapp.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: Robolectric plays the phone. It launches the app as the launcher does, runs
 * the main looper, starts each activity the app asks for, prints each screen reached and what the
 * main screen shows, and writes target/start.png of the last screen.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Creates the download library's content provider and registers it under this authority
        // before any activity exists, so app code that reaches for it during startup finds it.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.myapp.app.com.liulishuo.okdownload");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Activity activity = null;
        // The cap of five stops two activities that keep starting each other from looping forever;
        // intent becomes null as soon as a screen starts nothing.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            // asSubclass throws ClassCastException if the started component is not an Activity,
            // which ends the run with an error.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("Screen: " + cls.getSimpleName());
            // Advances the looper clock by 200 ms and runs every task due in that time, such as a
            // delayed hand-off from a splash screen; a longer delay would not fire and the chain
            // would stop here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Pops only the oldest recorded start; any further intents stay queued and are not
            // followed.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An implicit intent, such as a browser view, cannot be built as an app activity, so
            // it is printed and the chain ends.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("Outside the app: " + intent);
                intent = null;
            }
        }
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            System.out.println("Web view loaded: " + shadowOf(main.webController.getWebView()).getLastLoadedUrl());
            System.out.println("Overlays: privacy " + shows(main.mPrivacyView) + ", ad " + shows(main.mADView)
                    + ", guide " + shows(main.mGuideView) + ", no-net " + shows(main.mWebViewNoNet)
                    + ", header " + shows(main.mToolbar));
        }
        // The decor view is measured exactly and laid out at 1080×1920 so it has the same size as
        // the bitmap it is drawn into.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so Android ignores the quality argument here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both print hidden, and the visibility of
     * parent views is not checked.
     */
    private static String shows(View view) {
        return view.getVisibility() == View.VISIBLE ? "showing" : "hidden";
    }
}
