/*
 * Shows the merchant's saved bank cards in a pull-to-refresh list, lets the user pick one, and
 * submits a card-not-present payment request for the amount passed in through actionStart.
 * getCreditCardList sends a "getCards" page request on a background thread and keeps the page
 * offset in idx. The parsed cards are put into mlist and the adapter on the UI thread; pull-down
 * reloads from offset 0 and pull-up fetches the next page. Tapping a row stores cardNo and
 * reservedTel, which AddCard later sends in a "payApply" request, and a successful reply opens a
 * web page with the returned data. A location request fills the address label, and results from
 * the screens this one starts decide whether the list reloads or the screen closes.
 */
package com.zalraria.ui.module.nocard;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.zalraria.App;
import com.zalraria.model.AuthCreditCard;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.WebBrowserActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.nocard.adapter.BankCardListAdapter;
import com.zalraria.ui.module.nocard.bean.BankCardInfo;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: AddBankCardListActivity 无卡支付选卡界面
 */

public class AddBankCardListActivity extends AppBaseActivity {
    /**
     * Request codes compared in onActivityResult: ADD_CREDIT_REQUEST_CODE is passed when opening
     * AddNewCardActivity, and a RESULT_OK paired with CREDIT_PAY_REQUEST_CODE closes this screen.
     */
    public static final int ADD_CREDIT_REQUEST_CODE = 1;
    public static final int CREDIT_PAY_REQUEST_CODE = 2;
    public static final int CREDIT_VALIDATE_REQUEST_CODE = 3;
    @ViewInject(R.id.addcardlayout)
    LinearLayout addcardlayout;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_no_data)
    RelativeLayout layoutNoData;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.locationaddress)
    TextView locationaddress;
    /**
     * Backing list shared with the adapter; it is only cleared and filled inside the UI-thread
     * callback of getCreditCardList.
     */
    private ArrayList<BankCardInfo> mlist = new ArrayList<>();
    BankCardListAdapter adapter;
    /**
     * Set by a row tap and sent by AddCard; while cardNo is empty, onAddButtonClick refuses to
     * submit.
     */
    String cardNo, reservedTel;
    /**
     * Replaced in initView by the "amount" intent extra, which is null if the caller put none.
     */
    String amount = "0";
    /**
     * Offset of the page last requested. It is changed on the worker thread in getCreditCardList
     * and put back to its earlier value when a request fails; after a refresh and two load-mores
     * it is 40.
     */
    int idx = 0;
    final int PAGE_SIZE = 20;
    /**
     * True while the server reports more cards past the current page, mirroring whether the list
     * may be pulled up.
     */
    boolean canDoMore = false;
    private MyLocationListener mMyLocationListener = null;
    /**
     * Location mode and coordinate type handed to the client in InitLocation.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "gcj02";
    LocationClient mLocationClient;

    public static AuthCreditCard selectAuthCreditCard;

    /**
     * 地址变更
     */
    private Handler locHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                BDLocation loc = msg.getData().getParcelable("loc");
                int iscalculate = msg.getData().getInt("iscalculate");
                if (loc != null) {
                    LatLng ll = new LatLng(loc.getLatitude(),
                            loc.getLongitude());
                    Button bt = new Button(getApplicationContext());
                    String addrStr = getApp().getLocation().getAddrStr();
                    // The text comes from the location stored on the App object, which the
                    // listener saves before posting, not from the message itself.
                    locationaddress.setText(addrStr);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 实现实位回调监听
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            getApp().setLocation(location);
            Message locMsg = locHander.obtainMessage();
            Bundle locData = new Bundle();
            locData.putParcelable("loc", getApp().getLocation());
            locMsg.setData(locData);
            locHander.sendMessage(locMsg);
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }

    /**
     * Must run after mLocationClient is created and before it is started, because it only sets
     * options on that client.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);// 设置定位模式
        option.setCoorType(tempcoor);// 设置坐标类型

        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms

        // The address is required because the handler shows getAddrStr on screen.
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setProdName("meetxyt"); // 设置产品线名称
        mLocationClient.setLocOption(option);
    }


    /**
     * 进入无卡支付选卡页面
     *
     * @param context
     * @param amount  支付金额
     */
    public static void actionStart(Context context, String amount) {
        Intent intent = new Intent(context, AddBankCardListActivity.class);
        intent.putExtra("amount", amount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card_list);
        App.instance.addBindmerchantActivity(this);
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ADD_CREDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            getCreditCardList("0");
        } else if (requestCode == CREDIT_PAY_REQUEST_CODE && resultCode == RESULT_OK) {
            this.finish();
        } else {
            layoutLoadingInfo.setVisibility(View.GONE);
            getCreditCardList("0");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        super.initView();

        // finish() only schedules closing, so the method returns right after it.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        amount = getIntent().getStringExtra("amount");
        adapter = new BankCardListAdapter(AddBankCardListActivity.this, mlist);
        listView.setAdapter(adapter);

        //设置函数回调
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshLayout.setCanLeftRight(true);
        // Pull-down maps to flag "0", which resets to the first page, and pull-up maps to flag
        // "1", which requests the next page.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getCreditCardList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getCreditCardList("1");
            }
        });

        getCreditCardList("0");
        // A linear interpolator keeps the loading icon spinning at a constant speed instead of
        // easing in and out.
        Animation operatingAnim = AnimationUtils.
                loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
        //开始定位
        mLocationClient = new LocationClient(this);
        InitLocation();
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);//注册监听
        // Starts the client and asks for a fix when it is not already running; the listener is
        // registered beforehand so the first result is not missed.
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        } else {
            mLocationClient.start();
            mLocationClient.requestLocation();
        }
    }

    /**
     * 银行卡点击选择监听
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cardNo = mlist.get(position).getCardNo();
            reservedTel = mlist.get(position).getReservedTel();
            adapter.setSelectItem(position);
            adapter.notifyDataSetInvalidated();
        }
    };

    /**
     * 跳转添加银行卡界面
     */
    @Event(R.id.addcardlayout)
    private void addcardlayout(View v) {
        Intent intent = new Intent(AddBankCardListActivity.this, AddNewCardActivity.class);
        intent.putExtra("amount", amount);
        startActivityForResult(intent, ADD_CREDIT_REQUEST_CODE);
    }

    @Event(R.id.btn_add)
    private void onAddButtonClick(View view) {
        if (TextUtils.isEmpty(cardNo)) {
            Toast.makeText(AddBankCardListActivity.this, "未选择银行卡", Toast.LENGTH_SHORT).show();
            return;
        }
        AddCard();
    }

    @Event(R.id.btn_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * 用所选银行卡提交无卡支付申请
     */
    public void AddCard() {
        if (getApp().getUserInfo() == null) {
            return;
        }
        DialogUtils.showProgressDialog(AddBankCardListActivity.this, "正在验证商户信息...");
        putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                if (getApp().getUserInfo() == null) {
                    return false;
                }

                Map<String, String> map = new HashMap<>();
                map.put("cmd", "payApply");
                map.put("merchantId", getApp().getUserInfo().getMerchantNo());
                map.put("cardNo", cardNo);
                map.put("reservedTel", reservedTel);
                map.put("amount", amount);

                try {
                    final String result = HttpUtils.httpPost(App.instance.getRequestUrl().onlinepayUrl(), map);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.hideProgressDialog(AddBankCardListActivity.this);
                            try {
                                if (result != null && !result.equals("")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    boolean success = jsonObject.getBoolean("success");
                                    String message = jsonObject.getString("message");
                                    if (success) {
                                        String data = jsonObject.getString("data");
                                        WebBrowserActivity.showNoCardPayActivity(AddBankCardListActivity.this, "无卡支付", data);
                                    } else {
                                        Toast.makeText(AddBankCardListActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return true;
            }
        });
    }

    /**
     * Callable from any thread because it switches to the UI thread before hiding the loading
     * panel and showing the error dialog.
     */
    public void error(final String title, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadingInfo.setVisibility(View.GONE);
                DialogUtils.alertDialog(title, content, DialogUtils.ICON_ERROR, AddBankCardListActivity.this, null);
            }
        });
    }

    /**
     * 获取信用卡列表
     *
     * @param flag 加载标识
     */
    public void getCreditCardList(final String flag) {
        try {
            final UserInfo userInfo = getApp().getUserInfo();
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int prevIdx = idx;
                    if (flag.equals("0")) {
                        idx = 0;
                    } else if (flag.equals("1")) {
                        idx += PAGE_SIZE;
                    }
                    String cmd = "getCards";
                    Map<String, String> map = new HashMap<>();
                    map.put("cmd", cmd);
                    map.put("merchantId", userInfo.getMerchantNo());
                    map.put("start", idx + "");
                    map.put("limit", PAGE_SIZE + "");
                    final String response = HttpUtils.httpPost(App.instance.getRequestUrl().onlinepayUrl(), map);
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject == null) {
                                return;
                            }
                            boolean success = jsonObject.getBoolean("success");
                            final String message = jsonObject.getString("message");
                            // Server refusal: the offset is rolled back so the next load-more asks
                            // for the same page again, and the server's message is shown.
                            if (!success) {
                                idx = prevIdx;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            layoutLoadingInfo.setVisibility(View.GONE);
                                            Toast.makeText(AddBankCardListActivity.this, message, Toast.LENGTH_LONG).show();
                                            pullToRefreshLayout.refreshFinish(1);
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            } else {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Paging values echoed by the server decide below whether more
                                // pages exist.
                                final int start = data.getInt("start");
                                final int limit = data.getInt("limit");
                                final int totalProperty = data.getInt("totalProperty");
                                if (jsonObject != null) {
                                    final JSONArray root = data.getJSONArray("root");
                                    if (root != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    final List<BankCardInfo> rootlist = new ArrayList<>();
                                                    for (int i = 0; i < root.length(); i++) {

                                                        // Entries that JsonUtil cannot turn into a
                                                        // BankCardInfo are dropped instead of ending the
                                                        // whole page.
                                                        BankCardInfo dto = JsonUtil.fromJson(root.getJSONObject(i), BankCardInfo.class);
                                                        if (dto != null) {
                                                            rootlist.add(dto);
                                                        }
                                                    }
                                                    // The no-data panel is shown whenever the returned
                                                    // page is empty.
                                                    if (root.length() == 0) {
                                                        layoutNoData.setVisibility(View.VISIBLE);
                                                    }
                                                    // A refresh replaces the whole list, and a load-more
                                                    // appends its page to the cards already shown.
                                                    if (flag.equals("0")) {
                                                        mlist.clear();
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    mlist.addAll(rootlist);
                                                    adapter.notifyDataSetChanged();

                                                    rootlist.clear();

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Example: start 0, limit 20, total 35 gives 20 <
                                                            // 35, so pull-up stays enabled; the next page at
                                                            // start 20 gives 40 >= 35 and disables it.
                                                            if (start + limit < totalProperty) {
                                                                canDoMore = true;
                                                                listView.setCanPullUp(true);
                                                            } else {
                                                                canDoMore = false;
                                                                listView.setCanPullUp(false);
                                                            }
                                                            // Code 0 is passed on success paths and 1 on failure
                                                            // paths to end the pull indicator.
                                                            pullToRefreshLayout.refreshFinish(0);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    pullToRefreshLayout.refreshFinish(1);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            idx = prevIdx;
                            finishOnUiThread();
                        }
                    } else {
                        // No reply at all: the offset is restored, the pull indicator is ended,
                        // and an error dialog asks the user to check the network.
                        idx = prevIdx;
                        finishOnUiThread();
                        error("错误提示", "获取信用卡列表失败，请检测网络状态!");
                    }
                }
            }).start();
        } catch (Exception e) {
            pullToRefreshLayout.refreshFinish(1);
        }

    }

    /**
     * Ends the pull indicator with the failure code from the worker thread, since the layout must
     * be touched on the UI thread.
     */
    private void finishOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.refreshFinish(1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.stop();
                mLocationClient = null;
            }
        } catch (Exception e) {
        }

    }


}
