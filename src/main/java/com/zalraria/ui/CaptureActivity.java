/*
 * Takes a photo of the payer's code with the system camera, decodes it with ZXing, and posts the
 * decoded text with the "amount" extra to the scan-pay endpoint. Control runs from initView to
 * capture, through the camera to onActivityResult, then to decode and scanCodePay. scanCodePay
 * ends by opening WeiXinPayActivity, or by showing a toast and closing. The photo path in
 * mPictureFile is saved and restored across recreation, so the camera result can still find its
 * file after the activity is killed, and initView does not launch the camera twice.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PictureUtils;
import com.zalraria.utils.json.JsonUtil;

import java.io.File;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;

/**
 * 银联扫码收款：拍下付款人的付款码，识别出码值后按金额（"amount"）向服务器发起扫码支付，
 * 结果在 WeiXinPayActivity 的银联结果页显示。
 */
public class CaptureActivity extends AppBaseActivity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PICTURE_FILE = "picture_file";

    private String mAmount;
    /**
     * The file the camera writes into. It is set before each launch and read back in
     * onActivityResult; it is non-null only once a capture has started.
     */
    private File mPictureFile;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * 用相机拍一张付款码照片
     */
    private void capture() {
        // getExternalFilesDir returns null when external storage is unavailable, so the photo then
        // goes to an app-private internal folder.
        File dir = getExternalFilesDir("capture");
        if (dir == null) {
            dir = new File(getFilesDir(), "capture");
        }
        dir.mkdirs();
        // A timestamped name gives each retake its own file.
        mPictureFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to this file, so onActivityResult
        // reads the file and ignores the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPictureFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * 识别图片中的二维码或条码，识别不出时返回 null
     */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, packed row by row with stride equal to width. For example, a 1000x800
        // bitmap needs 800,000 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER trades speed for a more thorough search. CHARACTER_SET sets how byte-mode
        // text in the code is read.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * 扫码支付：成功时打开结果页并关闭本页，失败时提示并关闭本页
     */
    private void scanCodePay(final String authCode) {
        DialogUtils.showProgressDialog(this, "正在支付，请稍后...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "scanCodePay");
                params.put("merchantId", getUserInfo().getMerchantNo());
                params.put("amount", mAmount);
                params.put("authCode", authCode);
                // This is a blocking POST on the worker thread. A null or empty reply is treated
                // as a network failure and keeps the default message.
                String result = HttpUtils.httpPost(App.instance.getRequestUrl().scancodeUrl(), params);
                DialogUtils.hideProgressDialog(CaptureActivity.this);
                // This is the default message. Once the reply parses as JSON it is replaced by the
                // server's message, so a success=false reply shows the server text.
                String message = "支付失败，请检测网络状态!";
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        message = json.getString("message");
                        // On success the fields of "data" are copied into WeiXinPayActivity
                        // extras. The early return means the toast-and-finish below runs only on
                        // failure.
                        if (json.getBoolean("success")) {
                            JSONObject data = json.getJSONObject("data");
                            Intent intent = new Intent(CaptureActivity.this, WeiXinPayActivity.class);
                            intent.putExtra(WeiXinPayActivity.KEY_WEIXIN_ORDERID, JsonUtil.getJsonValue(data, "orderId"));
                            intent.putExtra(WeiXinPayActivity.KEY_WEIXIN_CH_ORDERID, JsonUtil.getJsonValue(data, "chOrderId"));
                            intent.putExtra(WeiXinPayActivity.KEY_WEIXIN_PRODUCT_NAME, JsonUtil.getJsonValue(data, "productName"));
                            intent.putExtra(WeiXinPayActivity.KEY_WEIXIN_TRANS_TIME, JsonUtil.getJsonValue(data, "transTime"));
                            intent.putExtra(WeiXinPayActivity.KEY_WEIXIN_PAY_TYPE, JsonUtil.getJsonValue(data, "payType"));
                            intent.putExtra(WeiXinPayActivity.KEY_WEIXIN_PAY_STATUS, JsonUtil.getJsonValue(data, "status"));
                            intent.putExtra(WeiXinPayActivity.KEY_PAY_AMOUNT, JsonUtil.getJsonValue(data, "amount"));
                            startActivity(intent);
                            finish();
                            return;
                        }
                    } catch (Exception e) {
                        // This covers malformed JSON and missing keys such as "message", "success"
                        // or "data".
                        message = "支付失败，返回的信息有误!";
                    }
                }
                final String toast = message;
                // The toast must be shown on the UI thread. The page closes after every failure,
                // so retrying means opening it again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CaptureActivity.this, toast, Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled here.
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // If the user cancels the camera, the page closes instead of retrying.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // A null bitmap is handled the same way as an image with no readable code.
        Bitmap bitmap = PictureUtils.getSmallBitmap(mPictureFile.getAbsolutePath());
        String code = bitmap == null ? null : decode(bitmap);
        if (code == null) {
            // 识别不出时重拍，取消拍照即退出
            Toast.makeText(this, "未识别到付款码，请重新扫描", Toast.LENGTH_SHORT).show();
            capture();
        } else {
            scanCodePay(code);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        mAmount = getIntent().getStringExtra("amount");
        // mPictureFile is already set only when it was restored in onCreate. That means a camera
        // session is under way and its result will arrive in onActivityResult, so the camera is
        // not launched again.
        if (mPictureFile == null) {
            capture();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPictureFile != null) {
            outState.putString(KEY_PICTURE_FILE, mPictureFile.getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored before initView runs, so the check there sees it.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(KEY_PICTURE_FILE);
            if (path != null) {
                mPictureFile = new File(path);
            }
        }
        setContentView(R.layout.activity_capture);
        x.view().inject(this);
        initView();
    }
}
