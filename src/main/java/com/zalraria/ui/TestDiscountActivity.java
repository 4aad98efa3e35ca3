/*
 * Opens the item_discount layout as a screen, runs view injection and the base initView, and adds
 * no behavior of its own.
 */
package com.zalraria.ui;

import android.os.Bundle;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;

import org.xutils.x;

public class TestDiscountActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_discount);
        x.view().inject(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
