/*
 * Runs a gesture-lock screen whose mode comes from the "isFirstSet" extra that actionStart sets.
 * In setup mode, the first draw of at least four points is kept in mLockPattern. A matching second
 * draw is stored on App.instance.lockPattern and opens MainActivity. In check mode, each draw is
 * compared with App.instance.lockPattern. A match logs in again through LoginHttpUtils with the
 * saved user and password, while wrong draws count down mSetCount until the screen closes.
 */
package com.zalraria.ui.module.login.lockpattern;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.zalraria.App;
import com.zalraria.Config;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.LoginActivity2;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.login.http.LoginHttpUtils;
import com.zalraria.ui.module.login.lockpattern.view.LockPatternUtils;
import com.zalraria.ui.module.login.lockpattern.view.LockPatternView;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.widget.iconfont.IconFontView;

import java.util.List;

/**
 * 手势锁
 */

public class LockPatternActivity2 extends AppBaseActivity {
    @Bind(R.id.lock_pattern_view) LockPatternView mLockPatternView;
    @Bind(R.id.tv_redraw) TextView tvRedraw;
    @Bind(R.id.iconfont_head) IconFontView iconFontHead;
    @Bind(R.id.tv_user) TextView tvUser;
    @Bind(R.id.tv_forget) TextView tvForget;
    @Bind(R.id.tv_tip) TextView tvTip;
    @Bind(R.id.tv_other_login) TextView tvOtherLogin;

    /**
     * True in setup mode and false in check mode.
     */
    private boolean mIsFirstSet;
    /**
     * Holds the pattern being set in setup mode, or the stored pattern checked against in check
     * mode.
     */
    private String mLockPattern;
    /**
     * Set once the first setup draw is accepted, which moves setup to the confirming draw.
     */
    private boolean mHasSet = false;
    /**
     * Wrong draws left in check mode. Redraw resets it to 5.
     */
    private int mSetCount = 5;

    private Config mConfig = App.instance.getConfig();

    /**
     * 启动手势锁
     * @param context
     * @param isFirstSet 是否第一次设置
     */
    public static void actionStart(Context context, boolean isFirstSet) {
        Intent intent = new Intent(context, LockPatternActivity2.class);
        intent.putExtra("isFirstSet", isFirstSet);
        context.startActivity(intent);
    }

    /**
     * 初始化手势布局
     */
    private void initLockPattern() {
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                tvTip.setText("完成后松开手指");
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> list) {
                onHandlePatternDetected(list);
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> list) {

            }
        });
    }

    /**
     * 初始数据
     */
    private void initValues() {
        iconFontHead.setIcon(58947, 50, Color.WHITE);

        // When no user is loaded, the name line keeps its layout text.
        UserBean userBean = App.instance.userBean;
        if (userBean != null) {
            tvUser.setText(userBean.merchantName);
        }

        mIsFirstSet = getIntent().getBooleanExtra("isFirstSet", false);
        // In setup mode, the first accepted draw replaces this value.
        mLockPattern = App.instance.lockPattern;
    }

    /**
     * 忘记手势密码
     */
    private void onForgetClick() {
        // Unlike onOtherLoginClick, this keeps the saved user and password.
        startActivity(LoginActivity2.class);
        finish();
    }

    /**
     * 处理手势检测
     */
    private void onHandlePatternDetected(List<LockPatternView.Cell> list) {
        if (mIsFirstSet) {
            if (mHasSet) {
                // A mismatch keeps the first draw, so the user can retry with no limit or press
                // redraw to start over.
                if (mLockPattern.equals(LockPatternUtils.patternToString(list))) {
                    startActivity(MainActivity.class);
                    App.instance.lockPattern = mLockPattern;
                    finish();
                } else {
                    tvTip.setText("与上次绘制不一致，请重新绘制");
                    mLockPatternView.clearPattern();
                }
            } else {
                // Draws with fewer than four cells are refused, and the screen stays on the first
                // step.
                if (list.size() >= 4) {
                    mLockPattern = LockPatternUtils.patternToString(list);
                    tvTip.setText("请再一次绘制手势密码");
                    mLockPatternView.clearPattern();
                    mHasSet = true;
                } else {
                    tvTip.setText("最少连接四个点");
                    mLockPatternView.clearPattern();
                }
            }
        } else {
            switch (LockPatternUtils.checkPattern(list, mLockPattern)) {
                case 0:
                    // The count is lowered before it is checked, so starting from 5 the hints read
                    // 4, 3, 2, 1. The fifth wrong draw reaches 0 and closes the screen.
                    mSetCount--;
                    if (mSetCount == 0) {
                        Toast.makeText(this, "输入次数已过，请使用账号登录", Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    tvTip.setText("密码输入错误，您还可以输入"+mSetCount+"次");
                    mLockPatternView.clearPattern();
                    break;
                case 1:
                    mLockPatternView.clearPattern();
                    // "0" is passed as isSms. Any reply delivered to onSuccess is parsed into
                    // App.instance.userBean and opens MainActivity. Only onFailure shows the retry
                    // toast, and it posts that toast to the UI thread.
                    LoginHttpUtils.login(App.instance.lastLoginUser, App.instance.lastLoginPassword, "0", new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            App.instance.userBean = GlobalJsonUtils.parseObjectByResult(result, UserBean.class);
                            startActivity(MainActivity.class);
                            LockPatternActivity2.this.finish();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LockPatternActivity2.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 其他登录
     */
    private void onOtherLoginClick() {
        // Clears the saved user and password before opening the login screen.
        App.instance.lastLoginUser = "";
        App.instance.lastLoginPassword = "";
        startActivity(LoginActivity2.class);
        finish();
    }

    /**
     * 重绘
     */
    private void onRedrawClick() {
        // Returns to the first setup draw and restores the five check-mode tries.
        mHasSet = false;
        tvTip.setText("请绘制您的手势密码");
        mLockPatternView.clearPattern();
        mSetCount = 5;
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        // Fields must be bound before initValues and initLockPattern use them.
        ButterKnife.bind(this);
        initValues();
        initLockPattern();
    }

    /**
     * 按钮事件
     */
    @OnClick({R.id.tv_forget, R.id.tv_redraw, R.id.tv_other_login})
    protected void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget: // 忘记手势密码
                onForgetClick();
                break;
            case R.id.tv_redraw: // 重新绘制
                onRedrawClick();
                break;
            case R.id.tv_other_login: // 其他用户登录
                onOtherLoginClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView binds views from it.
        setContentView(R.layout.activity_lock_pattern2);
        initView();
    }
}
