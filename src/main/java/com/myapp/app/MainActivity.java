/*
 * Hosts a configurable web-view app shell. onCreate loads local config first, then each setupX
 * method reads one module of AppConfig.Instance and shows, hides or styles a part of the UI:
 * status bar, header, drawer, dropdown, bottom nav, refresh, loading, user agent, swipe-back,
 * privacy, ad splash and guide pages. Only then is appUrl loaded into the MyWebViewManager.
 * Features that need runtime permissions first store their request in a field, then check with
 * CheckPermissionUtils. They run their @AfterPermissionGranted task at once, or later when
 * EasyPermissions routes the grant back. The same activity also handles the expiry check,
 * okdownload-based file downloads, long-press menus and the back-key exit policy.
 */
package com.myapp.app;

import core.app.net.NetUtil;
import core.app.plugin.ActivityBinder;
import core.app.plugin.ContextHolder;
import core.app.plugin.EventBridge;
import core.app.plugin.KeepAliveUtil;
import core.app.plugin.WxAdapter;
import core.app.task.FileTaskRunner;
import core.app.ui.GuideViewPagerAdapter;
import core.app.ui.MainHandler;
import core.app.ui.drawer.DrawerMenuAdapter;
import core.app.ui.drawer.OnDrawerItemClickListener;
import core.app.webview.MyWebViewManager;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.UnifiedListenerManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import sheet.bottom.menu.BottomSheetMenuBuilder;
import sheet.bottom.menu.OnSheetItemClickListener;
import sheet.bottom.menu.SheetMenuItem;

import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.navigation.NavigationView;
import com.dalvibex.launch.AdPopup;
import com.dalvibex.launch.LaunchTracker;
import com.myapp.network.NetBroadcastReceiver;
import com.myapp.service.KillSelfService;
import com.myapp.utils.CheckPermissionUtils;
import com.myapp.utils.IconFontUtils;
import com.myapp.utils.Utils;
import com.myapp.wrap.config.ADModule;
import com.myapp.wrap.config.AppBarModule;
import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.config.BackBtnModule;
import com.myapp.wrap.config.BottomDialogModule;
import com.myapp.wrap.config.BottomNavModule;
import com.myapp.wrap.config.ButtonItem;
import com.myapp.wrap.config.DownMenuModule;
import com.myapp.wrap.config.GuideModule;
import com.myapp.wrap.config.HideBottomModule;
import com.myapp.wrap.config.InstallTipModule;
import com.myapp.wrap.config.KeepScreenOnModule;
import com.myapp.wrap.config.LoadingStyleModule;
import com.myapp.wrap.config.LongPressModule;
import com.myapp.wrap.config.NavMenuModule;
import com.myapp.wrap.config.NoNetModule;
import com.myapp.wrap.config.PrivacyModule;
import com.myapp.wrap.config.RefreshModule;
import com.myapp.wrap.config.StatusBarModule;
import com.myapp.wrap.config.SwipeBackModule;
import com.myapp.wrap.config.UserAgentModule;
import com.myapp.wrap.config.X5Module;
import com.myapp.wrap.dibaqu.ConfigAdapter;
import com.myapp.wrap.webview.WebViewInjectInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jingbin.progress.WebProgress;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Implements NetChangeListener so network broadcasts update netState, OnPageChangeListener to
 * drive the guide pager's dots and buttons, and PermissionCallbacks so EasyPermissions can report
 * grants and denials back here.
 */
