/*
 * Robolectric tests of MainActivity's expiry dialog and LaunchTracker's launch report.
 * expiryCheckStaysInForce runs a local LicenceServer and starts the activity with different stored
 * app states, reading the dialog's message and button. launchReportPostsOncePerProcess routes the
 * JVM's https connections through a hook, so the report's POST is captured in memory and its URL,
 * method and body are checked.
 */
package com.myapp.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvibex.launch.LaunchTracker;
import com.myapp.wrap.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import licence.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class ExpiryLaunchTest {

    private MainActivity startMain(String secureUrl, String storedState) throws Exception {
        // Clears recorded dialogs first, so dialogAfter sees only a dialog from this launch.
        ShadowDialog.reset();
        ServicesTest.config(secureUrl, "0");
        AppConfig.initLocalConfig(RuntimeEnvironment.getApplication());
        // The stored state is written before the activity is built, so it is read during setup.
        AppConfig.writeLocalConfig("localAppState", storedState);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String dialogAfter(long ms) {
        // Polls for up to ms for a dialog, then reads its message text; null means no dialog
        // appeared in time.
        ServicesTest.waitFor(ms, () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void expiryCheckStaysInForce() throws Exception {
        HttpServer server = LicenceServer.start(0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
        try {
            startMain(url, ""); // fresh install: the stand-in refuses
            assertEquals("App 已过期", dialogAfter(8000));
            AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
            // Not cancelable: neither Back nor a tap outside can dismiss it.
            assertFalse(shadowOf(dlg).isCancelable());
            // Its one button runs trueExit, which kills the process: checked, not pressed.
            assertEquals("确定", dlg.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // With stored state "0", the dialog must show within 100 ms; with "1", no dialog may
            // show within 4 s.
            startMain(url, "0");
            assertEquals("App 已过期", dialogAfter(100));
            startMain(url, "1");
            assertNull(dialogAfter(4000));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
        MainActivity main = startMain(url, ""); // nobody answers: the app goes on
        assertNull(dialogAfter(4500));
        assertFalse(main.isFinishing());
    }

    /**
     * System property key that holds the running test's URL-to-connection function; the key with
     * ".installed" added marks that the factory has been set.
     */
    static final String HOOK = "test.https.hook";

    /**
     * A connection that does no networking: the written body is kept in memory, and
     * getResponseCode fails with IOException, which the test later looks for in the log.
     */
    static class CapturedPost extends HttpURLConnection {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        CapturedPost(URL u) { super(u); }
        public void connect() {}
        public void disconnect() {}
        public boolean usingProxy() { return false; }
        public OutputStream getOutputStream() { return body; }
        public int getResponseCode() throws IOException { throw new IOException("offline"); }
    }

    // Once per JVM: an https handler asking the running test's hook first.
    @SuppressWarnings("unchecked")
    static synchronized void installHook() throws IOException {
        // URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
        // second call, so a JVM-wide property records that it has run.
        if (System.getProperties().containsKey(HOOK + ".installed")) return;
        // Created before the factory is set, so this URL keeps the JDK's own https handler.
        final URL defaults = new URL("https://localhost/");
        // Returning null for every protocol other than https keeps their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                Object hook = System.getProperties().get(HOOK);
                URLConnection c = hook == null ? null : ((Function<URL, URLConnection>) hook).apply(u);
                // With no hook, or a hook that returns null, the URL is reparsed against defaults.
                // The protocol is the same, so the new URL reuses defaults' handler and does not
                // come back into this factory.
                return c != null ? c : new URL(defaults, u.toExternalForm()).openConnection();
            }
        });
        System.getProperties().put(HOOK + ".installed", Boolean.TRUE);
    }

    @Test
    public void launchReportPostsOncePerProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        // A copy-on-write list, because the hook runs on whatever thread sends the report.
        List<CapturedPost> posts = new CopyOnWriteArrayList<>();
        installHook();
        System.getProperties().put(HOOK, (Function<URL, URLConnection>) u -> {
            CapturedPost c = new CapturedPost(u);
            posts.add(c);
            return c;
        });
        try {
            // Resets the once-per-process flag so that this launch reports.
            LaunchTracker.sReported = false;
            Robolectric.buildActivity(MainActivity.class).setup();
            // The failing response read shows up as this log entry, so by then the POST body has
            // been written.
            assertTrue(ServicesTest.waitFor(3000, () -> ShadowLog.getLogsForTag(LaunchTracker.TAG).stream()
                    .anyMatch(l -> l.msg.equals("[HTTP] Exception"))));
            assertEquals(1, posts.size());
            CapturedPost p = posts.get(0);
            assertEquals(LaunchTracker.API_URL, p.getURL().toString());
            assertEquals("POST", p.getRequestMethod());
            assertEquals("{\"appKey\":\"" + LaunchTracker.APP_KEY + "\",\"deviceId\":\"dev-42\"}", p.body.toString("UTF-8"));

            // A second report in the same process must post nothing; the 300 ms pause gives a
            // background send time to show up.
            LaunchTracker.reportLaunch(app);
            Thread.sleep(300);
            assertEquals(1, posts.size());
        } finally {
            // Removing the hook sends later https traffic back to the default handler.
            System.getProperties().remove(HOOK);
        }
    }
}
