/*
 * Lists the card-reader serial numbers bound to the current merchant, and lets the user add a
 * reader or dial the agent's phone. initView puts an adapter over the shared mlist and fetches the
 * list on a background thread. The results are posted back to the UI thread, which replaces the
 * list and ends the pull-to-refresh with 0 on success or 1 on failure. The add button opens
 * DeviceSelectActivity for a result, and on RESULT_OK binding goes to DeviceUtils.bindDevice. The
 * agent phone comes from the App-wide cache, or is fetched and then cached.
 */
package com.zalraria.ui.module.my.binddevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.model.DeviceBean;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.DeviceListAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.main.bean.ScrollNoticeBean;
import com.zalraria.ui.module.main.http.MainHttpUtils;
import com.zalraria.utils.DeviceUtils;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.LogUtils;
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

public class DeviceListActivity extends AppBaseActivity {
    /**
     * Used for startActivityForResult and checked again in onActivityResult to recognise the reply
     * from DeviceSelectActivity.
     */
    private static final int DEVICE_SELECT_REQUEST_CODE = 1;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    private ArrayList<DeviceBean> mlist = new ArrayList<>();
    boolean canDoMore = false;
    DeviceListAdapter adapter;

    @ViewInject(R.id.tv_tel)
    TextView tvTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        checkAndRequestPermission(Manifest.permission.CALL_PHONE);
        x.view().inject(this);

        initView();
    }


    public void bindPos() {
        startActivityForResult(DeviceSelectActivity.class, DEVICE_SELECT_REQUEST_CODE);
    }

    @Override
    protected void initView() {
        super.initView();

        // finish() only schedules closing, so the method returns right after it.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }

        // The adapter wraps this same mlist instance, and getDeviceList changes it in place, so
        // the adapter sees new data after notifyDataSetChanged without being replaced.
        adapter = new DeviceListAdapter(this, mlist);
        listView.setAdapter(adapter);

        // Pull-up is turned off, so only pull-down triggers onRefresh; both callbacks reload the
        // whole list.
        listView.setCanPullUp(false);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getDeviceList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getDeviceList();
            }
        });

        getDeviceList();

        refreshAgentTel();

    }

    private void refreshAgentTel(){
        String tel = App.instance.agentTel;

        // setFlags replaces all the paint's flags with the underline flag alone, giving the number
        // a link-like look.
        tvTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // An empty or null cached phone triggers a network fetch; until it returns, the field
        // stays as laid out.
        if(TextUtils.isEmpty(tel)){
            getAgentTel();

        }else{
            tvTel.setText(tel);
        }
    }

    private void getAgentTel() {
        // On failure nothing happens, and the phone field stays blank.
        MainHttpUtils.getPhoneAndIncomeDetail(new HttpCallBack() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(String result) {
                ScrollNoticeBean scrollNoticeBean = GlobalJsonUtils.parseObjectByResult(result, ScrollNoticeBean.class);
                if(scrollNoticeBean != null){
                    // The number is cached on App so later screens and the dial intent reuse it.
                    // The TextView update is posted to the UI thread because this callback updates
                    // a view.
                    App.instance.agentTel = scrollNoticeBean.servicePhone;
                    LogUtils.d("getAgentTel agentTel = " + scrollNoticeBean.servicePhone);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTel.setText(App.instance.agentTel);
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DeviceSelectActivity has already saved the chosen device type before returning
        // RESULT_OK, so bindDevice runs with the new type.
        if (requestCode == DEVICE_SELECT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                DeviceUtils.bindDevice(this, null);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Can be called from any thread, because the dialog is always posted to the UI thread.
     */
    public void error(final String title, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.alertDialog(title, msg, DialogUtils.ICON_ERROR, DeviceListActivity.this, null);
            }
        });
    }

    public void getDeviceList() {

        try {
            // User info is read before the thread starts; the request itself runs off the UI
            // thread because httpPost blocks.
            final UserInfo userInfo = getApp().getUserInfo();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Map<String, String> params = new HashMap<>();
                    params.put("cmd", "getMerchantDevice");
                    params.put("merchantNo", userInfo.getMerchantNo());
                    String content = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), params);
                    if (content != null) {
                        try {
                            JSONObject obj = new JSONObject(content);
                            if (obj != null) {
                                // data must be a JSON array of serial strings. getJSONArray throws
                                // if it is missing, and the outer catch then ends the refresh with
                                // code 1.
                                final JSONArray root = obj.getJSONArray("data");
                                if (root != null) {
                                    // mlist backs the adapter, so it is changed and the adapter
                                    // notified only on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // New rows are built in a separate list first, so a
                                                // failure while reading the array leaves the
                                                // displayed list unchanged.
                                                List<DeviceBean> mData = new ArrayList<>();
                                                for (int i = 0; i < root.length(); i++) {
                                                    String macAddr = root.getString(i);
                                                    if (macAddr != null) {
                                                        DeviceBean d = new DeviceBean();
                                                        d.setSerialNo(macAddr);
                                                        mData.add(d);
                                                    }
                                                }
                                                /**
                                                 * 刷新的时候，先清空，然后再加
                                                 */
                                                mlist.clear();
                                                adapter.notifyDataSetChanged();
                                                mlist.addAll(mData);
                                                adapter.notifyDataSetChanged();
                                                mData.clear();
                                                // Code 0 ends the refresh as a success; every
                                                // failure path in this method passes 1.
                                                pullToRefreshLayout.refreshFinish(0);
                                            } catch (Exception e) {
                                                pullToRefreshLayout.refreshFinish(1);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshLayout.refreshFinish(1);
                                }
                            });
                            e.printStackTrace();
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshLayout.refreshFinish(1);
                            }
                        });
                        // Called from the background thread; error posts its own dialog to the UI
                        // thread.
                        error("错误提示", "获取交易列表失败，请检测网络状态!");
                    }
                }
            }).start();
        } catch (Exception e) {
            // Catches failures while reading user info or starting the thread, which run on the
            // calling thread.
            pullToRefreshLayout.refreshFinish(1);
        }
    }

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(R.id.btn_add)
    private void onAddButtonClick(View v) {
        bindPos();
    }

    @Event(R.id.tv_tel)
    private void onTelClick(View v){
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call. A null
        // cached number yields "tel:null".
        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + App.instance.agentTel));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneIntent);
    }
}
