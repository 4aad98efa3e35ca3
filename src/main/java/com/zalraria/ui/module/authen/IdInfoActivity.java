/*
 * Shows the ID card data held in the app-wide ScanIDInfo record, lets the user correct the name
 * and address, and copies the result into the shared MerchantInfo before opening
 * HoldIdCardActivity. onCreate binds the views, then fetches merchantInfo, then calls initView,
 * which fills every view from ScanIDInfo. htjcClick checks the two editable fields, writes them
 * and the stored picture paths into merchantInfo, and moves on. Because merchantInfo is the object
 * returned by getApp().getMerchantInfo(), later screens that read the same record see these
 * values.
 */
package com.zalraria.ui.module.authen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.MerchantInfo;
import com.zalraria.model.ScanIDInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;

import exocr.a.b_2;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class IdInfoActivity extends AppBaseActivity {

    @ViewInject(R.id.stdCardIm)
    ImageView stdCardIm;
    @ViewInject(R.id.cardnum)
    TextView cardnum;
    @ViewInject(R.id.name)
    EditText name;
    @ViewInject(R.id.address)
    EditText address;
    @ViewInject(R.id.validdate)
    TextView validdate;
    @ViewInject(R.id.namerightImg)
    ImageView namerightImg;
    @ViewInject(R.id.addressrightImg)
    ImageView addressrightImg;
    @ViewInject(R.id.office)
    TextView office;

    /**
     * Set in initView; htjcClick reads the same record again through App.instance.getScanIDInfo()
     * rather than through this field.
     */
    ScanIDInfo scanIDInfo = null;
    private MerchantInfo merchantInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_merchant_info_step2_new);
        // Binding has to follow setContentView and precede initView, because the annotated fields
        // stay null until inject runs and initView calls setText on them.
        x.view().inject(this);
        b_2.a().b();
        App.instance.addBindmerchantActivity(this);
        // Must be set before htjcClick runs, since htjcClick writes into it without a null check.
        merchantInfo = getApp().getMerchantInfo();
        initView();
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == ACCESS_FINE_LOCATION && grantResults.length > 0) {
            int hasAcessFineLocation = grantResults[0];
        }
    }

    //Android6.0申请权限的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    public static final int ACCESS_FINE_LOCATION = 1001;//不能小于0

    /**
     * Asks for fine location only when it is not already granted; the answer arrives in
     * onRequestPermissionsResult tagged with ACCESS_FINE_LOCATION (1001).
     */
    public void CheckPermission() {
        //动态申请权限
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Only the back icon is handled here; the listener is attached at the end of initView, so it
     * is never set when the login check closes the screen.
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
     * Validation stops at the first empty field: an empty name shows its toast and takes focus
     * even if the address is empty too, and nothing is written to merchantInfo.
     */
    public void htjcClick(View v) {
        String mcardnum = cardnum.getText().toString();
        String mname = name.getText().toString();
        String maddress = address.getText().toString();
        if (TextUtils.isEmpty(mname)) {
            Toast.makeText(this, "请输入正确的真实姓名", Toast.LENGTH_SHORT).show();
            name.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(maddress)) {
            Toast.makeText(this, "请输入正确的身份证地址", Toast.LENGTH_SHORT).show();
            address.requestFocus();
            return;
        }
        // The card number is copied without any check, so it may be empty text.
        merchantInfo.IdNo = mcardnum;
        merchantInfo.accName = mname;
        // The same entered name fills both the account name and the user name.
        merchantInfo.userName = mname;
        merchantInfo.address = maddress;
        // The edited name is written back to the shared scan record too, so a later read of
        // ScanIDInfo matches what was confirmed here.
        App.instance.getScanIDInfo().setName(mname);
        // The front, back and face picture paths come from the shared scan record, not from this
        // screen; identityHeadPic receives the face path.
        merchantInfo.identityPicAPath = App.instance.getScanIDInfo().getIdentityPicAPath();
        merchantInfo.identityPicBPath = App.instance.getScanIDInfo().getIdentityPicBPath();
        merchantInfo.identityHeadPic = App.instance.getScanIDInfo().getFacePath();
        startActivity(HoldIdCardActivity.class);
    }

    @Override
    protected void initView() {
        super.initView();
        // finish() only schedules closing, so the method returns right after it.
        if (!this.isLoginAndLoadConfig()) {
            finish();
            return;
        }
        scanIDInfo = App.instance.getScanIDInfo();
        byte[] cardbyte = scanIDInfo.getBitmapByte();
        // The scan record must already hold image bytes, because a null array fails on .length;
        // bytes that cannot be decoded yield a null Bitmap, which leaves the image view empty.
        Bitmap cardbitmap = BitmapFactory.decodeByteArray(cardbyte, 0, cardbyte.length);
        stdCardIm.setImageBitmap(cardbitmap);
        cardnum.setText(scanIDInfo.getCardnum());
        name.setText(scanIDInfo.getName());
        address.setText(scanIDInfo.getAddress());
        validdate.setText(scanIDInfo.getValiddate());
        office.setText(scanIDInfo.getOffice());
        findViewById(R.id.icon_back).setOnClickListener(mlistener);

    }

    /**
     * xUtils links this handler to the two icons during inject; each icon only moves focus into
     * the field beside it.
     */
    @Event({R.id.namerightImg, R.id.addressrightImg})
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.namerightImg:
                name.requestFocus();

                break;
            case R.id.addressrightImg:
                address.requestFocus();
                break;
            default:
                break;
        }
    }

}
