/*
 * Shows the activity_main_metro layout with a back button that closes it; onCreate sets the layout
 * and injects views and events before calling initView.
 */
package com.zalraria.ui;

import android.os.Bundle;
import android.view.View;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;

import org.xutils.x;
import org.xutils.view.annotation.Event;

public class MainMetroActivity extends AppBaseActivity {

	//返回按钮
	@Event(R.id.ib_back)
	private void onBackButtonClick(View v) {
		finish();
	}

	@Override
	protected void initView() {
		super.initView();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_metro);
		x.view().inject(this);
		initView();
	}

}
