package com.myapp.wrap.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app config read from the packed document, plus small values kept in SharedPreferences.
 */
public class AppConfig {
    public static AppConfig Instance;
    public static ConfigData data;
    public static boolean isParsedConfig = false;

    private static final String PREFS_NAME = "app_local_config";
    private static SharedPreferences prefs;

    public String appUrl = "";
    public X5Module useX5 = new X5Module();
    public GuideModule guide = new GuideModule();
    public ADModule advertising = new ADModule();
    public BottomDialogModule bottomBar = new BottomDialogModule();
    public NavMenuModule drawer = new NavMenuModule();
    public BottomNavModule footer = new BottomNavModule();
    public DownMenuModule dropdownBar = new DownMenuModule();
    public AppBarModule header = new AppBarModule();
    public StatusBarModule statusBar = new StatusBarModule();
    public HideBottomModule hideBottom = new HideBottomModule();
    public BackBtnModule exit = new BackBtnModule();
    public InstallTipModule installTip = new InstallTipModule();
    public KeepScreenOnModule keepScreen = new KeepScreenOnModule();
    public LoadingStyleModule loadStyle = new LoadingStyleModule();
    public LongPressModule longPress = new LongPressModule();
    public NoNetModule noNet = new NoNetModule();
    public PrivacyModule agreement = new PrivacyModule();
    public RefreshModule fresh = new RefreshModule();
    public SwipeBackModule skidBack = new SwipeBackModule();
    public UserAgentModule userAgent = new UserAgentModule();

    public static void initLocalConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getLocalConfig(String key) {
        if (prefs == null) return "";
        String val = prefs.getString(key, "");
        return val == null ? "" : val;
    }

    public static void writeLocalConfig(String key, String value) {
        if (prefs == null) return;
        prefs.edit().putString(key, value).apply();
    }
}
