/*
 * Lets the user choose a photo of themselves holding their ID card, records its path in the App's
 * shared MerchantInfo, and then moves on to DebitCardActivity. onCreate closes the screen at once
 * if no MerchantInfo exists yet. initView restores a previously chosen photo. Tapping the photo
 * shows a tip layout; tapping the tip hides it and calls getPhoto. The resulting selectedPicPath
 * callback stores the path and sets isSelectPhoto, which the Next button requires.
 */
package com.zalraria.ui.module.authen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.MerchantInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.BasePhotoActivity;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 上传手持身份证照片
 */
public class HoldIdCardActivity extends BasePhotoActivity
{

    @ViewInject(R.id.imgPhoto)
    private ImageButton mImageButtonUploadPhoto;
    @ViewInject(R.id.layout_photo_tip)
    private RelativeLayout layoutPhotoTip;

    /**
     * Gate for the Next button; it becomes true when a saved path is restored or a new photo is
     * selected.
     */
    boolean isSelectPhoto = false;

    private MerchantInfo merchantInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_merchant_info_htjc_manual_audit);
        App.instance.addBindmerchantActivity(this);
        // Runs after setContentView so the @ViewInject fields and @Event methods bind to the
        // inflated views.
        x.view().inject(this);
        checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        merchantInfo = getApp().getMerchantInfo();
        // Without the MerchantInfo from earlier steps there is nowhere to keep the photo path, so
        // the screen closes.
        if (merchantInfo == null)
        {
            finish();
        }
        else
        {
            initView();
        }
    }

    @Override
    protected void initView()
    {
        super.initView();
        if (!isLoginAndLoadConfig())
        {
            finish();
            return;
        }
        /**
         * 加载图片
         */
        if (merchantInfo.handheldIdPicPath != null)
        {
            isSelectPhoto = true;
            setImage(mImageButtonUploadPhoto, merchantInfo.handheldIdPicPath);
        }

    }

    @Event(R.id.imgPhoto)
    private void onUploadPhotoButtonClick(View v)
    {
        layoutPhotoTip.setVisibility(View.VISIBLE);
    }

    @Event(R.id.btn_next)
    private void onNextButtonClick(View v)
    {
        if (!isSelectPhoto)
        {
            Toast.makeText(this, "请选择一张照片", Toast.LENGTH_SHORT).show();
            return;
        }

        startActivity(DebitCardActivity.class);
    }

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v)
    {
        finish();
    }

    @Event(R.id.layout_photo_tip)
    private void onPhotoTipButtonClick(View v)
    {
        layoutPhotoTip.setVisibility(View.GONE);
        // The button passed here comes back in selectedPicPath, which matches it by id to decide
        // where the path is stored.
        getPhoto(mImageButtonUploadPhoto, 498, 420);
    }

    @Override
    public void selectedPicPath(ImageButton iv, String path)
    {
        // Only imgPhoto is handled; any other button id is ignored.
        switch (iv.getId())
        {
            case R.id.imgPhoto:
                merchantInfo.handheldIdPicPath = path;
                isSelectPhoto = true;
                processPic(1, path);
                break;

        }
    }

    public void processPic(final int index, final String path)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }).start();
    }

    //
    // 相机权限
    //
    public static final int CAMERA_REQUEST_CODE = 1001;

    //
    // 权限检测
    //
    public void CheckPermission()
    {
        // Requests the camera only when it is not yet granted; the answer arrives with
        // CAMERA_REQUEST_CODE.
        int camPermission = checkSelfPermission(Manifest.permission.CAMERA);
        if (camPermission != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA_REQUEST_CODE);

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults)
    {
        // 请求被中断时 grantResults 为空
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.length > 0)
        {
            // Only the first result is read because a single permission is requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // true
            }
            else
            {
                // false
            }
        }
    }
}
