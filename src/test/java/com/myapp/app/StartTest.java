/*
 * Launches the splash screen with a launcher intent, lets 100 ms of main-looper time pass, checks
 * that the next started activity is MainActivity, and builds that activity from the same intent to
 * check that its web view loaded the configured app URL.
 */
package com.myapp.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.myapp.wrap.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainWithAppUrl() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // If the splash screen waits longer than 100 ms before starting the main screen, next is
        // null and the following line fails with a NullPointerException rather than an assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(AppConfig.Instance.appUrl, shadowOf(main.webController.getWebView()).getLastLoadedUrl());
    }
}
