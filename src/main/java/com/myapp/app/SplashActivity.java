/*
 * Shows the start screen and, 50 ms after creation, either moves on at once if the app config is
 * parsed or sets configReady so a later MESSAGE_CONFIG on its handler moves on. Moving on means
 * opening MainActivity, or ErrorActivity when AppConfig.Instance is null, then finishing. The
 * static instance points at this splash from onCreate until nextStep clears it.
 */
package com.myapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.config.X5Module;

import java.lang.ref.WeakReference;

/**
 * 起始页面
 */
public class SplashActivity extends BaseActivity
{
    /**
     * 关联实例
     */
    public static SplashActivity instance;
    /**
     * 配置是否已经就绪
     */
    public boolean configReady=false;

    /**
     * 处理配置已经就绪的消息
     */
    public static final int MESSAGE_CONFIG=100;

    /**
     * 弱引用控制消息队列
     */
    public static class WeakActivityHandler extends Handler
    {

        /**
         * Weak, so a message still queued does not keep a closed splash in memory.
         */
        public WeakReference<SplashActivity> activityRef;
        public WeakActivityHandler(SplashActivity activity)
        {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            SplashActivity activity=activityRef.get();
            // The splash was collected, so the message is dropped.
            if(activity==null)return;
            switch (msg.what)
            {
                // 配置已经被更新
                case MESSAGE_CONFIG:
                    // A message arriving before the delayed check finds configReady false and does
                    // nothing, leaving that check to decide.
                    Log.d("SplashActivity","handleMessage delayed:"+isConfigReady(activity));
                    // 当前处于延迟等待状态
                    if(isConfigReady(activity))
                    {
                        activity.nextStep();
                    }
                    return;
            }
        }
    }

    /**
     * 办理下一步逻辑
     */
    public void nextStep()
    {
        applyX5Config();
        instance=null;
        // A null AppConfig.Instance selects ErrorActivity; otherwise MainActivity.
        startActivity(AppConfig.Instance==null? new Intent(this, ErrorActivity.class):new Intent(this, MainActivity.class));
        // Finishing removes the splash, so going back does not return to it.
        finish();
    }

    public SplashActivity.WeakActivityHandler handler=null;
    /**
     * 设置数据是否已经就绪
     * @param activity  当前实例
     * @param ready     数据是否已经就绪
     * @return  当前状态
     */
    public static boolean setConfigReady(SplashActivity activity,boolean ready)
    {
        activity.configReady=ready;
        // The argument is echoed back so callers can use the call as a condition.
        return ready;
    }

    public static boolean isConfigReady(SplashActivity activity)
    {
        return activity.configReady;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance=this;
        // The handler is created before the delayed check so it exists whenever configReady is
        // set.
        handler=new WeakActivityHandler(this);
        setupFullscreenWindow();
        setContentView(R.layout.start_activity);

        // 延迟50毫秒后检查应用配置是否已解析，未解析则标记为等待状态
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("SplashActivity","postDelayed isParsedConfig:"+AppConfig.isParsedConfig);
                // 已经加载了应用配置
                if(AppConfig.isParsedConfig)
                {
                    nextStep();
                }
                else
                {
                    // The next step now waits for MESSAGE_CONFIG to reach the handler.
                    setConfigReady(SplashActivity.this, true);
                }
            }
        }, 50);
    }

    public void applyX5Config()
    {
        AppConfig config= AppConfig.Instance;
        // With no parsed config there is nothing to apply.
        if(config==null)return;
        X5Module x5=config.useX5;
        if(x5!=null && !x5.open.equals("1"))
        {
        }
    }
}
