/*
 * Loads the category's products in pages from the shop URL and shows them in a grid. Tapping an
 * item opens SubSelfProductDetailActivity. Network calls run on plain threads, and each one posts
 * its reply to mHandler, which does all UI work. The sequence is: initView starts the banner
 * fetch; a banner reply triggers the first product page; later pages come from pull-to-refresh
 * (flag 0) or load-more (flag 1). mStart and mList are shared between the worker threads and the
 * handler, and every page reply is appended to mList.
 */
package com.zalraria.ui.module.mall.selfproduct;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseFragment;
import com.zalraria.ui.module.mall.MallActivity;
import com.zalraria.ui.module.mall.adapter.SubSelfProductAdapter;
import com.zalraria.ui.module.mall.bean.CategoryBean;
import com.zalraria.ui.module.mall.bean.SelfProductBean;
import com.zalraria.ui.view.MyGridView;
import com.zalraria.ui.view.SlideShowView;
import com.zalraria.ui.view.VerticalScrollView;
import com.zalraria.utils.HttpUtils;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.utils.LogUtils;
import com.zalraria.widget.pullview.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of self-run products for one category, with a banner, pull-to-refresh and paging of mLimit
 * items. initView reads mCategoryBean.name, so the category must come through the one-argument
 * constructor, which keeps it in the arguments.
 */
public class SubSelfProductFragment extends AppBaseFragment {

    /**
     * A rotating loading indicator: startAnim shows it when a product request begins, and stopAnim
     * hides it when the reply is handled.
     */
    @Bind(R.id.progress_loading)
    ImageView ivLoading;

