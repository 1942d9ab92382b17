/*
 * At process start, reads the asset source/dconfig.json, runs it through JwtUtils.mainDecode and
 * passes the resulting text to ConfigAdapter.parseConfig before any activity starts.
 */
package com.myapp.app;

import android.app.Application;

import com.myapp.utils.JwtUtils;
import com.myapp.utils.Utils;
import com.myapp.wrap.dibaqu.ConfigAdapter;

public class BFApplication extends Application {
    public void onCreate() {
        super.onCreate();
        this.initComponents();
        String s = Utils.readAssetString(this, "source/dconfig.json");
        s = JwtUtils.mainDecode(s).toString();
        ConfigAdapter.parseConfig(s);
    }

    public final void initComponents() {
    }
}
