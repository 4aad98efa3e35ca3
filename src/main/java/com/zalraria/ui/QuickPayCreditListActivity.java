/*
 * Lists the merchant's credit cards with their authentication status, fetched with the
 * getCreditCardList command on a worker thread. The reply is parsed into a fresh local list off
 * the UI thread. Only on the UI thread is mList refilled and the adapter notified, so the
 * adapter's data changes on one thread. The add button, or a tap on a card with status "1" or "3",
 * opens QuickPayAddCreditActivity for a result, and a RESULT_OK return reloads the list. initView
 * does the login check, builds the adapter around mList and starts the first load.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.AuthCreditCard;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.QuickPayCreditListAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 信用卡认证列表：列出商户添加的信用卡及认证状态；添加新卡，或点未认证、审核失败的卡重新认证，
 * 认证页返回成功后重新加载。
 */
public class QuickPayCreditListActivity extends AppBaseActivity {

    /**
     * One request code serves both adding and re-authenticating, so onActivityResult reloads after
     * either.
     */
    private static final int REQUEST_ADD_CREDIT = 1;

    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.layout_no_data)
    RelativeLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadInfo;

    /**
     * The adapter is built on this same list instance, so it must be changed in place with
     * clear/addAll. Assigning a new list would leave the adapter showing the old one.
     */
    private List<AuthCreditCard> mList = new ArrayList<AuthCreditCard>();
    private QuickPayCreditListAdapter mAdapter;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(R.id.btn_add)
    private void onAddButtonClick(View v) {
        startActivityForResult(QuickPayAddCreditActivity.class, REQUEST_ADD_CREDIT);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AuthCreditCard card = mList.get(position);
            // "1" 未认证、"3" 审核失败：带卡号去重新认证
            if ("1".equals(card.getStatus()) || "3".equals(card.getStatus())) {
                Intent intent = new Intent(QuickPayCreditListActivity.this, QuickPayAddCreditActivity.class);
                // The account number goes in the "cardNo" extra. Taps on cards with any other
                // status do nothing.
                intent.putExtra("cardNo", card.getAcctNo());
                startActivityForResult(intent, REQUEST_ADD_CREDIT);
            }
        }
    };

    private void getCreditCardList() {
        // While the request runs, the loading panel is shown and the no-data panel is hidden; both
        // are settled again on the UI thread when the reply arrives.
        layoutLoadInfo.setVisibility(View.VISIBLE);
        layoutNoData.setVisibility(View.GONE);
        final String merchantId = getUserInfo().getMerchantNo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "getCreditCardList");
                params.put("merchantId", merchantId);
                String result = HttpUtils.httpPost(App.instance.getRequestUrl().quickpayUrl(), params);
                // Stays empty on any failure, so a failed load clears the list on screen instead
                // of keeping old rows.
                final List<AuthCreditCard> list = new ArrayList<AuthCreditCard>();
                String message = null;
                if (result == null || result.equals("")) {
                    message = "获取信用卡列表失败，请检测网络状态!";
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getBoolean("success")) {
                            JSONArray data = json.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                // Entries that JsonUtil returns as null are skipped. For example,
                                // a data array of 3 with one unconvertible entry shows 2 rows.
                                AuthCreditCard card = JsonUtil.fromJson(data.getJSONObject(i), AuthCreditCard.class);
                                if (card != null) {
                                    list.add(card);
                                }
                            }
                        } else {
                            message = json.getString("message");
                        }
                    } catch (Exception e) {
                        message = "获取信用卡列表失败，返回的信息有误!";
                    }
                }
                // Copied into a final local so the UI-thread runnable can capture it; null means
                // no error toast.
                final String toast = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On an error reply, this toasts the message, empties mList, and shows the
                        // no-data panel because the list is empty.
                        layoutLoadInfo.setVisibility(View.GONE);
                        if (toast != null) {
                            Toast.makeText(QuickPayCreditListActivity.this, toast, Toast.LENGTH_SHORT).show();
                        }
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        layoutNoData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for this request code reloads; a cancelled add or re-auth leaves
        // the list as it is.
        if (requestCode == REQUEST_ADD_CREDIT && resultCode == RESULT_OK) {
            getCreditCardList();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        // The adapter must exist before getCreditCardList runs, because the UI-thread callback
        // notifies it.
        mAdapter = new QuickPayCreditListAdapter(this, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mItemClickListener);
        getCreditCardList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pay_credit_list);
        x.view().inject(this);
        initView();
    }
}
