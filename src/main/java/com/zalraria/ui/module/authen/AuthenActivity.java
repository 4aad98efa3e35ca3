/*
 * Collects the user's consent to the agreement and a registration organ number, checks that
 * number, and then hands control to the i.a() routine with this activity as its listener. gotoNext
 * picks the path: show an error toast, start directly with startScant, or first ask the server
 * through checkOrganId. Writes go to the MerchantInfo object taken from the App: the organ id, the
 * city and province fields, and a settle cycle of "0". When onCardDetected succeeds, it copies the
 * result into App.instance.getScanIDInfo() and opens IdScanActivity. The manual route comes back
 * through onActivityResult, which closes this screen when that route reports RESULT_OK.
 */
package com.zalraria.ui.module.authen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.db.model.City;
import com.zalraria.model.MerchantInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.WebBrowserActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.authen.select.CitySelectorActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PictureUtils;

import exocr.a.a_2;
import exocr.exocrengine.b_2;
import exocr.idcard.i;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

/**
 * Implementing a_2 lets startScant pass this activity as the listener; onCameraDenied and
 * onCardDetected are the overridden callbacks.
 */
public class AuthenActivity extends AppBaseActivity implements
		a_2 {
    /**
     * Set in onCreate from getApp().getMerchantInfo(); every merchant field written in this class
     * goes into this object.
     */
    private MerchantInfo merchantInfo;

    /**
     * Used only for the FillInMechantInfoActivity launch, so onActivityResult can tell that result
     * apart from others.
     */
    private static final int REQUEST_PHONE_SELECT = 103;

    public static void actionStart(Context packageContext) {
        Intent intent = new Intent(packageContext, AuthenActivity.class);
        packageContext.startActivity(intent);
    }

    private EditText mMerNameEditText;
    private EditText mUserNameEditText;
    private EditText mIdNoEditText;
    private EditText mAddressEditText;
    private TextView mCityTextView;
    private EditText et_organ_id;// 注册机构
    private CheckBox checkXY;
    private LinearLayout invitermerchantlayout;

    /**
     * Mirrors the agreement checkbox and starts false, so gotoNext refuses to continue until the
     * box has been ticked at least once.
     */
    private boolean ischeck = false;
    private TextView tv_agreement;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_merchant_info_step1_new);
        x.view().inject(this);
        App.instance.addBindmerchantActivity(this);
        // Must be assigned before initView, which reads merchantInfo.organId to prefill the input.
        merchantInfo = getApp().getMerchantInfo();
        checkAndRequestPermission(Manifest.permission.CAMERA);
        initView();
        // The same "0" settle cycle goes to both the merchant info and the user info.
        merchantInfo.settleCycle = "0";
        getApp().getUserInfo().setSettleCycle("0");
	}

    private View.OnClickListener mlistener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
           switch (view.getId())
           {
               case R.id.icon_back:
                   finish();
                   break;
               case R.id.tv_city:
                   CitySelectorActivity.show(AuthenActivity.this, new CitySelectorActivity.CitySelectedListener() {
                       @Override
                       public void selected(City city) {
                           // Shown as parent and child joined by a dash, e.g. parent "Guangdong"
                           // and name "Shenzhen" display as "Guangdong-Shenzhen"; the names and
                           // ids also go into merchantInfo.
                           mCityTextView.setText(city.getParentName() + "-" + city.getName());
                           merchantInfo.city = city.getName();
                           merchantInfo.cityCode = city.getId();
                           merchantInfo.province = city.getParentName();
                           merchantInfo.provinceCode = city.getParentId();
                       }
                   });
                   break;
               case R.id.ClickXieYi:
                   String app_name = App.instance.getAppName();
                   // The page title is the app name followed by the agreement label, and the URL
                   // is helpUrl() plus "/authlicense?organId=" plus the app's organ id.
                   WebBrowserActivity.showWebActivity(AuthenActivity.this,app_name+"商户认证协议",App.instance.getRequestUrl().helpUrl()+"/authlicense?organId="+getApp().getAppOrganId());
                   break;
               default:
                   break;
           }
        }
    };

    public void IDCardClickOne(View view) {
        gotoNext();
    }

    /**
     * Manual route; when it finishes with RESULT_OK, onActivityResult closes this screen as well.
     */
    public void ManualAuditClick(View view) {
	        startActivityForResult(new Intent(this, FillInMechantInfoActivity.class), REQUEST_PHONE_SELECT);
    }

    public void NextClick(View view) {
        gotoNext();
    }

    public void gotoNext() {
        // Every path below needs the agreement box ticked first; otherwise only a reminder toast
        // is shown.
        if(ischeck==true) {
            String organId = et_organ_id.getText().toString().trim();
            merchantInfo.organId = organId;

            // The 8-character rule applies only to users without an inviter merchant id, e.g.
            // "1234567" (7 chars) is rejected here, while an inviter user passes on to the later
            // branches.
            if(TextUtils.isEmpty(getUserInfo().getInviterMerchantId()) &&organId.length() != 8){
                    Toast.makeText(this, "请输入8位有效的注册编号", Toast.LENGTH_SHORT).show();
                    et_organ_id.requestFocus();
            }else if(TextUtils.isEmpty(organId)){
                merchantInfo.organId = getApp().getAppOrganId();
                startScant();
            }
            else {
                // Inviter users skip the server check; other users with exactly 8 characters go
                // through checkOrganId, which calls startScant on success.
                if(!TextUtils.isEmpty(getUserInfo().getInviterMerchantId())){
                    startScant();
                }else
                checkOrganId(organId);
            }
        } else {
            Toast.makeText(this, "请确认并阅读协议", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets three boolean options on i.a() and then calls a(this, this), passing this activity as
     * both Context and a_2 listener.
     */
    public void startScant() {
        showShortToast("开始扫描");
        i.a().f(false);
        i.a().e(false);
        i.a().d(true);
        i.a().a(this, this);
    }

    /**
     * Shows a progress dialog, posts cmd=checkOrganId with the entered id on a background task,
     * and goes back to the UI thread either to start scanning or to toast the server's message and
     * refocus the input.
     */
    private void checkOrganId(final String organId) {
        DialogUtils.showProgressDialog(this, "正在验证商户信息...");
        putAsyncTask(new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    Map<String, String> paramCMD = new HashMap<String, String>();
                    paramCMD.put("cmd", "checkOrganId");
                    paramCMD.put("organId", organId);

                    try {
                        String ret = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), paramCMD);
                        // A null or empty reply shows nothing and only closes the dialog in the
                        // finally block.
                        if (ret != null&&!ret.equals("")) {
                            JSONObject response = new JSONObject(ret);
                            boolean success = response.getBoolean("success");
                            final String message = response.getString("message");
                            if (success) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        startScant();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(AuthenActivity.this, message, Toast.LENGTH_SHORT).show();
                                        et_organ_id.requestFocus();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(AuthenActivity.this, "请求服务器异常", Toast.LENGTH_SHORT).show();
                                et_organ_id.requestFocus();
                            }
                        });
                    }

                    // The task's result is false on every path; the outcome is acted on only
                    // through the runOnUiThread calls above.
                    return false;

                } finally {
                    // Runs after success, rejection or exception alike, so the progress dialog
                    // never stays open.
                    DialogUtils.hideProgressDialog(AuthenActivity.this);
                }
            }
        });
    }


    @Override
	protected void initView() {
		super.initView();
        // When isLoginAndLoadConfig() is false, none of the listeners or view fields below are set
        // up.
        if (!isLoginAndLoadConfig()) {
            return;
        }
        findViewById(R.id.icon_back).setOnClickListener(mlistener);
        tv_agreement = (TextView) findViewById(R.id.ClickXieYi);
        tv_agreement.setText("《"+App.instance.getAppName()+"商户认证协议》");
        tv_agreement.setOnClickListener(mlistener);
        invitermerchantlayout= (LinearLayout) findViewById(R.id.invitermerchantlayout);
        et_organ_id = (EditText) findViewById(R.id.et_organ_id);
        checkXY = (CheckBox) findViewById(R.id.checkXY);
        checkXY.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ischeck = isChecked;
            }
        });
        // 注册机构号返显
        if (TextUtils.isEmpty(merchantInfo.organId)) {
            // Prefill order: an organ id already in merchantInfo wins, then the user's
            // registration organ id; if both are empty the field stays blank.
            if (!TextUtils.isEmpty(getUserInfo().getRegOrganId())) {
                et_organ_id.setText(getUserInfo().getRegOrganId());
            }
        } else {
            et_organ_id.setText(merchantInfo.organId);
        }
        // The organ-number section is hidden for users with an inviter merchant id, matching
        // gotoNext, which skips the length rule and the server check for them.
        if(!TextUtils.isEmpty(getUserInfo().getInviterMerchantId())){
            invitermerchantlayout.setVisibility(View.GONE);
        }else {
            invitermerchantlayout.setVisibility(View.VISIBLE);
        }
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the manual route is handled here; it is passed back to this
        // screen's caller before finishing, and other request codes go to the base class.
        if (requestCode == REQUEST_PHONE_SELECT) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
        exocr.a.b_2.a().a(this);
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCameraDenied() {
    }

    @Override
    public void onCardDetected(boolean success) {
        // The result object comes from i.a().s() and is read only when success is true; a failed
        // detection does nothing.
        i cardscan = i.a();
        b_2 cardResult = cardscan.s();
        if (success) {

            // The fields d, f, e, g and i go to the card number, sex, name, address and birth
            // setters of the shared scan info.
            App.instance.getScanIDInfo().setCardnum(cardResult.d);
            App.instance.getScanIDInfo().setSex(cardResult.f);
            App.instance.getScanIDInfo().setName(cardResult.e);
            App.instance.getScanIDInfo().setAddress(cardResult.g);
            App.instance.getScanIDInfo().setBirth(cardResult.i);
            Bitmap faceimage = cardResult.n;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored; the bytes are kept in memory
            // and the same bitmap is also saved to a file whose path is stored.
            faceimage.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byit = baos.toByteArray();
            App.instance.getScanIDInfo().setBitmapByte(byit);
            String path =  PictureUtils.saveBitmap(faceimage);
            App.instance.getScanIDInfo().setIdentityPicAPath(path);
            // The second image, from f(), is handled the same way: PNG bytes go to
            // setFacebitmapByte and the saved file path goes to setFacePath.
            Bitmap orceImage = cardResult.f();
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            orceImage.compress(Bitmap.CompressFormat.PNG, 100, baos2);
            String facePath =  PictureUtils.saveBitmap(orceImage);
            byte[] byit2 = baos2.toByteArray();
            App.instance.getScanIDInfo().setFacebitmapByte(byit2);
            App.instance.getScanIDInfo().setFacePath(facePath);
            // Starts IdScanActivity without finishing this screen, so going back returns here.
            startActivity(new Intent(this, IdScanActivity.class));
        }
    }


}
