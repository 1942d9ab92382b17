/*
 * Shows a full-screen ad with a skip countdown, then moves on to the guide or to the main screen.
 * onCreate reads the starting seconds from AppConfig.Instance.advertising.time and posts
 * countdownTask, which ticks once a second on the main Handler and calls nextStep at zero. The
 * paused flag is set in onPause and cleared in onResume. While it is set, nextStep does nothing,
 * so onResume finishes the move if the countdown ran out in the background.
 */
package com.myapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.myapp.utils.Utils;
import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.config.GuideModule;

public class ADActivity extends BaseActivity {

    @BindView(R.id.timer_AD) public Button timerAD;

    public boolean paused = false;
    public int countdownSeconds = 3;
    public Handler handler = new Handler();
    /**
     * Each tick decrements first; a start of 3 shows 2, then 1, then calls nextStep on the third
     * tick, about three seconds after onCreate.
     */
    public Runnable countdownTask = new Runnable() {
        public void run() {
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                nextStep();
            } else {
                timerAD.setText("（跳过 " + countdownSeconds + "）");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        if (this.countdownSeconds <= 0) {
            nextStep();
        }
        Log.i("ADActivity", "onResume");
    }

    public void nextStep() {
        // Once the countdown reaches zero the task is not posted again, so a call skipped here is
        // only retried by onResume.
        if (paused) return;
        GuideModule guideModule = AppConfig.Instance.guide;
        Intent intent;
        // The guide is shown only when a guide module exists and its open field equals "1"; any
        // other case goes straight to MainActivity.
        if (guideModule == null || !guideModule.open.equals("1"))
            intent = new Intent(this, MainActivity.class);
        else
            intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
        Log.i("ADActivity", "onPause");
    }

    public final void initExtras() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFullscreenWindow();
        // The time string must be numeric or parseInt throws; a value of 0 or less is displayed
        // once, then moves on at the first tick.
        this.countdownSeconds = Integer.parseInt(AppConfig.Instance.advertising.time);
        setContentView(R.layout.activity_ad);
        ButterKnife.bind(this);


        timerAD.setText("（跳过 " + countdownSeconds + "）");
        handler.postDelayed(countdownTask, 1000);
        initExtras();
    }

    @OnClick({R.id.timer_AD, R.id.img_AD})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.timer_AD:
                Log.i("ADActivity", "on ignore click");
                nextStep();
                break;
            case R.id.img_AD:
                {
                    Log.i("ADActivity", "on ad click");
                    // Action "0" ignores the click, "6" loads the ad URL in the running
                    // MainActivity if there is one and then leaves, "7" opens the URL through
                    // Utils.doOpenWeb and stays here, and any other value does nothing.
                    String action = AppConfig.Instance.advertising.action;
                    if (action.equals("0"))
                        break;
                    if (action.equals("6")) {
                        MainActivity ins = MainActivity.instance;
                        if (ins != null) {
                            ins.loadUrl(AppConfig.Instance.advertising.url);
                        }
                        nextStep();
                    } else
                    {
                        if (action.equals("7")) {
                            Utils.doOpenWeb(getApplicationContext(), AppConfig.Instance.advertising.url);
                        }
                    }
                }
                break;
        }
    }
}
