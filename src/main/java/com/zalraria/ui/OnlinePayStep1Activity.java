/*
 * Collects the paying card number and the bank-reserved phone number for a no-card payment. The
 * amount comes from the "AMOUNT" extra. onNextButtonClick checks both fields, and then payApply
 * posts a payApply request on a worker thread and handles the JSON reply back on the UI thread. On
 * success, saveCard stores the card locally and makes it the app's current payment info; the
 * returned page then opens in WebBrowserActivity and this screen closes. initView prefills both
 * fields from a stored card and must run after view injection, because it uses the injected
 * widgets.
 */
package com.zalraria.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.CardInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.view.watcher.CardNoTextWatcher;
import com.zalraria.ui.view.watcher.PhoneNumberTextWatcher;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PatternUtils;
import com.zalraria.utils.PayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 无卡支付第一步：金额（"AMOUNT"）已定，填付款卡号和银行预留手机号后提交支付申请，
 * 服务器返回的支付页面在网页中完成支付。用过的卡记在本机（按登录用户），下次自动填入。
 */
public class OnlinePayStep1Activity extends AppBaseActivity {

    @ViewInject(R.id.text_amount)
    TextView textAmount;
    @ViewInject(R.id.edit_card_no)
    EditText editCardNo;
    @ViewInject(R.id.edit_tel)
    EditText editTel;

    /**
     * Set once in initView from the intent extra. It is later read by the worker thread and by
     * saveCard, and it is sent exactly as the string shown before "元".
     */
    private String mAmount;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(R.id.btn_next)
    private void onNextButtonClick(View v) {
        // Spaces are removed before checking and sending, so text shown as "1380 0000" is handled
        // as "13800000".
        String cardNo = editCardNo.getText().toString().replace(" ", "");
        String tel = editTel.getText().toString().replace(" ", "");
        // The card number is checked before the phone. The first field that fails gets a toast and
        // focus, and the request is made only when both pass.
        if (!PatternUtils.CardNoMatcher(cardNo)) {
            Toast.makeText(this, "请输入正确的卡号", Toast.LENGTH_SHORT).show();
            editCardNo.requestFocus();
        } else if (!PayUtils.isMobileNO(tel)) {
            Toast.makeText(this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
            editTel.requestFocus();
        } else {
            payApply(cardNo, tel);
        }
    }

    private void payApply(final String cardNo, final String tel) {
        DialogUtils.showProgressDialog(this, "正在提交支付申请...");
        // The merchant number is read on the UI thread before the worker starts, so the worker
        // only uses captured final values.
        final String merchantId = getUserInfo().getMerchantNo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "payApply");
                params.put("merchantId", merchantId);
                params.put("cardNo", cardNo);
                params.put("reservedTel", tel);
                params.put("amount", mAmount);
                // Blocks the worker until the server answers; a null or empty result is treated
                // below as a network failure.
                final String result = HttpUtils.httpPost(App.instance.getRequestUrl().onlinepayUrl(), params);
                // Hidden before posting back to the UI thread, so the dialog closes on every
                // outcome: network failure, rejection or bad reply.
                DialogUtils.hideProgressDialog(OnlinePayStep1Activity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.equals("")) {
                            Toast.makeText(OnlinePayStep1Activity.this, "支付申请失败，请检测网络状态!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            // getBoolean and getString throw when a key is missing or of the wrong
                            // type. Such a reply falls into the catch and shows the generic
                            // bad-response toast.
                            if (json.getBoolean("success")) {
                                // The card is saved and set as the current payment info before the
                                // page opens. finish() then removes this step, so going back from
                                // the page does not return here.
                                saveCard(cardNo, tel);
                                WebBrowserActivity.showNoCardPayActivity(OnlinePayStep1Activity.this, "无卡支付",
                                        json.getString("data"));
                                finish();
                            } else {
                                Toast.makeText(OnlinePayStep1Activity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(OnlinePayStep1Activity.this, "支付申请失败，返回的信息有误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 记下这次用的卡，并作为本次无卡支付信息
     */
    private void saveCard(String cardNo, String tel) {
        // An existing record for the same number is reused and only its phone changes. A new
        // record is tied to the last logged-in user.
        CardInfo cardInfo = CardInfo.findByCardNo(cardNo);
        if (cardInfo == null) {
            cardInfo = new CardInfo();
            cardInfo.setCardNo(cardNo);
            cardInfo.setLoginUser(getApp().getLastLoginUser());
        }
        cardInfo.setTel(tel);
        CardInfo.save(cardInfo);
        // The amount is set after the save call, and the object is then handed to the app as the
        // current payment info.
        cardInfo.setAmount(mAmount);
        getApp().setOnlinePayInfo(cardInfo);
    }

    @Override
    protected void initView() {
        super.initView();
        // Without a login or loaded config, the screen closes before reading the intent or
        // touching the widgets.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        mAmount = getIntent().getStringExtra("AMOUNT");
        textAmount.setText(mAmount + "元");
        // The watchers are attached before the prefill below, so the prefilled text also passes
        // through them.
        editCardNo.addTextChangedListener(new CardNoTextWatcher(editCardNo));
        editTel.addTextChangedListener(new PhoneNumberTextWatcher(editTel));
        List<CardInfo> cards = CardInfo.getCardInfoList();
        // Prefills from the final entry of the stored list; if the list is null or empty, both
        // fields stay blank.
        if (cards != null && !cards.isEmpty()) {
            CardInfo last = cards.get(cards.size() - 1);
            editCardNo.setText(last.getCardNo());
            editTel.setText(last.getTel());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay_step1);
        x.view().inject(this);
        initView();
    }
}
