/*
 * Lists the wallet bonus history in pages of 20, with pull-to-refresh and pull-up load-more.
 * getTransList("0") reloads from the first row and getTransList("1") asks for the next page. Each
 * call posts a "getWalletBonusDetailList" request on a new thread. On the UI thread it then
 * converts the returned rows, appends them to mlist, which the adapter shares, and decides whether
 * more pages exist. idx holds the start offset of the last requested page and is rolled back when
 * a request fails, and the failure and success paths shown end in finishRefresh so the pull
 * gesture is closed.
 */
package com.zalraria.ui.module.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalraria.App;
import com.zalraria.model.BonusDetail;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.json.JsonUtil;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BonusDetailActivity extends AppBaseActivity {

    /**
     * Created in initView around mlist, so list changes appear after notifyDataSetChanged.
     */
    BonusDetailAdapter adapter;

    @ViewInject(R.id.listview) PullableListView listView;
    @ViewInject(R.id.refresh_layout) PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.progress_loading) ImageView imageProgressLoading;
    @ViewInject(R.id.layout_no_data) RelativeLayout layoutNoData;
    @ViewInject(R.id.layout_load_info) RelativeLayout layoutLoadingInfo;

    /**
     * Shared with the adapter; it is only changed on the UI thread, inside the response block.
     */
    private ArrayList<BonusDetail> mlist = new ArrayList<>();

    /**
     * Row offset sent as "start": 0 after a refresh, then 20, 40 and so on as pages load.
     */
    int idx = 0;
    final int PAGE_SIZE = 20;
    /**
     * True while the server's start plus limit is below its total, as worked out in the response
     * block.
     */
    boolean canDoMore = true;


    /** 返回按钮 */
    @Event(R.id.button_back)
    private void onBackButtonClick(View view){
        finish();
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }
    };

    /**
     * Shows an error dialog on the UI thread, so it can be called from the request thread.
     */
    public void error(final String title, final String content){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.alertDialog(title, content, DialogUtils.ICON_ERROR, BonusDetailActivity.this, null);
            }
        });
    }

    /**
     * Closes the gesture that started the load: flag "0" ends a refresh and any other flag ends a
     * load-more. The code passes 0 on success paths and 1 on failure paths, and the loading panel
     * is hidden in both cases.
     */
    public void finishRefresh(final String flag, final int result){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadingInfo.setVisibility(View.GONE);
                if(flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(result);
                }else{
                    pullToRefreshLayout.loadmoreFinish(result);
                }
            }
        });
    }

    /**
     * flag "0" means refresh from the first row and "1" means next page; any other value keeps idx
     * unchanged and requests the same offset again.
     */
    public void getTransList(final String flag){

        try {
            // Read on the calling thread; if this or the view updates throw, no request is sent
            // and the gesture is closed with result 1.
            final UserInfo userInfo = getApp().getUserInfo();
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);

            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = null;
                    // Kept so a failed request can restore idx, letting the next load-more ask for
                    // the same page again.
                    final int prevIdx = idx;

                    if(flag.equals("0")){
                        idx = 0;
                    }else
                        if(flag.equals("1")){
                            idx += PAGE_SIZE;
                        }

                    Map<String, String> args = new HashMap<String, String>();
                    args.put("cmd", "getWalletBonusDetailList");
                    args.put("merchantId", userInfo.getMerchantNo());
                    args.put("tel", userInfo.getTel());
                    args.put("start", ""+idx);
                    // The limit is sent as a literal "20" that matches PAGE_SIZE; if one changes
                    // without the other, offsets and page sizes drift apart and rows are skipped
                    // or repeated.
                    args.put("limit", "20");


                    // The request and the JSON parsing run on this worker thread; a null response
                    // shows the network error dialog and restores idx.
                    String strResult = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), args);
                    if(strResult != null){
                        try {
                            jsonObject = new JSONObject(strResult);
                            // A missing "data" object, paging number or "root" array throws
                            // JSONException, which the outer catch handles by restoring idx and
                            // ending the gesture with 1.
                            final JSONObject data = jsonObject.getJSONObject("data");
                            final int start = data.getInt("start");
                            final int limit = data.getInt("limit");
                            final int totalProperty = data.getInt("totalProperty");
                            if(jsonObject != null){
                                final JSONArray root = data.getJSONArray("root");
                                if (root != null){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                                // Rows that JsonUtil turns into null are dropped;
                                                // the empty check below uses the raw root length,
                                                // not the number of kept rows.
                                                List<BonusDetail> nlist = new ArrayList<BonusDetail>() ;

                                                for (int i = 0; i < root.length(); i++) {
                                                    final BonusDetail item = JsonUtil.fromJson(root.getJSONObject(i), BonusDetail.class);
                                                    if (item != null) {
                                                        nlist.add(item);
                                                    }
                                                }
                                                // An empty page shows the no-data layout unless
                                                // rows are already listed from earlier pages.
                                                if( root.length() == 0 && (flag.equals("0") || mlist.isEmpty()))
                                                {
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                                // On refresh the old rows are cleared before the new
                                                // page is appended, so a refresh replaces the list
                                                // instead of extending it.
                                                if(flag.equals("0")){
                                                    mlist.clear();
                                                    adapter.notifyDataSetChanged();

                                                }
                                                mlist.addAll(nlist);
                                                adapter.notifyDataSetChanged();
                                                nlist.clear();
                                                // This already runs on the UI thread, so the nested
                                                // runOnUiThread runs at once. Paging uses the
                                                // server's own start and limit: start 20, limit 20
                                                // and total 45 gives 40 < 45, so pull-up stays on,
                                                // while start 40 gives 60 >= 45 and turns it off.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        int ret = start;
                                                        if (ret + limit < totalProperty) {
                                                            canDoMore = true;
                                                            listView.setCanPullUp(true);
                                                        } else {
                                                            canDoMore = false;
                                                            listView.setCanPullUp(false);
                                                        }

                                                        finishRefresh(flag ,0);
                                                    }
                                                });

                                            } catch (Exception e) {idx = prevIdx; finishRefresh(flag ,1);}
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            idx = prevIdx;
                            finishRefresh(flag ,1);
                        }
                    }else{
                        error("错误提示", "获取交易列表失败，请检测网络状态!");
                        idx = prevIdx;
                        finishRefresh(flag ,1);
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            finishRefresh(flag ,1);
        }

    }

    @Override
    protected void initView() {
        super.initView();
        // finish() only schedules closing, so the method returns right after it.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        // The adapter and the list share mlist, which must exist before the first getTransList so
        // the response has an adapter to notify.
        adapter = new BonusDetailAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                getTransList("0");
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");
            }
        });


        // The first load is a refresh from offset 0.
        getTransList("0");
        Animation loading = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.setInterpolator(new LinearInterpolator());
        imageProgressLoading.setAnimation(loading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_detail);
        x.view().inject(this);
        initView();
    }
}
