/*
 * Shows the outcome of a VIP upgrade from three intent extras written by actionStart. The success
 * flag picks the branch, and on failure the response code and message fill the error and message
 * lines.
 */
package com.zalraria.ui.module.trans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.UserUtils;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * VIP升级交易结果：成功时刷新用户状态（VIP标记和剩余天数），失败时显示响应码和信息。
 */
public class VipUpgradeResultActivity extends AppBaseActivity {

    @ViewInject(R.id.tv_result)
    TextView tvResult;
    @ViewInject(R.id.tv_error)
    TextView tvError;
    @ViewInject(R.id.tv_msg)
    TextView tvMsg;

    /**
     * The extra keys here must match those read in initView; a null respCode is allowed and hides
     * the code line.
     */
    public static void actionStart(AppBaseActivity activity, Boolean isSuccess, String respCode, String respMsg) {
        Intent intent = new Intent(activity, VipUpgradeResultActivity.class);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("respCode", respCode);
        intent.putExtra("respMsg", respMsg);
        activity.startActivity(intent);
    }

    @Event({R.id.icon_back, R.id.btn_ok})
    private void onBackButtonClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // A missing flag reads as false, so the failure branch runs when the activity is started
        // without it.
        if (intent.getBooleanExtra("isSuccess", false)) {
            tvResult.setText("升级成功");
            tvError.setVisibility(View.GONE);
            tvMsg.setText("恭喜您已成为刷卡VIP");
            // The status refresh is requested only when getUserInfo returns a user.
            if (getUserInfo() != null) {
                UserUtils.refreshUserStatus(this, null);
            }
        } else {
            String respCode = intent.getStringExtra("respCode");
            tvResult.setText("升级失败");
            // Without a code the error line is hidden rather than showing the bare label.
            if (respCode == null) {
                tvError.setVisibility(View.GONE);
            } else {
                tvError.setText("响应码：" + respCode);
            }
            tvMsg.setText(intent.getStringExtra("respMsg"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_upgrade_result);
        x.view().inject(this);
        initView();
    }
}
