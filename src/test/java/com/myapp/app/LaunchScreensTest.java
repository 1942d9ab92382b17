/*
 * Robolectric tests of the launch flow: the splash screen waiting for config, the error screen,
 * the advertising countdown screen and the guide pager. Each test parses a config document through
 * ConfigAdapter.parseConfig, builds an activity, and advances the main looper with idle so delayed
 * work runs. Which screen comes next is read from the shadow application's queue of started
 * intents. The static activity instances are reset before each test.
 */
package com.myapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.myapp.utils.JwtUtils;
import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.dibaqu.ConfigAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreensTest {

    /**
     * Shadow of the test application; next() and errorMessage() consume intents from its
     * started-activity queue, one entry per call.
     */
    private ShadowApplication app;

    @Before
    public void reset() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Both instances are static fields, so they are cleared here before each test builds new
        // activities.
        MainActivity.instance = null;
        SplashActivity.instance = null;
    }

    /**
     * Advertising is always open in this document; only the ad time, ad action, guide open flag
     * and guide colour vary. Arguments go into the JSON text as they are, so none may contain a
     * double quote.
     */
    private static void config(String time, String action, String guideOpen, String color) {
        ConfigAdapter.parseConfig("{\"msg\":\"m\",\"config\":{\"appUrl\":\"https://app.test/\","
                + "\"advertising\":{\"open\":\"1\",\"time\":\"" + time + "\",\"action\":\"" + action
                + "\",\"url\":\"https://ad.test/\"},\"guide\":{\"open\":\"" + guideOpen
                + "\",\"color\":\"" + color + "\"}}}");
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that span,
     * which is how delayed countdown and routing messages fire here.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks through the ButterKnife binding and lets its debounce reset run. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the target class name, or the action for an implicit intent with no component, or
     * null when nothing was started. For example, a browser intent yields Intent.ACTION_VIEW.
     */
    private String next() {
        Intent i = app.getNextStartedActivity();
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    @Test
    public void configParsedAfterSplashCheckMovesOnByMessage() {
        // With config marked as not parsed, the splash screen has to wait instead of routing at
        // once.
        AppConfig.isParsedConfig = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        assertTrue(SplashActivity.isConfigReady(splash));
        // The check has finished, yet nothing starts because no config has arrived.
        assertNull(next());
        // Parsing now must reach the waiting splash screen through its handler, so only 10 ms of
        // looper time is needed before MainActivity starts.
        config("3", "0", "0", "");
        idle(10);
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
        splash.handler.activityRef.clear(); // a late message after the splash screen was collected
        // The handler must cope with its activity reference already being cleared; the test passes
        // as long as this call does not throw.
        splash.handler.handleMessage(android.os.Message.obtain(null, SplashActivity.MESSAGE_CONFIG));
    }

    /**
     * Parses doc, runs the splash screen, expects it to route to ErrorActivity, then builds that
     * activity from the same intent and returns the message text of the dialog it shows.
     */
    private String errorMessage(String doc) {
        ConfigAdapter.parseConfig(doc);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);
        Intent i = app.getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(ErrorActivity.class, i).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void configErrorShowsDocumentMessageOrFixedText() {
        // A document whose msg is set shows that msg as given.
        assertEquals("已停用", errorMessage("{\"msg\":\"已停用\",\"pack_at\":0}"));
        // Both whatever mainDecode gives for an input that is not a token and text that is not
        // JSON fall back to the same fixed text.
        assertEquals("配置加载失败", errorMessage(JwtUtils.mainDecode("not-a-token").toString()));
        assertEquals("配置加载失败", errorMessage("not json"));
    }

    @Test
    public void adCountsDownThenOpensGuideOrMain() {
        // Ad time 3 with the guide open: the label counts 3, 2, and the third second starts
        // GuideActivity.
        config("3", "0", "1", "");
        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        assertEquals("（跳过 3）", ad.timerAD.getText().toString());
        idle(1000);
        assertEquals("（跳过 2）", ad.timerAD.getText().toString());
        idle(1000);
        // Two seconds in, nothing has started yet.
        assertNull(next());
        idle(1000);
        assertEquals(GuideActivity.class.getName(), next());
        assertTrue(ad.isFinishing());

        // Time 1 with the guide closed: a single second leads straight to MainActivity.
        config("1", "0", "0", "");
        Robolectric.buildActivity(ADActivity.class).setup();
        idle(1000);
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void adSkipLeavesAtOnceAndPausedCountdownLeavesOnResume() {
        config("5", "0", "0", "");
        ActivityController<ADActivity> c = Robolectric.buildActivity(ADActivity.class).setup();
        // Paused before the countdown ends, so even after 6 s, past the 5 s time, nothing starts;
        // resuming starts MainActivity at once.
        c.pause();
        idle(6000);
        assertNull(next());
        c.resume();
        assertEquals(MainActivity.class.getName(), next());

        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        // Tapping the countdown label skips the rest of the countdown.
        click(ad.timerAD);
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adTapFollowsAction() {
        config("3", "0", "0", "");
        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        // Action 0: tapping the ad image starts nothing and the screen stays.
        click(ad.findViewById(R.id.img_AD));
        assertNull(next());
        assertFalse(ad.isFinishing());

        // Action 7 opens the ad URL outside the app through ACTION_VIEW and the screen stays; the
        // countdown keeps running, so one second later it shows 2.
        config("3", "7", "0", "");
        ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        click(ad.findViewById(R.id.img_AD));
        Intent web = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://ad.test/", web.getDataString());
        assertFalse(ad.isFinishing());
        idle(1000);
        assertEquals("（跳过 2）", ad.timerAD.getText().toString());

        // Action 6 loads the ad URL into the existing MainActivity's web view, then moves on to
        // MainActivity.
        config("3", "6", "0", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops anything queued while MainActivity was built, so next() below sees only what the
        // ad screen starts.
        app.clearNextStartedActivities();
        ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        click(ad.findViewById(R.id.img_AD));
        assertEquals("https://ad.test/", shadowOf(main.webController.getWebView()).getLastLoadedUrl());
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void guideShowsPagesDotsAndStartOnLastPage() {
        // The colour #00FF00 parses to the opaque 0xFF00FF00 and is applied to the start button's
        // text and to its border stroke.
        config("3", "0", "1", "#00FF00");
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Three pages with one dot each; the start button stays hidden until the last page.
        int pages = g.guideVp.getAdapter().getCount();
        assertEquals(3, pages);
        assertEquals(pages, g.llGuidePoint.getChildCount());
        assertEquals(View.GONE, g.guideIbStart.getVisibility());
        assertEquals(0xFF00FF00, g.guideIbStart.getCurrentTextColor());
        assertEquals(0xFF00FF00, ((org.robolectric.shadows.ShadowGradientDrawable)
                org.robolectric.shadow.api.Shadow.extract(g.guideIbStart.getBackground())).getStrokeColor());

        // On the last page only its dot uses the light drawable and the others are dark, and the
        // start button appears; going back to page 0 hides it again.
        g.guideVp.setCurrentItem(pages - 1);
        for (int i = 0; i < pages; i++) {
            int res = shadowOf(g.llGuidePoint.getChildAt(i).getBackground()).getCreatedFromResId();
            assertEquals(i == pages - 1 ? R.drawable.ic_spot_light : R.drawable.ic_spot_dark, res);
        }
        assertEquals(View.VISIBLE, g.guideIbStart.getVisibility());
        g.guideVp.setCurrentItem(0);
        assertEquals(View.GONE, g.guideIbStart.getVisibility());

        g.guideVp.setCurrentItem(pages - 1);
        click(g.guideIbStart);
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(g.isFinishing());
    }
}
