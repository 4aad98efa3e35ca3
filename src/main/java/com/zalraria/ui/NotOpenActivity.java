/*
 * Shows a fixed screen from the activity_not_open layout with just a back icon; onCreate sets the
 * layout and runs xUtils injection, which binds that icon's click to finish, and initView adds
 * nothing.
 */
package com.zalraria.ui;

import android.os.Bundle;
import android.view.View;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;

import org.xutils.x;
import org.xutils.view.annotation.Event;

public class NotOpenActivity extends AppBaseActivity {

    @Event(R.id.ic_back)
    private void onBackButtonClick(View v) {
        this.finish();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_not_open);
        x.view().inject(this);
        initView();
    }
}
