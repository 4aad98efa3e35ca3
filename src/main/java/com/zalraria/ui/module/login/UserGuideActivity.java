/*
 * Shows a swipeable guide with one indicator dot per page and highlights the dot of the current
 * page. initView sets the pager's adapter and listener and builds the dot array sized from the
 * adapter's count. onPageSelected repaints the dots; the pager calls it because this activity is
 * registered as its listener.
 */
package com.zalraria.ui.module.login;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.UserGuideAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.view.ScrollViewPager;

public class UserGuideActivity extends AppBaseActivity implements ViewPager.OnPageChangeListener {

    private ScrollViewPager mSvpPager;

    private ImageView[] imageDots;
    private PagerAdapter pagerAdapter;

    private LinearLayout layoutDots;
    @Override
    protected void initView() {
        super.initView();

        pagerAdapter = new UserGuideAdapter(this);

        mSvpPager = (ScrollViewPager) findViewById(R.id.userguide_svp_pager);
        layoutDots = (LinearLayout) findViewById(R.id.layout_dots);
        mSvpPager.setEnableTouchScroll(true);
        mSvpPager.setAdapter(pagerAdapter);
        mSvpPager.setOnPageChangeListener(this);
        int size = pagerAdapter.getCount();
        // The array and the dot views follow the adapter's count at setup time and are not
        // rebuilt, so onPageSelected relies on the page count staying the same.
        imageDots = new ImageView[size];
        for (int i = 0; i<size; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.guide_dot);
            layoutDots.addView(imageView);
            imageDots[i] = imageView;
        }
        // Page 0 starts selected, which assumes the adapter has at least one page.
        imageDots[0].setImageResource(R.drawable.guide_dot_select);
    }

    protected void initEvents() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userguide);
        initView();
        initEvents();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // All dots are reset first so exactly one is highlighted, whichever page was selected
        // before.
        for (int i = 0;i<imageDots.length; i++) {
            imageDots[i].setImageResource(R.drawable.guide_dot);
        }
        imageDots[position].setImageResource(R.drawable.guide_dot_select);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
