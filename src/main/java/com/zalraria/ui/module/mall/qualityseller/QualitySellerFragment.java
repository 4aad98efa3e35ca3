/*
 * Screen that loads banner images and then a page of sellers from the shop endpoint, driven by
 * search, pull-to-refresh and load-more. Each request runs on a new background thread and posts
 * its raw reply to the handler, which drops the reply once the fragment has no activity. initView
 * wires the listeners and asks only for the banner, and the banner reply then starts the first
 * seller query. State 0 means refresh from the first record and state 1 means the next page. The
 * state travels through msg.arg1, so finishRefresh closes the indicator that started the request.
 */
package com.zalraria.ui.module.mall.qualityseller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseFragment;
import com.zalraria.ui.view.MyGridView;
import com.zalraria.ui.view.SlideShowView;
import com.zalraria.ui.view.VerticalScrollView;
import com.zalraria.utils.HttpUtils;
import com.zalraria.widget.pullview.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualitySellerFragment extends AppBaseFragment {

    /**
     * Tags for the two reply kinds in handler messages; they only have to differ from each other.
     */
    private static final int MSG_SELLER_PRODUCT = 0X001;
    private static final int MSG_SELLER_BANNER = 0X002;

    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.publl_to_refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @Bind(R.id.slide_banner)
    SlideShowView mSlideBanner;
    @Bind(R.id.grid_product)
    MyGridView mGridView;
    @Bind(R.id.vertical_scroll_view)
    VerticalScrollView mScrollView;
    @Bind(R.id.progress_loading)
    ImageView ivLoading;
    /**
     * Paging offset, changed inside handleSellerProduct's worker thread; limit is both the page
     * size and the step for load-more, so start goes 0, 20, 40 after two load-mores and returns to
     * 0 on a refresh.
     */
    private int start = 0;
    private int limit = 20;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The user left the screen before the reply came.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SELLER_PRODUCT: {
                    onHandleSellerProduct(msg);
                    break;
                }
                case MSG_SELLER_BANNER: {
                    onHandleSellerBanner(msg);
                    break;
                }
            }
        }
    };
    
    /**
     * 完成刷新
     */
    public void finishRefresh(int state,int result) {
        // State 0 closes the pull-down refresh indicator and any other value closes the load-more
        // one; result goes straight to the layout, and the callers here pass 0 for success and 1
        // for failure.
        if (state == 0) {
            mPullToRefreshLayout.refreshFinish(result);
        } else {
            mPullToRefreshLayout.loadmoreFinish(result);
        }
    }
    
    /**
     * 获取广告栏数据
     */
    private void handleSellerBanner() {
        // httpPost returns the reply directly, so it runs off the UI thread, and the reply, which
        // may be empty, goes back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "getBannerList");
                params.put("bannerType", "0");
                String response = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(), params);

                Message msg = handler.obtainMessage(MSG_SELLER_BANNER);
                msg.obj = response;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * 根据搜索条件获取商家列表
     */
    private void handleSellerProduct(final int state) {
        // The search text is read here on the calling thread before the worker starts, because
        // Android views should only be touched from the UI thread.
        final String search = etSearch.getText().toString();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // State 0 resets to the first page, and state 1 moves ahead one page, for example
                // start 20 becomes 40.
                if(state == 0){
                    start = 0;
                }else if(state == 1){
                    start += limit;
                }
                
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "getSellerList");
                BDLocation location = getApp().getLocation();
                // Without a location fix the parameter is left out instead of being sent empty.
                if (null != location) {
                    // Sent as latitude and longitude joined by a comma, for example 31.2,121.4.
                    params.put("location", location.getLatitude() + "," + location.getLongitude());
                }
                params.put("search", search);
                params.put("start", start+"");
                params.put("limit", limit+"");
                String response = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(), params);

                Message msg = handler.obtainMessage(MSG_SELLER_PRODUCT);
                msg.obj = response;
                // arg1 carries the state so the reply closes the matching refresh or load-more
                // indicator.
                msg.arg1 = state;
                msg.sendToTarget();
            }
        }).start();

    }

    private void initEtSearch(View view) {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsume = false;
                // Only the GO action starts a search; other actions return false, so their default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager inputMg = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (inputMg.isActive()) {
                        inputMg.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // A new search always restarts the list from offset 0.
                    handleSellerProduct(0);
                    isConsume = true;
                }
                return isConsume;
            }
        });
    }

    private void onHandleSellerBanner(Message msg) {
        String response = (String) msg.obj;
        //处理完广告栏后再调用产品查询
        if(!TextUtils.isEmpty(response)){
            try {
                JSONObject results = new JSONObject(response);
                boolean success = results.getBoolean("success");
                if (success) {
                    JSONArray array = results.getJSONArray("data");
                   String[] images = new String[array.length()];
                    for(int i=0;i<array.length();i++){
                        String imgUrl = (String) array.get(i);
                        images[i] = imgUrl;
                    }
                    // An empty image list leaves the banner as it was.
                    if(images.length > 0){
                        mSlideBanner.setImageUrls(images);
                    }
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This call sits after the try, so a malformed or unsuccessful banner reply still
            // leads to the first seller query.
            handleSellerProduct(0);
        }
    }

    private void onHandleSellerProduct(Message msg) {

        String response = (String) msg.obj;
        final int state = msg.arg1;
        // An empty reply counts as a network failure: a toast is shown and the indicator is closed
        // with result 1.
        if (TextUtils.isEmpty(response)) {
            Toast.makeText(getActivity(), "获取交易列表失败，请检测网络状态!", Toast.LENGTH_SHORT).show();
            finishRefresh(state, 1);
        } else {
            try {
                JSONObject results = new JSONObject(response);
                boolean success = results.getBoolean("success");
                if (success) {
                    results.getString("data");
                    
                    finishRefresh(state, 0);
                    
                } else {
                    
                    finishRefresh(state, 1); 
                }
            } catch (JSONException e) {
                // A parse error or a missing key also ends as a failure, so every branch of this
                // method closes the indicator.
                e.printStackTrace();
                finishRefresh(state, 1);
            }
        }
    }

    @Override
    protected void initView(View view) {
        // Binding must come first, because each later line uses the bound views.
        ButterKnife.bind(this, view);
        // With no user info in App, no listeners are set and nothing is requested, so the screen
        // stays empty.
        if (App.instance.getUserInfo() == null) {
            return;
        }
        initEtSearch(view);
        mSlideBanner.setParentVerticalScrollView(mScrollView);
        mGridView.setParentVerticalScrollView(mScrollView);
        mGridView.setFocusable(false);
        
        mPullToRefreshLayout.setCanLeftRight(true);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                handleSellerProduct(0);
            }
            
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                handleSellerProduct(1);
            }
        });
        // Only the banner is requested here; its reply handler starts the first seller page.
        handleSellerBanner();
    }

    @OnClick(R.id.icon_back)
    protected void onBackButtonClick(View view) {
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_quality_seller, container, false);
        initView(view);
        return view;
    }
}
