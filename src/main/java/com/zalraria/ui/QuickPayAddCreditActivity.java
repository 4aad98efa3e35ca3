/*
 * Collects a credit card number, cardholder name, ID number and bank-reserved phone, and checks
 * them locally. It then posts an "addCreditCard" request with the logged-in user's merchant number
 * to the quick pay endpoint on a background task. On success it sets RESULT_OK, toasts the server
 * message and closes, so the caller can tell a card was added. On rejection it toasts the message
 * and stays open for another try. The card number can be pre-filled from the "cardNo" intent
 * extra.
 */
package com.zalraria.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.view.watcher.CardNoTextWatcher;
import com.zalraria.ui.view.watcher.PhoneNumberTextWatcher;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QuickPayAddCreditActivity extends AppBaseActivity {
    @ViewInject(R.id.edit_card_no)
    EditText editCardNo;

    @ViewInject(R.id.edit_tel)
    EditText editTel;


    @ViewInject(R.id.edit_acct_name)
    EditText editAcctName;

    @ViewInject(R.id.edit_identity_id)
    EditText editIdentityId;

    @ViewInject(R.id.btn_next)
    Button btnNext;

    public static String cardNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pay_add_credit);
        x.view().inject(this);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        //添加银行卡格式化
        this.editTel.addTextChangedListener(new PhoneNumberTextWatcher(this.editTel));
        this.editCardNo.addTextChangedListener(new CardNoTextWatcher(this.editCardNo));

        // The watchers are added first, so pre-filled text passes through the card watcher as
        // well. A null or empty extra leaves the field blank.
        String cardNo = this.getIntent().getStringExtra("cardNo");
        if (cardNo != null && !cardNo.equals("")) {
            this.editCardNo.setText(cardNo);
        }
    }

    @Event(R.id.btn_next)
    private void onNextButtonClick(View v) {
        // "6222 0000" is sent as "62220000"; the name and ID fields are sent without stripping.
        final String tmpCardNo = editCardNo.getText().toString().replace(" ", "");
        final String tel = editTel.getText().toString().replace(" ", "");
        final String acctName = editAcctName.getText().toString();
        final String identityId = editIdentityId.getText().toString();

        // Checks run in order: card, name, name length, ID, phone. The first failure toasts,
        // focuses that field and stops.
        if (TextUtils.isEmpty(tmpCardNo)) {
            Toast.makeText(this, "请输入信用卡号", Toast.LENGTH_SHORT).show();
            this.editCardNo.requestFocus();
            return;

        }
        if (TextUtils.isEmpty(acctName)) {
            Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
            this.editAcctName.requestFocus();
            return;
        }

        // Counts characters, so an eight-character name passes and a nine-character one is
        // rejected.
        if (acctName.length() > 8) {
            Toast.makeText(this, "持卡人姓名不能超过8位", Toast.LENGTH_SHORT).show();
            this.editAcctName.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(identityId)) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
            this.editIdentityId.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
            this.editTel.requestFocus();
            return;
        }

        // The dialog is hidden in doInBackground right after the post returns, or with an error
        // text if anything throws.
        DialogUtils.showProgressDialog(QuickPayAddCreditActivity.this, "正在认证信用卡信息...");
        //调用接口
        final Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "addCreditCard");
        params.put("merchantId", getApp().getUserInfo().getMerchantNo());
        params.put("acctNo", tmpCardNo);
        params.put("tel", tel);
        params.put("acctName", acctName);
        params.put("identityId", identityId);
        this.putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... args) {
                try {
                    String resultString = HttpUtils.httpPost(App.instance.getRequestUrl().quickpayUrl(), params);
                    DialogUtils.hideProgressDialog(QuickPayAddCreditActivity.this);
                    // A null or empty reply falls through to return false with no toast.
                    if (resultString != null && !resultString.equals("")) {
                        JSONObject jo = new JSONObject(resultString);
                        // A missing "success" or "message" key throws, so the catch hides the
                        // dialog with the network error text.
                        final boolean ret = jo.getBoolean("success");
                        final String message = jo.getString("message");
                        if (ret) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The result is set before finish so the caller receives
                                    // RESULT_OK.
                                    setResult(RESULT_OK);
                                    Toast.makeText(QuickPayAddCreditActivity.this, message, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                            return true;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(QuickPayAddCreditActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            return false;
                        }
                    }
                } catch (Exception e) {
                    DialogUtils.hideProgressDialog(QuickPayAddCreditActivity.this, "添加失败，请检查网络");
                }
                return false;
            }
        });
    }

    @Event(R.id.button_back)
    private void onBackButtonClick(View v) {
        finish();
    }
}
