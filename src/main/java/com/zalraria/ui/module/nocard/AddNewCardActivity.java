/*
 * Collects a new card number and its reserved phone, checks them, and sends the same "payApply"
 * request the card list uses, with the amount received in the intent. A successful reply opens the
 * payment web page with the returned data, while a refusal or a network failure is reported with a
 * toast. It is opened from AddBankCardListActivity, which passes the amount.
 */
package com.zalraria.ui.module.nocard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.FinancingWallet;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.WebBrowserActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PatternUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: AddNewCardActivity 新增银行卡界面
 */

public class AddNewCardActivity extends AppBaseActivity {
    protected static final int REQUEST_CODE_RECHARGE = 2002;
    String cardNo, reservedTel;
    @ViewInject(R.id.cardNo)
    EditText cardNoEt;
    @ViewInject(R.id.phone)
    EditText phone;
    String amount;
    FinancingWallet wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewcard);
        x.view().inject(this);
        App.instance.addBindmerchantActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Null when the starting intent carries no "amount" extra; the value is sent unchanged
        // with the request.
        amount = getIntent().getStringExtra("amount");
    }

    @Event(R.id.btn_recharge)
    private void onRechargeButtonClick(View v) {
        // Spaces are stripped from both fields, so card numbers typed in groups of four are
        // checked and sent as one run of characters.
        cardNo = cardNoEt.getText().toString().replace(" ", "");
        reservedTel = phone.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(cardNo)) {
            Toast.makeText(AddNewCardActivity.this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
            cardNoEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(reservedTel)) {
            Toast.makeText(AddNewCardActivity.this, "请输入预留手机号", Toast.LENGTH_SHORT).show();
            phone.requestFocus();
            return;
        }
        // The emptiness checks above run first. Here a number shorter than 15 characters is
        // rejected before PatternUtils is consulted; for example, 14 characters fail without
        // running the matcher.
        if (TextUtils.isEmpty(cardNo) || cardNo.length() < 15) {
            Toast.makeText(AddNewCardActivity.this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
            cardNoEt.requestFocus();
            return;
        } else {
            if (!PatternUtils.CardNoMatcher(cardNo)) {
                Toast.makeText(AddNewCardActivity.this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
                cardNoEt.requestFocus();
                return;
            }
        }
        AddCard();


    }


    @Event(R.id.btn_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * 用新卡提交无卡支付申请
     */
    public void AddCard() {
        if (getApp().getUserInfo() == null) {
            return;
        }

        DialogUtils.showProgressDialog(AddNewCardActivity.this, "正在验证商户信息...");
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
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.hideProgressDialog(AddNewCardActivity.this);
                            try {
                                // A null or empty reply only hides the dialog, with no message to
                                // the user.
                                if (result != null && !result.equals("")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    boolean success = jsonObject.getBoolean("success");
                                    String message = jsonObject.getString("message");
                                    if (success) {
                                        String data = jsonObject.getString("data");
                                        WebBrowserActivity.showNoCardPayActivity(AddNewCardActivity.this, "无卡支付", data);
                                    } else {
                                        Toast.makeText(AddNewCardActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    // Reached when the HTTP call throws; the toast and the dialog change are
                    // posted to the UI thread because this code runs in the background.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.hideProgressDialog(AddNewCardActivity.this);
                            Toast.makeText(AddNewCardActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }


                return true;
            }
        });
    }
}
