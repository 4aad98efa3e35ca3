/*
 * Collects and checks the credit card for the last step of merchant binding, then submits the
 * whole merchant record. The card number is typed or filled by a scan handled in
 * onBankCardDetected, and the card picture comes from that scan or from a photo picked through
 * resetPhoto; both are stored in the merchantInfo object taken from the App in onCreate.
 * btnnextClick checks the inputs locally, then verifyCreditCard posts them to quickpayUrl in a
 * background task. Only a success reply starts a new thread running bindMerchantInfoLastStep,
 * which uploads the merchant fields and photos. Each server reply or failed request ends in
 * AuthenResultActivity, tagged accountsuccess or accountfail, or in an error alert.
 */
package com.zalraria.ui.module.authen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.db.model.Bank;
import com.zalraria.model.MerchantInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.BasePhotoActivity;
import com.zalraria.utils.AppUtils;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.LogUtils;
import com.zalraria.utils.PatternUtils;
import com.zalraria.utils.PictureUtils;

import exocr.bankcard.c;
import exocr.bankcard.g;
import exocr.bankcard.i;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 信用卡扫描、认证页面
 * 绑定商户信息的最后一步
 */
public class CreditCardActivity extends BasePhotoActivity implements g {

    /**
     * Set in initView to the name from App.instance.getScanIDInfo(); tv_idText below shows the
     * matching ID number from the same source.
     */
    @ViewInject(R.id.tv_name )
    TextView tv_nameText;

    @ViewInject(R.id.tv_id )
    TextView tv_idText;

    /**
     * Set in onBankCardDetected to the name returned by getbankName, which is empty when no bank
     * code matches.
     */
    @ViewInject(R.id.bank_name )
    TextView bank_nameText;

    /**
     * onBankCardDetected makes this visible after any scan result, whether or not a card was
     * detected.
     */
    @ViewInject(R.id.resetPhotoBn)
    Button resetPhotoBn;

    /**
     * Filled by a scan or typed by the user; btnnextClick reads it with all spaces removed.
     */
    @ViewInject(R.id.et_card_no )
    EditText et_card_noText;

    /**
     * btnnextClick accepts this only when it has exactly 11 characters after spaces are removed.
     */
    @ViewInject(R.id.phoneNum )
    EditText phoneNumText;

    /**
     * Shows the scanned card bitmap, and is passed to getPhoto by resetPhoto so selectedPicPath
     * can recognise it by its id.
     */
    @ViewInject(R.id.stdCardBank)
    ImageButton stdCardBank;

    String strCardType;

    private static final int REQUEST_BANK_BARNCH = 102;

    private static final int REQUEST_PHONE_SELECT = 103;

    /**
     * Request code sent with the location permission request in CheckPermission.
     */
    public static final int ACCESS_FINE_LOCATION = 1001;

    /**
     * Loaded through App.instance.getDbHelper() in initCityData and searched by getbankName.
     */
    private List<Bank> mBankList;

    /**
     * This page writes the card fields into this object, and bindMerchantInfoLastStep takes every
     * uploaded value from it except tel and settleCycle.
     */
    private MerchantInfo merchantInfo; // 商户信息

    /**
     * Becomes true only in selectedPicPath, and then makes btnnextClick check for a missing
     * picture before it checks the number.
     */
    boolean isSelectPhoto=false;

    /**
     * Registered on the back icon in initView; any other view id is ignored.
     */
    private View.OnClickListener mlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.icon_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Passed to the error alerts in bindMerchantInfoLastStep; it ignores which button was pressed.
     */
    private DialogUtils.DialogListener dialogListener = new DialogUtils.DialogListener() {
        @Override
        public void onClick(int button) {

        }
    };

    /**
     * 查找银行卡对应银行名称
     */
    private String  getbankName(String code){
        // Linear scan that returns the name of the first bank whose code equals the given code, or
        // an empty string when none does. For example, code "012" and an entry with code "012"
        // returns that entry's name. The code must be non-null because equals is called on it.
        String bankname="";
        for (Bank bank:mBankList){
            if (code.equals(bank.getCode())){
                bankname=bank.getName();
                return bankname;
            }
        }
        return bankname;
    }

