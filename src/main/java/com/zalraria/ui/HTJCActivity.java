/*
 * On creation the screen registers itself in the app's bind-merchant activity list, hides the
 * navigation bar, and prepares image paths and a holder object for the check screen. It then loads
 * the merchant record, or a new empty one, and builds views found by resource names looked up at
 * runtime. The check starts with startActivityForResult, and onActivityResult reads its "result"
 * bundle. The saved picture path is written both to the app's scan info and to the merchant record
 * before the comparison screen opens.
 */
package com.zalraria.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.GarraDorActivity;
import com.garrador.config.GarraDorConfig;
import com.garrador.image.ImageStore;
import com.garrador.image.Logger2;
import com.garrador.image.SerialStringHolder;
import com.garrador.image.StorageUtil;
import com.garrador.image.StringUtil;
import com.zalraria.App;
import com.zalraria.model.MerchantInfo;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.authen.AuthenResultActivity;
import com.zalraria.utils.PictureUtils;
import com.zalraria.widget.iconfont.IconFontView;

import java.io.File;

import org.xutils.x;

/**
 * Entry screen for the live face check. It launches GarraDorActivity. On a passed check, it
 * saves the returned picture and opens the comparison result against the stored ID face image. On
 * a failed check, it opens the result screen with a failure message.
 */
public class HTJCActivity extends AppBaseActivity implements Handler.Callback {

    private final String TAG = HTJCActivity.class.getSimpleName();
    /**
     * Request code for the check screen, matched again in onActivityResult.
     */
    private final int START_GARRADOR = 0;//开启活体检测
    private ImageView returnImg;
    Button startImg;
    private ImageView dcimImg;
    IconFontView icon_back;
    /**
     * Never null after onCreate, which substitutes a new MerchantInfo when the app has none.
     */
    private MerchantInfo merchantInfo;

    private Handler mHandler;
    /**
     * Passed to GarraDorActivity as a Serializable extra each time the check starts.
     */
    public SerialStringHolder mSerializableObjectForData;

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, which lets the Handler fall back to its own
        // handleMessage.
        switch (msg.what) {//handler事件处理
            default:
                return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回按钮结束该Activity
        // Only the first back press closes the screen; repeats from a held key fall through to the
        // default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        // onCreate sets no layout, so this call is what gives the screen its views, with the
        // layout and ids resolved by name at runtime.
        setContentView(ImageStore.getResourceId("layout", "htjc_activity_main"));//加载xml
        TextView mVersion = findViewById(ImageStore.getResourceId("id", "tv_version"));
        final StringBuilder str = new StringBuilder();
        // The label reads the app version name, four spaces, then the check library's version tag.
        str.append(getApp().getVersionName()).append("    ").append(GarraDorConfig.getVersionTag());
        mVersion.setText(str.toString());
        startImg = findViewById(ImageStore.getResourceId("id", "iv_start"));
        startImg.setOnClickListener(new View.OnClickListener() {//开启活体检测的点击事件
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HTJCActivity.this, GarraDorActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mSerializableObjectForData", mSerializableObjectForData);
                intent.putExtras(mBundle);
                startActivityForResult(intent, START_GARRADOR);
            }
        });
        dcimImg = findViewById(ImageStore.getResourceId("id", "iv_dcim"));//刷出DCIM文件夹的点击事件
        dcimImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When external storage is not mounted, the screen shows a toast and closes
                // entirely instead of opening the picker.
                if (!StorageUtil.isExternalStorageMounted()) {
                    Toast.makeText(HTJCActivity.this, "sdcard无法打开", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Depends on ImageStore.initPaths, which onCreate runs before initView.
                    Uri uri = Uri.fromFile(new File(ImageStore.getExternalDir() + "/DCIM"));//定义存放在本地的文件夹位置
                    intent.setDataAndType(uri, "image/*");
                    startActivity(intent);
                }
            }
        });

        icon_back = (IconFontView) findViewById(ImageStore.getResourceId("id", "icon_back"));
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 转到人像比对结果页面
     *
     * @param picA 照片A
     * @param picB 照片B
     */
    private void portraitComparison(String picA, String picB) {
        Intent intent = new Intent(this, AuthenResultActivity.class);
        intent.putExtra("tag", "portraitComparison");
        intent.putExtra("picA", picA);
        intent.putExtra("picB", picB);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.log(TAG, " 109 requestCode = " + requestCode + " resultCode = " + resultCode);
        // Only a RESULT_OK reply to START_GARRADOR is acted on; a cancel or any other result
        // leaves the screen as it is.
        switch (requestCode) {
            case START_GARRADOR:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            Bundle bundle = data.getBundleExtra("result");
                            if (bundle != null) {
                                // mMove and mRezion are only logged and do not affect the flow.
                                String result = bundle.getString("mMove");
                                String mRezion = bundle.getString("mRezion");
                                boolean isLivePassed = bundle.getBoolean("check_pass");
                                byte[] picByte = bundle.getByteArray("pic_result");
                                if (StringUtil.isNotEmpty(result)) {
                                    Logger2.log(TAG, " mMove = " + result);
                                }
                                if (StringUtil.isNotEmpty(mRezion)) {
                                    Logger2.log(TAG, " mRezion = " + mRezion);
                                }
                                Logger2.log(TAG, " isLivePassed= " + isLivePassed);

                                if (isLivePassed) {
                                    // A passed check with no picture bytes does nothing, so the
                                    // user stays on this screen.
                                    if (picByte != null) {
                                        Logger2.log(TAG, " picbyte = " + picByte.length);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(picByte, 0, picByte.length);//在这里将活体检测传回的动作图片转化成需要的bitmap
                                        String path = PictureUtils.saveBitmap(bitmap);
                                        // The same saved path is recorded both in the app's scan
                                        // info and in the merchant record, and the comparison uses
                                        // the ID face path from that scan info.
                                        App.instance.getScanIDInfo().setHtjcpath(path);
                                        merchantInfo.faceGarraDorPic = path;//保存活体检测后的图片
                                        portraitComparison(App.instance.getScanIDInfo().getFacePath(), path);//转到对应页面处理
                                    }
                                } else {
                                    // A failed check skips saving and opens the result screen in
                                    // failure mode with a retry or manual-review message.
                                    Intent i = new Intent(this, AuthenResultActivity.class);
                                    i.putExtra("tag", "htjcfail");
                                    i.putExtra("message", "检测失败，请重新检测或人工审核");
                                    startActivity(i);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        App.instance.addBindmerchantActivity(this);
        // Build.VERSION.SDK is a string, parsed to an int. API level 14 is where
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION became available, and the system shows the bar again on
        // the first touch.
        if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        mSerializableObjectForData = new SerialStringHolder();
        // Created on the main thread, so it is bound to the main looper with this activity as its
        // callback.
        mHandler = new Handler(this);
        // Must run before initView, because the DCIM picker path is built from ImageStore's
        // external directory.
        ImageStore.initPaths(this);

        merchantInfo = getApp().getMerchantInfo();
        if (merchantInfo == null) {
            merchantInfo = new MerchantInfo();
        }

        // Runs last, after the holder, handler, paths and merchant record it relies on are ready.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
