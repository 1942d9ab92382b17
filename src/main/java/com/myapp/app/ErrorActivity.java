/*
 * Shows a modal alert with the message from AppConfig.data, or a fixed fallback text when that
 * data is null; its one button ends the whole process.
 */
package com.myapp.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.config.ConfigData;

import androidx.appcompat.app.AlertDialog;

public class ErrorActivity extends BaseActivity {

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupFullscreenWindow();
        setContentView(R.layout.activity_error);
        String msg;
        ConfigData configData = AppConfig.data;
        if (configData != null) {
            msg = configData.msg;
        } else {
            msg = "配置加载失败";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // System.exit kills the process instead of finishing the activity, so no other
                // screen is shown after the alert.
                System.exit(0);
            }
        });
        builder.create().show();
    }
}
