/*
 * Shared window setup for the app's activities. Helpers make the status bar transparent and show
 * or hide system bars through decor-view visibility flags, and setupFullscreenWindow combines
 * several of these steps. Each helper checks the API level and uses only flags that exist on that
 * level. The subclasses shown call setupFullscreenWindow in onCreate before setContentView.
 */
package com.myapp.app;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class BaseActivity extends AppCompatActivity {



    public void makeStatusBarTransparent() {
        // Below API 19 nothing changes; on 21 and up the window draws the bar in a transparent
        // color with the layout extended behind it; on 19 and 20 only the translucent flag is
        // available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        } else {
            Window window = getWindow();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public void showSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 all visibility flags are cleared.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // Reads the current flags and clears only the three bits that hiding sets, so layout
            // bits and any others stay as they were.
            View top = getWindow().getDecorView();
            int flag = top.getSystemUiVisibility();
            flag = flag & (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            flag = flag & (~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            flag = flag & (~View.SYSTEM_UI_FLAG_FULLSCREEN);
            top.setSystemUiVisibility(flag);
        }
    }

    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The immersive flag does not exist below API 19, so only navigation is hidden, and
            // every other visibility bit is replaced.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            View top = getWindow().getDecorView();
            int flag = top.getSystemUiVisibility();
            // Hide-navigation plus immersive-sticky means a swipe shows the bars only briefly; the
            // status bar is not hidden here but through FLAG_FULLSCREEN in setupFullscreenWindow.
            flag = flag | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            flag = flag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            top.setSystemUiVisibility(flag);
        }
    }

    public void setupFullscreenWindow() {

        /** 进入全屏 */
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  // 设置全屏
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 适配刘海屏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets content extend into the cutout area, and the changed attributes
            // only take effect once written back with setAttributes.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        try {
            // addExtraFlags is looked up by reflection, so on a device that lacks the method the
            // exception is printed and setup continues.
            Window.class
                    .getMethod("addExtraFlags", int.class)
                    .invoke(getWindow(), 0x00000400 | 0x00000200 | 0x00000100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 华为
        WindowManager.LayoutParams params = getWindow().getAttributes();

        try {
            // The vendor class is loaded by name; on other devices Class.forName throws and the
            // catch lets the rest of the setup run.
            Class layoutParamsExClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor constructor = layoutParamsExClass.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsEx = constructor.newInstance(params);
            Method method = layoutParamsExClass.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsEx, 0x00010000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the support action bar when the theme provides one, then hides navigation through
        // hideSystemUi.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        hideSystemUi();
    }
}