    private CategoryBean mCategoryBean;
    private SubSelfProductAdapter mAdapter;
    /**
     * payType and isRecommend are sent as empty strings with every list request; nothing in this
     * class assigns them other values.
     */
    private String payType="";
    private String isRecommend="";
    /**
     * mStart is the offset of the last page requested. Refresh resets it to 0, and each load-more
     * adds mLimit (0, 20, 40, ...). A failed load-more takes mLimit back off.
     */
    private int mStart, mLimit = 20;
    /**
     * This list is passed to the adapter and changed in place. Each change is followed by
     * notifyDataSetChanged.
     */
    private List<SelfProductBean> mList = new ArrayList<SelfProductBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_product, container,false);
        initView(view);
        return view;
    }

    /**
     * The category is also stored under "category" in the arguments, which is the key initView
     * reads back.
     */
    public SubSelfProductFragment(CategoryBean categoryBean) {
        mCategoryBean = categoryBean;
        Bundle args = new Bundle();
        args.putSerializable("category", categoryBean);
        setArguments(args);
    }

    public SubSelfProductFragment() {
        super();
    }

    @Bind(R.id.slide_banner)
    SlideShowView mBanner;
    @Bind(R.id.tv_sub_title)
    TextView tvSubTitle;
    @Bind(R.id.gridview)
    MyGridView mGridView;
    @Bind(R.id.scroll_view)
    VerticalScrollView mScrollView;
    @Bind(R.id.refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @Override
    protected void initView(View view) {
        // Binding goes through SubSelfProductFragment$$ViewBinder and must run first, because the
        // lines below use the bound views.
        ButterKnife.bind(this, view);
        // A fragment the system re-creates comes through the no-argument constructor, with the
        // category in its arguments.
        mCategoryBean = (CategoryBean) getArguments().getSerializable("category");
        tvSubTitle.setText(mCategoryBean.name);
        // initGridView creates mAdapter, so it must run before any product request, since
        // handleSelfProduct and the reply handler use the adapter.
        initGridView();
        initRefreshLayout();
        mBanner.setParentVerticalScrollView(mScrollView);

        // The first product page is requested from the banner reply handler, not from here.
        handleSelfBanner();
    }

    private void initGridView() {
        mGridView.setParentVerticalScrollView(mScrollView);
        mGridView.setFocusable(false);
        mAdapter = new SubSelfProductAdapter(getActivity(), mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SubSelfProductFragment.this.getActivity(), SubSelfProductDetailActivity.class);
                LogUtils.d("SelfProductBean: "+mList.get(position).toString());
                // The bean goes to the detail screen under the "object" key, which is the key
                // SubSelfProductDetailActivity reads. The cast selects the Serializable overload
                // of putExtra.
                intent.putExtra("object", (Serializable) mList.get(position));
                startActivity(intent);
            }
        });
    }

    private void initRefreshLayout() {
        mPullToRefreshLayout.setCanLeftRight(true);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh sends flag 0 and load-more sends flag 1. The flag travels in msg.arg1
                // and decides whether the layout's refresh or load-more state is finished.
                handleSelfProduct(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                handleSelfProduct(1);
            }

        });

    }
    public static final int MSG_SELF_PRODUCT = 1;
    public static final int MSG_SELF_BANNER = 2;
    /**
     * The handler is created without an explicit Looper, so it runs on the thread that constructs
     * the fragment. The worker threads post here so that they never touch views themselves.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The user left the screen before the reply came.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SELF_PRODUCT:
                    onHandleSelfProduct(msg);

                    break;
                case MSG_SELF_BANNER:
                    onHandleSelfBanner(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private void onHandleSelfBanner(Message msg) {
        String[] pageList = (String[]) msg.obj;
        // A null or empty array leaves the banner unchanged. The product load below starts in
        // either case.
        if (pageList != null && pageList.length > 0) {
            mBanner.setImageUrls(pageList);
        }

        handleSelfProduct(0);
    }

    private void handleSelfBanner() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String,String> bodyMap = new HashMap<String,String>();
                bodyMap.put("cmd","getBannerList");
                // This request sends bannerType 0 with no goodsId, whereas the detail screen sends
                // 1 and a goodsId.
                bodyMap.put("bannerType","0");
                String ret = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(), bodyMap);
                // An empty reply, or one with success false, sends no message, so no first product
                // page is requested from this path.
                if (!TextUtils.isEmpty(ret)) {
                    try {
                        JSONObject json = new JSONObject(ret);
                        if(json.getBoolean("success")){
                            JSONArray jsonData = json.getJSONArray("data");
                            String[] imgUrls = new String[jsonData.length()];
                            for(int i=0;i<jsonData.length();i++){
                                imgUrls[i] = (String)jsonData.get(i);
                            }
                            Message msg = mHandler.obtainMessage(MSG_SELF_BANNER);
                            msg.obj = imgUrls;
                            msg.sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
            }
        }).start();

    }

    private void onHandleSelfProduct(Message msg) {
        // The indicator is stopped before the reply is checked, so it disappears on both failure
        // and success.
        stopAnim();
        String ret = (String) msg.obj;
        int flag = msg.arg1;
        if (TextUtils.isEmpty(ret)) {
            Toast.makeText(getActivity(), "获取交易列表失败，请检测网络状态!", Toast.LENGTH_SHORT).show();
            // Undoing the load-more step means a retry asks for the same page. Example: mStart
            // reaches 40 and the request fails, so mStart goes back to 20, and the next load-more
            // asks for 40 again.
            if (flag != 0) {
                mStart -= mLimit;
            }
            finishRefresh(flag, 1);
        } else {
            try {
                JSONObject json = new JSONObject(ret);
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    // The rows arrive as a JSON string under data.root. They are parsed into beans
                    // and appended after the items already shown; a refresh has already emptied
                    // the list.
                    List<SelfProductBean> list = GlobalJsonUtils.parseList(data.getString("root"), SelfProductBean.class);
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // refreshState is 0 on success here, and 1 in both failure branches.
                    finishRefresh(flag, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (flag != 0) {
                    mStart -= mLimit;
                }
                finishRefresh(flag, 1);
            }
        }
    }

    private void handleSelfProduct(final int flag) {
        startAnim();
        // The list is cleared before the request is sent, and the adapter is notified at once.
        if (flag == 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // mStart is changed on the worker thread just before the request is built; the
                // handler only reads it back on failure.
                if (flag == 0) {
                    mStart = 0;
                } else {
                    mStart += mLimit;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("cmd", "getGoodsList");
                map.put("payType", payType);
                map.put("isRecommend", isRecommend);
                map.put("categoryId", mCategoryBean.id);
                // The start offset and page size are sent as decimal strings.
                map.put("start", "" + mStart);
                map.put("limit", "" + mLimit);
                String ret = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(), map);
                // The reply is forwarded as it is, even when null or empty, together with the
                // flag; onHandleSelfProduct decides between success and failure.
                Message msg = mHandler.obtainMessage(MSG_SELF_PRODUCT);
                msg.obj = ret;
                msg.arg1 = flag;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * refreshType is the request flag (0 for refresh, anything else for load-more), and
     * refreshState is passed through to the layout.
     */
    public void finishRefresh(int refreshType, int refreshState) {
        if (refreshType == 0) {
            mPullToRefreshLayout.refreshFinish(refreshState);

        } else {
            mPullToRefreshLayout.loadmoreFinish(refreshState);

        }
    }
    private void startAnim() {
        // The hosting activity must be a MallActivity; the cast throws ClassCastException
        // otherwise.
        Animation animation = AnimationUtils.loadAnimation(((MallActivity) getActivity()), R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant, with no easing at the start or
        // end of each turn.
        animation.setInterpolator(lin);
        ivLoading.setAnimation(animation);
        ivLoading.startAnimation(animation);
        ivLoading.setVisibility(View.VISIBLE);
    }
    private void stopAnim() {
        // The view is hidden and its animation cleared, so the next startAnim sets up a new
        // rotation.
        ivLoading.setVisibility(View.GONE);
        ivLoading.clearAnimation();
    }
}
