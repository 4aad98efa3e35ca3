/*
 * Order form for a shop item. The goods id, quantity and unit price come from the intent, and the
 * screen shows unit price, quantity and total. onSubmitClick checks the receiver name, phone and
 * address in that order. applyOrder then posts the applyOrder command to the shop URL on a worker
 * thread and handles the JSON reply on the UI thread. A successful order returns RESULT_OK and the
 * back icon returns RESULT_CANCELED, so the caller can tell them apart.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.view.watcher.PhoneNumberTextWatcher;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商城下单：显示商品单价、数量和合计，填写收货人、电话和地址后提交订单（从钱包e币扣除）。
 * 下单成功以 RESULT_OK 返回，商品详情页随之关闭。商品由调用方以 "goodsId"、"goodsNum"、"price" 传入。
 */
public class ShopBuyerInfoActivity extends AppBaseActivity {

    @ViewInject(R.id.text_actual_price)
    TextView textActualPrice;
    @ViewInject(R.id.text_goods_num)
    TextView textGoodsNum;
    @ViewInject(R.id.text_count_price)
    TextView textCountPrice;
    @ViewInject(R.id.text_linkman)
    EditText editLinkman;
    @ViewInject(R.id.edit_tel)
    EditText editTel;
    @ViewInject(R.id.text_address)
    EditText editAddress;

    /**
     * Set in initView from the intent and read later by the worker thread when building the
     * request.
     */
    private String mGoodsId;
    private int mGoodsNum;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        // The explicit cancel result lets the caller tell a closed form from a placed order.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Event(R.id.btn_submit)
    private void onSubmitClick(View v) {
        String linkman = editLinkman.getText().toString().trim();
        // Only the phone has its inner spaces removed; the name and address are just trimmed at
        // both ends.
        String tel = editTel.getText().toString().replace(" ", "");
        String address = editAddress.getText().toString().trim();
        // The first empty or invalid field gets a toast and focus, and the order is sent only when
        // all three pass.
        if (TextUtils.isEmpty(linkman)) {
            Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
            editLinkman.requestFocus();
        } else if (!PayUtils.isMobileNO(tel)) {
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            editTel.requestFocus();
        } else if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show();
            editAddress.requestFocus();
        } else {
            applyOrder(linkman, tel, address);
        }
    }

    private void applyOrder(final String linkman, final String tel, final String address) {
        DialogUtils.showProgressDialog(this, "正在提交订单，请稍后...");
        // Read on the UI thread before the worker starts, like the other captured values.
        final String merchantId = getUserInfo().getMerchantNo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "applyOrder");
                params.put("merchantId", merchantId);
                params.put("goodsId", mGoodsId);
                // The quantity is sent as a decimal string, for example 3 becomes "3".
                params.put("goodsNumber", String.valueOf(mGoodsNum));
                params.put("linkman", linkman);
                params.put("tel", tel);
                params.put("address", address);
                final String result = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(), params);
                // Hidden before posting back, so the dialog closes on every outcome.
                DialogUtils.hideProgressDialog(ShopBuyerInfoActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.equals("")) {
                            Toast.makeText(ShopBuyerInfoActivity.this, "提交订单失败，请检测网络状态!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            // "message" is read before "success", so the server text is shown for
                            // both success and rejection. A reply missing "message" goes to the
                            // catch even if success is true.
                            String message = json.getString("message");
                            Toast.makeText(ShopBuyerInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                            if (json.getBoolean("success")) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ShopBuyerInfoActivity.this, "提交订单失败，返回的信息有误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void initView() {
        super.initView();
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        Intent intent = getIntent();
        mGoodsId = intent.getStringExtra("goodsId");
        // Defaults to 1 when the "goodsNum" extra is absent.
        mGoodsNum = intent.getIntExtra("goodsNum", 1);
        String price = intent.getStringExtra("price");
        textActualPrice.setText("￥" + price);
        textGoodsNum.setText("x" + mGoodsNum);
        // Total is unit price times quantity, formatted to two decimals; for example "12.5" and 3
        // give 37.5 and show "￥37.50".
        textCountPrice.setText("￥" + new DecimalFormat("0.00").format(NumericUtils.parseFloat(price) * mGoodsNum));
        // The watcher is attached before the user's phone is filled in, so the prefilled number
        // also passes through it.
        editTel.addTextChangedListener(new PhoneNumberTextWatcher(editTel));
        editTel.setText(getUserInfo().getTel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_buyer_info);
        x.view().inject(this);
        initView();
    }
}
