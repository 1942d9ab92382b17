package com.myapp.wrap.dibaqu;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.myapp.app.SplashActivity;
import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.config.ConfigData;

/**
 * Parses the decoded config document into {@link ConfigData} and publishes it through AppConfig.
 */
public class ConfigAdapter {
    public static ConfigData dibaqu;

    public static void parseConfig(String json) {
        ConfigData parsed = null;
        try {
            parsed = new Gson().fromJson(json, ConfigData.class);
        } catch (Exception e) {
            Log.e("ConfigAdapter", "parseConfig failed", e);
        }
        if (parsed != null && parsed.config != null) {
            dibaqu = parsed;
            AppConfig.data = parsed;
            AppConfig.Instance = parsed.config;
        } else {
            // A document without a config keeps its msg for ErrorActivity; one that cannot be read,
            // or has no msg (a token that does not decode reads as "{}"), leaves no data.
            AppConfig.data = parsed == null || TextUtils.isEmpty(parsed.msg) ? null : parsed;
            AppConfig.Instance = null;
        }
        AppConfig.isParsedConfig = true;

        SplashActivity splash = SplashActivity.instance;
        if (splash != null && SplashActivity.isConfigReady(splash) && splash.handler != null) {
            splash.handler.sendEmptyMessage(SplashActivity.MESSAGE_CONFIG);
        }
    }
}
