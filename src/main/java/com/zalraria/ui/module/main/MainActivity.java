/*
 * Main screen: a ViewPager with four fragments (home, promote, profit, user) under a bottom bar of
 * icon and text tabs. Tapping a tab and swiping to a page share one styling scheme, in which
 * setDefaultStyle greys out every tab and then a per-tab method highlights the chosen one.
 * Selecting the profit tab refreshes profit every time. onCreate registers two broadcast receivers
 * that onDestroy unregisters, onActivityResult refreshes all fragments, and onResume sends the
 * user to the lock pattern when no user info is loaded.
 */
package com.zalraria.ui.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.FragmentHandlerListener;
import com.zalraria.ui.base.adapter.SimpleFragmentPagerAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.main.listener.OnFragmentInteractionListener;
import com.zalraria.utils.AuthoSharePreference;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.LogUtils;
import com.zalraria.widget.iconfont.IconFontView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppBaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Code passed to every FragmentHandlerListener fragment by refreshUserInfo.
     */
    public static final int USER_STATUS_CHANGE = 1;

    @Bind(R.id.iconfont_home)
    IconFontView iconFontHome;
    @Bind(R.id.iconfont_profit)
    IconFontView iconFontProfit;
    @Bind(R.id.tv_home)
    TextView tvHome;
    @Bind(R.id.iconfont_promote)
    IconFontView iconFontPromote;
    @Bind(R.id.tv_user)
    TextView tvUser;
    @Bind(R.id.iconfont_user)
    IconFontView iconFontUser;
    @Bind(R.id.tv_promote)
    TextView tvPromote;
    @Bind(R.id.tv_profit)
    TextView tvProfit;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Order is fixed by initView and relied on by index: 0 home, 1 promote, 2 profit, 3 user.
     */
    private List<Fragment> mFragmentList;
    private SimpleFragmentPagerAdapter mAdapter;
    private MessageReceiver mMessageReceiver;//用于接收消息
    private TradeProcess.HeadsetPlugReceiver mHeadsetPlugReceiver;//用于接收耳机插入广播
    /**
     * Checked both in the registered IntentFilter and again in MessageReceiver.onReceive.
     */
    private static final String MESSAGE_RECEIVED_ACTION = "COM.ZALRARIA.MESSAGE_RECEIVED_ACTION";

    public static final int UPDATE_NOTIFICATION = 2;
    /**
     * Shared size for every tab glyph set in the style methods.
     */
    private float iconFontSize = 25;
    private int defaultColor;
    private int selectedColor;

    public boolean authenCheck(){
        // Delegates to the home fragment at index 0, so initView must have filled mFragmentList
        // before this is called.
        HomeFragment homeFragment = (HomeFragment)mFragmentList.get(0);
        if(homeFragment == null){
            return false;
        }else {
            return homeFragment.authenCheck();
        }
    }

    public ViewPager getViewPager(){
        return mViewPager;
    }

    @Override
    protected void initView() {
        // Binding has to come first, because initStyle immediately sets icons on the bound views.
        ButterKnife.bind(this);
        initStyle();
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new HomeFragment());
        mFragmentList.add(new PromoteFragment());
        mFragmentList.add(new ProfitFragment());
        mFragmentList.add(new UserFragment());
        mAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // With four pages, a limit of 3 keeps every other page retained whichever tab is showing.
        mViewPager.setOffscreenPageLimit(3);

    }

    private void initStyle(){
        defaultColor = getResources().getColor(R.color.app_disabled_color);
        selectedColor = getResources().getColor(R.color.app_main_color);
        // Greys out all tabs and then highlights Home, matching page 0 shown at start.
        setDefaultStyle();
        setHomeStyle();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // This runs for any requestCode and resultCode, and any exception from a fragment refresh
        // is swallowed.
        try{
            //刷新所有的Fragment
            refreshAllFragment();

        }catch (Exception ex) {

        }
    }

    @OnClick({R.id.ll_home, R.id.ll_promote, R.id.ll_profit, R.id.ll_user})
    protected void onButtonClick(View view) {
        // Clears every tab first, so exactly one tab ends up highlighted after the switch.
        setDefaultStyle();

        switch (view.getId()) {
            case R.id.ll_home:
                // When the page actually changes, the ViewPager also calls onPageSelected, which
                // applies the same style again.
                mViewPager.setCurrentItem(0, true);
                setHomeStyle();
                break;
            case R.id.ll_promote:
                mViewPager.setCurrentItem(1, true);
                setPromoteStyle();
                break;
            case R.id.ll_profit:
                onProfitClick();
                break;
            case R.id.ll_user:
                mViewPager.setCurrentItem(3, true);
                setUserStyle();
                break;
        }
    }

    /**
     * 这里单独处理
     */
    private void onProfitClick(){
        // Shared by tab taps and swipes, so profit is refreshed whichever way page 2 is reached.
        mViewPager.setCurrentItem(2, true);
        setProfitStyle();

        //每次点击都刷新收益
        ProfitFragment profitFragment = (ProfitFragment) mFragmentList.get(2);
        if(profitFragment != null){
            profitFragment.refreshProfit();
        }
    }

    /**
     * 注册消息广播
     */
    private void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only matters for ordered broadcasts, where it places this receiver early.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered at runtime, so onDestroy must unregister it to avoid leaking the activity.
        registerReceiver(mMessageReceiver, filter);
    }


    /**
     * 注册监听耳机插入广播
     */
    private void registerHeadsetPlugReceiver(){
        mHeadsetPlugReceiver = new TradeProcess.HeadsetPlugReceiver();
        IntentFilter headsetPlugInFilter = new IntentFilter();
        headsetPlugInFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadsetPlugReceiver, headsetPlugInFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The app holds this activity before any fragments are created in initView.
        getApp().setMainActivity(this);

        initView();

        AuthoSharePreference.putbigOut(this, false);

        //注册广播，用于接收消息
        registerMessageReceiver();
        //注册耳机插入广播
        registerHeadsetPlugReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks only skip receivers that were never created, for example if onCreate did
        // not get that far.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        if (mHeadsetPlugReceiver != null) {
            unregisterReceiver(mHeadsetPlugReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All key handling, including back, is left to doOnKeyDown from the base class.
        return doOnKeyDown(keyCode, event);
    }

    public void refreshUserInfo(){
        // Only fragments implementing FragmentHandlerListener receive the change, and the others
        // are skipped silently.
        for(Fragment fragment: mFragmentList){
            if(fragment instanceof FragmentHandlerListener){
                ((FragmentHandlerListener)fragment).handler(MainActivity.USER_STATUS_CHANGE, null);
            }
        }
    }

    public void refreshAllFragment(){
        if(this.mFragmentList != null){
            for(int i= 0; i<mFragmentList.size(); i++){
                // Every fragment in the list must implement OnFragmentInteractionListener, or this
                // cast throws ClassCastException.
                OnFragmentInteractionListener listener = (OnFragmentInteractionListener)mFragmentList.get(i);
                if(listener != null){
                    listener.onFragmentInteraction();
                }
            }
        }
    }

    //接收消息广播，弹出通知提示
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // String concatenation turns a null message into "null".
                String message = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(message + "\n");
                // Extras are added only when non-empty, so message "hi" with extras "x" shows
                // "hi\nx\n", and without extras "hi\n".
                if (null != extras && !extras.equals("")) {
                    showMsg.append(extras + "\n");
                }
                DialogUtils.alertDialog("通知", showMsg.toString(), DialogUtils.ICON_ALARM, MainActivity.this, null);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        setDefaultStyle();
        switch (position) {
            case 0:
                setHomeStyle();
                // The pager is already at this position, so this call does not select a new page
                // or fire onPageSelected again.
                mViewPager.setCurrentItem(0, true);
                break;
            case 1:
                setPromoteStyle();
                mViewPager.setCurrentItem(1, true);
                break;
            case 2:
                // Swiping to profit also triggers a profit refresh, not just tapping the tab.
                onProfitClick();
                break;
            case 3:
                setUserStyle();
                mViewPager.setCurrentItem(3, true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setDefaultStyle(){
        // Each tab gets its unselected glyph in defaultColor, and the set*Style methods swap in a
        // different glyph in selectedColor.
        iconFontHome.setIcon(0xe720, iconFontSize, defaultColor);
        iconFontPromote.setIcon(0xe71b, iconFontSize, defaultColor);
        iconFontProfit.setIcon(0xe71e, iconFontSize, defaultColor);
        iconFontUser.setIcon(0xe603, iconFontSize, defaultColor);

        tvHome.setSelected(false);
        tvPromote.setSelected(false);
        tvUser.setSelected(false);
        tvProfit.setSelected(false);
    }

    private void setHomeStyle(){
        // Called after setDefaultStyle, so only Home shows the selected glyph and the selected
        // text state.
        iconFontHome.setIcon(0xe71f, iconFontSize, selectedColor);
        tvHome.setSelected(true);
    }

    private void setProfitStyle(){
        iconFontProfit.setIcon(0xe71d, iconFontSize, selectedColor);
        tvProfit.setSelected(true);
    }

    private void setPromoteStyle(){
        iconFontPromote.setIcon(0xe71c, iconFontSize, selectedColor);
        tvPromote.setSelected(true);
    }

    private void setUserStyle(){
        iconFontUser.setIcon(0xe602, iconFontSize, selectedColor);
        tvUser.setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.d("onResume");

        //用户信息为空时，需要重新验证登录
        if(App.instance.getUserInfo() == null){
            showLockPattern();
            // Finishing after launching the lock pattern removes this screen, so back does not
            // return to it without a user.
            finish();
        }
    }
}
