/*
 * Sends a one-time launch report for the running process. reportLaunch checks a static flag, marks
 * it and hands the work to a daemon thread. That thread's ReportRunnable builds a JSON body from
 * APP_KEY and a device id and POSTs it with short timeouts. getDeviceId prefers the platform's
 * Secure ANDROID_ID and falls back to a random UUID. The flag is static, so it only lasts as long
 * as the process; a new process reports again.
 */
package com.dalvibex.launch;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class LaunchTracker {
    public static final String TAG = "LaunchTracker";
    public static final String API_URL = "https://api.launch-stats.example/jeecg-boot/api/v1/launch";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final int CONNECT_TIMEOUT = 3000;
    public static final int READ_TIMEOUT = 3000;
    /**
     * Set before the thread starts, so a failed request or a failed thread start still counts as
     * reported and is not retried in this process.
     */
    public static boolean sReported = false;

    /**
     * Returns ANDROID_ID when it is non-null and non-empty; an exception or an empty value yields
     * a new random UUID, so the fallback id differs on every call.
     */
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null && !id.isEmpty()) {
                Log.d(TAG, id);
                return id;
            }
        } catch (Exception ignored) {}
        String uuid = UUID.randomUUID().toString();
        Log.d(TAG, uuid);
        return uuid;
    }

    public static void reportLaunch(Context context) {
        Log.i(TAG, "[ENTRY] reportLaunch() called");
        if (context == null) { Log.e(TAG, "[ERROR] Context is null"); return; }
        if (sReported) { Log.w(TAG, "[SKIP] Already reported"); return; }
        sReported = true;
        Log.i(TAG, APP_KEY);
        Log.i(TAG, API_URL);

        try {
            Thread t = new Thread(new ReportRunnable(context));
            // A daemon thread does not hold the Java runtime open on its own, so the report can be
            // lost if the runtime shuts down first.
            t.setDaemon(true);
            t.start();
            Log.i(TAG, "[OK] Background thread started");
        } catch (Exception e) {
            Log.e(TAG, "[ERROR] Failed to start thread", e);
        }
    }

    // 后台线程执行HTTP请求
    static class ReportRunnable implements Runnable {
        private Context context;
        ReportRunnable(Context ctx) { this.context = ctx; }

        @Override
        public void run() {
            Log.i(TAG, "[HTTP] Thread started");
            try {
                if (context == null) { Log.e(TAG, "[HTTP] Context null"); return; }
                String deviceId = getDeviceId(context);

                Log.i(TAG, API_URL);
                // Values are inserted as they are; with key K and id abc the body is
                // {"appKey":"K","deviceId":"abc"}.
                String json = "{\"appKey\":\"" + APP_KEY + "\",\"deviceId\":\"" + deviceId + "\"}";
                Log.i(TAG, json);

                URL url = new URL(API_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                // doOutput must be true before getOutputStream, otherwise writing the body throws.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                os.write(json.getBytes("UTF-8"));
                os.flush();
                os.close();

                // Reading the response code completes the exchange; the 3000 ms timeouts bound
                // both the connect and each read.
                int code = conn.getResponseCode();
                Log.i(TAG, "[HTTP] Response: " + code);
                conn.disconnect();

                // Only 2xx counts as success, and either way the outcome is only logged, with no
                // retry.
                if (code >= 200 && code < 300) {
                    Log.i(TAG, "[HTTP] SUCCESS");
                } else {
                    Log.w(TAG, "[HTTP] FAILED");
                }
            } catch (Exception e) {
                Log.e(TAG, "[HTTP] Exception", e);
            }
        }
    }
}
