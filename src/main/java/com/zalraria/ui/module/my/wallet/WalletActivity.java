/*
 * Shows the wallet's bonus amount and links to the withdrawal, wallet detail and bonus history
 * screens. getWalletInfo shows a progress dialog and queues a background task that posts a
 * "getWallet" request. On success the task writes the formatted bonus into textBonus. Its finally
 * block always hides the dialog and closes the refresh gesture, with 0 on success and 1 otherwise.
 * Withdrawals open WithdrawActivity for a result with a withdrawType, and any return under request
 * code 1001 reloads the wallet.
 */
package com.zalraria.ui.module.my.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.WalletDetailActivity;
import com.zalraria.ui.WithdrawOptionActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WalletActivity extends AppBaseActivity {
    /**
     * Request code for WithdrawActivity; onActivityResult compares against the same value, 1001,
     * to reload the wallet.
     */
    public static final int WITHDRAW_REQUEST_CODE = 1001;
    @ViewInject(R.id.wallet_getamount1) Button walletgetamount1;
    @ViewInject(R.id.layout_pos_withdraw) Button layoutPosWithdraw;
    @ViewInject(R.id.text_bonus) TextView textBonus;
    @ViewInject(R.id.wallet_detail) Button wallet_detail;
    @ViewInject(R.id.pullable_scrollview) PullableScrollView pullableScrollView;
    @ViewInject(R.id.refresh_layout) PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.layout_more) RelativeLayout layoutLoadmoreView;

    @ViewInject(R.id.e_wallet_layout) LinearLayout ewalletlayout;
    @ViewInject(R.id.text_wallet_tip) TextView textWalletTip;

    @Event(R.id.wallet_getamount1)
    private void walletgetamount1(View v) {
        // This button always asks for withdraw type 2; the POS button below lets the user choose
        // the type.
        startWithdraw(2);
    }

    private void startWithdraw(int withdrawType) {
        Intent intent = new Intent(WalletActivity.this, WithdrawActivity.class);
        intent.putExtra("withdrawType", withdrawType);
        startActivityForResult(intent, WITHDRAW_REQUEST_CODE);
    }

    @Event(R.id.layout_pos_withdraw)
    private void onPosWithdrawClick(View v) {
        // The chosen option index is passed straight through as the withdrawType extra.
        WithdrawOptionActivity.showWithdrawOption(this, new WithdrawOptionActivity.OnWithdrawOptionChangeListener() {
            @Override
            public void changeOption(int optionIndex) {
                startWithdraw(optionIndex);
            }
        });
    }

    @Event(R.id.wallet_detail)
    private void onWalletDetailClick(View v) {
        startActivity(WalletDetailActivity.class);
    }

    @Event(R.id.layout_integral)
    private void onIntegralButtonClick(View view) {
        startActivity(BonusDetailActivity.class);
    }

    /** 返回按钮 */
    @Event(R.id.button_back)
    private void onBackButtonClick(View view){
        finish();
    }
    /**
     * 点击电子钱包中拨打电话
     * @param view
     */
    @Event(R.id.text_wallet_tip)
    private void onWalletTipClick(View view){
        // Dashes are stripped from the stored phone number before it goes into a tel: URI;
        // ACTION_VIEW with that URI opens the dialer with the number filled in rather than placing
        // the call.
        String tel = getApp().getTel();
        tel = tel.replace("-","");
        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    public void getWalletInfo(){
        DialogUtils.showProgressDialog(this, "正在获取钱包信息...");
        putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                 // Runs off the UI thread; a null or empty response, a false "success" flag or any
                 // JSON error leaves ok false.
                 Map<String, String> args = new HashMap<String, String>();
                args.put("cmd", "getWallet");
                args.put("merchantId",getApp().getUserInfo().getMerchantNo());

                String result;
                boolean ok = false;
                try {
                    result = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), args);

                    System.out.println("respond：" + result);

                    if(null != result && !result.equals("")) {
                        JSONObject json = new JSONObject(result);
                        if(json.getBoolean("success")) {
                            json = json.getJSONObject("data");
                            // Each field is read as a string and converted with
                            // NumericUtils.parseInt, with 0 as the fallback argument; only the
                            // bonus is shown on this screen.
                            int balance = NumericUtils.parseInt(json.getString("balance"),0);
                            int onlineBalance = NumericUtils.parseInt(json.getString("onlineBalance"),0);
                            int integral = NumericUtils.parseInt(json.getString("integral"),0);
                            int bonus = NumericUtils.parseInt(json.getString("bonus"),0);

                            // formatAmountFTY receives the integer amount as text, and the "元"
                            // suffix is added to its result.
                            final String amtBalanceAmount = PayUtils.formatAmountFTY(balance + "") + "元";
                            final String amtByAmount = PayUtils.formatAmountFTY(onlineBalance + "") + "元";
                            final String amtBonusAmount = PayUtils.formatAmountFTY(bonus + "") + "元";
                            final String integralAmount = PayUtils.formatAmountFTY(integral + "") + "元";
                            DialogUtils.hideProgressDialog(WalletActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    textBonus.setText(amtBonusAmount);
                                }
                            });
                            ok = true;


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs on every path, so the dialog and the gesture are closed even after an
                    // exception; the task itself always returns true, so success is reflected only
                    // in this result.
                    final int refreshResult = ok ? 0 : 1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.hideProgressDialog(WalletActivity.this);
                            pullToRefreshLayout.refreshFinish(refreshResult);
                        }
                    });
                }
                return true;
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        try{

            // The e-wallet block is shown when either app flag is set and hidden otherwise.
            if(getApp().isFinancing()){
                ewalletlayout.setVisibility(View.VISIBLE);
            }else if(getApp().isZhiXinZhiFuApp()){
                ewalletlayout.setVisibility(View.VISIBLE);
            }else {
                ewalletlayout.setVisibility(View.GONE);
            }
            String walletMessage = App.instance.getWalletMessage();
            textWalletTip.setText(walletMessage);

            // There is no separate paging here: both refresh and load-more reload the same wallet
            // data.
            layoutLoadmoreView.setVisibility(View.INVISIBLE);
            pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    getWalletInfo();
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    getWalletInfo();
                }
            });
            getWalletInfo();
        }catch (Exception e){
        }


        getWalletInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after any return from the withdraw screen, whatever resultCode it sends.
        if(requestCode==1001){
            getWalletInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        x.view().inject(this);
        initView();
    }
}
