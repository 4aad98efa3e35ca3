/*
 * Collects five identity and card photos for a merchant registration step and uploads them with
 * the merchant details held in the App's MerchantInfo as one multipart POST. onCreate injects the
 * views, asks for camera permission on newer Android and calls initView. initView clears any
 * earlier photo paths and wires one shared click listener. selectedPicPath, overriding the base
 * photo class, records each chosen path by button id. upload requires all five paths, then runs
 * regMerc on a worker thread, which posts the form and reports the outcome through dialogs and
 * toasts on the UI thread.
 */
package com.zalraria.ui.module.authen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.MerchantInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.WebBrowserActivity;
import com.zalraria.ui.base.BasePhotoActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.UserUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class MerchantOpenActivity extends BasePhotoActivity {

    @ViewInject(R.id.img_id_card_a)
    private ImageButton imgIdCardA; // 身份证正面添加
    @ViewInject(R.id.img_id_card_b)
    private ImageButton imgIdCardB; // 身份证反面添加
    @ViewInject(R.id.img_card_a)
    private ImageButton imgCardA; // 银行卡正面添加
    @ViewInject(R.id.img_hand_held_id)
    private ImageButton imgHandheldId;// 手持身份照
    @ViewInject(R.id.identityAndCardPic)
    private ImageButton imgidentityAndCardPic;// 手持身份证并显示信用卡
    @ViewInject(R.id.btn_upload)
    private Button btnUpload; // 上传

    @ViewInject(R.id.layout_photo_tip)
    private RelativeLayout layoutPhotoTip;  //手持身份照拍照提示
    @ViewInject(R.id.tv_photo_help)
    private TextView tvPhotoHelp;  // 拍照指南

    @ViewInject(R.id.layout_photocard_tip)
    private RelativeLayout layoutphotocardtip; //手持证件及信用卡照拍照提示
    private boolean isQuit = false;

    @ViewInject(R.id.txt_bank_card_group_info)
    private TextView tvBankCardGroupInfo;

    /**
     * Set from the App in initView; every photo path and upload field is read from or written to
     * this object.
     */
    MerchantInfo merchantInfo;
	/**
	 * Passed to requestPermissions and matched again in doNext to pick out the camera permission
	 * result.
	 */
	public static final int CAMERA_REQUEST_CODE = 1001;
    /**
     * Reached from onRequestPermissionsResult; an empty grantResults array, as after a cancelled
     * request, fails the length check before index 0 is read.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) {

            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }

        }
    }
    /**
     * Requests the camera permission only when it is not already granted, and the answer comes
     * back through onRequestPermissionsResult. Activity.checkSelfPermission exists only from API
     * 23, and onCreate calls this method only behind canMakeSmores, which matches that level.
     */
    public void CheckPermission() {

        // Despite its name, this holds the camera permission status.
        int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CAMERA);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }
    /**
     * Returns a .jpg path under "zalraria/photo/" on external storage, named by the
     * "yyyyMMddHHmmss" pattern (14 digits). Two calls within the same second give the same name.
     */
    public String buildFileName() {

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName="";
        String absPath=Environment.getExternalStorageDirectory()+"/";//设备SD卡路径
        String zalrariaPath=absPath+"zalraria/photo/";//文件储存路径
        File path=new File(zalrariaPath);//创建此路径
        // mkdirs returns false when the folder already exists; the result is ignored, so an
        // existing folder is fine.
        path.mkdirs();//创建文件夹
        fileName=zalrariaPath+format.format(date)+".jpg";//文件名

        return fileName;
    }

    /**
     * LOLLIPOP_MR1 is API 22 and the comparison is strict, so this is true from API 23, where
     * runtime permissions apply.
     */
    public boolean canMakeSmores()   {
        return(android.os.Build.VERSION.SDK_INT> android.os.Build.VERSION_CODES.LOLLIPOP_MR1);
    }
    @Override
    protected void initView() {
        super.initView();

        // If the base-class login and config check fails, the screen closes before any listener is
        // wired.
        if (!this.isLoginAndLoadConfig()) {
            this.finish();
            return;
        }
        merchantInfo = this.getApp().getMerchantInfo();
        // Without stored merchant details there is nothing to register, so the screen ends with
        // RESULT_CANCELED for the caller.
        if(merchantInfo == null){
            merchantInfo = new MerchantInfo();
            this.setResult(RESULT_CANCELED);
            this.finish();
            return;
        }
        // Clears each of the five photo paths and its paired resType URL so that photos from an
        // earlier visit cannot satisfy the checks in upload.
        merchantInfo.identityPicAPath = null;
        merchantInfo.resType01Url = null;
        merchantInfo.identityPicBPath = null;
        merchantInfo.resType02Url = null;
        merchantInfo.bankCardPicPath = null;
        merchantInfo.resType03Url = null;
        merchantInfo.handheldIdPicPath = null;
        merchantInfo.resType04Url = null;
        merchantInfo.identityAndCardPic = null;
        merchantInfo.resType13Url = null;
        // One listener serves every clickable view here and dispatches on the view id.
        findViewById(R.id.icon_back).setOnClickListener(clickListener);
        imgIdCardA.setOnClickListener(clickListener);
        imgIdCardB.setOnClickListener(clickListener);
        imgCardA.setOnClickListener(clickListener);
        imgHandheldId.setOnClickListener(clickListener);
        imgidentityAndCardPic.setOnClickListener(clickListener);
        btnUpload.setOnClickListener(clickListener);
        layoutPhotoTip.setOnClickListener(clickListener);
        layoutphotocardtip.setOnClickListener(clickListener);
        tvPhotoHelp.setOnClickListener(clickListener);
        isQuit = false;

        // Appends the account number to the label's existing text after a space; string
        // concatenation renders a null accNo as the text "null".
        this.tvBankCardGroupInfo.setText(this.tvBankCardGroupInfo.getText()+" "+this.merchantInfo.accNo);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_merchant_info_step4);
        // Registered with the App here; regMerc removes the registration after a successful
        // upload.
        App.instance.addBindmerchantActivity(this);
        // The injected fields stay null until this call, so it must come before initView.
        x.view().inject(this);
        if(canMakeSmores())
        {
            CheckPermission();
        }
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    @Override
    protected void onDestroy() {
        this.isQuit = true;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to doNext.
        doNext(requestCode, grantResults);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The handheld ID button and the ID-with-card button first show a tip overlay, and
            // only a tap on that overlay hides it and opens the picker. The default branch casts
            // to ImageButton, so it covers the two ID card buttons and the bank card button; any
            // other view given this listener would throw ClassCastException there.
            switch (v.getId()) {
                case R.id.icon_back:
                    MerchantOpenActivity.this.setResult(RESULT_CANCELED);
                    MerchantOpenActivity.this.finish();
                    break;
                case R.id.btn_upload:
                    upload();
                    break;
                case R.id.img_hand_held_id:
                    layoutPhotoTip.setVisibility(View.VISIBLE);
                    break;
                case R.id.identityAndCardPic:
                    layoutphotocardtip.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_photo_help:
                    WebBrowserActivity.showWebActivity(MerchantOpenActivity.this, "拍照指南",
                            App.instance.getRequestUrl().helpPhotoGraphUrl());
                    break;
                case R.id.layout_photo_tip:
                    layoutPhotoTip.setVisibility(View.GONE);
                    getPhoto(imgHandheldId);
                    break;
                case R.id.layout_photocard_tip:
                    layoutphotocardtip.setVisibility(View.GONE);
                    getPhoto(imgidentityAndCardPic);
                    break;
                default:
                    MerchantOpenActivity.this.getPhoto((ImageButton) v);
            }
        }
    };

    /**
     * Passed to every error alert in this class; it does nothing with the clicked id.
     */
    private DialogUtils.DialogListener dialogListener = new DialogUtils.DialogListener() {
        @Override
        public void onClick(int id) {
        }
    };


    /**
     * Runs on the worker thread started by upload, so the blocking HttpUtils.post stays off the UI
     * thread. It sends text fields from merchantInfo and the user's phone number, attaches the
     * photos as files, and posts everything to webappUrl.
     */
    public void regMerc() {
        String REG_URL = App.instance.getRequestUrl().webappUrl();

        DialogUtils.showProgressDialog(this, "正在上传商户信息，请稍后...");

        String merchantName = this.merchantInfo.merchantName;// 商户名称
        String organId = this.merchantInfo.organId;// 组织机构
        String userName = this.merchantInfo.userName;// 法人姓名
        String identityNo = this.merchantInfo.IdNo;// 法人身份号
        String bankName = this.merchantInfo.bankName;// 开户行
        // Appending "" turns the value into a String whatever its declared type; a null reference
        // becomes the text "null".
        String bankCode = (this.merchantInfo.bankCode + "");// 开户行编码
        String accNo = this.merchantInfo.accNo;// 银行账号
        String accName = this.merchantInfo.accName;// 账户名
        String address = this.merchantInfo.address;// 地址

        String cityCode = (this.merchantInfo.cityCode + "");// 城市编码
        // The contact phone comes from the logged-in user's info, not from merchantInfo.
        String tel = this.getApp().getUserInfo().getTel();// 联系电话

        String bankBranchCode = this.merchantInfo.bankBranchCode;// 支行编码
        String bankBranch = this.merchantInfo.bankBranch;// 支行名称
        String bankCityCode = (this.merchantInfo.bankCityCode + "");// 城市编码
        String creditCardNo = this.merchantInfo.creditCardNo;// 信用卡号
        String creditCardReservedTel = (this.merchantInfo.creditCardReservedTel + "");// 信用卡银行预留手机号
        Map<String, File> files = new HashMap<String, File>();
        // These three paths are always attached; upload has already rejected empty ones, so new
        // File never receives null here.
        files.put("identityPicA", new File(this.merchantInfo.identityPicAPath));
        files.put("identityPicB", new File(this.merchantInfo.identityPicBPath));
        files.put("bankPicA", new File(this.merchantInfo.bankCardPicPath));

        // Each optional picture is attached only when its path is non-null and non-empty.
        if(this.merchantInfo.creditCardPic!=null&& !this.merchantInfo.creditCardPic.equals("")) {
            files.put("creditCardPic", new File(this.merchantInfo.creditCardPic));
        }

        if(this.merchantInfo.identityHeadPic!=null&& !this.merchantInfo.identityHeadPic.equals("")) {
            files.put("identityHeadPic", new File(this.merchantInfo.identityHeadPic));
        }
        if(this.merchantInfo.faceGarraDorPic!=null&& !this.merchantInfo.faceGarraDorPic.equals("")) {
            files.put("faceGarraDorPic", new File(this.merchantInfo.faceGarraDorPic));
        }

        if ( this.merchantInfo.handheldIdPicPath!=null&& !this.merchantInfo.handheldIdPicPath.equals("")) {
            files.put("handheldIdPic", new File(this.merchantInfo.handheldIdPicPath));//手持身份照
        }
        boolean enableSecurity = true;
        if ( enableSecurity) {
            // The ID-with-card photo is always attached; its path was also required by upload.
            files.put("identityAndCardPic", new File(this.merchantInfo.identityAndCardPic));//手持身份证并显示信用卡
        }

        // Some server field names differ from the model's: bankBranchCode goes out as branchCode,
        // bankBranch as branchName and address as addr.
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "regMerchant");
        params.put("userName", userName);
        params.put("merchantName", merchantName);
        params.put("organId", organId);
        params.put("identityNo", identityNo);
        params.put("bankName", bankName);
        params.put("bankCode", bankCode);
        params.put("branchCode", bankBranchCode);
        params.put("branchName", bankBranch);
        params.put("accName", accName);
        params.put("accNo", accNo);
        params.put("addr", address);
        params.put("cityCode", cityCode);
        params.put("bankCityCode", bankCityCode);
        params.put("tel", tel);
        params.put("creditCardNo", creditCardNo);
        params.put("creditCardReservedTel", creditCardReservedTel);
        params.put("isManualAudit", "1");
        params.put("settleCycle", 0+"");
        // Blocking call; a null result is treated below as a network failure.
        String res = HttpUtils.post(REG_URL, params, files);

        DialogUtils.hideProgressDialog(this);
        if (res != null) {
            try {
                JSONObject jsonRes = new JSONObject(res);
                // getBoolean and getString throw JSONException when a key is missing or the body
                // is not JSON, and the catch below turns that into an alert.
                final boolean ok = jsonRes.getBoolean("success");
                final String message = jsonRes.getString("message");
                if (ok) {
                    // Set before finish so the caller receives RESULT_OK.
                    this.setResult(RESULT_OK);
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MerchantOpenActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                            // 刷新用户配置信息
                            UserUtils.refreshUserStatus(MerchantOpenActivity.this.getApp().getMainActivity(), null);
                        }
                    });

                    MerchantOpenActivity.this.finish();
                    // Drops the registration that onCreate added with addBindmerchantActivity.
                    App.instance.removeBindmerchantActivity();
                } else {
                    this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DialogUtils.alertDialog("错误提示", message,
                                    DialogUtils.ICON_ERROR, MerchantOpenActivity.this,
                                    MerchantOpenActivity.this.dialogListener);
                        }
                    });
                }

            } catch (Exception e) {
                // Covers a response that is not JSON or lacks success or message.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog("错误提示", "商户绑定失败，请重新调用\"重置终端信息\"!",
                                DialogUtils.ICON_ERROR, MerchantOpenActivity.this,
                                MerchantOpenActivity.this.dialogListener);
                    }
                });
            }

        } else {
            // A null body from HttpUtils.post is reported as a network problem.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.alertDialog("错误提示", "商户绑定失败，请检测网络状态!",
                            DialogUtils.ICON_ERROR, MerchantOpenActivity.this,
                            MerchantOpenActivity.this.dialogListener);
                }
            });
        }
    }

    @Override
    public void selectedPicPath(ImageButton imageButton, String path) {

        switch (imageButton.getId()) {
            case R.id.img_id_card_a:
                this.merchantInfo.identityPicAPath = path;
                break;
            case R.id.img_id_card_b:
                this.merchantInfo.identityPicBPath = path;
                break;
            case R.id.img_card_a:
                this.merchantInfo.bankCardPicPath = path;
                break;
            case R.id.img_hand_held_id:
                this.merchantInfo.handheldIdPicPath = path;
                break;
            case R.id.identityAndCardPic:
                this.merchantInfo.identityAndCardPic = path;
                break;

        }
    }

    /**
     * Checks the five required paths in a fixed order and toasts only the first one that is
     * missing. TextUtils.isEmpty treats null and "" alike, so the nulls set in initView count as
     * missing. Only when all five are present does it show progress and start regMerc on a new
     * thread.
     */
    public void upload() {
        if(TextUtils.isEmpty(this.merchantInfo.identityPicAPath)){
            Toast.makeText(this, "未选择身份证件正面照", Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(this.merchantInfo.identityPicBPath)){
            Toast.makeText(this, "未选择身份证件反面照", Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(this.merchantInfo.bankCardPicPath)){
            Toast.makeText(this, "未选择银行卡正面照", Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(this.merchantInfo.handheldIdPicPath)){
            Toast.makeText(this, "未选择手持身份证照", Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(this.merchantInfo.identityAndCardPic)){
            Toast.makeText(this, "未选择手持信用卡照", Toast.LENGTH_LONG).show();
        }else{
            DialogUtils.showProgressDialog(MerchantOpenActivity.this, "正在处理图像，请稍后...");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        regMerc();
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideProgressDialog(MerchantOpenActivity.this);
                                DialogUtils.alertDialog("错误提示", "商户开通时报错!",
                                        DialogUtils.ICON_ERROR, MerchantOpenActivity.this,
                                        MerchantOpenActivity.this.dialogListener);
                            }
                        });
                    }
                }
            }).start();
        }

    }



}
