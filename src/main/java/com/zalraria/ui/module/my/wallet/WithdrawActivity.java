/*
 * Runs a withdrawal screen with three routes chosen by withdrawType: online, POS and wallet.
 * initView picks the route, shows the route's title and tip, and starts a background balance fetch
 * (getWallet or getPosAmount), which stores the withdrawable amount in aBalance and enables the
 * button only on success. A click validates the typed amount against route-specific limits and
 * aBalance, fills the static withdrawInfo and asks for confirmation. Confirming calls withdraw,
 * which posts a "withdraw" command with the route's type code. On success it opens
 * WithdrawInfoActivity with request code 1001, and that screen's return closes this one with
 * RESULT_OK.
 */
package com.zalraria.ui.module.my.wallet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.zalraria.App;
import com.zalraria.model.UserInfo;
import com.zalraria.model.WithdrawInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.WithdrawInfoActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.view.watcher.AmountTextWatcher;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现
 */
public class WithdrawActivity extends AppBaseActivity {

    @ViewInject(R.id.text_title)
    TextView textTitle;
    @ViewInject(R.id.text_balance)
    TextView textBalance;
    @ViewInject(R.id.edit_withdraw_amt)
    EditText editWithdrawAmt;

    @ViewInject(R.id.text_acc_name)
    TextView textAccName;
    @ViewInject(R.id.text_card_no)
    TextView textCardNo;
    @ViewInject(R.id.text_branch)
    TextView textBranch;
    @ViewInject(R.id.btn_withdraw)
    Button btnWithdraw;
    @ViewInject(R.id.layout_tip)
    LinearLayout layoutTip;
    @ViewInject(R.id.text_tip)
    TextView textTip;

    /**
     * Public and static, so it outlives this activity instance; the withdraw requests read its
     * amount, and their success paths set batchNo, isSuccess and tip before opening
     * WithdrawInfoActivity.
     */
    public static WithdrawInfo withdrawInfo;