    private void initCityData() {
        // A failure is only printed, so mBankList keeps its earlier value, which is null before
        // the first load.
        try {
            mBankList = App.instance.getDbHelper().getBankList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bound by xUtils to bn_next. It only moves focus to the card number field; the checks and
     * submission are in btnnextClick.
     */
    @Event(value = R.id.bn_next)
    private void onButtonClick(View view) {
        et_card_noText.requestFocus();
    }

    /**
     * 校验信用卡号
     */
    private void verifyCreditCard(final String acctName, final String identityId, final String creditCardNo, final String tel) {
        // A failure to show the progress dialog is ignored, so verification still goes ahead.
        try {
            DialogUtils.showProgressDialog(CreditCardActivity.this, "正在认证信用卡信息...");
        } catch (Exception e) {

        }

        // 校验信用卡信息，成功后上传商户信息
        putAsyncTask(new AsyncTask<String, String, Boolean>() {

            // Runs off the UI thread, so every page change below is posted back with
            // runOnUiThread.
            @Override
            protected Boolean doInBackground(String... params) {

                // These keys are the request parameters of the verifyCreditCard command; the
                // values are the merchantInfo fields stored by btnnextClick.
                Map<String, String> param = new HashMap<String, String>();
                param.put("cmd", "verifyCreditCard");
                // 卡号/存折账号
                param.put("acctNo", creditCardNo);
                // 姓名
                param.put("acctName", acctName);
                // 身份证号
                param.put("identityId", identityId);
                // 预留的手机号码
                param.put("tel", tel);

                try {
                    // The reply comes back as a string, so this call waits for the server. The
                    // progress dialog is hidden as soon as it returns, before the reply is
                    // examined.
                    String respString = HttpUtils.httpPost(App.instance.getRequestUrl().quickpayUrl(), param);
                    DialogUtils.hideProgressDialog(CreditCardActivity.this);

                    // An empty or null reply opens the failure result page.
                    if (respString == null || respString.equals("")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(CreditCardActivity.this, AuthenResultActivity.class);
                                intent.putExtra("tag", "accountfail");
                                intent.putExtra("message", "");
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Invalid JSON, or a missing success or message key, throws JSONException.
                        // That goes to the catch below, which shows the failure page with an empty
                        // message.
                        JSONObject object = new JSONObject(respString);
                        boolean success = object.getBoolean("success");
                        final String message = object.getString("message");
                        if (success) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The upload gets its own thread because
                                        // bindMerchantInfoLastStep waits for its reply. This catch
                                        // sees only errors from creating or starting the thread,
                                        // not those thrown inside bindMerchantInfoLastStep.
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                bindMerchantInfoLastStep();
                                            }
                                        }).start();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(CreditCardActivity.this,
                                                        AuthenResultActivity.class);
                                                intent.putExtra("tag", "accountfail");
                                                intent.putExtra("message", "商户开通时报错!");
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            });

                            return true;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 信用卡校验失败，跳转结果页
                                    Intent intent = new Intent(CreditCardActivity.this, AuthenResultActivity.class);
                                    intent.putExtra("tag", "accountfail");
                                    intent.putExtra("message", message);
                                    startActivity(intent);
                                    return;
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    // The dialog is hidden again here, because an exception from httpPost skips
                    // the earlier hide.
                    DialogUtils.hideProgressDialog(CreditCardActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CreditCardActivity.this, AuthenResultActivity.class);
                            intent.putExtra("tag", "accountfail");
                            intent.putExtra("message", "");
                            startActivity(intent);
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * Asks only when the permission is not yet granted; the answer carries request code 1001.
     */
    public void CheckPermission() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onCameraDenied() {
    }

    /**
     *  银行卡扫描
     */
    public void IDCardClickOne(View view) {
        // Calls f(false) on c.a(), then passes this activity as both arguments to c.a().a.
        c.a().f(false);
        c.a().f(false);
        c.a().a(this, this);
    }


    public void bindMerchantInfoLastStep() {

        // Runs on the worker thread started in verifyCreditCard, so the multipart post below can
        // wait for its reply; UI changes go through runOnUiThread.
        String webUrl = App.instance.getRequestUrl().webappUrl();
        DialogUtils.showProgressDialog(CreditCardActivity.this, "正在上传商户信息，请稍后...");

        String merchantName = merchantInfo.merchantName;
        String userName = merchantInfo.userName;
        String accName = merchantInfo.accName;
        String organId = merchantInfo.organId;// 商户编号
        String identityNo = merchantInfo.IdNo;
        String bankName = merchantInfo.bankName;
        // Joining a value with an empty string gives its text form, so a bankCode of 102 is sent
        // as "102".
        String bankCode = merchantInfo.bankCode + "";
        String accNo = merchantInfo.accNo;

        String streetAddress = merchantInfo.address;

        String cityCode = merchantInfo.cityCode + "";

        // This is the logged-in user's phone, which is separate from the card's reserved number
        // sent as creditCardReservedTel.
        String tel = getApp().getUserInfo().getTel();

        String bankCode1 = merchantInfo.bankBranchCode;// 开户支行信息
        String barnch = merchantInfo.bankBranch;
        String cityBranchCode = merchantInfo.bankCityCode + "";// 开户支行所在城市代码

        String creditCardNo = merchantInfo.creditCardNo;
        String creditCardReservedTel = merchantInfo.creditCardReservedTel + "";

        String isManualAudit = merchantInfo.isManualAudit;

        // 照片
        Map<String, File> fileMap = new HashMap<String, File>();
        // These five photos are always attached; new File does not check that the file exists.
        fileMap.put("identityPicA", new File(merchantInfo.identityPicAPath));
        fileMap.put("identityPicB", new File(merchantInfo.identityPicBPath));
        fileMap.put("bankPicA", new File(merchantInfo.bankCardPicPath));
        fileMap.put("creditCardPic", new File(merchantInfo.creditCardPic));
        fileMap.put("identityHeadPic", new File(merchantInfo.identityHeadPic));
        // 可选照片
        if (merchantInfo.faceGarraDorPic != null && !merchantInfo.faceGarraDorPic.equals("")) {
            fileMap.put("faceGarraDorPic", new File(merchantInfo.faceGarraDorPic));
        }
        if (merchantInfo.handheldIdPicPath != null && !merchantInfo.handheldIdPicPath.equals("")) {
            fileMap.put("handheldIdPic", new File(merchantInfo.handheldIdPicPath));
        }
        if (merchantInfo.identityAndCardPic != null && !merchantInfo.identityAndCardPic.equals("")) {
            fileMap.put("identityAndCardPic", new File(merchantInfo.identityAndCardPic));
        }

        // 参数
        Map<String, String> paramMap = new HashMap<String, String>();
        // settleCycle is always "0", and isManualAudit is the "0" set in btnnextClick.
        paramMap.put("cmd", "regMerchant");
        paramMap.put("userName", userName);
        paramMap.put("merchantName", merchantName);
        paramMap.put("organId", organId);
        paramMap.put("identityNo", identityNo);
        paramMap.put("bankName", bankName);
        paramMap.put("bankCode", bankCode);
        paramMap.put("branchCode", bankCode1);// 支行编号
        paramMap.put("branchName", barnch);// 支行名称
        paramMap.put("accName", accName);
        paramMap.put("accNo", accNo);
        paramMap.put("addr", streetAddress);
        paramMap.put("cityCode", cityCode);
        paramMap.put("bankCityCode", cityBranchCode); // 支行所在城市代码
        paramMap.put("tel", tel);
        paramMap.put("creditCardNo", creditCardNo);
        paramMap.put("creditCardReservedTel", creditCardReservedTel);
        paramMap.put("isManualAudit", isManualAudit);
        paramMap.put("settleCycle", "0");
        // 发送注册请求
        String respJson = HttpUtils.post(webUrl, paramMap, fileMap);

        // A null reply counts as a network failure and is shown as an alert rather than as the
        // result page.
        DialogUtils.hideProgressDialog(CreditCardActivity.this);
        if (respJson == null) {
            CreditCardActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    DialogUtils.alertDialog("错误提示", "商户绑定失败，请检测网络状态!", DialogUtils.ICON_ERROR,
                            CreditCardActivity.this, dialogListener);
                }
            });

        } else {
            try {
                // A reply without success or message throws and goes to the catch, which asks the
                // user to reset terminal info.
                JSONObject o = new JSONObject(respJson);
                boolean success = o.getBoolean("success");
                final String message = o.getString("message");

                if (success) {
                    // RESULT_OK is set for the caller before the success page opens.
                    setResult(Activity.RESULT_OK);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Intent i = new Intent(CreditCardActivity.this, AuthenResultActivity.class);
                            i.putExtra("tag", "accountsuccess");
                            startActivity(i);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Intent i = new Intent(CreditCardActivity.this, AuthenResultActivity.class);
                            i.putExtra("tag", "accountfail");
                            i.putExtra("message", message);
                            startActivity(i);
                        }
                    });
                }
            } catch (final Exception e) {
                CreditCardActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtils.alertDialog("错误提示", "商户绑定失败，请重新调用\"重置终端信息\"!", DialogUtils.ICON_ERROR,
                                CreditCardActivity.this, dialogListener);
                    }
                });
            }
        }
    }

    /**
     * 点击下一步，先在本地校验输入的信用卡信息
     */
    public void btnnextClick(View v) {

        // 使用身份证扫描结果填充商户信息
        merchantInfo.accName = App.instance.getScanIDInfo().getName();
        merchantInfo.IdNo = App.instance.getScanIDInfo().getCardnum();
        merchantInfo.userName = App.instance.getScanIDInfo().getName();
        // Spaces are removed before the checks, so "1234 5678 9012 345" becomes "123456789012345",
        // 15 characters, which passes the length check.
        String cardNo = et_card_noText.getText().toString().replace(" ", "").trim();
        String telNo = phoneNumText.getText().toString().replace(" ", "").trim();

        // A picked photo with an empty path stops the submission here. Without a picked photo, the
        // same picture check runs only after the number and phone checks pass.
        if (isSelectPhoto&&TextUtils.isEmpty(merchantInfo.creditCardPic)){
            Toast.makeText(this,"请进行信用卡扫描",Toast.LENGTH_SHORT).show();
        }

        else if (TextUtils.isEmpty(cardNo) || cardNo.length() < 15) {
            // Empty numbers and numbers under 15 characters are rejected;
            // PatternUtils.CardNoMatcher then applies its own pattern.
            Toast.makeText(this, "请输入正确的信用卡号", Toast.LENGTH_SHORT).show();
            et_card_noText.requestFocus();
        } else if (!PatternUtils.CardNoMatcher(cardNo)) {
            Toast.makeText(this, "请输入正确的信用卡号", Toast.LENGTH_SHORT).show();
            et_card_noText.requestFocus();

        } else if (TextUtils.isEmpty(telNo) || telNo.length() != 11) {
            // Example: "123 4567 8901" becomes "12345678901", which has 11 characters and passes.
            Toast.makeText(this, "请输入正确的预留手机号码", Toast.LENGTH_SHORT).show();
            phoneNumText.requestFocus();

        } else {
            LogUtils.d("creditCardPic = " + merchantInfo.creditCardPic);
            if (TextUtils.isEmpty(merchantInfo.creditCardPic)) {
                Toast.makeText(this, "请进行信用卡扫描", Toast.LENGTH_SHORT).show();

            } else {
                // Card fields are written into merchantInfo only after every check passes, and
                // verifyCreditCard is called with these stored values.
                merchantInfo.creditCardNo = cardNo;
                merchantInfo.creditCardReservedTel = telNo;
                merchantInfo.isManualAudit = "0";

                // A false luhnTest does not block submission: in the confirm dialog, button 1
                // submits and any other button returns focus to the card field.
                boolean result=AppUtils.luhnTest(cardNo);
                if (!result){
                    DialogUtils.confirmCardDialog("确认卡号", "您的银行卡号：\n"
                            + cardNo + "\n验证有误，是否继续提交", CreditCardActivity.this, new DialogUtils.DialogListener() {
                        @Override
                        public void onClick(int button) {
                            if (button == 1) {
                                verifyCreditCard(merchantInfo.accName, merchantInfo.IdNo,
                                        merchantInfo.creditCardNo,
                                        merchantInfo.creditCardReservedTel);
                            } else {
                                et_card_noText.requestFocus();
                            }
                        }
                    });
                }
                else {
                    verifyCreditCard(merchantInfo.accName, merchantInfo.IdNo,
                            merchantInfo.creditCardNo,
                            merchantInfo.creditCardReservedTel);
                }

            }

        }
    }

    @Override
    protected void initView() {
        super.initView();
        // finish() only schedules closing, so the method returns right after it.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }

        // The name and ID number come from the ID scan kept in App, the same values btnnextClick
        // copies into merchantInfo.
        findViewById(R.id.icon_back).setOnClickListener(mlistener);
        tv_nameText.setText(App.instance.getScanIDInfo().getName());
        tv_idText.setText(App.instance.getScanIDInfo().getCardnum());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before x.view().inject fills the @ViewInject fields, and initView
        // runs last because it writes to them.
        setContentView(R.layout.activity_bind_merchant_info_bank_credit_new);
        // 注入视图
        x.view().inject(this);
        App.instance.addBindmerchantActivity(this);
        this.merchantInfo = getApp().getMerchantInfo();
        merchantInfo.creditCardPic = null;// 每次启动后都要初始化，否则不扫描就代表已有信用卡图片
        // Loads the bank list before any scan result can reach getbankName.
        initCityData();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void resetPhoto(View v){
        getPhoto(stdCardBank);

    }

    // 处理换照片
    @Override
    public void selectedPicPath(ImageButton imageButton, String picPath) {
        // Only stdCardBank is handled. A picked path replaces any scanned picture path and sets
        // isSelectPhoto.
        switch (imageButton.getId()) {
            case R.id.stdCardBank:
                merchantInfo.creditCardPic = picPath;
                isSelectPhoto=true;
                break;
            default:
                break;
        }
    }


    @Override
    public void onBankCardDetected(boolean isBkBankCard) {
        // Fields change only when isBkBankCard is true.
        resetPhotoBn.setVisibility(View.VISIBLE);
        if (isBkBankCard) {
            i cardInfo = c.a().r();

            // A result whose j equals 借记卡 is refused with a toast; any other value fills the
            // number, bank name and picture.
            if (!cardInfo.j.equals("借记卡")) {
                strCardType = cardInfo.j;
                et_card_noText.setText(cardInfo.h);
                String banName = cardInfo.g;
                // Takes the three characters after the first "(" as a bank code. For
                // "Bank(01234)", indexOf gives 4 and substring(5, 8) yields "012". With no "(",
                // indexOf is -1 and the first three characters are used.
                String with=banName.substring(banName.indexOf("(")+1,banName.indexOf("(")+4);
                bank_nameText.setText(getbankName(with));
                stdCardBank.setImageBitmap(cardInfo.f);
                Bitmap bankcardbit=cardInfo.f;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bankcardbit.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // The saved file's path becomes creditCardPic, which btnnextClick requires and
                // bindMerchantInfoLastStep uploads.
                String path= PictureUtils.saveBitmap(bankcardbit);
                merchantInfo.creditCardPic = path;


            } else {
                Toast.makeText(this, "该卡不是信用卡", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
