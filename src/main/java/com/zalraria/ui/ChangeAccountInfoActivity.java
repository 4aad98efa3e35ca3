/*
 * Replaces the merchant's settlement card. The account name from the cached MerchantInfo is shown
 * read-only. The user types a card number, picks a bank from the local database list, picks a city
 * through CitySelectorActivity, then picks a branch through SelectBranchBankActivity, whose result
 * returns in onActivityResult. The choices live in the m* fields, and changing bank or city clears
 * the branch, so a kept branch always belongs to the current bank and city. onSubmitClick checks
 * everything, changeAccountInfo posts it on a worker thread, and showResult copies it into the
 * user info and MerchantInfo on success.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.db.model.Bank;
import com.zalraria.db.model.City;
import com.zalraria.model.MerchantInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.authen.select.CitySelectorActivity;
import com.zalraria.ui.module.authen.select.SelectBranchBankActivity;
import com.zalraria.ui.view.watcher.CardNoTextWatcher;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PatternUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改结算账户：户名不变，重新填写卡号并选择开户银行、所在城市和支行后提交。
 * 打开前调用方已用 getMerchantInfo 取得商户信息（App.getMerchantInfo）。
 */
public class ChangeAccountInfoActivity extends AppBaseActivity {

    /**
     * This is the request code for the branch picker; onActivityResult matches on it.
     */
    private static final int REQUEST_BANK_BRANCH = 0x66;

    @ViewInject(R.id.text_acc_name)
    TextView textAccName;
    @ViewInject(R.id.et_card_no)
    EditText etCardNo;
    @ViewInject(R.id.tv_bank_name)
    TextView tvBankName;
    @ViewInject(R.id.tv_bank_city)
    TextView tvBankCity;
    @ViewInject(R.id.et_branch)
    TextView tvBranch;

