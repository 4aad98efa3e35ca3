/*
 * Shows one transaction record taken from the app object and lets the user close the screen,
 * revoke the record or open its order page. onCreate inflates the layout, injects the views with
 * xUtils and calls initView. initView first colours the header from the intent's "status" extra.
 * If the login check passes, it then fills the text fields from the stored TransDetail. The revoke
 * and back buttons only finish with RESULT_OK or RESULT_CANCELED, so the caller acts on the
 * result, while the order button starts OrderActivity with the record's id, channel type and
 * voucher URL.
 */
package com.zalraria.ui.module.my.transdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalraria.Constants;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.trans.OrderActivity;
import com.zalraria.utils.LogUtils;
import com.zalraria.widget.iconfont.IconFontView;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TransInfoActivity extends AppBaseActivity {
    /**
     * Intent boolean extra that, together with a record status of "1", decides whether the revoke
     * button is shown; when the extra is absent it is read as false.
     */
    public static final String CAN_REVOKE_KEY = "revokeKey";
    public static final int REVOKE_REQUEST_CODE = 100010;

    /**
     * Set inside initView's UI block; the order button reads it, so a click relies on that block
     * having already run.
     */
    TransDetail transDetail;
    @ViewInject(R.id.text_merchant_name) TextView textMerchantName;
    @ViewInject(R.id.text_merchant_no) TextView textMerchantNo;
    @ViewInject(R.id.text_terminal_id) TextView textTerminalId;
    @ViewInject(R.id.text_card_no) TextView textCardNo;
    @ViewInject(R.id.text_trans_time) TextView textTransTime;
    @ViewInject(R.id.text_batch_no) TextView textBatchNo;
    @ViewInject(R.id.text_trace_no) TextView textTraceNo;
    @ViewInject(R.id.text_ref_no) TextView textRefNo;
    @ViewInject(R.id.text_ch_type) TextView textChType;
    @ViewInject(R.id.text_status) TextView textStatus;
    @ViewInject(R.id.text_amount) TextView textAmount;

    @ViewInject(R.id.btn_revoke) Button btnRevoke;
    @ViewInject(R.id.btn_order) Button btnOrder;

    @ViewInject(R.id.layout_card_no) LinearLayout layoutCardNo;
    @ViewInject(R.id.layout_batch_no) LinearLayout layoutBatchNo;
    @ViewInject(R.id.layout_trace_no) LinearLayout layoutTraceNo;
    @ViewInject(R.id.layout_terminal_id) LinearLayout layoutTerminalNo;

    @ViewInject(R.id.image_flag) IconFontView imageFlag;
    String status;
    @ViewInject(R.id.layout_title) LinearLayout layouttitle;
    @ViewInject(R.id.statusRemarks) TextView statusRemarks;
    String statusremarks;
    String isSigned;




    /** 返回按钮 */
    @Event(R.id.button_back)
    private void onBackButtonClick(View view){
        setResult(RESULT_CANCELED);
        finish();
    }

    @Event(R.id.btn_revoke)
    private void onRevokeButtonClick(View view){
        // Only returns RESULT_OK; the revoke itself is left to the activity that started this
        // screen.
        setResult(RESULT_OK);
        finish();
    }

    @Event(R.id.btn_order)
    private void onOrderButtonClick(View view){
        // The voucher URL is built from the record's id and channel type; the same two values are
        // also passed as separate extras, with canWithdraw fixed to false.
        String url = Constants.getVoucherUrl(transDetail.getId(), transDetail.getChType());
        Intent intent = new Intent(TransInfoActivity.this, OrderActivity.class);
        intent.putExtra("orderId",transDetail.getId());
        intent.putExtra("chType",transDetail.getChType());
        intent.putExtra("isSigned",isSigned);
        intent.putExtra("orderUrl",url);
        intent.putExtra("canWithdraw",false);
        LogUtils.d("order appFlowNo = " + transDetail.getAppFlowNo());
        intent.putExtra("appFlowNo",transDetail.getAppFlowNo());
        startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        //更改布局底色
        try {
            status=getIntent().getStringExtra("status");
            statusremarks=getIntent().getStringExtra("statusremarks");
            isSigned=getIntent().getStringExtra("isSigned");
            statusRemarks.setText(statusremarks);
            // Statuses "0" to "3" each pick a header drawable; any other value leaves the
            // background as the layout set it.
            if (status.equals("0")){
                layouttitle.setBackgroundResource(R.drawable.pending_audit);
            } else if (status.equals("1")){
                layouttitle.setBackgroundResource(R.drawable.audit);
            } else if (status.equals("2")){
                layouttitle.setBackgroundResource(R.drawable.audit_success);
            } else if (status.equals("3")){
                layouttitle.setBackgroundResource(R.drawable.audit_failure);
            }
        }catch (Exception e){

        }

        // finish() only schedules closing, so the method returns right after it.
        if(!isLoginAndLoadConfig()){
            finish();
            return;
        }

        // initView is reached from onCreate on the main thread, so runOnUiThread runs this block
        // at once rather than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getApp().getUserInfo();
                transDetail = getApp().getTransDetail();

                textMerchantName.setText(transDetail.getMerchantName());
                textMerchantNo.setText(transDetail.getMerchantId());
                textTerminalId.setText(transDetail.getTerminalId());

                textCardNo.setText(transDetail.getMaskCardNo());
                textTransTime.setText(transDetail.getTransDate());
                textBatchNo.setText(transDetail.getBatchNo());
                textTraceNo.setText(transDetail.getTraceNo());
                textRefNo.setText(transDetail.getRefNo());


                // A null chType counts as POS here and matches no case in the switch below.
                if(transDetail.getChType() == null || transDetail.getChType().equals("POS")){
                    btnOrder.setVisibility(View.VISIBLE);
                }

                // The status text is set to the same success string whatever the record's status
                // is.
                textStatus.setText("支付成功");
                String chType = transDetail.getChType();

                LogUtils.d("transInfo chType = " + chType);
                // Only "3" and "8" are replaced by labels, and every other code is shown as its
                // raw value. A null chType is switched on as "" and then set as null text. Case
                // "8" also hides the order button.
                switch (chType == null ? "" : chType){
                    case "0":
                        break;
                    case "1":
                        break;
                    case "2":
                        break;
                    case "3":
                        chType = "极速收款";
                        break;
                    case "4":
                        break;
                    case "5":
                        break;
                    case "8":
                        chType = "无卡支付";
                        btnOrder.setVisibility(View.GONE);
                        break;
                }

                textChType.setText(chType);

                textAmount.setText(transDetail.getFormatTxAmt());

                // This is the record's own status, separate from the field of the same name that
                // was read from the intent for the header colour.
                String status = transDetail.getStatus();

                // Revoke visibility is set only for status "1"; for other statuses the button
                // keeps whatever state the layout gives it.
                if(status.equals("1")){
                    if (getIntent().getBooleanExtra(CAN_REVOKE_KEY,false)){
                        btnRevoke.setVisibility(View.VISIBLE);
                    }else{
                        btnRevoke.setVisibility(View.GONE);
                    }
                }else if(status.equals("2")){
                    if(transDetail.getChType() == null || transDetail.getChType().equals("0")){

                    }
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_info);
        x.view().inject(this);
        initView();
    }
}
