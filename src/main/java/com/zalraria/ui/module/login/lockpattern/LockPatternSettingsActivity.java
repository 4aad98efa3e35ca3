/*
 * Screen for managing an existing lock pattern. The back button and the hardware back key both
 * just close it. The update button opens LockPatternActivity over it and marks the result OK
 * without closing. The cancel button clears the saved pattern and its enabled flag, persists that,
 * and closes with RESULT_OK. The xUtils view injection in onCreate must run before initView,
 * because initView draws on the injected iconStatus.
 */
package com.zalraria.ui.module.login.lockpattern;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.widget.iconfont.IconFontView;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LockPatternSettingsActivity extends AppBaseActivity {

    @Event(R.id.back_button)
    private void onBackButtonClick(View view){
        this.finish();
    }

    @Event(R.id.btn_update_pwd)
    private void onUpdatePwdButtonClick(View view){
        Intent intent = new Intent(this, LockPatternActivity.class);
        intent.putExtra("LOCK_PATTERN_STATUS", false);
        startActivity(intent);
        // The activity stays open here, so the caller only receives this OK result once the user
        // later finishes this screen.
        this.setResult(RESULT_OK);
    }

    @Event(R.id.btn_cancel_pasword)
    private void onCancelButtonClick(View view){
        getApp().getUserInfo();
        // Both the flag and the pattern are changed in memory first; saveExtraConfig comes after
        // them so that the cleared values are the ones persisted.
        getApp().setLockPatternFlag(false);
        getApp().setLockPattern("");
        getApp().saveExtraConfig();

        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern_settings);
        // Injection needs the views from setContentView to exist, and it must come before
        // initView, which would otherwise dereference a null iconStatus.
        x.view().inject(this);
        initView();
    }

    @ViewInject(R.id.icon_status)
    IconFontView iconStatus;
    @ViewInject(R.id.btn_change_pattern)
    Button btnChangePattern;
    @ViewInject(R.id.btn_cancel_pattern)
    Button btnCancelPattern;

    @Override
    protected void initView() {
        super.initView();
        iconStatus.setIcon(App.instance.getIcon("icon_success"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of BACK is consumed, and returning true stops the default back
        // handling, so the key takes the same finish path as the on-screen back button.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackButtonClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