    private List<Bank> mBankList;
    /**
     * All of these are null until chosen. mBankCode and mBankCityCode gate both branch picking and
     * submit, and the branch pair is reset by clearBranch.
     */
    private String mBankCode, mBankName, mBankCityCode, mBranchCode, mBranchName;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(R.id.tv_bank_name)
    private void onBankClick(View v) {
        // The names are built in mBankList order, so the clicked position indexes mBankList
        // directly. An empty list gives a dialog with no items.
        String[] names = new String[mBankList.size()];
        for (int i = 0; i < mBankList.size(); i++) {
            names[i] = mBankList.get(i).getName();
        }
        DialogUtils.showTextItemSelectDialog(this, "请选择开户银行", names, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bank bank = mBankList.get(position);
                mBankCode = bank.getCode();
                mBankName = bank.getName();
                tvBankName.setText(mBankName);
                clearBranch();
            }
        });
    }

    @Event(R.id.tv_bank_city)
    private void onBankCityClick(View v) {
        CitySelectorActivity.show(this, new CitySelectorActivity.CitySelectedListener() {
            @Override
            public void selected(City city) {
                // The city id becomes the bank city code. The label joins parent and city names,
                // for example a city "B" under "A" shows "A-B".
                mBankCityCode = city.getId();
                tvBankCity.setText(city.getParentName() + "-" + city.getName());
                clearBranch();
            }
        });
    }

    @Event(R.id.et_branch)
    private void onBranchClick(View v) {
        // A branch can only be looked up for a known bank and city, so each missing one gets its
        // own prompt. The current branch text is passed to the picker.
        if (mBankCode == null) {
            Toast.makeText(this, "请选择开户银行", Toast.LENGTH_SHORT).show();
        } else if (mBankCityCode == null) {
            Toast.makeText(this, "请选择银行所属城市", Toast.LENGTH_SHORT).show();
        } else {
            SelectBranchBankActivity.actionStartForResult(this, mBankCode, mBankCityCode,
                    tvBranch.getText().toString(), REQUEST_BANK_BRANCH);
        }
    }

    /**
     * 银行或城市变了，已选的支行不再适用
     */
    private void clearBranch() {
        mBranchCode = null;
        mBranchName = null;
        tvBranch.setText("");
    }

    @Event(R.id.btn_submit)
    private void onSubmitClick(View v) {
        // Spaces are removed before checking and sending. For example, "6222 0000 1111" becomes
        // "622200001111", which is also the value stored on success.
        String accNo = etCardNo.getText().toString().replace(" ", "");
        // Checks run in order: card, bank, city, branch. Only the first failure is reported.
        if (!PatternUtils.CardNoMatcher(accNo)) {
            Toast.makeText(this, "请输入正确的收款账号", Toast.LENGTH_SHORT).show();
            etCardNo.requestFocus();
        } else if (mBankCode == null) {
            Toast.makeText(this, "请选择开户银行", Toast.LENGTH_SHORT).show();
        } else if (mBankCityCode == null) {
            Toast.makeText(this, "请选择银行所属城市", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mBranchCode)) {
            Toast.makeText(this, "请选择所属支行", Toast.LENGTH_SHORT).show();
        } else {
            changeAccountInfo(accNo);
        }
    }

    private void changeAccountInfo(final String accNo) {
        DialogUtils.showProgressDialog(this, "正在提交，请稍后...");
        // The merchant id is read on the UI thread before the worker starts.
        final String merchantId = getUserInfo().getMerchantNo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "changeAccountInfo");
                params.put("merchantId", merchantId);
                params.put("accNo", accNo);
                params.put("bankCode", mBankCode);
                params.put("bankName", mBankName);
                params.put("bankCity", mBankCityCode);
                params.put("branchCode", mBranchCode);
                params.put("branchName", mBranchName);
                // This is a blocking POST. The progress dialog is hidden right after it returns,
                // whatever the reply.
                String result = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), params);
                DialogUtils.hideProgressDialog(ChangeAccountInfoActivity.this);
                showResult(result, accNo);
            }
        }).start();
    }

    /**
     * 成功时更新登录用户的结算账户，确认后关闭（RESULT_OK），失败时提示服务器信息
     */
    private void showResult(final String result, final String accNo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a missing reply the page stays open so the user can submit again.
                if (result == null || result.equals("")) {
                    Toast.makeText(ChangeAccountInfoActivity.this, "提交失败，请检测网络状态!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    String message = json.getString("message");
                    if (json.getBoolean("success")) {
                        // The user info and MerchantInfo are updated only after the server reports
                        // success. They take the space-free card number and the selections that
                        // were sent.
                        getUserInfo().setSettleCardNo(accNo);
                        getUserInfo().setSettleBranch(mBranchName);
                        MerchantInfo merchantInfo = getApp().getMerchantInfo();
                        merchantInfo.accNo = accNo;
                        merchantInfo.bankCode = mBankCode;
                        merchantInfo.bankName = mBankName;
                        merchantInfo.bankCityCode = mBankCityCode;
                        merchantInfo.bankBranchCode = mBranchCode;
                        merchantInfo.bankBranch = mBranchName;
                        // The activity returns RESULT_OK only after the user dismisses this
                        // dialog.
                        DialogUtils.alertDialog("提示信息", message, DialogUtils.ICON_SUCCESS,
                                ChangeAccountInfoActivity.this, new DialogUtils.DialogListener() {
                                    @Override
                                    public void onClick(int which) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                    } else {
                        Toast.makeText(ChangeAccountInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing "message" or "success" key ends here.
                    Toast.makeText(ChangeAccountInfoActivity.this, "提交失败，返回的信息有误!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result with no data leaves the previous branch untouched.
        if (requestCode == REQUEST_BANK_BRANCH && resultCode == RESULT_OK && data != null) {
            mBranchName = data.getStringExtra("name");
            mBranchCode = data.getStringExtra("code");
            tvBranch.setText(mBranchName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        super.initView();
        // If the user is not logged in, the page closes before MerchantInfo or the bank list is
        // read.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        MerchantInfo merchantInfo = getApp().getMerchantInfo();
        textAccName.setText(merchantInfo.accName);
        etCardNo.addTextChangedListener(new CardNoTextWatcher(etCardNo));
        // The bank list is loaded once here and reused by every bank dialog.
        mBankList = getApp().getDbHelper().getBankList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account_info);
        // Views must be injected before initView, which reads them.
        x.view().inject(this);
        initView();
    }
}
