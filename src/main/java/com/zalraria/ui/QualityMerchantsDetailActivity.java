/*
 * Shows one seller's detail page. The SellerInfo passed in the launching intent fills the header,
 * rating, HTML description and contact rows. Two background HTTP posts then fetch a banner image
 * list and a paged goods list for that seller id. Network work runs on plain threads, and each
 * view change is posted back with runOnUiThread. The pull-to-refresh layout drives paging: a
 * refresh requests offset 0 and replaces the list, a load-more requests the next offset and
 * appends, and idx records the offset of the last page applied.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.model.SellerInfo;
import com.zalraria.model.ShopGoods;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.QualityMerchantsGoodsListAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.view.MyGridView;
import com.zalraria.ui.view.SlideShowView;
import com.zalraria.ui.view.VerticalScrollView;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.json.JsonUtil;
import com.zalraria.widget.pullview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QualityMerchantsDetailActivity extends AppBaseActivity {

    @ViewInject(R.id.grid_goods)
    MyGridView listView;

    @ViewInject(R.id.text_title)
    private TextView textTitle;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    /**
     * Backing list shared with the adapter; it is only changed inside getTransList's UI-thread
     * callback, and the adapter is notified after each change.
     */
    private ArrayList<ShopGoods> mlist = new ArrayList<ShopGoods>();
    /**
     * Offset of the last page applied to mlist: 0 after a refresh, 20 after one load-more, 40
     * after two.
     */
    int idx = 0;
    String search = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;

    ShopGoods selectShopGoods = null;
    SellerInfo sellerInfo = null;
    /**
     * Replaced with the intent seller's id in initView before either background request starts,
     * and read by both threads.
     */
    String sellerId = "0";

    @ViewInject(R.id.slide_banner)
    SlideShowView slideBanner;

    @ViewInject(R.id.item_merchants_name)
    TextView itemmerchantsname;
    @ViewInject(R.id.item_merchants_address)
    TextView itemmerchantsaddress;

    @ViewInject(R.id.merchants_name)
    TextView merchantsname;
    @ViewInject(R.id.discount)
    TextView discount;

    @ViewInject(R.id.webView)
    WebView webView;
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    @ViewInject(R.id.layout_no_data)
    RelativeLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.ratingBar)
    RatingBar ratingBar;
    @ViewInject(R.id.Score)
    TextView Score;

    QualityMerchantsGoodsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qualitymerchantsdetail);
        // Must follow setContentView so the annotated fields resolve to views; initView
        // dereferences them all.
        x.view().inject(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // When the login/config check fails, the activity closes before the intent's seller object
        // is read.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        // Expects a serializable SellerInfo under the key "object"; every later step in this
        // method uses it.
        sellerInfo = (SellerInfo) getIntent().getSerializableExtra("object");

        sellerId = sellerInfo.getId();
        textTitle.setText(sellerInfo.getShortName());
        merchantsname.setText(sellerInfo.getShortName());
        discount.setText(sellerInfo.getDiscount());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        //设置Web视图
        webView.setWebViewClient(new WebViewClient(){
            // Loading the URL into the same view and returning true keeps link navigation inside
            // this WebView.
            @Override public boolean shouldOverrideUrlLoading(WebView view,
                                                              String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Remarks are rendered as inline HTML text, not fetched as a URL.
        webView.loadData(sellerInfo.getRemarks(), "text/html; charset=UTF-8", "UTF-8");

        itemmerchantsname.setText(sellerInfo.getServiceTel());
        itemmerchantsaddress.setText(sellerInfo.getAddress());

        try{
            // A score of "4.5" sets 4.5 stars and shows "4.5分"; null or unparsable text falls into
            // the catch, which shows 2 instead.
            float score = Float.parseFloat(sellerInfo.getScore());
            ratingBar.setRating(score);
            Score.setText(score+"分");
        }catch (Exception e){
            ratingBar.setRating(2);
            Score.setText("2分");
        }


        //初始化广告轮播
        initAdv();
        slideBanner.setParentVerticalScrollView(scrollView);

        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        adapter = new QualityMerchantsGoodsListAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the tapped item; nothing else happens on click here.
                selectShopGoods = mlist.get(position);
            }
        });


        // Pull-down passes "0" and pull-up passes "1", the two flag values getTransList
        // distinguishes.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //刷新数据
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                //加载数据
                getTransList("1");
            }
        });


        //刷新数据
        getTransList("0");

        // Spins the icon inside layoutLoadingInfo, which getTransList shows and finishRefresh
        // hides.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        //设置匀速旋转
        anim.setInterpolator(new LinearInterpolator());
        imageProgressLoading.setAnimation(anim);
    }


    /**
     * 错误消息处理
     */
    public void error(final String title, final String content) {
        // Called from the network thread, so the dialog is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.alertDialog(title, content, DialogUtils.ICON_ERROR, QualityMerchantsDetailActivity.this, null);
            }
        });
    }


    /**
     * 结束加载状态
     *
     * @param flag   加载标志 0刷新 1加载更多
     * @param status 0成功 1失败
     */
    public void finishRefresh(final String flag, final int status) {
        // Called once per getTransList outcome, success or failure, to hide the loading overlay
        // and end the gesture that started the load.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadingInfo.setVisibility(View.GONE);
                // Any flag other than "0" is finished as a load-more.
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(status);
                } else {
                    pullToRefreshLayout.loadmoreFinish(status);
                }
            }
        });
    }


    /**
     * 通过网络获取商品列表
     */
    public void getTransList(final String flag) {

        try {

            // These views are touched before the thread starts, so getTransList must be called on
            // the UI thread.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // reqIdx is computed from idx now but only copied into idx once the page is applied,
            // so a failed load-more leaves idx unchanged and the next try asks for the same
            // offset. For example, with idx 20, flag "1" requests 40, flag "0" requests 0, and any
            // other flag re-requests 20.
            final int reqIdx;
            if (flag.equals("0")) {
                reqIdx = 0;
            } else if (flag.equals("1")) {
                reqIdx = idx + 20;
            } else {
                reqIdx = idx;
            }
            new Thread(new Runnable() {

                @Override
                public void run() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cmd", "getGoodsList");

                    params.put("sellerId", sellerId);
                    params.put("start", "" + reqIdx);
                    params.put("limit", "" + 20);


                    // Blocking POST on this worker thread; a null result goes to the error dialog
                    // branch at the end.
                    String rets = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(), params);
                    System.out.println("商品列表:" + rets);
                    if (rets != null) {
                        try {
                            JSONObject jo = new JSONObject(rets);
                            if (jo != null) {
                                // Expects data with start, limit, totalProperty and root; a
                                // missing key throws and the catch below finishes with status 1.
                                JSONObject data = jo.getJSONObject("data");
                                final int start = data.getInt("start");
                                final int limit = data.getInt("limit");
                                final int totalProperty = data.getInt("totalProperty");

                                if (jo != null) {
                                    final JSONArray root = data.getJSONArray("root");
                                    if (root != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    //等待加载的数据
                                                    List<ShopGoods> array = new ArrayList<ShopGoods>();
                                                    // Entries JsonUtil cannot map come back null and are
                                                    // skipped, so a page may add fewer rows than root
                                                    // holds.
                                                    for (int i = 0; i < root.length(); i++) {
                                                        ShopGoods model = JsonUtil.fromJson(root.getJSONObject(i), ShopGoods.class);
                                                        if (model != null) {
                                                            array.add(model);
                                                        }
                                                    }
                                                    // The no-data overlay appears for any empty page,
                                                    // including an empty load-more.
                                                    if (root.length() == 0) {
                                                        layoutNoData.setVisibility(View.VISIBLE);
                                                    }
                                                    //是刷新
                                                    if (flag.equals("0")) {
                                                        // Refresh clears first, so the fetched first page
                                                        // replaces everything shown.
                                                        mlist.clear();
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                    //将新数据加入到主链表
                                                    mlist.addAll(array);
                                                    // idx advances only here, after the page is already
                                                    // in mlist.
                                                    idx = reqIdx;
                                                    adapter.notifyDataSetChanged();
                                                    array.clear();


                                                    // Queued after the list update, this compares the
                                                    // server's window with its total. Start 20, limit
                                                    // 20, total 45 gives 40 < 45, so pull-up stays
                                                    // enabled. With a total of 40 it is disabled.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            //判断是否可以有继续加载的数据
                                                            if (start + limit < totalProperty) {
                                                                canDoMore = true;

                                                                scrollView.setCanPullUp(true);
                                                            } else {
                                                                canDoMore = false;

                                                                //不能再加载了
                                                                scrollView.setCanPullUp(false);
                                                            }
                                                            finishRefresh(flag, 0);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    // A mapping or view error inside the UI callback
                                                    // ends the gesture as failed.
                                                    finishRefresh(flag, 1);
                                                }
                                            }});
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            // JSON parse errors from the worker thread end the gesture with status
                            // 1.
                            finishRefresh(flag,1);
                        }
                    } else {
                        // A null response shows the network error dialog and also ends the gesture
                        // as failed.
                        error("错误提示", "获取交易列表失败，请检测网络状态!");
                        finishRefresh(flag,1);
                    }
                }
            }).start();
        }catch (Exception e){
            // Covers failures while showing the overlay or starting the thread.
            finishRefresh(flag,1);
        }
    }


    /**
     * Fetches banner image URLs of type "3" for this seller on a background thread and hands them
     * to the slide view. An empty reply, success false, an empty array or any exception leaves the
     * banner untouched.
     */
    public void initAdv(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("cmd","getBannerList");
                    params.put("bannerType","3");
                    params.put("sellerId",sellerId);
                    String str = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(),params);
                    if(str!=null && !str.equals("")){
                        JSONObject jo = new JSONObject(str);
                        if(jo.getBoolean("success")){
                            JSONArray array = jo.getJSONArray("data");
                            final String[] imageUrls=new String[array.length()];
                            for(int i=0;i<array.length();i++){
                                // Each data element must be a string; any other type throws, the
                                // empty catch swallows it, and no banner is set.
                                String url = (String) array.get(i);
                                imageUrls[i]=url;
                            }
                            if(imageUrls.length>0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        slideBanner.setImageUrls(imageUrls);

                                    }
                                });
                            }
                        }
                    }
                }catch (Exception e){
                }
            }
        }).start();


    }

    @Event(R.id.button_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(value = {R.id.layout_serviceTel,R.id.layout_address})
    private void onlayoutItemClick(View v) {
        switch (v.getId()){
            case R.id.layout_serviceTel:
                // Dashes are removed, so "010-1234" becomes "tel:0101234". ACTION_VIEW with a tel:
                // URI opens the dialer without placing the call.
                String tel = sellerInfo.getServiceTel().replace("-","");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+tel));
                startActivity(intent);
                break;
            case R.id.layout_address:
                Intent intent2= new Intent(QualityMerchantsDetailActivity.this,QualityMerchantsDetailAddressActivity.class);
                // The location string is passed as-is; the address screen splits it on a comma
                // into latitude and longitude.
                intent2.putExtra("location",sellerInfo.getLocation());
                intent2.putExtra("address",sellerInfo.getAddress());
                startActivity(intent2);
                break;
        }

    }
}
