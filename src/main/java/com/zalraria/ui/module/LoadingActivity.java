/*
 * Shows the splash layout, then after SHOW_TIME milliseconds routes either to the user guide
 * (first run with the introduction enabled) or straight to login through enter(). The guide is
 * started for a result, and its return, whatever the code, also ends in enter(), the only place
 * the first-run flag is cleared.
 */
package com.zalraria.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.login.UserGuideActivity;

/**
 * 启动页：停留片刻后进入。首次运行且需要介绍时先看引导页，引导页关闭后再进入；
 * 进入登录页，有手势密码时登录页先打开手势登录（LoginActivity.showLockPatternActivity），
 * 手势登录的结果（次数用完、忘记手势密码）回到登录页。
 */
public class LoadingActivity extends AppBaseActivity {

    /** 启动页停留时间（毫秒） */
    private static final int SHOW_TIME = 1500;
    private static final int REQUEST_USER_GUIDE = 1;

    private Handler mHandler = new Handler();

    private Runnable mRouteRunnable = new Runnable() {
        @Override
        public void run() {
            App app = getApp();
            if (app.isFirstRun() && app.isShowIntroduce()) {
                startActivityForResult(new Intent(LoadingActivity.this, UserGuideActivity.class),
                        REQUEST_USER_GUIDE);
            } else {
                enter();
            }
        }
    };

    /**
     * 清除首次运行标记，进入登录页，并关闭启动页
     */
    private void enter() {
        App app = getApp();
        // Because the flag is cleared only here, the guide keeps being offered on each launch
        // until enter() has run.
        if (app.isFirstRun()) {
            app.setFirstRun(false);
            app.saveExtraConfig();
        }
        startActivity(LoginActivity.class);
        // Finishing removes the splash from the back stack, so Back from login does not return
        // here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 引导页只在最后一页点“进入”时关闭，返回什么结果都继续进入
        if (requestCode == REQUEST_USER_GUIDE) {
            enter();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        mHandler.postDelayed(mRouteRunnable, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending route so that a splash closed before SHOW_TIME does not open another
        // screen.
        mHandler.removeCallbacks(mRouteRunnable);
        super.onDestroy();
    }
}
