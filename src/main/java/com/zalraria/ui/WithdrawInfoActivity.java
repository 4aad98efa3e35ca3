/*
 * Shows the outcome of a wallet withdrawal taken from the static WithdrawActivity.withdrawInfo.
 * onCreate copies that object and ends with RESULT_CANCELED if it is null. Otherwise it injects
 * the views and calls initView, which re-checks login and fills the amount, account, card, branch,
 * tip and a success or failure status.
 */
package com.zalraria.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalraria.model.WithdrawInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.my.wallet.WithdrawActivity;
import com.zalraria.utils.PayUtils;
import com.zalraria.widget.iconfont.IconFontView;

import java.util.Date;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @分组 交易明细
 * @功能 我的钱包-提现信息显示
 */
public class WithdrawInfoActivity extends AppBaseActivity {
    @ViewInject(R.id.img_trans_status)
    IconFontView imgTransStatus;

    @ViewInject(R.id.text_trans_result)
    TextView textTransResult;

    @ViewInject(R.id.text_acc_name)
    TextView textAccName;

    @ViewInject(R.id.text_card_no)
    TextView textCardNo;

    @ViewInject(R.id.text_batch_no)
    TextView textBatchNo;

    @ViewInject(R.id.text_branch)
    TextView textBranch;

    @ViewInject(R.id.text_withdraw_date)
    TextView textWithdrawDate;

    @ViewInject(R.id.text_tip)
    TextView textTip;

    @ViewInject(R.id.text_total_price)
    TextView textTotalPrice;

    /**
     * Copied from WithdrawActivity.withdrawInfo in onCreate before initView reads it. initView
     * relies on it being non-null.
     */
    WithdrawInfo withdrawInfo = null;

    /**
     * 按钮事件
     */
    @Event(value = R.id.back_button)
    private void onBackButtonClick(View v) {
        // Leaving with back still reports RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        // Login is checked after the layout exists. A failure finishes the screen without filling
        // any field.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }

        //load
        textTotalPrice.setText("-" + withdrawInfo.amount);
        textBatchNo.setText(withdrawInfo.batchNo);
        textAccName.setText(withdrawInfo.accName);
        textCardNo.setText(withdrawInfo.cardNo);
        textBranch.setText(withdrawInfo.branch);
        // The date shown is the device time when the screen opens, not a value from withdrawInfo.
        textWithdrawDate.setText(PayUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        textTip.setText(withdrawInfo.tip);

        // 图标为字体图标的字符编码
        if (withdrawInfo.isSuccess) {
            // isSuccess selects the text, icon code and colour together: green for success, red
            // otherwise.
            textTransResult.setText("提现成功");
            imgTransStatus.setIcon(59065);
            imgTransStatus.setTextColor(Color.GREEN);
        } else {
            textTransResult.setText("提现失败");
            imgTransStatus.setIcon(59064);
            imgTransStatus.setTextColor(Color.RED);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check must come before the copy and before initView dereferences withdrawInfo. A
        // missing record returns RESULT_CANCELED without ever setting a layout.
        if(WithdrawActivity.withdrawInfo==null){
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        withdrawInfo = WithdrawActivity.withdrawInfo;//获取数据
        setContentView(R.layout.activity_withdraw_info);

        //XUtils的注册
        x.view().inject(this);
        initView();
    }
}
