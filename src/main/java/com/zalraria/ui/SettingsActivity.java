/*
 * A single switch bound to the app's voice-prompt flag. Its state is read from the app when the
 * screen opens, and each change is written back and saved at once.
 */
package com.zalraria.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置：交易语音提示开关，立即保存。
 */
public class SettingsActivity extends AppBaseActivity {

    @ViewInject(R.id.toggle_voice_prompt)
    CompoundButton toggleVoicePrompt;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        // The current value is set before the listener is attached, so opening the screen does not
        // trigger a save.
        toggleVoicePrompt.setChecked(getApp().isVoicePrompt());
        toggleVoicePrompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getApp().setVoicePrompt(isChecked);
                // Saved on every toggle, because the screen has no separate save step.
                getApp().saveExtraConfig();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        x.view().inject(this);
        initView();
    }
}
