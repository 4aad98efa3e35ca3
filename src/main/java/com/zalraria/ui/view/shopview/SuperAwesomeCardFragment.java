/*
 * Shows one category's goods in a grid under a banner slideshow, with pull-down refresh and
 * pull-up paging. onCreateView injects the annotated views, initView wires the adapter and
 * listeners, and loadData starts the first goods request and a banner request on its own thread.
 * getGoodsList posts the category, offset and PAGE_SIZE on a worker thread. It then rebuilds or
 * extends mlist on the UI thread, moves idx, enables or disables pull-up, and calls finishRefresh
 * to end the pull gesture. Tapping a grid cell opens the detail activity with that item, and
 * categoryInfo must be set before the view is created.
 */
package com.zalraria.ui.view.shopview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.CategoryInfo;
import com.zalraria.model.YSB_ShopGoods;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.YSB_ShopGoodsDetailActivity;
import com.zalraria.ui.adapter.YSB_ShopGridViewAdapter;
import com.zalraria.ui.view.MyGridView;
import com.zalraria.ui.view.SlideShowView;
import com.zalraria.ui.view.VerticalScrollView;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.json.JsonUtil;
import com.zalraria.widget.pullview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class SuperAwesomeCardFragment extends Fragment {

    @ViewInject(R.id.layout_no_data)
    RelativeLayout layoutNoData;
    @ViewInject(R.id.grid_goods)
    MyGridView gridGoods;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout = null;

    @ViewInject(R.id.title_layout)
    RelativeLayout layoutTitle;

    @ViewInject(R.id.slide_banner)
    SlideShowView slideBanner;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;

    /**
     * Backing list shared with the adapter and indexed by grid click position; it is only changed
     * on the UI thread, each time followed by notifyDataSetChanged.
     */
    public ArrayList<YSB_ShopGoods> mlist = new ArrayList<>();
    /**
     * Sent unchanged in every goods request; this class never changes either value from the empty
     * string.
     */
    String payType = "";
    String isRecommend = "";


    public static YSB_ShopGoods selectShopGoods = null;

    YSB_ShopGridViewAdapter adapter;

    @ViewInject(R.id.icon_select)
    TextView iconselect;

    /**
     * Offset sent as "start". It is reset to 0 on refresh and advanced by PAGE_SIZE on load more
     * once the page has loaded, and it is written on the UI thread.
     */
    int idx = 0;

    /**
     * categoryInfo is read by getGoodsList and onCreateView, so it must not be null. It is kept in
     * the arguments, from which onCreate reads it back when the system re-creates the fragment.
     */
    public SuperAwesomeCardFragment(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
        Bundle args = new Bundle();
        args.putSerializable("categoryInfo", categoryInfo);
        setArguments(args);
    }

    /**
     * Used when the system re-creates the fragment; categoryInfo is then read back in onCreate
     * from the arguments that the other constructor stored.
     */
    public SuperAwesomeCardFragment() {
    }


    /**
     * Starts a refresh of the goods list and, in parallel, a banner request; neither waits for the
     * other.
     */
    private void loadData() {

        getGoodsList("0");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> postData = new HashMap<String,
                            String>();
                    postData.put("cmd", "getBannerList");//获取banner图
                    postData.put("bannerType", "0");//获取banner图

                    String response = HttpUtils.httpPost(
                            App.instance.getRequestUrl()
                                    .shopUrl(), postData);
                    // A null or empty reply leaves the banner as it is, with no message shown.
                    if (response == null || response.equals("")) {
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        JSONArray jb = json.getJSONArray("data");
                        // Each element of "data" is cast to String, so a non-string element
                        // throws, the catch below ignores it, and the banner stays unchanged.
                        final String[] imageUrls = new String[jb.length()];

                        for (int i = 0; i < jb.length(); i++) {
                            imageUrls[i] = (String) jb.get(i);
                        }

                        // An empty array leaves the current banner images in place rather than
                        // clearing them.
                        if (imageUrls.length > 0) {
                            // If the fragment is detached, getActivity returns null and the
                            // resulting exception is silently absorbed by the catch.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    slideBanner.setImageUrls(imageUrls);
                                }
                            });
                        }

                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }


    /**
     * 刷新结束
     *
     * @param flag   刷新标示
     * @param result 刷新结果
     */
    public void finishRefresh(final String flag, final int result) {

        // Posted to the UI thread because the worker threads in getGoodsList call this; result is
        // 0 after a shown page and 1 after any failure.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(result);
                } else {
                    pullToRefreshLayout.loadmoreFinish(result);
                }
            }
        });
    }

    /*
        获取商品列表
        flag:0=刷新;1=加载
     */
    public void getGoodsList(final String flag) {

        try {

            // Runs on the calling UI thread before the worker starts; the loading layout is hidden
            // again once a reply arrives, whether it succeeded or not.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String data = "";

                    // The offset for this request is worked out here and kept in idx once the page
                    // is shown. After a refresh, the first load more sends start=20 and the second
                    // sends start=40, each with limit=20.
                    int offset = idx;
                    if (flag.equals("0")) {
                        offset = 0;
                    } else if (flag.equals("1")) {
                        offset = idx + PAGE_SIZE;
                    }
                    // Copied to a final local so the UI-thread runnable can store it into idx only
                    // after the page is shown.
                    final int requestIdx = offset;

                    Map<String, String> postData = new HashMap<String,
                            String>();
                    postData.put("cmd", "getGoodsList");
                    postData.put("payType", payType);
                    postData.put("isRecommend", isRecommend);

                    postData.put("categoryId", categoryInfo.getId());

                    postData.put("start", requestIdx + "");
                    postData.put("limit", PAGE_SIZE + "");

                    data = HttpUtils.httpPost(
                            App.instance.getRequestUrl()
                                    .shopUrl(), postData);

                    System.out.println("商品列表" + data);

                    // If the fragment has been detached, the worker stops here without ending the
                    // pull gesture or hiding the loading layout.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutLoadingInfo.setVisibility(View.GONE);
                        }
                    });

                    // A null reply shows a network toast and ends the gesture as failed, with the
                    // list untouched.
                    if (data != null) {

                        try {
                            JSONObject json = new JSONObject(data);

                            if (json != null) {

                                JSONObject js = json.getJSONObject("data");

                                // These server values decide whether another page exists; a
                                // missing key throws and ends the gesture as failed.
                                final int start = js.getInt("start");
                                final int limit = js.getInt("limit");
                                final int totalProperty = js
                                        .getInt("totalProperty");

                                if (json != null) {

                                    final JSONArray root = js.getJSONArray
                                            ("root");

                                    if (root != null) {

                                        // The items are parsed on the UI thread so that mlist and
                                        // the adapter are only touched there.
                                        getActivity().runOnUiThread(new
                                                Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            List<YSB_ShopGoods>
                                                                    listdemo =
                                                                    new
                                                                            ArrayList<>();
                                                            for (int i = 0; i
                                                                    < root
                                                                    .length();
                                                                 i++) {
                                                                YSB_ShopGoods sg = null;
                                                                sg = JsonUtil
                                                                        .fromJson(
                                                                                root.getJSONObject(i),
                                                                                YSB_ShopGoods.class);


                                                                // Entries that JsonUtil cannot map are skipped, so a
                                                                // page can add fewer items than root holds.
                                                                if (sg != null) {
                                                                    listdemo.add
                                                                            (sg);
                                                                }
                                                            }


                                                            // An empty page shows the no-data layout on load
                                                            // more too, even while earlier items stay in the
                                                            // grid.
                                                            if (root.length() == 0) {
                                                                layoutNoData.setVisibility(View.VISIBLE);
                                                            }

                                                            // A refresh clears the list first, so afterwards it
                                                            // holds only the new first page.
                                                            if (flag.equals("0")) {
                                                                mlist.clear();
                                                                adapter.notifyDataSetChanged();
                                                            }

                                                            mlist.addAll
                                                                    (listdemo);
                                                            adapter.notifyDataSetChanged();
                                                            listdemo.clear();
                                                            // idx moves only after a page is shown, so a failed
                                                            // load more repeats the same offset: with idx 20 a
                                                            // failed request sends start=40, and the next one
                                                            // sends 40 again.
                                                            idx = requestIdx;

                                                            getActivity()
                                                                    .runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // With start 20, limit 20 and totalProperty 45, 40 <
                                                                            // 45 keeps pull-up on; with totalProperty 40 it is
                                                                            // switched off.
                                                                            if ((start + limit) < totalProperty) {
                                                                                scrollView.setCanPullUp(true);
                                                                            } else {
                                                                                scrollView.setCanPullUp(false);
                                                                            }
                                                                            finishRefresh(flag, 0);
                                                                        }
                                                                    });

                                                        } catch (Exception e) {
                                                            // Any error while building or showing the page ends
                                                            // the gesture as failed; items already added stay in
                                                            // the list.
                                                            finishRefresh(flag, 1);
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        } catch (Exception e1) {

                            e1.printStackTrace();
                            // Malformed JSON or a missing "data" object ends the gesture as failed
                            // without a toast.
                            finishRefresh(flag, 1);
                        }
                    } else {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "获取交易列表失败，请检测网络状态!", Toast
                                                .LENGTH_SHORT)
                                        .show();
                            }
                        });
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Catches errors raised before the worker starts, such as the views not being injected
            // yet.
            finishRefresh(flag, 1);
        }
    }

    public CategoryInfo categoryInfo;

    /**
     * Used both as the "limit" request value and as the step between load-more offsets.
     */
    final int PAGE_SIZE = 20;

    /**
     * Must run after view injection, since every field it touches is injected; the adapter shares
     * mlist, so later list changes appear after notifyDataSetChanged.
     */
    protected void initView(View view) {

        slideBanner.setParentVerticalScrollView(scrollView);
        gridGoods.setParentVerticalScrollView(scrollView);

        gridGoods.setFocusable(false);

        adapter = new YSB_ShopGridViewAdapter(
                getActivity(), mlist);

        gridGoods.setAdapter(adapter);

        gridGoods.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> arg0,
                    View arg1, int arg2, long arg3) {
                Intent intent = new Intent(
                        getActivity(),
                        YSB_ShopGoodsDetailActivity
                                .class);
                // arg2 is the clicked position in mlist; the goods object travels as an intent
                // extra to the detail screen.
                intent.putExtra("object", mlist.get
                        (arg2));
                startActivity(intent);
            }
        });

        /*
        下拉刷新与上拉加载
         */
        pullToRefreshLayout.setCanLeftRight(true);//是否可以水平方向拖动
        // Pull-down and pull-up both go through getGoodsList and differ only in the flag, which
        // picks the offset and whether the list is cleared.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout
                .OnRefreshListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getGoodsList("1");
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getGoodsList("0");
            }
        });

        // The rotate animation with a linear interpolator spins the loading image at a steady
        // speed while the loading layout is visible.
        Animation animation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        imageProgressLoading.setAnimation(animation);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores categoryInfo from the arguments, which is how it survives re-creation by the
        // system.
        categoryInfo = (CategoryInfo) getArguments().getSerializable("categoryInfo");

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.activity_shop_main_ysb, container,
                false);
        // Fills the @ViewInject fields from the inflated view; initView and loadData rely on them,
        // so this call must come first.
        org.xutils.x.view().inject(this, view);
        initView(view);

        // Runs each time the view is created, so coming back to this fragment reloads the first
        // page and the banner.
        loadData();

        iconselect.setText(categoryInfo.getName());

        return view;
    }
}
