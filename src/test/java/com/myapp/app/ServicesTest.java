/*
 * Robolectric tests of file downloads, runtime permission handling and the relaunch service.
 * config() starts from the bundled asset config and overrides secureUrl and installTip. The
 * download tests serve files from a local HttpServer on a free port. Downloads finish on other
 * threads, so waitFor polls by alternating looper time with real sleep. setUp registers
 * OkDownload's provider and fake free storage before each test.
 */
package com.myapp.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.*;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.myapp.service.KillSelfService;
import com.myapp.utils.JwtUtils;
import com.myapp.utils.Utils;
import com.myapp.wrap.dibaqu.ConfigAdapter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import java.io.*;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Storage permissions requested for downloads; OK holds a grant result for each entry, in the
     * same order.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    static final int[] OK = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers OkDownload's content provider under this app's package authority so the
        // download library can get its context.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.myapp.app.com.liulishuo.okdownload");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100); // free space for downloads
    }

    /**
     * Decodes the bundled dconfig.json asset with mainDecode. secureUrl is replaced only when
     * non-null, while installTip.open is always set. The result is parsed as the live config.
     */
    static void config(String secureUrl, String installTipOpen) throws Exception {
        JSONObject root = JwtUtils.mainDecode(Utils.readAssetString(RuntimeEnvironment.getApplication(), "source/dconfig.json"));
        if (secureUrl != null) root.put("secureUrl", secureUrl);
        root.getJSONObject("config").put("installTip", new JSONObject().put("open", installTipOpen));
        ConfigAdapter.parseConfig(root.toString());
    }

    /**
     * Each round runs 50 ms of looper time and then sleeps 50 ms of real time so worker threads
     * can make progress. It returns the last check, so ms = 10000 gives at most 200 rounds.
     */
    static boolean waitFor(long ms, BooleanSupplier done) {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(50); } catch (InterruptedException ignored) {}
        }
        return done.getAsBoolean();
    }

    @Test
    public void pageDownloadAsksPermissionThenDownloads() throws Exception {
        // Port 0 lets the system pick a free port; the base URL reads the chosen one back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "hello".getBytes();
        server.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Length", "" + body.length); // HEAD too, as a real server
            // A length of -1 sends headers only, which answers a HEAD request.
            ex.sendResponseHeaders(200, ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            config(null, "1");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Simulates a download from the web page; without permission it only requests storage
            // access and creates no task yet.
            shadowOf(main.webController.getWebView()).getDownloadListener().onDownloadStart(base + "notes.txt", "ua", null, "text/plain", body.length);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            assertNull(main.download);

            shadowOf(app).grantPermissions(STORAGE);
            // The granted result starts the download, which is saved under Download with the URL's
            // file name.
            main.onRequestPermissionsResult(MainActivity.REQUEST_DOWNLOAD_PERM, STORAGE, OK);
            File file = new File(Environment.getExternalStorageDirectory(), "Download/notes.txt");
            assertTrue(waitFor(10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载已完成")));
            assertEquals("下载已完成，文件已下载至" + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
            assertEquals(body.length, file.length());
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            assertEquals(1, shadowOf(nm).getAllNotifications().size());
            // The finished notification is gone after about two more seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertEquals(0, shadowOf(nm).getAllNotifications().size());

            // An .apk with installTip open goes to the installer through the FileProvider.
            shadowOf(app).clearNextStartedActivities();
            main.downloadFile(base + "app.apk", "App update", "app.apk");
            // The installer intent is started from a download thread, so the test polls for it.
            assertTrue(waitFor(10000, () -> shadowOf(app).peekNextStartedActivity() != null));
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.myapp.app.fileprovider", install.getData().getAuthority());
            assertTrue(install.getData().getPath().endsWith("/Download/app.apk"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deniedForGoodOffersSettingsGrantedRunsTask() throws Exception {
        config(null, "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] cam = {Manifest.permission.CAMERA};
        shadowOf(app).clearNextStartedActivities();
        // Without the camera permission, opening the scanner first requests it.
        main.openScanQRCode();
        shadowOf(app).checkActivities(true); // as a phone: only declared activities start
        // -1 is PERMISSION_DENIED. The denial leads to EasyPermissions' settings dialog, and
        // building its holder activity from the started intent shows that dialog.
        main.onRequestPermissionsResult(MainActivity.REQUEST_CAMERA_PERM, cam, new int[]{-1});
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限申请", ((TextView) dlg.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        shadowOf(app).grantPermissions(cam);
        // Once granted, the pending scan task runs, and it finds no scanner app.
        main.onRequestPermissionsResult(MainActivity.REQUEST_CAMERA_PERM, cam, OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未找到扫码应用", ShadowToast.getTextOfLatestToast()); // the SCAN intent, with no scanner here
    }

    @Test
    public void cancelledDownloadLeavesNoNotification() throws Exception {
        // Keeps the server's handler blocked, so the download stays unfinished until the finally
        // block releases it.
        CountDownLatch cancelled = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets the HEAD and GET requests be served while one handler is blocked.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            // Promises 100 bytes but sends 9 and then stalls, so progress stops at 9 out of 100.
            ex.getResponseHeaders().set("Content-Length", "100");
            ex.sendResponseHeaders(200, ex.getRequestMethod().equals("HEAD") ? -1 : 100);
            ex.getResponseBody().write(new byte[9]);
            ex.getResponseBody().flush();
            try { cancelled.await(20, TimeUnit.SECONDS); } catch (InterruptedException ignored) {}
            ex.close();
        });
        server.start();
        try {
            config(null, "0");
            shadowOf(app).grantPermissions(STORAGE);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.downloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/big.bin", "big.bin", "big.bin");
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            assertTrue(waitFor(10000, () -> shadowOf(nm).getAllNotifications().size() == 1
                    && shadowOf(nm).getAllNotifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS) == 9));
            // This broadcast action cancels the running download, which must remove its
            // notification.
            app.sendBroadcast(new Intent("cancelOkdownload"));
            assertTrue(waitFor(10000, () -> shadowOf(nm).getAllNotifications().isEmpty()));
            main.fileTaskRunner.progress(main.download, 9, 100); // a callback that comes after taskEnd
            assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        } finally {
            // Releases the blocked handler before the server stops, whether or not the test
            // passed.
            cancelled.countDown();
            server.stop(0);
        }
    }

    @Test
    public void killSelfServiceRelaunchesAppAfterDelay() {
        // Asks the service to relaunch this package after 1000 ms.
        Intent intent = new Intent(app, KillSelfService.class)
                .putExtra("packageName", app.getPackageName()).putExtra("delayed", 1000L);
        Robolectric.buildService(KillSelfService.class, intent).create().startCommand(0, 1);
        // At 900 ms nothing has started; 200 ms later, past the delay, SplashActivity has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
