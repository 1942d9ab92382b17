package com.myapp.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.myapp.app.MainActivity;

import core.app.net.NetUtil;

/**
 * Tells MainActivity.netChangeListener about connectivity changes.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetChangeListener {
        void onNetChange(int netCode);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int netCode = NetUtil.getNetState(context);
        if (MainActivity.netChangeListener != null) {
            MainActivity.netChangeListener.onNetChange(netCode);
        }
    }
}