    /**
     * Withdrawable amount set by the balance fetch; while it is still 0, the final check in
     * onWithdrawButtonClick rejects any positive amount.
     */
    float aBalance = 0;
    private int withdrawType = 0; //0：线上；1：线下,2：钱包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_withdraw);
            // Views must be injected before initView, which writes to textTitle, textTip and the
            // other injected fields.
            x.view().inject(this);
            initView();
        } catch (Exception ex) {

        }
    }

    @Override
    protected void initView() {
        super.initView();
        //判断用户是否登录
        if (!isLoginAndLoadConfig()) {
            // Returning here skips the balance fetch and the reads of getUserInfo() below.
            finish();
            return;
        }

        // Defaults to 0 (online) when the intent carries no "withdrawType" extra.
        withdrawType = getIntent().getIntExtra("withdrawType", 0);

        //是否有线上支付
        if (!getApp().isHavOnlinePay()) {
            //只有线下支付
            withdrawType = 1;
        }
        // Routes 0 and 2 both fetch from getWallet; it tells them apart by reading withdrawType,
        // so the value must be final by this point. A value outside 0 to 2 starts no fetch and
        // shows no tip.
        if (withdrawType == 0) {
            //线上交易
            getWallet();
            textTitle.setText("手机支付提现");
            showOnlineTip();
        } else if (withdrawType == 1) {
            //线下交易
            getPosAmount();
            textTitle.setText("POS支付提现");
            showPosTip();
        } else if (withdrawType == 2) {
            getWallet();
            textTitle.setText("钱包提现");
            showEwalletTip();
        }

        // Stays disabled until a balance fetch succeeds; only the success paths enable it.
        btnWithdraw.setEnabled(false);

        // Account name, masked card number and branch come from the locally held user info, not
        // from the balance fetch.
        UserInfo userInfo = getApp().getUserInfo();
        textAccName.setText(userInfo.getSettleAccName());
        textCardNo.setText(PayUtils.maskCard(userInfo.getSettleCardNo()));
        textBranch.setText(userInfo.getSettleBranch());

        // AmountTextWatcher is attached to the amount field and given that field as its argument.
        editWithdrawAmt.addTextChangedListener(new AmountTextWatcher(editWithdrawAmt));
    }

    /**
     * Tip text for POS withdrawals, taken from App's offline-pay message and passed through
     * PayUtils.parseString.
     */
    private void showPosTip() {
        textTip.setText(PayUtils.parseString(this, App.instance.getOfflinePayWithdrawMessage()));
    }

    /**
     * Tip text for online withdrawals, taken from App's online-pay message.
     */
    private void showOnlineTip() {
        textTip.setText(PayUtils.parseString(this, App.instance.getOnlinePayWithdrawMessage()));
    }

    /**
     * Tip text for wallet withdrawals, taken from App's e-wallet message.
     */
    private void showEwalletTip() {
        textTip.setText(PayUtils.parseString(this, App.instance.getEwalletWcMessage()));
    }

    /**
     * 获取提现账户信息（POS刷卡）
     */
    private void getPosAmount() {
        DialogUtils.showProgressDialog(this, "正在获取POS支付余额信息...");
        // The task body runs in doInBackground, so every view change inside it goes through
        // runOnUiThread.
        putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "queryMerchantAmount");
                map.put("merchantId", getApp().getUserInfo().getMerchantNo());
                try {
                    // Queries the t0Url endpoint with cmd=queryMerchantAmount for the logged-in
                    // merchant number.
                    String response = HttpUtils.httpPost(App.instance.getRequestUrl().t0Url(), map);
                    // A null or empty response skips this block and reaches the generic retry
                    // dialog at the end.
                    if (response != null && !response.equals("")) {
                        JSONObject resJson = new JSONObject(response);
                        final boolean success = resJson.getBoolean("success");
                        final String message = resJson.getString("message");

                        if (success) {

                            // On success the balance is read from the "message" field; a
                            // non-numeric value throws NumberFormatException into the empty catch,
                            // which also leads to the generic retry dialog.
                            aBalance = Float.parseFloat(resJson.getString("message"));
                            // Float to text, e.g. 12.5 becomes "12.5元".
                            final String amtBalance = aBalance + "元";

                            DialogUtils.hideProgressDialog(WithdrawActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    textBalance.setText(amtBalance);
                                    btnWithdraw.setEnabled(true);
                                }
                            });

                            return true;
                        } else {
                            DialogUtils.hideProgressDialog(WithdrawActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The server's own message is shown, with a choice to retry or
                                    // close.
                                    DialogUtils.confirmDialog("错误提示", message, WithdrawActivity.this, new DialogUtils.DialogListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Choice 1 calls getPosAmount again, which shows a new
                                            // progress dialog and starts a new task. Any other
                                            // choice finishes with result 0, the value of
                                            // RESULT_CANCELED.
                                            if (which == 1) {
                                                getPosAmount();
                                            } else {
                                                setResult(0);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            });
                            return false;
                        }
                    }
                } catch (Exception ex) {
                }
                // Reached after a null or empty response or any exception, since both success and
                // server-failure paths return earlier.
                DialogUtils.hideProgressDialog(WithdrawActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.confirmDialog("错误提示", "获取POS支付余额失败，是否重新获取", WithdrawActivity.this, new DialogUtils.DialogListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 1) {
                                    getPosAmount();
                                } else {
                                    setResult(0);
                                    finish();
                                }
                            }
                        });
                    }
                });
                return false;
            }
        });
    }


    /**
     * 获取线上提现账户信息
     */
    private void getWallet() {
        DialogUtils.showProgressDialog(this, "正在获取钱包信息...");
        // Same request, retry and close pattern as getPosAmount, but it reads a "data" object and
        // picks the balance by route.
        putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "getWallet");
                map.put("merchantId", getApp().getUserInfo().getMerchantNo());
                try {
                    // Uses the webappUrl endpoint with cmd=getWallet, unlike the withdraw calls,
                    // which go to t0Url.
                    String response = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), map);
                    if (response != null && !response.equals("")) {
                        JSONObject resJson = new JSONObject(response);
                        final boolean success = resJson.getBoolean("success");
                        final String message = resJson.getString("message");
                        // With org.json, getString throws JSONException when "data" is absent, so
                        // a missing field ends up in the catch's retry dialog.
                        if (resJson.getString("data") == null) {
                            return false;
                        }

                        if (success) {

                            JSONObject jsonObject = resJson.getJSONObject("data");
                            // "balance" is parsed but only onlineBalance, interest and bonus feed
                            // the values used below.
                            int balance = NumericUtils.parseInt(jsonObject.getString("balance"));
                            int onlineBalance = NumericUtils.parseInt(jsonObject.getString("onlineBalance"));
                            String interest = jsonObject.getString("interest");
                            // For route 0 the withdrawable amount is onlineBalance, formatted by
                            // PayUtils.formatAmountFTY and parsed back to a float.
                            aBalance = Float.parseFloat(PayUtils.formatAmountFTY("" + onlineBalance));
                            final String amtBalance = aBalance + "元";
                            final String amtInterest = PayUtils.formatAmountFTY(interest) + "元";
                            // The two-argument parseInt call passes 0 as its second argument.
                            int bonus = NumericUtils.parseInt(jsonObject.getString("bonus"), 0);
                            // For the wallet route, bonus replaces onlineBalance as the
                            // withdrawable amount, so aBalance and the shown text both follow
                            // bonus.
                            if (withdrawType == 2) {
                                aBalance = Float.parseFloat(PayUtils.formatAmountFTY("" + bonus));
                            }
                            final String amtBonusAmount = PayUtils.formatAmountFTY("" + bonus) + "元";
                            // optInt gives 0 when "integral" is missing or not numeric.
                            int integral = jsonObject.optInt("integral");

                            // Hidden here before the UI update; the finally block hides it again
                            // on every exit of the try.
                            DialogUtils.hideProgressDialog(WithdrawActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The shown text matches the value aBalance holds for the
                                    // route, so the user sees the same limit the click handler
                                    // enforces.
                                    if (withdrawType == 2) {
                                        textBalance.setText(amtBonusAmount);
                                    } else {
                                        textBalance.setText(amtBalance);
                                    }
                                    btnWithdraw.setEnabled(true);
                                }
                            });

                            return true;
                        } else {
                            // Unlike getPosAmount, this branch does not return, so it falls
                            // through to return false after the finally block.
                            DialogUtils.hideProgressDialog(WithdrawActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.confirmDialog("错误提示", message, WithdrawActivity.this, new DialogUtils.DialogListener() {
                                        @Override
                                        public void onClick(int which) {
                                            if (which == 1) {
                                                getWallet();
                                            } else {
                                                setResult(0);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    // Any exception here offers a retry-or-close choice, and aBalance keeps
                    // whatever value it had before.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The generic retry dialog for this fetch appears only through the
                            // catch; a null or empty response falls through with the progress
                            // dialog hidden and no prompt.
                            DialogUtils.confirmDialog("错误提示", "获取钱包信息失败，是否重新获取", WithdrawActivity.this, new DialogUtils.DialogListener() {
                                @Override
                                public void onClick(int which) {
                                    if (which == 1) {
                                        getWallet();
                                    } else {
                                        setResult(0);
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                } finally {
                    // Runs after every exit of the try, including the returns inside it, so each
                    // fetch outcome hides the progress dialog.
                    DialogUtils.hideProgressDialog(WithdrawActivity.this);
                }

                return false;
            }
        });
    }

    /**
     * 关闭页面
     */
    @Event(R.id.back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * 提现
     */
    @Event(R.id.btn_withdraw)
    private void onWithdrawButtonClick(View v) {
        //提现金额
        float amount = 0;

        // An empty field is rejected before parsing so the user gets a specific message.
        if (TextUtils.isEmpty(editWithdrawAmt.getText())) {
            editWithdrawAmt.requestFocus();
            Toast.makeText(this, "提现金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Parses the field text as a float, e.g. "250" gives 250.0; input Float.parseFloat
            // rejects is caught below.
            amount = Float.parseFloat("" + editWithdrawAmt.getText());
        } catch (Exception ex) {
            editWithdrawAmt.requestFocus();
            Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
            return;
        }

        // Logs the active route code to help trace which limit branch ran.
        Log.d("TAG", withdrawType + "");
        //提现金额是否在允许范围内
        if (withdrawType == 0) {
            // Online route: the amount must lie between App's online min and max, inclusive at
            // both ends.
            if (amount < getApp().getOnlinePayWithdrawMinAmount()) {
                editWithdrawAmt.requestFocus();
                Toast.makeText(this, "提现金额不能小于" + getApp().getOnlinePayWithdrawMinAmount() + "元", Toast.LENGTH_SHORT).show();
                return;
            }

            if (amount > getApp().getOnlinePayWithdrawMaxAmount()) {
                editWithdrawAmt.requestFocus();
                Toast.makeText(this, "提现金额不能大于" + getApp().getOnlinePayWithdrawMaxAmount() + "元", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (withdrawType == 1) {
            // POS route: minimum from App's offline setting; maximum from the user's withdraw
            // limit.
            if (amount < getApp().getOfflinePayWithdrawMinAmount()) {
                editWithdrawAmt.requestFocus();
                Toast.makeText(this, "提现金额不能小于" + getApp().getOfflinePayWithdrawMinAmount() + "元", Toast.LENGTH_SHORT).show();
                return;
            }
            // A limit that NumericUtils.parseFloat returns as 0 falls back to 10000, so a user
            // limit of "0" allows up to 10000.
            float withdrawLimit = NumericUtils.parseFloat(getUserInfo().getWithdrawLimit());
            if (withdrawLimit == 0)
                withdrawLimit = 10000;
            if (amount > withdrawLimit) {
                editWithdrawAmt.requestFocus();
                Toast.makeText(this, "提现金额不能大于" + withdrawLimit + "元", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (withdrawType == 2) {
            // Wallet route: minimum, then a multiple of 100, then maximum, checked in that order.
            if (amount < getApp().getEwalletWcMinAmt()) {
                editWithdrawAmt.requestFocus();
                Toast.makeText(this, "提现金额不能小于" + getApp().getEwalletWcMinAmt() + "元", Toast.LENGTH_SHORT).show();
                return;
            }
            // Float remainder: 300 passes; 250 leaves 50 and 300.5 leaves 0.5, so both are
            // rejected.
            if (amount % 100 != 0) {
                editWithdrawAmt.requestFocus();
                Toast.makeText(this, "提现金额必须为100的整倍数", Toast.LENGTH_SHORT).show();
                return;
            }
            float ewalletWcMaxAmt = getApp().getEwalletWcMaxAmt();
            if (amount > ewalletWcMaxAmt) {
                editWithdrawAmt.requestFocus();
                Toast.makeText(this, "提现金额不能大于" + ewalletWcMaxAmt + "元", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Applied to every route after its limits, e.g. aBalance 120.5 and amount 200 is rejected
        // even when 200 is within the route's limits.
        if (amount > aBalance) {
            editWithdrawAmt.requestFocus();
            Toast.makeText(this, "提现金额不能大于可提金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // Built fresh on each valid click, overwriting any earlier static value.
        withdrawInfo = new WithdrawInfo();
        UserInfo userInfo = getApp().getUserInfo();
        withdrawInfo.accName = userInfo.getSettleAccName();
        withdrawInfo.cardNo = PayUtils.maskCard(userInfo.getSettleCardNo());
        withdrawInfo.branch = userInfo.getSettleBranch();
        // Stored as Float text, so an input of "100" is sent as "100.0".
        withdrawInfo.amount = "" + amount;

        // Only the POS route's prompt warns of an extra fee; the others ask a plain confirmation.
        DialogUtils.confirmDialog("确认提现", withdrawType == 1 ? "立即提现会增收相应手续费用，是否确认提现？" : "您确定现在进行提现？", this, new DialogUtils.DialogListener() {
            @Override
            public void onClick(int which) {
                // Choice 1 confirms; any other choice simply closes the dialog and sends nothing.
                if (which == 1) {
                    withdraw("");
                }
            }
        });
    }

    /**
     * 申请提现
     */
    private void withdraw(final String password) {
        // Shown before dispatch; each withdraw method hides it on every outcome it handles.
        DialogUtils.showProgressDialog(this, "正在提现申请...");
        // The password argument is passed through unchanged to whichever request runs.
        if (withdrawType == 0) {
            withdrawOnline(password);
        } else if (withdrawType == 1) {
            withdrawPos(password);
        } else if (withdrawType == 2) {
            withdrawE(password);
        }
    }

    /**
     * Wallet withdrawal request: type "2" with merchant number and amount, and no phone number,
     * unlike the other two routes.
     */
    private void withdrawE(final String password) {
        putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "withdraw");
                map.put("type", "2");
                map.put("merchantId", getApp().getUserInfo().getMerchantNo());
                map.put("amount", withdrawInfo.amount);

                try {
                    // Each of the three withdraw requests posts to t0Url with cmd=withdraw.
                    String response = HttpUtils.httpPost(App.instance.getRequestUrl().t0Url(), map);
                    if (response != null && !response.equals("")) {
                        JSONObject resJson = new JSONObject(response);
                        final boolean success = resJson.getBoolean("success");
                        final String message = resJson.getString("message");
                        if (success) {

                            DialogUtils.hideProgressDialog(WithdrawActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the server's message is kept as the batch number
                                    // shown by the result screen.
                                    withdrawInfo.batchNo = message;
                                    withdrawInfo.isSuccess = true;
                                    withdrawInfo.tip = "审核通过将在T+1到账";
                                    // Request code 1001 is what onActivityResult treats as a
                                    // finished withdrawal.
                                    startActivityForResult(WithdrawInfoActivity.class, 1001);
                                }
                            });

                            return true;
                        } else {

                            DialogUtils.hideProgressDialog(WithdrawActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Server-side refusals show the returned message and leave
                                    // this screen open, so the user can retry.
                                    Toast.makeText(WithdrawActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });

                            return false;

                        }
                    }
                } catch (Exception ex) {
                }
                // Reached only on a null or empty response or an exception, and hides the dialog
                // through the overload that takes a network error message.
                DialogUtils.hideProgressDialog(WithdrawActivity.this, "申请提现时出现异常，请检查网络");
                return false;
            }
        });
    }

    /**
     * Online withdrawal request: type "0", sending the user's phone number alongside merchant
     * number and amount.
     */
    private void withdrawOnline(final String password) {
        putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                String tel = getApp().getUserInfo().getTel();
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "withdraw");
                map.put("type", "0");
                map.put("merchantId", getApp().getUserInfo().getMerchantNo());
                map.put("amount", withdrawInfo.amount);
                map.put("tel", tel);

                try {
                    String response = HttpUtils.httpPost(App.instance.getRequestUrl().t0Url(), map);
                    if (response != null && !response.equals("")) {
                        JSONObject resJson = new JSONObject(response);
                        final boolean success = resJson.getBoolean("success");
                        final String message = resJson.getString("message");
                        if (success) {

                            DialogUtils.hideProgressDialog(WithdrawActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    withdrawInfo.batchNo = message;
                                    withdrawInfo.isSuccess = true;
                                    // The online and POS routes use the same arrival text; only
                                    // the wallet route's differs.
                                    withdrawInfo.tip = "审核通过将在2小时内到账";
                                    startActivityForResult(WithdrawInfoActivity.class, 1001);
                                }
                            });

                            return true;
                        } else {

                            DialogUtils.hideProgressDialog(WithdrawActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WithdrawActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });

                            return false;

                        }
                    }
                } catch (Exception ex) {
                }
                DialogUtils.hideProgressDialog(WithdrawActivity.this, "申请提现时出现异常，请检查网络");
                return false;
            }
        });
    }

    /**
     * POS withdrawal request: type "1"; apart from the type code it builds the same request and
     * handles the response the same way as withdrawOnline.
     */
    private void withdrawPos(final String password) {
        putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                String tel = getApp().getUserInfo().getTel();
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "withdraw");
                map.put("type", "1");
                map.put("merchantId", getApp().getUserInfo().getMerchantNo());
                map.put("amount", withdrawInfo.amount);
                map.put("tel", tel);

                try {
                    String response = HttpUtils.httpPost(App.instance.getRequestUrl().t0Url(), map);
                    if (response != null && !response.equals("")) {
                        JSONObject resJson = new JSONObject(response);
                        final boolean success = resJson.getBoolean("success");
                        final String message = resJson.getString("message");
                        if (success) {

                            DialogUtils.hideProgressDialog(WithdrawActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same result handling as the other routes, so
                                    // WithdrawInfoActivity sees one set of fields whichever route
                                    // ran.
                                    withdrawInfo.batchNo = message;
                                    withdrawInfo.isSuccess = true;
                                    withdrawInfo.tip = "审核通过将在2小时内到账";
                                    startActivityForResult(WithdrawInfoActivity.class, 1001);
                                }
                            });

                            return true;
                        } else {

                            DialogUtils.hideProgressDialog(WithdrawActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WithdrawActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });

                            return false;

                        }
                    }
                } catch (Exception ex) {
                }
                // Same fallback as the other routes when no usable response arrives.
                DialogUtils.hideProgressDialog(WithdrawActivity.this, "申请提现时出现异常，请检查网络");
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the 1001 result screen ends this screen with RESULT_OK, whatever
        // resultCode it carries.
        if (requestCode == 1001) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Code 4353 finishes this screen only when that result was cancelled, passing
            // RESULT_CANCELED on; other codes leave the screen open.
            if (requestCode == 4353 && resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