public class MainActivity extends BaseActivity implements NetBroadcastReceiver.NetChangeListener,
        ViewPager.OnPageChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Key in AppConfig local config; it is written as "true" when the user taps agree, and
     * setupPrivacy reads it to skip the dialog on later launches.
     */
    public static String LOCAL_KEY_PRIVACY = "LOCAL_KEY_PRIVACY";
    /**
     * Key in AppConfig local config; setupGuide writes "true" as soon as the guide is built, so
     * the guide appears on one launch only.
     */
    public static String LOCAL_KEY_GUIDE = "LOCAL_KEY_GUIDE";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so a
     * newer activity's reference is not wiped by an older one being destroyed.
     */
    public static MainActivity instance;

    /**
     * Static listener set alongside instance in onCreate and cleared with it in onDestroy.
     */
    public static NetBroadcastReceiver.NetChangeListener netChangeListener;

    /**
     * Created in onCreate before any setup method that configures it; the navigation wrappers
     * below null-check it and fall back to defaults.
     */
    public MyWebViewManager webController;

    /**
     * Holds the code from NetUtil.getNetState at start-up and each later value from onNetChange;
     * isNetConnect compares it with NETWORK_NONE.
     */
    public int netState;

    public NetBroadcastReceiver netReceiver;

    /**
     * Set to true by checkAppExpiry only when the install is old enough to need enforcement. The
     * worker thread in requestExpiryCheck reads it through isAppExpired to decide whether to
     * persist the server's verdict.
     */
    public boolean appExpired = false;

    /**
     * Created in onCreate with this activity; sendEmptyMessage posts the MESSAGE_* codes through
     * it, so it must exist before any caller uses that method.
     */
    public MainHandler handler = null;

    @BindView(R2.id.pb_loading)
    public AVLoadingIndicatorView mWebLoadingAni;
    @BindView(R2.id.wp_loading)
    public WebProgress mWebProgress;
    @BindView(R2.id.loading_root)
    public SmartRefreshLayout mWebviewRoot;
    @BindView(R2.id.loading_nonet)
    public ConstraintLayout mWebViewNoNet;
    @BindView(R2.id.mtoolbar)
    public Toolbar mToolbar;
    @BindView(R2.id.navigate_view)
    public NavigationView mNavMenu;

    @BindView(R2.id.navigate_recycle)
    public RecyclerView mNavList;

    @BindView(R2.id.drawlayout)
    public DrawerLayout mDrawLayout;

    @BindView(R2.id.cl_guide_ad)
    public ConstraintLayout mADView;

    @BindView(R2.id.cl_guide_view)
    public RelativeLayout mGuideView;

    @BindView(R2.id.menu_view)
    public ConstraintLayout mMenuView;

    @BindView(R2.id.btn_down_timer)
    public Button mTimerAD;

    @BindView(R2.id.menu_down)
    public NavigationView mMenudown;

    @BindView(R2.id.down_recycle)
    public RecyclerView mDownList;

    @BindView(R2.id.cl_privacy)
    public ConstraintLayout mPrivacyView;

    @BindView(R2.id.tv_privacy_title)
    public TextView mPrivacyTitle;
    @BindView(R2.id.tv_privacy_content)
    public TextView mPrivacyContent;
    @BindView(R2.id.tv_privacy_url1)
    public TextView mPrivacyURL1;
    @BindView(R2.id.tv_privacy_url2)
    public TextView mPrivacyURL2;
    @BindView(R2.id.btn_privacy_agree)
    public Button mPrivacyAgree;
    @BindView(R2.id.btn_privacy_refuse)
    public Button mPrivacyRefuse;

    /**
     * Seconds left on the ad splash; setupAd overwrites this default with the configured time
     * before the countdown starts.
     */
    public int adCountdown = 3;
    public Handler uiHandler = new Handler();
    /**
     * Self-reposting one-second tick. With adCountdown 3, the first run (1 s after setupAd) shows
     * 2, the next shows 1, and the third run reaches 0 and calls hideAd, so the ad closes about
     * three seconds after it appears.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            adCountdown--;
            if (adCountdown <= 0) {
                hideAd();
            } else {
                mTimerAD.setText("跳过 " + adCountdown);
                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    @BindView(R2.id.guidePre)
    public Button guidePre;
    @BindView(R2.id.guideNext)
    public Button guideNext;
    @BindView(R2.id.guideIbStart)
    public Button guideIbStart;
    @BindView(R2.id.guide_vp)
    public ViewPager guideVp;

    /**
     * Stays -1 until setupGuidePages stores the page count; the next button and updateGuideButtons
     * compare indices against it.
     */
    public int guideCount = -1;
    public List<Bitmap> guideBitmaps;
    public List<View> guidePages;
    public ImageView[] guideDots;
    public ImageView guideDot;
    @BindView(R2.id.ll_guide_point)
    public LinearLayout llGuidePoint;

    public ViewGroup rootView;

    /**
     * Extension order sets lookup priority: for each image name, .jpg is tried before .png and
     * .png before .jpeg, both in the files directory and in assets.
     */
    public String[] imageExtensions = new String[]{".jpg", ".png", ".jpeg"};

    /**
     * What codes MainHandler receives via sendEmptyMessage; their handling lives in that handler.
     */
    public static final int MESSAGE_QRCODE = 1;
    public static final int MESSAGE_WX_DOWNLOAD = 2;
    public static final int MESSAGE_SHARE_DOWNLOAD = 3;
    public static final int MESSAGE_WX_AUTH = 4;
    public static final int MESSAGE_WXSHARE_DOWNLOAD = 5;

    public static final int REQUEST_SCAN = 111;
    public static final int REQUEST_IMG_PICKER = 107;
    public static final int REQUEST_CAMERA_PICKER = 108;
    public static final int REQUEST_CAMERA_PERM = 101;

    public static final int REQUEST_DOWNLOAD_PERM = 102;
    public static final int REQUEST_SAVE_PERM = 103;
    public static final int REQUEST_SYSTEM_SHARE = 104;
    public static final int REQUEST_SYSTEM_SHARE_IMG = 105;
    public static final int REQUEST_SYSTEM_SHARE_IMGS = 106;
    public static final int REQUEST_WXSHARE_PERM = 300;
    public static final int REQUEST_VIDEO_PICKER_PERM = 201;
    public static final int REQUEST_CAMERA_PICKER_PERM = 109;
    public static final int REQUEST_SHARE_PERM = 110;

    public static final int REQUEST_DIALOG_ITEM_CLICK = 202;

    /**
     * Download arguments kept in fields so downloadTask can still read them when it runs later,
     * after the permission grant arrives asynchronously.
     */
    public String downloadUrl;
    public String downloadFileName;
    public String downloadTitle;

    public GestureDetector gestureDetector;

    /**
     * Output target of the last camera capture. onActivityResult hands it to the web view on
     * REQUEST_CAMERA_PICKER, or uses it as a fallback for REQUEST_IMG_PICKER when no data Intent
     * comes back.
     */
    public Uri cameraUri;
    public File cameraFile;

    public Uri videoUri;
    public File videoFile;


    /**
     * Only the first BACK event (repeat count 0) is acted on, so holding the key does not trigger
     * several exits. Returning true consumes it, so the default behaviour of finishing the
     * activity never runs here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackRequested();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdPopup.showAd(this);
        LaunchTracker.reportLaunch(this);

        // 初始化本地配置
        AppConfig.initLocalConfig(this);

        setupFullscreenWindow();
        // Static references are published before the init calls below, which receive this activity
        // and may reach back to it.
        instance = this;
        netChangeListener = this;
        loadNetState();
        handler = new MainHandler(this);
        WebViewInjectInterface.init(this);
        WxAdapter.init(this);
        ContextHolder.init(this);
        ActivityBinder.init(this);
        IconFontUtils.init(this);

        // Window flags for the status bar are set before the content view is inflated.
        setupStatusBar();
        setContentView(R.layout.activity_main);

        // 绑定按键事件
        ButterKnife.bind(this);
        // 设置toolbar
        setSupportActionBar(mToolbar);

        setupBottomNav();

        // Kept for getRootViewGroup and refreshRootLayout, which invalidates it after the layout
        // is restored.
        rootView = findViewById(R.id.content_root);

        // 设置全局webview管理器
        X5Module x5=AppConfig.Instance.useX5;
        // The manager's flag is true only when the useX5 module exists and its open field is
        // exactly "1"; any other value gives false.
        webController = new MyWebViewManager(mWebviewRoot, this,
                x5!=null && x5.open.equals("1"));

        ActionBar supportActionBar = getSupportActionBar();
        // The toolbar title is turned off because setupHeaderBar writes the configured title into
        // its own TextView inside the toolbar.
        if(supportActionBar!=null)
            supportActionBar.setDisplayShowTitleEnabled(false);

        setupHeaderBar();

        // 设置抽屉效果
        setupDrawer();
        setupDropdownMenu();
        // 设置刷新样式
        setupRefresh();

        // Runs after webController exists, because it attaches the chosen progress or loading view
        // to it.
        setupLoadingStyle();

        // 设置UA
        setupUserAgent();

        // 设置划动返回效果
        setupSwipeBack();

        setupDecorBar();

        // 设置隐私弹窗
        setupPrivacy();

        setupCopyText();

        // The first page load comes after the user agent, refresh, loading view and copy setting
        // are applied, so that load already uses them.
        webController.loadUrl(AppConfig.Instance.appUrl);

        // Ad and guide overlays are set up after the load starts, so the page can load behind
        // them; restoreLayout waits until both are hidden.
        setupAd();
        setupGuide();

        Log.i("MainActivity", "app name:" + Utils.getPackageName());
        Log.i("MainActivity", "app version:" + Utils.getVersionName());

        // Must precede any download, because okDownloadFile and the task-end callback both use
        // fileTaskRunner.
        setupFileTask();

        EventBridge.init(this);

        KeepAliveUtil.init(this);

        // Runs last; it may start a background check that later shows a blocking dialog over the
        // finished UI.
        checkAppExpiry();

    }

    // 根据安装时间与打包时间决定是否联网校验有效期
    public final void checkAppExpiry() {
        // Persisted state "1" means a passed check and "0" a failed one; any other value means no
        // verdict yet, so the timing rules below apply. Example, with times in seconds: install 20
        // days after pack time, now 5 days after install, gives daysFromPack 20 and
        // daysFromInstall 5, which sets appExpired and checks online. Install 10 days after pack
        // gives daysFromPack 10, so the check runs with appExpired left false. Install 20 days
        // after pack and now 2 days later does nothing.
        String appState = AppConfig.getLocalConfig("localAppState");
        if (!appState.equals("0") && !appState.equals("1")) {
            appExpired = false;
            // Unix seconds, to match the stored installTime and pack_at values.
            long now = new Date().getTime() / 1000L;
            String installTime = AppConfig.getLocalConfig("installTime");
            // The first launch records its own time as the install time, so later launches measure
            // their age from it.
            if (installTime == null || installTime.isEmpty()) {
                installTime = String.valueOf(now);
                AppConfig.writeLocalConfig("installTime", installTime);
            }
            long installAt = Long.parseLong(installTime);
            long packAt = ConfigAdapter.dibaqu.pack_at;
            // A pack time of zero or less cannot be compared, so the online check runs on every
            // such launch.
            if (packAt <= 0L) {
                requestExpiryCheck();
                return;
            }
            // Integer division floors to whole days: 86399 seconds still counts as day 0.
            long daysFromPack = (installAt - packAt) / 86400L;
            long daysFromInstall = (now - installAt) / 86400L;
            if (daysFromPack < 15L) {
                requestExpiryCheck();
            } else if (daysFromInstall >= 4L) {
                appExpired = true;
                requestExpiryCheck();
            }
            return;
        }
        // Reached only for persisted states: "0" shows the blocking dialog on each launch, and "1"
        // does nothing.
        if (!appState.equals("1")) {
            showExpiredDialog("App 已过期");
        }
    }

    /**
     * The query parameter is the current time rounded down to a 600-second window, e.g. nowSeconds
     * 1234 gives t=1200, so every request within the same ten minutes uses an identical URL. The
     * network work runs on a new thread after a 3-second sleep; an empty response ends it with no
     * dialog and nothing persisted.
     */
    public final void requestExpiryCheck() {
        String secureUrl = ConfigAdapter.dibaqu.secureUrl;
        final long nowMillis = new Date().getTime();
        long nowSeconds = nowMillis / 1000L;
        final String checkUrl = secureUrl + "?t=" + (nowSeconds - nowSeconds % 600L);
        new Thread() {
            @Override
            public void run() {
                String expiredMessage = "App 已过期";
                try {
                    Thread.sleep(3000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String response = Utils.httpGetString(checkUrl);
                boolean valid = false;
                if (!response.isEmpty()) {
                    String message = "App 已过期";
                    try {
                        // Status "0" with a date later than now counts as valid; any other status
                        // uses the server's msg as the dialog text. A parse failure keeps the
                        // default text, or msg if it was already read.
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        message = object.getString("msg");
                        if (status.equals("0")) {
                            String date = object.getString("date");
                            // The date is parsed at midnight starting that day in the device's
                            // default time zone, so once that day begins nowMillis is no longer
                            // earlier and the check fails.
                            long expireAt = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
                            if (nowMillis < expireAt) {
                                expiredMessage = message;
                                valid = true;
                            }
                        } else {
                            expiredMessage = message;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        expiredMessage = message;
                    }
                    // The verdict is stored only when appExpired was set by checkAppExpiry, so
                    // younger installs are checked online again on the next launch.
                    if (isAppExpired(MainActivity.this)) {
                        AppConfig.writeLocalConfig("localAppState", valid ? "1" : "0");
                    }
                    if (!valid) {
                        // Called from the worker thread; showExpiredDialog switches to the UI
                        // thread itself.
                        showExpiredDialogOn(MainActivity.this, expiredMessage);
                    }
                }
            }
        }.start();
    }

    /**
     * Request code passed in by the caller of openFileChooserForTypes; the camera, video and
     * picker paths all reuse it so their result comes back under that code.
     */
    public int chooserRequestCode = -1;
    /**
     * Reset to false each time the sheet opens. An item click sets it, and the cancel listener
     * then knows whether a null result still has to be sent.
     */
    public boolean filePicked = false;

    @SuppressLint("RestrictedApi")
    public void openFileChooserForTypes(String[] acceptTypes, int requestCode) {
        chooserRequestCode = requestCode;
        filePicked = false;

        SupportMenuInflater inflater = new SupportMenuInflater(this);
        MenuBuilder menu = new MenuBuilder(this);
        inflater.inflate(R.menu.menu_file_chooser, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            boolean visible = matchesChooserType(acceptTypes, item.getItemId());
            item.setVisible(visible);
        }

        BottomSheetMenuBuilder builder = new BottomSheetMenuBuilder(this);
        builder.setTitle("选择文件");
        builder.setLayoutMode(1);
        builder.setColumnCount(1);
        builder.setMenu(menu, new OnSheetItemClickListener() {
            @Override
            public void onItemClick(SheetMenuItem item) {
                Log.i("MainActivity", "OnItemClickListener id:" + item.getId());
                dispatchFileChooserItemClick(MainActivity.this, item.getId());
                filePicked = true;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d("MainActivity", "DialogInterface onCancel");
                // A dismissed sheet can bring the system bars back, so the immersive setting is
                // applied again.
                setupDecorBar();
                // 标明用户取消了文件选择操作
                if (!filePicked) {
                    webController.receiveFileChooserResult(null);
                }
            }
        });
        builder.show();
    }

    public final boolean matchesChooserType(String[] acceptTypes, int menuItemId) {
        // Maps a menu item to the MIME prefix it serves. Example with acceptTypes {"image/png"}:
        // m_img_lib gets "image/", which matches, so it is shown; m_video_lib gets "video/", which
        // fails, so it is hidden. m_scan ("*") is shown for any input, including an empty array.
        // Ids not listed keep "" and are hidden.
        String typePrefix = "";
        switch (menuItemId) {
            case R.id.m_scan:
                typePrefix = "*";
                break;
            case R.id.m_camera_video:
            case R.id.m_video_lib:
                typePrefix = "video/";
                break;
            case R.id.m_camera_img:
            case R.id.m_img_lib:
                typePrefix = "image/";
                break;
        }
        if (typePrefix.equals("*")) return true;
        if (typePrefix.equals("")) return false;
        for (int i = 0; i < acceptTypes.length; i++) {
            if (acceptTypes[i].startsWith(typePrefix)) {
                return true;
            }
        }
        return false;
    }

    public int chooserItemId = -1;

    public final void onFileChooserDialogItemClick(int id) {
        // The item id is stored first, because the task may run later from the permission callback
        // and must know which item was chosen.
        chooserItemId = id;
        Log.i("MainActivity", "onFileChooserDialogItemClick id:" + id);
        String[] perms = CheckPermissionUtils.checkPermissionDownload(this);
        if (perms.length == 0) {
            openFileChooserDialogItemTask();
        } else {
            ActivityCompat.requestPermissions(this, perms,
                    REQUEST_DIALOG_ITEM_CLICK);
        }
    }

    @AfterPermissionGranted(REQUEST_DIALOG_ITEM_CLICK)
    private void openFileChooserDialogItemTask() {
        switch (chooserItemId) {
            case R.id.m_camera_video:
                openVideo(chooserRequestCode);
                break;
            case R.id.m_video_lib:
                openFileChooserActivity("video/*", chooserRequestCode);
                break;
            case R.id.m_camera_img:
                openCamera(chooserRequestCode);
                break;
            case R.id.m_img_lib:
                openFileChooserActivity("image/*", chooserRequestCode);
                break;
            case R.id.m_scan:
                // A comma-separated list makes openFileChooserActivity use a wildcard type with
                // three MIME extras.
                openFileChooserActivity("image/*,video/*,audio/*", chooserRequestCode);
                break;
        }
    }

    public int cameraRequestCode = -1;
    public int videoRequestCode = -1;

    public void openCamera(int requestCode) {
        // Stored so the capture task, which may run later after the grant, starts the camera with
        // the caller's request code.
        cameraRequestCode = requestCode;
        String[] perms = CheckPermissionUtils.checkPermissionScan(this);
        if (perms.length == 0) {
            openCameraTask();
        } else {
            ActivityCompat.requestPermissions(this, perms,
                    REQUEST_CAMERA_PICKER_PERM);
        }
    }

    @AfterPermissionGranted(REQUEST_CAMERA_PICKER_PERM)
    private void openCameraTask() {
        File destDir = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_PICTURES);
        this.cameraFile = new File(destDir, System.currentTimeMillis() + ".jpg");
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", cameraFile);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(cameraFile);
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // The result comes back under cameraRequestCode; onActivityResult delivers it to the web
        // view only for REQUEST_CAMERA_PICKER or REQUEST_IMG_PICKER.
        startActivityForResult(captureIntent, cameraRequestCode);
    }

    public void openVideo(int requestCode) {
        // Same pattern as openCamera, with its own permission set and request code.
        videoRequestCode = requestCode;
        String[] perms = CheckPermissionUtils.checkPermissionVideo(this);
        if (perms.length == 0) {
            openVideoTask();
        } else {
            ActivityCompat.requestPermissions(this, perms,
                    REQUEST_VIDEO_PICKER_PERM);
        }
    }

    @AfterPermissionGranted(REQUEST_VIDEO_PICKER_PERM)
    private void openVideoTask() {
        File destDir = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_MOVIES);
        this.videoFile = new File(destDir, System.currentTimeMillis() + ".mp4");
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", videoFile);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            videoUri = Uri.fromFile(videoFile);
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        startActivityForResult(captureIntent, videoRequestCode);
    }

    public void openFileChooserActivity(String acceptTypes, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptTypes.contains(",") ? "*/*" : acceptTypes);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes.split(","));
        startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
    }

    @OnClick(R2.id.loading_reload)
    public void onReloadClicked(View view) {
        reload();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("MainActivity", "onResume");

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netReceiver = new NetBroadcastReceiver();
        registerReceiver(netReceiver, filter);
        registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Re-applies window styling and the keep-screen flag each time the activity returns to the
        // foreground.
        restoreLayout();
        setupKeepScreen();
    }

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Handles system DownloadManager broadcasts. On completion it installs only when an APK
        // path was cached through cacheDownloadPath and the finished file's MIME type is the APK
        // type. A missing id extra yields -1. Exceptions are caught and logged, so a bad intent
        // cannot crash the receiver.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                DownloadManager dm = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                String action = intent.getAction();
                if (action == null) return;

                Log.d("MainActivity", "downloadReceiver action:" + action);

                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // 接收下载完成结果
                    long downloadID = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    Log.d("MainActivity", "downloadReceiver downloadID:" + downloadID);
                    String mimeType = dm.getMimeTypeForDownloadedFile(downloadID);
                    if (downloadedApkPath != null && mimeType != null) {
                        Log.d("MainActivity", "downloadReceiver: path:" + downloadedApkPath + " mime:" + mimeType);
                        if (mimeType
                                .equals("application/vnd.android.package-archive")) {
                            installApk(downloadedApkPath);
                        }
                    }
                } else if (intent.getAction().equals(
                        DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                    Intent pendingIntent = new Intent(
                            DownloadManager.ACTION_VIEW_DOWNLOADS);
                    // NEW_TASK is needed because the context passed to a receiver may not be an
                    // activity.
                    pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pendingIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set by cacheDownloadPath; stays null until then, which blocks the install branch in
     * downloadReceiver.
     */
    public String downloadedApkPath = null;

    public void cacheDownloadPath(String path) {
        downloadedApkPath = path;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("MainActivity", "onPause");
        unregisterReceiver(netReceiver);
        unregisterReceiver(downloadReceiver);

        clearKeepScreenOn();
    }


    /**
     * 记录网络状态
     *
     * @param netCode 网络状态码
     */
    @Override
    public void onNetChange(int netCode) {
        // Only records the code; the no-network page changes only when checkNetStateModule is
        // called.
        Log.i("MainActivity", "onNetChange: " + netCode);
        netState = netCode;
    }

    /**
     * 取次网络状态
     */
    public final void loadNetState() {
        // Seeds netState at start-up, before any broadcast has arrived.
        netState = NetUtil.getNetState(this);
    }

    /**
     * 无网络异常页面
     *
     * @param show 是否显示
     */
    public void setNoNetShow(boolean show) {
        // Once forceShowNonet has set forceShow, hide requests are ignored; no method shown here
        // clears the flag, so the page then stays visible.
        if(this.forceShow && !show)
            return;
        mWebViewNoNet.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Each wrapper below tolerates a null controller: getters return "" or false, and actions do
     * nothing.
     */
    public String getUrl() {
        if (webController != null)
            return this.webController.getUrl();
        return "";
    }

    public void goForward() {
        if (webController != null) {
            if (webController.canGoForward())
                this.webController.goForward();
        }
    }

    public void goBack() {
        if (webController != null) {
            if (webController.canGoBack())
                this.webController.goBack();
        }
    }


    public void reload() {
        if (webController != null) {
            this.webController.reload();
        }
    }

    public void loadUrl(String url) {
        if (webController != null) {
            this.webController.loadUrl(url);
        }
    }

    /**
     * Reloads the configured home URL rather than the current page.
     */
    public void loadMainPage() {
        if (webController != null) {
            this.webController.loadUrl(AppConfig.Instance.appUrl);
        }
    }

    public boolean canGoBack() {
        if (webController != null) {
            return this.webController.canGoBack();
        }
        return false;
    }

    public boolean canGoForward() {
        if (webController != null) {
            return this.webController.canGoForward();
        }
        return false;
    }

    public boolean isNetConnect(){
        // Any state other than NETWORK_NONE counts as connected, including ones NetUtil may not
        // classify further.
        return netState != NetUtil.NETWORK_NONE;
    }


    // 广告页与引导页都不显示时恢复主界面布局
    public final void restoreLayout() {

        // Does nothing while the ad or guide overlay is visible. hideAd and hideGuide both call
        // it, so whichever overlay closes last triggers the restore. Fullscreen and translucent
        // flags are cleared before setupStatusBar, which sets fullscreen again when the status bar
        // module is off. The 100 ms delay lets those window changes apply before the relayout.
        if (mADView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mGuideView.getVisibility() == View.VISIBLE) {
            return;
        }

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.show();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        refreshWindowStyle();
        setupStatusBar();
        setupHeaderBar();
        setupDecorBar();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshRootLayout();
            }
        }, 100);

    }

    public final void refreshWindowStyle() {
        showSystemUi();
    }

    /**
     * The bottom nav container needs an explicit requestLayout so it is measured again after the
     * window flags change.
     */
    public final void refreshRootLayout() {
        rootView.invalidate();

        ConstraintLayout navLayout = findViewById(R.id.cl_bottom_nav);
        navLayout.requestLayout();
    }

    public ViewGroup getRootViewGroup() {
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            if (data != null && data.getExtras() == null) {
                return;
            }
            if (resultCode == RESULT_OK && data != null) {
                WebViewInjectInterface.instance.callbackScan(data.getStringExtra("SCAN_RESULT"));
            }
        } else if (requestCode == REQUEST_CAMERA_PERM) {
            // This code is also the one the settings dialog in onPermissionsDenied uses, so coming
            // back from the settings screen lands here.
            Log.i("MainActivity", "从设置页面返回...");
        } else if (requestCode == REQUEST_SYSTEM_SHARE) {
            Log.i("MainActivity", "系统分享返回 requestCode:" + requestCode);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebViewInjectInterface.instance.callbackShare();
                }
            }, 1000);
        } else if (requestCode == REQUEST_SYSTEM_SHARE_IMG) {
            Log.i("MainActivity", "系统分享返回 requestCode:" + requestCode);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebViewInjectInterface.instance.callbackShareImg();
                }
            }, 1000);

        } else if (requestCode == REQUEST_SYSTEM_SHARE_IMGS) {
            Log.i("MainActivity", "系统分享返回 requestCode:" + requestCode);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebViewInjectInterface.instance.callbackShareMultipleImg();
                }
            }, 1000);

        } else if (requestCode == REQUEST_CAMERA_PICKER) {
            Log.i("MainActivity", "相机返回返回 resultCode:" + resultCode);
            if (resultCode == RESULT_OK) {
                webController.receiveFileChooserResult(cameraUri);
            } else {
                webController.receiveFileChooserResult(null);
            }
        } else if (requestCode == REQUEST_IMG_PICKER) {
            Log.i("MainActivity", "选择文件返回 resultCode:" + resultCode);
            if (resultCode == RESULT_OK) {
                Uri result = null;
                if (data != null) {
                    result = data.getData();
                } else if (cameraUri != null) {
                    result = cameraUri;
                } else if (videoUri != null) {
                    result = videoUri;
                }
                cameraUri = null;
                videoUri = null;
                Log.i("MainActivity", "选择文件返回 result:" + result);
                webController.receiveFileChooserResult(result);
            } else {
                webController.receiveFileChooserResult(null);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public void showBottomDialog() {
        BottomDialogModule b = AppConfig.Instance.bottomBar;
        if ((b != null && b.open.equals("1"))) {
            SupportMenuInflater inflater = new SupportMenuInflater(this);
            MenuBuilder menu = new MenuBuilder(this);
            inflater.inflate(R.menu.bottom_dialog_menu, menu);
            List<MenuItem> menuItems = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
                menuItems.add(item);
            }
            if (b.list != null) {
                for (int i = 0; i < b.list.size() && i < menuItems.size(); i++) {
                    MenuItem item = menuItems.get(i);
                    item.setVisible(true);
                    ButtonItem btn = b.list.get(i);
                    item.setIcon(getResources().getIdentifier(btn.icon, "drawable", getPackageName()));
                    item.setTitle(btn.label);
                }
            }

            BottomSheetMenuBuilder builder = new BottomSheetMenuBuilder(this);
            builder.setBackgroundColor(Color.parseColor(b.backgroundColor));
            builder.setItemTextColor(Color.parseColor(b.color));
            builder.setLayoutMode(1);
            builder.setColumnCount(1);
            builder.setMenu(menu, new OnSheetItemClickListener() {
                @Override
                public void onItemClick(SheetMenuItem item) {
                    Log.i("MainActivity", "OnItemClickListener id:" + item.getId());
                    delegateBottomDialogClick(MainActivity.this, item.getPosition());
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d("MainActivity", "DialogInterface onCancel");
                    setupDecorBar();
                }
            });
            builder.show();
        }
    }

    public void setupBottomDialog() {
        BottomDialogModule bottomBar = AppConfig.Instance.bottomBar;
        if (bottomBar != null && !bottomBar.open.equals("1")) {
        }
    }

    /**
     * Static delegate so anonymous listeners can reach the instance method.
     */
    public static void delegateBottomDialogClick(MainActivity activity, int index) {
        activity.onBottomDialogItemClick(index);
    }

    /**
     * Flips to true when the dropdown opens and to false as soon as the close animation starts,
     * before the panel is actually hidden.
     */
    public boolean dropdownOpen = false;

    /**
     * Side the panel was last opened from; closing uses it so the slide-out runs toward the same
     * edge.
     */
    public String dropdownSide = "right";

    public static String getDropdownSide(MainActivity activity) {
        return activity.dropdownSide;
    }

    public static boolean isDropdownOpen(MainActivity activity) {
        return activity.dropdownOpen;
    }

    /**
     * The dropdown's button list, as assigned from config in setupDropdownMenu.
     */
    public List<ButtonItem> dropdownItems = null;

    public View.OnTouchListener menuTouchListener = new View.OnTouchListener() {
        // Attached to the backdrop behind the dropdown. Lifting a finger there closes an open
        // menu. It returns true for every event, so touches never reach the views underneath while
        // the backdrop is showing.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_UP) {
                if (isDropdownOpen(MainActivity.this)) {
                    toggleMenuDown(getDropdownSide(MainActivity.this));
                }
            }
            return true;
        }
    };

    public void toggleMenuDown(String side) {
        // Only the exact string "left" anchors the panel to the left edge; any other value anchors
        // it to the right. Each side gets a 5 dp margin, and the opposite constraint is unset so
        // the two never conflict. Opening makes the backdrop visible before its animations start;
        // closing keeps it visible until the slide-out ends, and the listener then sets it GONE.
        dropdownSide = side;
        if (side.equals("left")) {
            ViewGroup.LayoutParams params = mMenudown.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).leftToLeft = 0;
                ((ConstraintLayout.LayoutParams) params).rightToRight = ConstraintLayout.LayoutParams.UNSET;
                ((ConstraintLayout.LayoutParams) params).leftMargin = Utils.dpToPx(this, 5);
                ((ConstraintLayout.LayoutParams) params).rightMargin = ConstraintLayout.LayoutParams.UNSET;
                mMenudown.setLayoutParams(params);
            }
        } else {
            ViewGroup.LayoutParams params = mMenudown.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                ((ConstraintLayout.LayoutParams) params).rightToRight = 0;
                ((ConstraintLayout.LayoutParams) params).leftMargin = ConstraintLayout.LayoutParams.UNSET;
                ((ConstraintLayout.LayoutParams) params).rightMargin = Utils.dpToPx(this, 5);
                mMenudown.setLayoutParams(params);
            }
        }


        if (mMenuView.getVisibility() == View.GONE) {
            mMenuView.setVisibility(View.VISIBLE);
            dropdownOpen = true;
            Animation slideIn;
            if (side.equals("left")) {
                slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
                mMenudown.startAnimation(slideIn);
            } else {
                slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
                mMenudown.startAnimation(slideIn);
            }
            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            mMenuView.startAnimation(fadeIn);
        } else {
            dropdownOpen = false;
            Animation slideOut;
            if (side.equals("left")) {
                slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
                mMenudown.startAnimation(slideOut);
            } else {
                slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
                mMenudown.startAnimation(slideOut);
            }
            Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            mMenuView.startAnimation(fadeOut);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.i("MainActivity", "toggleMenuDown onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.i("MainActivity", "toggleMenuDown onAnimationEnd");
                    mMenuView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.i("MainActivity", "toggleMenuDown onAnimationRepeat");
                }
            });
        }
    }

    public void toggleSlideMenu() {
        // Acts only when the drawer module is enabled. setupDrawer locks the drawer closed, so
        // this programmatic open and close is the only way it moves.
        NavMenuModule navMenuConfig = AppConfig.Instance.drawer;
        if (navMenuConfig != null && navMenuConfig.open.equals("1")) {
            if (mDrawLayout.isDrawerOpen(Gravity.START)) {
                mDrawLayout.closeDrawer(Gravity.START);
            } else {
                mDrawLayout.openDrawer(Gravity.START);
            }
        }
    }

    public static int getResId(String variableName, Class<?> c) {
        // Reads a static int field by name through reflection. For example "bottom_nav_btn3" on
        // R.id.class returns that id's value. An unknown name is logged and returns -1.
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public List<ButtonItem> drawerItems = null;

    public void setupDrawer() {
        // When showIcon is not "1", the header view is hidden and the list is pushed 50 dp down to
        // leave room at the top. Item clicks run the item's action and then close the drawer. Both
        // branches lock the drawer closed, so edge swipes never open it.
        NavMenuModule navMenuConfig = AppConfig.Instance.drawer;
        if (navMenuConfig != null && navMenuConfig.open.equals("1")) {
            mNavMenu.setBackgroundColor(Color.parseColor(navMenuConfig.backgroundColor));
            if (!navMenuConfig.showIcon.equals("1")) {
                View headView = mNavMenu.getHeaderView(0);
                headView.setVisibility(View.GONE);

                ViewGroup.LayoutParams params = mNavList.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin = Utils.dpToPx(this, 50);
                    mNavList.setLayoutParams(params);
                }
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mNavList.setLayoutManager(linearLayoutManager);

            drawerItems = navMenuConfig.list;

            DrawerMenuAdapter adapter = new DrawerMenuAdapter(this, drawerItems,
                    Color.parseColor(navMenuConfig.color), Color.parseColor(navMenuConfig.lineColor));
            mNavList.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnDrawerItemClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {

                }

                @Override
                public void onItemClick(View view, int position) {
                    dispatchDrawerItemClick(MainActivity.this, position);
                    toggleSlideMenu();
                }
            });
            mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @AfterPermissionGranted(REQUEST_SHARE_PERM)
    private void systemShareTask() {
        if (shareFiles == null || shareFiles.size() == 0) return;
        Utils.downloadShareImgs(shareFiles);
        shareFiles = null;
    }

    public List<String> shareFiles = null;

    public void systemShareWithPermission(List<String> files) {
        // Stores the list before the permission check so systemShareTask can still find it after
        // an asynchronous grant.
        if (files == null || files.size() == 0) {
            return;
        }
        shareFiles = files;

        String[] perms = CheckPermissionUtils.checkPermissionDownload(this);
        if (perms.length == 0) {
            systemShareTask();
        } else {
            ActivityCompat.requestPermissions(this, perms,
                    REQUEST_SHARE_PERM);
        }
    }

    public final void setupFileTask() {
        // The end callback reads the download field when it fires, so it refers to the most
        // recently built task. It schedules removal of that task's entry two seconds later. An
        // .apk with the install-tip module enabled launches the installer and skips the toast; any
        // other file only shows the toast with its path.
        this.fileTaskRunner = new FileTaskRunner(this);
        fileTaskRunner.setOnTaskEnd(new Runnable() {
            @Override
            public void run() {
                String result = download.getFile().getAbsolutePath();
                Log.d("MainActivity", "attachTaskEndRunnable::run path:" + result);
                runTaskDelayed(download.getId());
                if (result.endsWith(".apk")) {
                    InstallTipModule installTip = AppConfig.Instance.installTip;
                    if (installTip != null && installTip.open.equals("1")) {
                        installApk(result);
                        return;
                    }
                }
                Utils.safeShowToast(MainActivity.this,
                        "下载已完成，文件已下载至" + result);
            }
        });
        this.fileTaskRunner.start();
    }

    /**
     * Static accessor used from the delayed runnable in runTaskDelayed.
     */
    public static FileTaskRunner getTaskRunner(MainActivity activity) {
        return activity.fileTaskRunner;
    }

    public final void runTaskDelayed(final int id) {
        // The two-second delay keeps the finished entry visible briefly before clearTask removes
        // it by id.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getTaskRunner(MainActivity.this).clearTask(id);
            }
        }, 2000);
    }

    // 启动安装包，7.0以上需要启动fileProvider
    public final void installApk(String path) {
        chmodFile(path);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(path);
            Uri contentUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    // 修改安装包文件权限
    public final void chmodFile(String path) {
        // Runs chmod 644 without waiting for it to finish; an IOException from exec is only
        // logged.
        String[] command = {"chmod", "644", path};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendEmptyMessage(int whatCode) {
        // Requires handler, which onCreate creates.
        handler.sendEmptyMessage(whatCode);
    }

    public final void setupAd() {
        // Integer.parseInt on the configured time throws if the string is not a number. The first
        // tick is posted one second out, so the label starts at the full count.
        ADModule advertising = AppConfig.Instance.advertising;
        if (advertising != null && advertising.open.equals("1")) {

            adCountdown = Integer.parseInt(advertising.time);

            mADView.setVisibility(View.VISIBLE);

            mTimerAD.setText("跳过 " + adCountdown);
            uiHandler.postDelayed(countdownRunnable, 1000);

            loadAdImage();
        } else {
            mADView.setVisibility(View.GONE);

        }
    }

    public final void hideAd() {
        // Hides the overlay, then lets restoreLayout decide whether normal styling can return.
        mADView.setVisibility(View.GONE);
        restoreLayout();
    }

    @OnClick({R2.id.cl_guide_ad, R2.id.btn_down_timer})
    public void onADViewClicked(View view) {
        // With action "6" the ad URL loads in the web view and the ad closes. With "7" the URL
        // opens through Utils.doOpenWeb and the ad stays. With "0" or any other value nothing
        // happens. The skip button closes the ad at once.
        int id = view.getId();
        if (id == R.id.cl_guide_ad) {
            Log.i("MainActivity", "on ad click");
            String action = AppConfig.Instance.advertising.action;
            if (!action.equals("0")) {
                if (action.equals("6")) {
                    loadUrl(AppConfig.Instance.advertising.url);
                    hideAd();
                } else if (action.equals("7")) {
                    Utils.doOpenWeb(getApplicationContext(), AppConfig.Instance.advertising.url);
                }
            }
        } else if (id == R.id.btn_down_timer) {
            Log.i("MainActivity", "on ignore click");
            hideAd();
        }
    }

    public final void loadAdImage() {
        // Looks for img_ad with each extension in files/source/image and stops at the first file
        // that decodes. If none does, it tries the same names in assets. If neither is found, the
        // ImageView keeps whatever the layout gave it.
        ImageView imageView = findViewById(R.id.iv_ad);
        boolean loaded = false;

        // 加载本地图片，如果失败则加载应用内资源图片
        for (int i = 0; i < imageExtensions.length; i++) {
            File file = new File(getFilesDir() + "/source/image", "img_ad" + imageExtensions[i]);
            if (!file.exists()) continue;

            try (InputStream in = new FileInputStream(file)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                imageView.setImageBitmap(bitmap);
                loaded = true;
            } catch (Exception e) {
                loaded = false;
                e.printStackTrace();
            }
            if (loaded) break;
        }

        if (!loaded) {
            for (int i = 0; i < imageExtensions.length; i++) {
                Bitmap bitmap = loadAssetBitmap("source/image/img_ad" + imageExtensions[i]);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    break;
                }
            }
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(params);

    }

    public final void setupGuide() {
        // A stored "true" skips the guide. The flag is written as soon as the pages are built, so
        // a guide closed early is still never shown again. The start button's background is cast
        // to GradientDrawable, so the layout must give it a shape drawable or this cast throws.
        GuideModule guide = AppConfig.Instance.guide;
        if (guide != null && guide.open.equals("1")) {
            String val = AppConfig.getLocalConfig(LOCAL_KEY_GUIDE);
            if (val != null && val.equals("true")) {
                mGuideView.setVisibility(View.GONE);
                return;
            }
            setupGuidePages();
            setupGuideDots();
            if (!AppConfig.Instance.guide.color.isEmpty()) {
                int color = Color.parseColor(AppConfig.Instance.guide.color);
                GradientDrawable drawable = (GradientDrawable) guideIbStart.getBackground();
                drawable.setStroke(2, color);
                guideIbStart.setTextColor(color);
            }
            AppConfig.writeLocalConfig(LOCAL_KEY_GUIDE, "true");
        } else {
            mGuideView.setVisibility(View.GONE);
        }
    }

    public final void loadGuideBitmaps() {
        // Scans indices 1 to 10, taking the first extension that exists for each index; gaps are
        // skipped, so img_guide_1.jpg plus img_guide_3.png give two pages. A file that fails to
        // decode still ends the extension search for that index. Assets are used only when the
        // files directory produced nothing, and that scan stops at the first index with no asset:
        // img_guide_1.png and img_guide_2.jpg with no 3 give two pages, and anything after 3 is
        // ignored.
        guideBitmaps = new ArrayList<>();

        for (int i = 1; i <= 10; i++) {
            for (int j = 0; j < imageExtensions.length; j++) {
                File file = new File(getFilesDir() + "/source/image", "img_guide_" + i + imageExtensions[j]);
                if (!file.exists()) continue;

                try (InputStream in = new FileInputStream(file)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    guideBitmaps.add(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        if (guideBitmaps.size() == 0) {
            boolean loaded = true;
            for (int i = 1; i <= 10; i++) {
                for (int j = 0; j < imageExtensions.length; j++) {
                    loaded = true;
                    Bitmap bitmap = loadAssetBitmap(
                            "source/image/img_guide_" + i + imageExtensions[j]
                    );
                    if (bitmap != null) {
                        guideBitmaps.add(bitmap);
                        loaded = true;
                        break;
                    } else {
                        loaded = false;
                    }
                }

                if (!loaded) {
                    break;
                }
            }
        }
    }

    public final void setupGuidePages() {
        // One LayoutParams object is shared by all page views. With a single page the start button
        // is shown here, because onPageSelected does not fire for the page that is shown first.
        loadGuideBitmaps();
        guidePages = new ArrayList<>();
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int count = guideBitmaps.size();
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(this);
            img.setImageBitmap(guideBitmaps.get(i));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setLayoutParams(params);
            guidePages.add(img);
        }
        guideCount = count;

        GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(guidePages);
        guideVp.setAdapter(adapter);
        guideVp.addOnPageChangeListener(this);
        guideNext.setVisibility(View.VISIBLE);
        guidePre.setVisibility(View.GONE);
        if (guideCount == 1) {
            guideIbStart.setVisibility(View.VISIBLE);
        }
    }

    public final void setupGuideDots() {
        // One dot per page, separated by 20-pixel margins. Only the first dot starts highlighted
        // and, when a guide colour is set, tinted with it.
        llGuidePoint = findViewById(R.id.ll_guide_point);
        guideDots = new ImageView[guidePages.size()];
        int count = guidePages.size();
        for (int i = 0; i < count; i++) {
            guideDot = new ImageView(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20, 0, 20, 0);
            guideDot.setLayoutParams(layoutParams);


            guideDots[i] = guideDot;
            if (i == 0) {
                guideDot.setBackgroundResource(R.drawable.dot_blue);
                // 更改背景色
                if (!AppConfig.Instance.guide.color.isEmpty()) {
                    int color = Color.parseColor(AppConfig.Instance.guide.color);
                    Drawable drawable = guideDot.getBackground();
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), color);
                }
            } else {
                guideDot.setBackgroundResource(R.drawable.dot_normal);
            }

            llGuidePoint.addView(guideDots[i]);
        }

    }

    public final Bitmap loadAssetBitmap(String filePath) {
        // Returns null when the asset is missing or cannot be opened, which is how the callers
        // detect that a name is absent.
        Bitmap bitmap = null;
        try {
            AssetManager am = getAssets();
            InputStream is = am.open(filePath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @OnClick({R2.id.guidePre, R2.id.guideNext, R2.id.guideIbStart})
    public void onGuideViewClicked(View view) {
        // Previous and next are clamped to the range 0 to guideCount-1; the start button closes
        // the guide.
        switch (view.getId()) {
            case R.id.guidePre:
                int index = guideVp.getCurrentItem();
                Log.d("MainActivity", "onGuideViewClicked 1 index:" + index);
                index--;
                if (index >= 0) {
                    guideVp.setCurrentItem(index, true);
                }
                break;
            case R.id.guideNext:
                int index1 = guideVp.getCurrentItem();
                Log.d("MainActivity", "onGuideViewClicked 2 index1:" + index1);
                index1++;
                if (index1 < guideCount) {
                    guideVp.setCurrentItem(index1, true);
                }
                break;
            case R.id.guideIbStart:
                hideGuide();
                break;
        }
    }

    public final void hideGuide() {
        // Same pattern as hideAd: hide, then attempt the layout restore.
        mGuideView.setVisibility(View.GONE);
        restoreLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d("MainActivity", "onPageScrolled position:" + position);
        // Fires many times during a swipe; the buttons are refreshed from the current item each
        // time.
        updateGuideButtons();
    }


    @Override
    public void onPageSelected(int position) {
        // Highlights the dot at position and resets every other dot. The start button appears from
        // the last page on: with 3 pages, position 2 is at least 3-1, so it shows.
        for (int i = 0; i < guideBitmaps.size(); i++) {
            guideDots[position].setBackgroundResource(R.drawable.dot_blue);
            if (position != i) {
                guideDots[i].setBackgroundResource(R.drawable.dot_normal);
            }
        }

        if (position >= guideBitmaps.size() - 1) {
            guideIbStart.setVisibility(View.VISIBLE);
        } else {
            guideIbStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public final void updateGuideButtons() {
        // Example with guideCount 3: at index 0, next is visible and previous is hidden; at index
        // 2, next is hidden and previous is visible.
        int index = guideVp.getCurrentItem();
        guideNext.setVisibility(index < guideCount - 1 ? View.VISIBLE : View.GONE);
        guidePre.setVisibility(index <= 0 ? View.GONE : View.VISIBLE);
    }

    public final void goHome() {
        // Sends the user to the home screen without finishing this activity.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(launcherIntent);
    }

    /**
     * Parallel lists: position i holds the button, icon and label whose ids end in i+1.
     */
    public List<LinearLayoutCompat> bottomNavItems = new ArrayList<>();
    public List<ImageView> bottomNavIcons = new ArrayList<>();
    public List<TextView> bottomNavLabels = new ArrayList<>();

    public final void setupBottomNav() {
        // Collects all five slots by reflected id and gives each the shared click listener, then
        // hides all of them and shows the first N configured items. An empty icon name keeps the
        // layout icon; an unknown name clears it. showType "2" hides the labels, "3" hides the
        // icons and sets labels to 14 sp, and "1" changes nothing.
        ViewGroup navView = findViewById(R.id.cl_bottom_nav);
        BottomNavModule footer = AppConfig.Instance.footer;
        if (footer != null && footer.open.equals("1")) {
            for (int i = 1; i <= 5; i++) {
                int btnId = getResId("bottom_nav_btn" + i, R.id.class);
                LinearLayoutCompat btn = findViewById(btnId);
                int iconId = getResId("bottom_nav_icon" + i, R.id.class);
                ImageView icon = findViewById(iconId);
                int txtId = getResId("bottom_nav_txt" + i, R.id.class);
                TextView txt = findViewById(txtId);

                bottomNavItems.add(btn);
                bottomNavIcons.add(icon);
                bottomNavLabels.add(txt);

                btn.setOnClickListener(bottomNavClickListener);
            }

            // The first slot starts highlighted before any click.
            updateBottomNavColors(0);

            navView.setBackgroundColor(Color.parseColor(footer.backgroundColor));
            for (int i = 0; i < bottomNavItems.size(); i++) {
                bottomNavItems.get(i).setVisibility(View.GONE);
            }

            if (footer.list != null) {
                for (int i = 0; i < footer.list.size() && i < bottomNavItems.size(); i++) {
                    LinearLayoutCompat btn = bottomNavItems.get(i);
                    btn.setVisibility(View.VISIBLE);
                    ImageView icon = bottomNavIcons.get(i);
                    TextView label = bottomNavLabels.get(i);

                    ButtonItem item = footer.list.get(i);
                    if (!item.icon.isEmpty()) {
                        int icoId = getResources().getIdentifier(item.icon, "drawable", getPackageName());
                        Drawable drawable = icoId == 0 ? null : getResources().getDrawable(icoId);
                        icon.setImageDrawable(drawable);
                    }

                    label.setText(item.label);
                }
            }

            if (footer.showType.equals("1")) {
                // 文字 + icon
            } else if (footer.showType.equals("2") && footer.list != null) {
                // 单icon
                for (int i = 0; i < footer.list.size() && i < bottomNavItems.size(); i++) {
                    TextView label = bottomNavLabels.get(i);
                    label.setVisibility(View.GONE);
                }
            } else if (footer.showType.equals("3") && footer.list != null) {
                // 单文字
                for (int i = 0; i < footer.list.size() && i < bottomNavItems.size(); i++) {
                    TextView label = bottomNavLabels.get(i);
                    label.setTextSize(14);
                    ImageView icon = bottomNavIcons.get(i);
                    icon.setVisibility(View.GONE);
                }
            }
            if (!footer.open.equals("1")) {
                navView.setVisibility(View.GONE);
            }
        } else {
            navView.setVisibility(View.GONE);
        }
    }

    public View.OnClickListener bottomNavClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = 0;
            switch (v.getId()) {
                case R.id.bottom_nav_btn1:
                    index = 0;
                    dispatchBottomNavClick(MainActivity.this, index);
                    break;
                case R.id.bottom_nav_btn2:
                    index = 1;
                    dispatchBottomNavClick(MainActivity.this, index);
                    break;
                case R.id.bottom_nav_btn3:
                    index = 2;
                    dispatchBottomNavClick(MainActivity.this, index);
                    break;
                case R.id.bottom_nav_btn4:
                    index = 3;
                    dispatchBottomNavClick(MainActivity.this, index);
                    break;
                case R.id.bottom_nav_btn5:
                    index = 4;
                    dispatchBottomNavClick(MainActivity.this, index);
                    break;
                default:
                    break;
            }
        }
    };

    public static void dispatchBottomNavClick(MainActivity activity, int index) {
        activity.onBottomNavMenuClick(index);
    }

    public final void onBottomNavMenuClick(int index) {
        // Clicks beyond the configured list are ignored. For action "97" the op is "left" for the
        // first two slots and "right" otherwise, so index 2 gets "right". Action "5" gives "menu";
        // any other action passes "".
        Log.i("MainActivity", "onBottomNavMenuClick index:" + index);
        BottomNavModule footer = AppConfig.Instance.footer;
        if (footer != null && footer.open.equals("1")) {
            List<ButtonItem> buttonItems = AppConfig.Instance.footer.list;
            if (buttonItems != null && index < buttonItems.size()) {
                updateBottomNavColors(index);

                ButtonItem item = AppConfig.Instance.footer.list.get(index);
                String op = "";
                if (item.action.equals("97")) {
                    op = index < 2 ? "left" : "right";
                } else if (item.action.equals("5")) {
                    op = "menu";
                }
                Utils.doBtnAction(this, item, op);
            }
        }
    }


    public final void updateBottomNavColors(int index) {
        // Every slot is reset to the normal colour before the selected one is tinted, so only one
        // stays highlighted. An index outside 0 to count-1 leaves none highlighted.
        BottomNavModule footer = AppConfig.Instance.footer;
        if (footer != null && footer.open.equals("1")) {
            int color = Color.parseColor(footer.color);
            int selectedColor = Color.parseColor(footer.selectedColor);

            int count = bottomNavItems.size();
            for (int i = 0; i < count; i++) {
                bottomNavIcons.get(i).setColorFilter(color);
                bottomNavLabels.get(i).setTextColor(color);
            }

            if (index >= 0 && index < count) {
                bottomNavIcons.get(index).setColorFilter(selectedColor);
                bottomNavLabels.get(index).setTextColor(selectedColor);
            }
        }
    }

    /**
     * Static delegates let the anonymous listeners call the instance handlers.
     */
    public static void dispatchFileChooserItemClick(MainActivity activity, int index) {
        activity.onFileChooserDialogItemClick(index);
    }

    public static void dispatchDrawerItemClick(MainActivity activity, int index) {
        activity.onDrawerItemClick(index);
    }

    public final void onDrawerItemClick(int index) {
        // Same shape as onBottomNavMenuClick, except action "97" always gets "right" and the
        // highlight is not updated.
        NavMenuModule drawer = AppConfig.Instance.drawer;
        if (drawer != null && drawer.open.equals("1")) {
            List<ButtonItem> buttonItems = drawer.list;
            if (buttonItems != null && index < buttonItems.size()) {
                ButtonItem item = buttonItems.get(index);
                String op = "";
                if (item.action.equals("97")) {
                    op = "right";
                } else if (item.action.equals("5")) {
                    op = "menu";
                }
                Utils.doBtnAction(this, item, op);
            }
        }
    }

    public final void onBottomDialogItemClick(int index) {
        // Same mapping as the drawer, applied to the bottom dialog's list.
        BottomDialogModule bottomBar = AppConfig.Instance.bottomBar;
        if (bottomBar != null && bottomBar.open.equals("1")) {
            List<ButtonItem> buttonItems = bottomBar.list;
            if (buttonItems != null && index < buttonItems.size()) {
                ButtonItem item = buttonItems.get(index);
                String op = "";
                if (item.action.equals("97")) {
                    op = "right";
                } else if (item.action.equals("5")) {
                    op = "menu";
                }
                Utils.doBtnAction(this, item, op);
            }
        }
    }

    public final void onDownMenuClick(int index) {
        // An open dropdown is closed before the item's action runs. Action "97" picks "left" for
        // the first two items and "right" otherwise, as in the bottom nav.
        Log.i("MainActivity", "onDownMenuClick index:" + index);
        DownMenuModule dropdownBar = AppConfig.Instance.dropdownBar;
        if (dropdownBar != null && dropdownBar.open.equals("1")) {
            List<ButtonItem> buttonItems = dropdownBar.list;
            if (buttonItems != null && index < buttonItems.size()) {
                if (dropdownOpen) {
                    toggleMenuDown(dropdownSide);
                }

                ButtonItem item = dropdownBar.list.get(index);
                String op = "";
                if (item.action.equals("97")) {
                    op = index < 2 ? "left" : "right";
                } else if (item.action.equals("5")) {
                    op = "menu";
                }
                Utils.doBtnAction(this, item, op);
            }
        }
    }

    public static void dispatchDownMenuClick(MainActivity activity, int index) {
        activity.onDownMenuClick(index);
    }

    /**
     * Running totals of GestureDetector scroll distances since the last finger down; they are
     * added to only when the touch began near the left edge.
     */
    public float swipeDistanceX = 0.0F;
    public float swipeDistanceY = 0.0F;
    public boolean edgeSwipe = false;

    /**
     * Static accessors used by the anonymous gestureListener.
     */
    public static float getSwipeDistanceX(MainActivity activity) {
        return activity.swipeDistanceX;
    }

    public static float setSwipeDistanceX(MainActivity activity, float value) {
        activity.swipeDistanceX = value;
        return value;
    }

    public static float getSwipeDistanceY(MainActivity activity) {
        return activity.swipeDistanceY;
    }

    public static float setSwipeDistanceY(MainActivity activity, float value) {
        activity.swipeDistanceY = value;
        return value;
    }

    public static boolean isEdgeSwipe(MainActivity activity) {
        return activity.edgeSwipe;
    }

    public static boolean setEdgeSwipe(MainActivity activity, boolean value) {
        activity.edgeSwipe = value;
        return value;
    }

    // 根据划动滑动距离判断返回页面
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        // Swipe-back detection. onDown resets the totals and marks the gesture as an edge swipe
        // when it starts less than 90 px from the left. onScroll sums the distances, which are the
        // previous position minus the current one, so a finger moving right makes the X total
        // negative. Every callback returns false, so touches still pass through.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example: a drag from x=40 to x=240 with 50 px of downward drift gives X total -200
            // and Y total -50. That is below -150 horizontally and inside ±300 vertically, so it
            // goes back or shows the top-level toast.
            if (getSwipeDistanceX(MainActivity.this) < -150 && getSwipeDistanceY(MainActivity.this) > -300
                    && getSwipeDistanceY(MainActivity.this) < 300) {
                if (MainActivity.this.webController != null) {
                    if (webController.canGoBack()) {
                        goBack();
                    } else {
                        Utils.safeShowToast(MainActivity.this, "已经到达最上层");
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d("MainActivity", "onScroll distanceX:" + distanceX + " distanceY:"+distanceY);
            if (isEdgeSwipe(MainActivity.this)) {
                setSwipeDistanceX(MainActivity.this, getSwipeDistanceX(MainActivity.this) + distanceX);
                setSwipeDistanceY(MainActivity.this, getSwipeDistanceY(MainActivity.this) + distanceY);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("MainActivity", "onLongPress");
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("MainActivity", "onDown x:" + e.getX());
            setSwipeDistanceX(MainActivity.this, 0);
            setSwipeDistanceY(MainActivity.this, 0);
            // Measured in pixels, so the edge zone's physical width varies with screen density.
            setEdgeSwipe(MainActivity.this, e.getX() < 90);
            return false;
        }

    };

    public boolean onGestureTouchEvent(MotionEvent event) {
        // Returns false when swipe-back is off, because no detector was created.
        if (gestureDetector == null) return false;
        return gestureDetector.onTouchEvent(event);
    }

    public final void setupSwipeBack() {
        // The detector exists only when the module is enabled. Long-press is disabled because a
        // detected long press makes GestureDetector stop reporting scrolls, which would break slow
        // edge drags.
        SwipeBackModule skidBack = AppConfig.Instance.skidBack;
        if (skidBack != null && skidBack.open.equals("1")) {
            gestureDetector = new GestureDetector(this, gestureListener);
            gestureDetector.setIsLongpressEnabled(false);
        }
    }

    public void showAppbar() {
        // These act whenever open is anything but "0", while setupHeaderBar requires exactly "1"
        // to build the header.
        AppBarModule header = AppConfig.Instance.header;
        if (header != null && !header.open.equals("0")) {
            mToolbar.setVisibility(View.VISIBLE);
        }

    }

    public void hideAppbar() {
        AppBarModule header = AppConfig.Instance.header;
        if (header != null && !header.open.equals("0")) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public void setupHeaderBar() {

        AppBarModule headConfig = AppConfig.Instance.header;
        StatusBarModule status = AppConfig.Instance.statusBar;

        if (headConfig == null || !headConfig.open.equals("1")
                || (status != null && status.open.equals("1") && status.type.equals("2"))) {
            mToolbar.setVisibility(View.GONE);
            SmartRefreshLayout refresh = findViewById(R.id.loading_root);
            ConstraintLayout error = findViewById(R.id.loading_nonet);
            ViewGroup.LayoutParams refreshParam = refresh.getLayoutParams();
            ViewGroup.LayoutParams errorParam = error.getLayoutParams();
            if (refreshParam instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) refreshParam).topMargin = 0;
                ((ViewGroup.MarginLayoutParams) errorParam).topMargin = 0;
                refresh.setLayoutParams(refreshParam);
            }
            return;
        }
        TextView appTitle = findViewById(R.id.jeecg_header_title);
        appTitle.setText(headConfig.title);

        mToolbar.setBackgroundColor(Color.parseColor(headConfig.backgroundColor));
        appTitle.setTextColor(Color.parseColor(headConfig.color));

        ImageView ibLeft0 = findViewById(R.id.ib_btn_left0);
        ImageView ibLeft1 = findViewById(R.id.ib_btn_left1);
        ImageView ibRight0 = findViewById(R.id.ib_btn_right0);
        ImageView ibRight1 = findViewById(R.id.ib_btn_right1);

        ibLeft0.setOnClickListener(headerClickListener);
        ibLeft1.setOnClickListener(headerClickListener);
        ibRight0.setOnClickListener(headerClickListener);
        ibRight1.setOnClickListener(headerClickListener);

        if (headConfig.left == null || headConfig.left.size() == 0) {
            ibLeft0.setVisibility(View.GONE);
            ibLeft1.setVisibility(View.GONE);
        } else {
            ButtonItem item0 = headConfig.left.get(0);
            ButtonItem item1 = null;
            if(headConfig.left.size()>=2)
                    item1 = headConfig.left.get(1);

            ibLeft0.setVisibility(Utils.checkButtonItemOpen(item0)?View.VISIBLE:View.GONE);
            int icoId = getResources().getIdentifier(item0.icon, "drawable", getPackageName());
            Drawable drawable = icoId == 0 ? null : getResources().getDrawable(icoId);
            ibLeft0.setImageDrawable(drawable);
            ibLeft0.setColorFilter(Color.parseColor(headConfig.color));

            if (item1 != null) {
                ibLeft1.setVisibility(Utils.checkButtonItemOpen(item1)?View.VISIBLE:View.GONE);
                icoId = getResources().getIdentifier(item1.icon, "drawable", getPackageName());
                drawable = icoId == 0 ? null : getResources().getDrawable(icoId);
                ibLeft1.setImageDrawable(drawable);
                ibLeft1.setColorFilter(Color.parseColor(headConfig.color));
            } else {
                ibLeft1.setVisibility(View.GONE);
            }
        }

        if (headConfig.right == null || headConfig.right.size() == 0) {
            ibRight0.setVisibility(View.GONE);
            ibRight1.setVisibility(View.GONE);
        } else {
            ButtonItem item0 = headConfig.right.get(0);
            ButtonItem item1 = null;
            if(headConfig.right.size()>=2)
                    item1 = headConfig.right.get(1);

            ibRight0.setVisibility(Utils.checkButtonItemOpen(item0)?View.VISIBLE:View.GONE);
            int icoId = getResources().getIdentifier(item0.icon, "drawable", getPackageName());
            Drawable drawable = icoId == 0 ? null : getResources().getDrawable(icoId);
            ibRight0.setImageDrawable(drawable);
            ibRight0.setColorFilter(Color.parseColor(headConfig.color));

            if (item1 != null) {
                ibRight1.setVisibility(Utils.checkButtonItemOpen(item1)?View.VISIBLE:View.GONE);
                icoId = getResources().getIdentifier(item1.icon, "drawable", getPackageName());
                drawable = icoId == 0 ? null : getResources().getDrawable(icoId);
                ibRight1.setImageDrawable(drawable);
                ibRight1.setColorFilter(Color.parseColor(headConfig.color));
            } else {
                ibRight1.setVisibility(View.GONE);
            }
        }

    }

    public View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onHeaderButtonClick(v);
        }
    };

    public void onHeaderButtonClick(View view) {
        // When the drawer or dropdown is open, the first tap only closes it and the button's own
        // action is skipped. Action "97" gets the button's side as op, and action "5" gets "menu".
        if(closeOpenMenus())
            return;

        String op;
        switch (view.getId()) {
            case R.id.ib_btn_left0:
                if (AppConfig.Instance.header.left.size() > 0) {
                    ButtonItem item = AppConfig.Instance.header.left.get(0);
                    op = "";
                    if (item.action.equals("97")) {
                        op = "left";
                    } else if (item.action.equals("5")) {
                        op = "menu";
                    }
                    Utils.doBtnAction(this, item, op);
                }
                break;
            case R.id.ib_btn_left1:
                if (AppConfig.Instance.header.left.size() > 1) {
                    ButtonItem item = AppConfig.Instance.header.left.get(1);
                    op = "";
                    if (item.action.equals("97")) {
                        op = "left";
                    } else if (item.action.equals("5")) {
                        op = "menu";
                    }
                    Utils.doBtnAction(this, item, op);
                }
                break;
            case R.id.ib_btn_right0:
                if (AppConfig.Instance.header.right.size() > 0) {
                    ButtonItem item = AppConfig.Instance.header.right.get(0);
                    op = "";
                    if (item.action.equals("97")) {
                        op = "right";
                    } else if (item.action.equals("5")) {
                        op = "menu";
                    }
                    Utils.doBtnAction(this, item, op);
                }
                break;
            case R.id.ib_btn_right1:
                if (AppConfig.Instance.header.right.size() > 1) {
                    ButtonItem item = AppConfig.Instance.header.right.get(1);
                    op = "";
                    if (item.action.equals("97")) {
                        op = "right";
                    } else if (item.action.equals("5")) {
                        op = "menu";
                    }
                    Utils.doBtnAction(this, item, op);
                }
                break;
        }
    }

    public final boolean closeOpenMenus(){
        // Returns true when it closed something, so callers can treat that tap as used up.
        if (mDrawLayout.isDrawerOpen(Gravity.START)) {
            toggleSlideMenu();
            return true;
        }
        if(mMenuView.getVisibility() != View.GONE){
            toggleMenuDown(dropdownSide);
            return true;
        }
        return false;
    }

    public void setupDecorBar() {
        // Called again after sheets and dialogs close, because showing them can bring the
        // navigation bar back.
        HideBottomModule hideBottom = AppConfig.Instance.hideBottom;
        if (hideBottom != null && hideBottom.open.equals("1")) {
            hideSystemUi();
        }
    }

    @Override
    public void hideSystemUi() {
        // On KitKat and later the existing flags are kept and hide-navigation plus sticky
        // immersive are added, so the bars reappear only briefly on a swipe.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public final void setupStatusBar() {
        // Type "1" paints the bar with the configured colour, on Lollipop and later only. Type "2"
        // makes it transparent. barStyle "dark-content" asks for dark icons. With the module off
        // the window is made fullscreen instead.
        StatusBarModule statusBarConfig = AppConfig.Instance.statusBar;
        if (statusBarConfig != null && statusBarConfig.open.equals("1")) {
            String style = statusBarConfig.barStyle;
            String type = statusBarConfig.type;
            if (type.equals("1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    getWindow().setStatusBarColor(Color.parseColor(
                            AppConfig.Instance.statusBar.backgroundColor));
            } else if (type.equals("2")) {
                makeStatusBarTransparent();
            }

            setStatusBarLightMode(style.equals("dark-content"));

        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setStatusBarLightMode(boolean dark) {
        // Despite its name, dark=true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons
        // for a light bar. The other flags are kept, and the call has no effect below Android M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            int systemUi = window.getDecorView().getSystemUiVisibility();
            if (dark) {
                systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(systemUi);
        }
    }

    public final void setupLoadingStyle() {
        // The thin progress bar starts hidden. Type "1" uses it and hides the spinner; type "2"
        // uses the spinner. With the module off the spinner is hidden as well. Any other type
        // attaches neither view to the controller.
        mWebProgress.hide();
        LoadingStyleModule loadStyle = AppConfig.Instance.loadStyle;
        if (loadStyle == null || !loadStyle.open.equals("1"))
        {
            mWebLoadingAni.hide();
            return;
        };
        if (loadStyle.type.equals("1")) {
            mWebLoadingAni.hide();

            if(!loadStyle.color.isEmpty())
                mWebProgress.setColor(loadStyle.color);
            webController.setProgressView(mWebProgress);
        } else if (loadStyle.type.equals("2")) {
            if(!loadStyle.color.isEmpty())
                mWebLoadingAni.setIndicatorColor(Color.parseColor(loadStyle.color));
            webController.setLoadingView(mWebLoadingAni);
        }
    }

    public final void setupCopyText() {
        // Copying text on long press is on only when both the module and its copyText field are
        // "1".
        LongPressModule longPress = AppConfig.Instance.longPress;
        if (longPress != null && longPress.open.equals("1")) {
            webController.setCopyTextEnabled(longPress.copyText.equals("1"));
        } else {
            webController.setCopyTextEnabled(false);
        }
    }

    public final void setupPrivacy() {
        // The dialog is skipped only when it was agreed before and the type is "1"; with any other
        // type it shows on every launch. Each link is hidden when its text or URL is null or
        // empty. The content is URL-decoded as UTF-8, and on a decoding error the raw text is
        // shown instead.
        PrivacyModule agreement = AppConfig.Instance.agreement;
        if (agreement != null && agreement.open.equals("1")) {
            String localVal = AppConfig.getLocalConfig(LOCAL_KEY_PRIVACY);
            if (localVal != null && localVal.equals("true") && agreement.type.equals("1")) {
                mPrivacyView.setVisibility(View.GONE);
            } else {
                if (agreement.leftLink == null || agreement.leftText == null
                        || agreement.leftLink.isEmpty() || agreement.leftText.isEmpty()) {
                    mPrivacyURL1.setVisibility(View.GONE);
                }
                if (agreement.rightLink == null || agreement.rightText == null
                        || agreement.rightLink.isEmpty() || agreement.rightText.isEmpty()) {
                    mPrivacyURL2.setVisibility(View.GONE);
                }
                mPrivacyView.setVisibility(View.VISIBLE);
                mPrivacyTitle.setText(agreement.title);
                try {
                    mPrivacyContent.setText(URLDecoder.decode(agreement.content, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    mPrivacyContent.setText(agreement.content);
                }
                mPrivacyRefuse.setText(agreement.cancleBtn);
                mPrivacyAgree.setText(agreement.confirmBtn);
            }
        } else {
            mPrivacyView.setVisibility(View.GONE);
        }
    }

    @OnClick({R2.id.btn_privacy_agree, R2.id.btn_privacy_refuse, R2.id.tv_privacy_url1, R2.id.tv_privacy_url2})
    public void onPrivacyBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_privacy_agree:
                mPrivacyView.setVisibility(View.GONE);
                // 设置本地保存的值
                AppConfig.writeLocalConfig(LOCAL_KEY_PRIVACY, "true");
                break;
            case R.id.btn_privacy_refuse:
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case R.id.tv_privacy_url1:
                Utils.doOpenWeb(this, AppConfig.Instance.agreement.leftLink);
                break;
            case R.id.tv_privacy_url2:
                Utils.doOpenWeb(this, AppConfig.Instance.agreement.rightLink);
                break;
        }
    }

    public static void showExpiredDialogOn(MainActivity activity, String msg) {
        activity.showExpiredDialog(msg);
    }

    public final void showExpiredDialog(final String msg) {
        // Posted with runOnUiThread because requestExpiryCheck calls it from a worker thread. The
        // dialog cannot be dismissed, and its only button ends the process after clearing cookies.
        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        MainActivity.this);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setTitle("提示");
                dialogBuilder.setMessage(msg);
                dialogBuilder.setIcon(R.mipmap.ic_launcher);
                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        trueExit(true);
                    }
                });
                dialogBuilder.create().show();
            }
        });
    }

    /**
     * Becomes true on the first back press and false again one second later, giving the window for
     * the double-press exit.
     */
    public boolean exitPending = false;

    public static boolean setExitPending(MainActivity activity, boolean pending) {
        activity.exitPending = pending;
        return activity.exitPending;
    }

    public final void onBackRequested() {
        // With the exit module off: go back in history, otherwise use the double-press exit. With
        // it on: back "0" ignores the key; type "0" or "1" goes back first when possible; type "0"
        // or "2" needs a second press within one second; then it exits with or without a confirm
        // dialog. Example, type "2": history is never used, the first press shows the toast, and a
        // second press within one second reaches the exit step. With stat "1" the process ends;
        // otherwise the app only moves to the home screen.
        final BackBtnModule exitConfig = AppConfig.Instance.exit;
        if (exitConfig == null || !exitConfig.open.equals("1")) {
            if (webController.canGoBack()) {
                webController.goBack();
            } else {
                handleDoubleBackExit();
            }
            return;
        }

        if (exitConfig.back.equals("0")) {
            return;
        }
        if ((exitConfig.type.equals("0") || exitConfig.type.equals("1")) && webController.canGoBack()) {
            webController.goBack();
            return;
        }
        if ((exitConfig.type.equals("0") || exitConfig.type.equals("2")) && !exitPending) {
            Utils.safeShowToast(MainActivity.this, "再按一次返回退出程序");
            exitPending = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setExitPending(MainActivity.this, false);
                }
            }, 1000);
            return;
        }
        if(exitConfig.exitConfirm.equals("1")) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage("是否确认退出程序？");
            dialogBuilder.setIcon(R.mipmap.ic_launcher);

            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(exitConfig.stat.equals("1"))
                        trueExit(exitConfig.clearCookie.equals("1"));
                    else
                        goHomeFrom(MainActivity.this);
                }
            });

            dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on any dismissal, including cancel, to hide the navigation bar again.
                    setupDecorBar();
                }
            });
            dialogBuilder.create().show();
        }else{
            if(exitConfig.stat.equals("1"))
                trueExit(exitConfig.clearCookie.equals("1"));
            else
                goHome();
        }
    }

    public final void handleDoubleBackExit() {
        // A second press within one second ends the process; otherwise the flag is armed and a
        // reset is scheduled.
        if (exitPending) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            exitPending = true;
            Utils.safeShowToast(this, "再按一次返回退出程序");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setExitPending(MainActivity.this, false);
                }
            }, 1000);
        }
    }

    public void trueExit(boolean clearCookie){
        // The 200 ms delay gives the cookie clearing a moment to run before the process is killed.
        if(clearCookie){
            webController.clearCookies();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 200L);
    }

    public void restartSelf(long delay) {
        // Hands the package name and delay to KillSelfService and then kills this process at once;
        // what happens next depends on that service.
        Intent intent = new Intent(this, KillSelfService.class);
        intent.putExtra("packageName", getPackageName());
        intent.putExtra("delayed", delay);
        startService(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void goHomeFrom(MainActivity mActivity) {
        mActivity.goHome();
    }

    @Override
    public void onDestroy() {
        // The static fields are cleared only if they still point here. The cancel receiver
        // registered by okDownloadFile is removed, and the task runner is released.
        super.onDestroy();
        if (instance == this) {
            instance = null;
            netChangeListener = null;
        }
        if (cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
        }
        if (fileTaskRunner != null) {
            fileTaskRunner.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions calls the matching @AfterPermissionGranted method once every permission
        // for that code is granted, and onPermissionsDenied otherwise.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.i("MainActivity", "执行onPermissionsGranted()...");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.i("MainActivity", "onPermissionsDenied()...");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder dlg = new AppSettingsDialog.Builder(this);
            dlg.setRationale("当前App需要申请相应权限才能正常运行,需要打开设置页面么?");
            dlg.setTitle("权限申请");
            dlg.setPositiveButton("确认");
            dlg.setNegativeButton("取消");
            dlg.setRequestCode(requestCode);
            dlg.build().show();
        }
    }

    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    private void onCameraTask() {
        Log.i("MainActivity", "onCameraTask()...");
        try {
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            Utils.safeShowToast(this, "未找到扫码应用");
        }
    }

    /**
     * 识别二维码
     */
    public void openScanQRCode() {
        // Same check-then-run pattern as the other permission paths, using the scan permissions.
        Log.i("MainActivity", "openScanQRCode()...");
        String[] perms = CheckPermissionUtils.checkPermissionScan(this);
        if (perms.length == 0) {
            onCameraTask();
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_CAMERA_PERM);
        }
    }

    public void checkNetStateModule() {
        // Shows the no-network page from the last recorded netState, and only when the module is
        // enabled.
        NoNetModule noNet = AppConfig.Instance.noNet;
        if (noNet != null && noNet.open.equals("1")) {
            setNoNetShow(!isNetConnect());
        }
    }

    public void forceShowNonet() {
        // Shows the page before setting the latch, so the latch cannot block this call.
        NoNetModule noNet = AppConfig.Instance.noNet;
        if (noNet != null && noNet.open.equals("1")) {
            setNoNetShow(true);
            forceShow = true;
        }
    }

    /**
     * Latch set by forceShowNonet; setNoNetShow then refuses to hide the page.
     */
    public boolean forceShow = false;

    public void downloadFile(String url, String title, String fileName) {
        // Arguments are stored first so downloadTask can read them after an asynchronous
        // permission grant.
        this.downloadUrl = url;
        this.downloadFileName = fileName;
        this.downloadTitle = title;

        String[] perms = CheckPermissionUtils.checkPermissionDownload(this);
        if (perms.length == 0) {
            downloadTask();
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_DOWNLOAD_PERM);
        }
    }

    /**
     * 图片的长按事件
     *
     * @param content
     */
    @SuppressLint("RestrictedApi")
    public void onLongClickImage(final String content) {
        // Menu items are fetched by id longpress_btn_1 upward, so index k is longpress_btn_(k+1).
        // Images can show index 0 (QR, when qrcode or qecodeOpenWeb is "1"), 1 (wxShareImg), 2
        // (downloadImg), 3 (copyImgUrl) and 6 (shareImg). The size guards keep a shorter menu from
        // throwing. The content is stored before the sheet opens so the click handler can use it.
        Log.i("MainActivity", "onLongClickImage: " + content);
        LongPressModule longPress = AppConfig.Instance.longPress;
        if (longPress != null && longPress.open.equals("1")) {
            longPressContent = content;
            SupportMenuInflater inflater = new SupportMenuInflater(this);
            MenuBuilder menu = new MenuBuilder(this);
            inflater.inflate(R.menu.menu_longpress, menu);
            List<MenuItem> menuItems = new ArrayList<>(menu.size());
            for (int i = 0; i < menu.size(); i++) {
                int btnId = getResId("longpress_btn_" + (i + 1), R.id.class);
                MenuItem item = menu.findItem(btnId);
                item.setVisible(false);
                menuItems.add(item);
            }
            if (longPress.downloadImg.equals("1") && menuItems.size() > 2) { // 保存图片 - 2
                menuItems.get(2).setVisible(true);
            }
            if (longPress.qrcode.equals("1") || longPress.qecodeOpenWeb.equals("1")) {
                // 识别二维码 - 0
                if (menuItems.size() > 0) menuItems.get(0).setVisible(true);
            }
            if (longPress.copyImgUrl.equals("1") && menuItems.size() > 3) {
                menuItems.get(3).setVisible(true);
            }
            if (longPress.wxShareImg.equals("1") && menuItems.size() > 1) {
                // 微信分享图片 - 1
                menuItems.get(1).setVisible(true);
            }
            if (longPress.shareImg.equals("1") && menuItems.size() > 6) {
                menuItems.get(6).setVisible(true);
            }

            BottomSheetMenuBuilder builder = new BottomSheetMenuBuilder(this);
            builder.setLayoutMode(0);
            builder.setColumnCount(1);
            builder.setMenu(menu, new OnSheetItemClickListener() {
                @Override
                public void onItemClick(SheetMenuItem item) {
                    dispatchLongPressMenuClick(MainActivity.this, item.getId());
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setupDecorBar();
                }
            });
            builder.show();
        }
    }

    /**
     * Image URL, link or text from the last long press; onLongPressMenuClick ignores clicks while
     * it is null or empty.
     */
    public String longPressContent = null;

    @SuppressLint("RestrictedApi")
    public void onLongClickURL(final String content) {
        // Same menu and id mapping as onLongClickImage, but only index 4 (longpress_btn_5, open)
        // and index 5 (longpress_btn_6, copy) can appear for links.
        Log.i("MainActivity", "onLongClickURL: " + content);
        LongPressModule longPress = AppConfig.Instance.longPress;
        if (longPress != null && longPress.open.equals("1")) {
            longPressContent = content;
            SupportMenuInflater inflater = new SupportMenuInflater(this);
            MenuBuilder menu = new MenuBuilder(this);
            inflater.inflate(R.menu.menu_longpress, menu);
            List<MenuItem> menuItems = new ArrayList<>(menu.size());
            for (int i = 0; i < menu.size(); i++) {
                int btnId = getResId("longpress_btn_" + (i + 1), R.id.class);
                MenuItem item = menu.findItem(btnId);
                item.setVisible(false);
                menuItems.add(item);
            }

            if (longPress.openWeb.equals("1") && menuItems.size() > 4) {
                menuItems.get(4).setVisible(true);
            }
            if (longPress.copyUrl.equals("1") && menuItems.size() > 5) {
                menuItems.get(5).setVisible(true);
            }

            BottomSheetMenuBuilder builder = new BottomSheetMenuBuilder(this);
            builder.setLayoutMode(0);
            builder.setColumnCount(1);
            builder.setMenu(menu, new OnSheetItemClickListener() {
                @Override
                public void onItemClick(SheetMenuItem item) {
                    dispatchLongPressMenuClick(MainActivity.this, item.getId());
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setupDecorBar();
                }
            });
            builder.show();
        }
    }

    public void onLongClickText(String content) {
        // Only stores the text; no menu is shown for plain text.
        Log.i("MainActivity", "onLongClickText: " + content);
        LongPressModule longPress = AppConfig.Instance.longPress;
        if (longPress != null && longPress.open.equals("1")) {
            longPressContent = content;
        }
    }

    public static void dispatchLongPressMenuClick(MainActivity activity, int id) {
        activity.onLongPressMenuClick(id);
    }

    public String pictureUrl = null;

    /**
     * Dispatches on the ids described above: btn_1 decodes a QR code from the URL, btn_2 shares
     * through WxAdapter when enabled, btn_3 saves the picture, btn_4 and btn_6 copy, btn_5 opens
     * the web page and btn_7 uses system share.
     */
    public final void onLongPressMenuClick(int id) {
        if (longPressContent == null || longPressContent.isEmpty()) {
            return;
        }
        Log.i("MainActivity", "onLongPressMenuClick id:" + id);
        switch (id) {
            case R.id.longpress_btn_2:
                if (!WxAdapter.isShareEnabled()) {
                    Utils.safeShowToast(MainActivity.this, "微信分享功能未打开");
                    break;
                }
                WxAdapter.shareImage(longPressContent);
                break;
            case R.id.longpress_btn_3:
                savePicture(longPressContent);
                break;
            case R.id.longpress_btn_1:
                Utils.decodeQRCodeFromUrl(longPressContent);
                break;
            case R.id.longpress_btn_4:
            case R.id.longpress_btn_6:
                if (Utils.copyToClipboard(longPressContent)) {
                    Utils.safeShowToast(MainActivity.this, "复制成功");
                } else {
                    Utils.safeShowToast(MainActivity.this, "复制失败");
                }
                break;
            case R.id.longpress_btn_7:
                Utils.systemShareImg(instance, longPressContent);
                break;
            case R.id.longpress_btn_5:
                Utils.doOpenWeb(instance, longPressContent);
                break;
        }
    }

    public final void setupUserAgent() {
        // Type "1" appends the content to the web view's current user agent with no separator, so
        // the content must bring its own leading space. Type "2" replaces the user agent; any
        // other type leaves it unchanged.
        UserAgentModule userAgent = AppConfig.Instance.userAgent;
        if (userAgent != null && userAgent.open.equals("1")) {
            String content = userAgent.content;
            String userAgentCustom;
            if (userAgent.type.equals("1")) { // 追加UA
                String baseUA = webController.getUserAgent();
                userAgentCustom = baseUA + content;
                webController.setUserAgent(userAgentCustom);
            } else if (userAgent.type.equals("2")) { // 修改UA
                webController.setUserAgent(content);
            }
        }
    }

    public void setupRefresh() {
        // Load-more is always off. Pull-to-refresh reloads the page and ends the indicator after a
        // fixed 1000 ms, whether or not the page has finished loading.
        RefreshLayout refreshLayout = findViewById(R.id.loading_root);
        RefreshModule fresh = AppConfig.Instance.fresh;
        if (fresh != null && fresh.open.equals("1")) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    reload();
                    refreshLayout.finishRefresh(1000);
                }
            });
        } else {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        }
    }

    @AfterPermissionGranted(REQUEST_DOWNLOAD_PERM)
    private void downloadTask() {
        String url = downloadUrl;
        if (url == null || url.isEmpty()) return;

        okDownloadFile(downloadUrl, downloadTitle, downloadTitle, downloadFileName);
        Utils.safeShowToast(this, "开始下载 " + downloadTitle);
    }

    /**
     * @param address 下载地址
     */
    public void okDownloadFile(String address, String title, String subtitle,
                               String fileName) {
        // 指定文件保存的目录为SD卡的下载目录。
        File apkFileDir = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS);


        // The file goes into the public Downloads directory under fileName. passIfAlreadyCompleted
        // false forces a fresh download even if the file already exists, progress callbacks come
        // at most every 80 ms, and they are not moved to the UI thread. A previous cancel receiver
        // is unregistered first, so a "cancelOkdownload" broadcast cancels only the newest task.
        // Any running task with the same id is cancelled before the new one is attached and
        // enqueued.
        fileTaskRunner.setFileName(subtitle);

        final DownloadTask.Builder builder = new DownloadTask.Builder(
                address, apkFileDir);
        builder.setFilename(fileName);
        builder.setPassIfAlreadyCompleted(false);
        builder.setMinIntervalMillisCallbackProcess(80);
        builder.setAutoCallbackToUIThread(false);

        download = builder.build();

        IntentFilter filter = new IntentFilter("cancelOkdownload");
        if (cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
        }
        this.cancelReceiver = new CancelDownloadReceiver(download);
        registerReceiver(cancelReceiver, filter);
        DownloadRegistry.getInstance().cancelDownload(download.getId());
        DownloadRegistry.getInstance().register(download, fileTaskRunner);
    }

    /**
     * Static accessor for the current task.
     */
    public static DownloadTask getDownloadTask(MainActivity activity) {
        return activity.download;
    }

    /**
     * Replaced by each okDownloadFile call; the task-end callback in setupFileTask reads it when
     * it fires.
     */
    public DownloadTask download;

    public FileTaskRunner fileTaskRunner;

    /**
     * Holds one task and cancels it when its broadcast arrives.
     */
    public static class CancelDownloadReceiver extends BroadcastReceiver {

        public DownloadTask task;

        public CancelDownloadReceiver(DownloadTask task) {
            this.task = task;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            task.cancel();
        }
    }

    /**
     * The receiver currently registered for the cancel action, or null; okDownloadFile and
     * onDestroy unregister it.
     */
    public CancelDownloadReceiver cancelReceiver;

    /**
     * Process-wide wrapper around one UnifiedListenerManager. The nested holder class is
     * initialised on the first getInstance call, and JVM class initialisation makes that creation
     * happen once even across threads.
     */
    public static class DownloadRegistry {

        public static class InstanceHolder {
            public static final DownloadRegistry INSTANCE = new DownloadRegistry();

            public static DownloadRegistry getInstance() {
                return INSTANCE;
            }
        }

        public static DownloadRegistry getInstance() {
            return InstanceHolder.getInstance();
        }

        public UnifiedListenerManager manager;

        public DownloadRegistry() {
            this.manager = new UnifiedListenerManager();
        }

        /**
         * Attaches the listener and enqueues the task unless it is already running.
         */
        public void register(final DownloadTask task, final DownloadListener listener) {
            this.manager.attachAndEnqueueIfNotRun(task, listener);
        }

        public void unregister(final DownloadTask task, final DownloadListener listener) {
            this.manager.detachListener(task, listener);
        }

        /**
         * Cancels by id through OkDownload's global dispatcher, whether or not the task was
         * registered here.
         */
        public void cancelDownload(final int downloadId) {
            OkDownload.with().downloadDispatcher().cancel(downloadId);
        }
    }

    public final void savePicture(String url) {
        // An empty or null URL is ignored. Otherwise the URL is stored for the task, which may run
        // after an asynchronous grant.
        if (url == null || url.isEmpty()) {
            return;
        }
        pictureUrl = url;
        String[] perms = CheckPermissionUtils.checkPermissionDownload(this);
        if (perms.length == 0) {
            saveUrlToPictureTask();
        } else {
            ActivityCompat.requestPermissions(this, perms,
                    REQUEST_SAVE_PERM);
        }
    }

    @AfterPermissionGranted(REQUEST_SAVE_PERM)
    private void saveUrlToPictureTask() {
        Log.d("MainActivity", "saveUrlToPictureTask");
        if (pictureUrl != null && !pictureUrl.isEmpty()) {
            Utils.saveUrlToPicture(pictureUrl);
        }
    }

    public static boolean isAppExpired(MainActivity activity){
        return activity.appExpired;
    }

    public final void setupKeepScreen() {
        // Added in onResume and removed in onPause, so the screen stays on only while the activity
        // is in the foreground.
        KeepScreenOnModule keepScreen = AppConfig.Instance.keepScreen;
        if (keepScreen != null && keepScreen.open.equals("1")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public final void clearKeepScreenOn() {
        KeepScreenOnModule keepScreen = AppConfig.Instance.keepScreen;
        if (keepScreen != null && keepScreen.open.equals("1")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Static accessors for filePicked, the flag the chooser sheet's cancel listener reads.
     */
    public static boolean setFilePicked(MainActivity activity, boolean val) {
        activity.filePicked = val;
        return activity.filePicked;
    }

    public static boolean isFilePicked(MainActivity activity) {
        return activity.filePicked;
    }

    public final void setupDropdownMenu() {
        // The backdrop starts hidden and closed whatever the config says. The touch listener,
        // colours and list are wired only when the dropdown module is enabled, and item clicks go
        // to onDownMenuClick by position.
        mMenuView.setVisibility(View.GONE);
        dropdownOpen = false;
        DownMenuModule dropdownBar = AppConfig.Instance.dropdownBar;
        if (dropdownBar != null && dropdownBar.open.equals("1")) {
            mMenuView.setOnTouchListener(menuTouchListener);
            mMenudown.setBackgroundColor(Color.parseColor(dropdownBar.backgroundColor));

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mDownList.setLayoutManager(linearLayoutManager);

            dropdownItems = dropdownBar.list;

            DrawerMenuAdapter adapter =
                    new DrawerMenuAdapter(this, dropdownItems,
                    Color.parseColor(dropdownBar.color), Color.parseColor(dropdownBar.lineColor));
            mDownList.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnDrawerItemClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {

                }

                @Override
                public void onItemClick(View view, int position) {
                    dispatchDownMenuClick(MainActivity.this, position);
                }
            });
        }
    }
}
