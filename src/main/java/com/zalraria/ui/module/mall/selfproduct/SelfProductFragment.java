/*
 * Screen that fetches the category list from the shop endpoint and shows one
 * SubSelfProductFragment page per category in a ViewPager with a tab strip. initView starts a
 * background thread that parses the reply and posts the list to the handler. The handler rebuilds
 * the pages and titles and attaches a new adapter. The back icon closes the activity, and the
 * right-hand link opens the order list.
 */
package com.zalraria.ui.module.mall.selfproduct;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.ShopOrderListActivity;
import com.zalraria.ui.base.appbase.AppBaseFragment;
import com.zalraria.ui.module.mall.adapter.TabFragmentPagerAdapter;
import com.zalraria.ui.module.mall.bean.CategoryBean;
import com.zalraria.ui.view.shopview.PagerSlidingTabStrip;
import com.zalraria.utils.HttpUtils;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfProductFragment extends AppBaseFragment {

    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;

    private FragmentManager mFragmentManager;
    private TabFragmentPagerAdapter mAdapter;
    /**
     * Page fragments behind the current adapter; the handler empties and refills this list on each
     * reply.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * 获取类目
     */
    private void handleCategoryList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "getCategoryList");
                String response = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(), map);
                // Any failure, whether an empty reply, success false, empty data or a parse error,
                // posts nothing, so the pager keeps no adapter and the user sees no message.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        boolean success = object.getBoolean("success");
                        if (success) {
                            String data = object.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                // Parsing runs on the worker thread, so only the finished list
                                // crosses to the handler.
                                List<CategoryBean> list = GlobalJsonUtils.parseList(data, CategoryBean.class);
                                // No what code is set, because this is the only place that sends
                                // messages to this handler.
                                Message message = handler.obtainMessage();
                                message.obj = list;
                                message.sendToTarget();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The user left the screen before the reply came.
            if (getActivity() == null) {
                return;
            }
            List<CategoryBean> dataList = (List<CategoryBean>) msg.obj;
            // Titles are added in the same order as the pages, so tab i names page i.
            List<String> titles = new ArrayList<String>();
            // A new view asks again, so the pages of an earlier reply go.
            mFragmentList.clear();
            // A null list still leads to a new adapter, one with no pages.
            if(dataList != null){
                for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
                    CategoryBean categoryBean = (CategoryBean) iterator.next();
                    SubSelfProductFragment fragment = new SubSelfProductFragment(categoryBean);
                    mFragmentList.add(fragment);
                    titles.add(categoryBean.name);
                }
            }
            // The child fragment manager is used because the pages live inside this fragment.
            mFragmentManager = getChildFragmentManager();
            mAdapter = new TabFragmentPagerAdapter(mFragmentManager, mFragmentList, titles);
            mViewPager.setAdapter(mAdapter);
            tabs.setViewPager(mViewPager);
        };
    };
    

    private void onBackButtonClick(){
        getActivity().finish();
    }
    
    private void onRigthLinkClick(){
        Intent intent = new Intent(getActivity(),ShopOrderListActivity.class);
        startActivity(intent);
    }
    
    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        tabs.setIndicatorColor(Color.parseColor("#B8242B"));
        tabs.setAllCaps(false);
        // The request starts only after binding, because its reply writes to tabs and mViewPager.
        handleCategoryList();
    }
    

    @OnClick({R.id.icon_back,R.id.txt_right_link})
    protected void onButtonClick(View view){
        // Ids other than the two bound ones fall through and are ignored.
        switch(view.getId()){
            case R.id.icon_back:{
                onBackButtonClick();
                break;
            }
            case R.id.txt_right_link:{
                onRigthLinkClick();
                break;
            }
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_product, container, false);
        // initView runs before the view is returned, so the views are already bound when
        // onCreateView ends.
        initView(view);
        return view;
    }
}
