/*
 * Requests a payment QR code or shows a finished payment, then fills in a result panel from
 * payment broadcasts. The static alipayPay and weixinPay methods post the amount on a worker
 * thread. They turn the returned codeUrl into a QR bitmap through createQRImage and addLogo, and
 * store that bitmap and the returned orderId in static fields before calling the listener.
 * initView later shows the static bitmap once, so the request must finish before this activity
 * starts. The pay type extra selects one of three branches in initView, MessageReceiver updates
 * the result panel while the screen is open, and getScanCodeOrderQuery asks the server for an
 * order's state.
 */
package com.zalraria.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalraria.App;
import com.zalraria.model.PayType;
import com.zalraria.oemtwo.Manifest;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;
import com.zalraria.utils.json.JsonUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @分组 调用微信界面
 * @功能 1、支付宝二维码请求 2、微信二维码请求
 */
public class WeiXinPayActivity extends AppBaseActivity {

    /**
     * Extra key for the amount string. It is read from the launching intent in initView and from
     * broadcast intents for the third action.
     */
    public static final String KEY_PAY_AMOUNT = "AMOUNT";
    /**
     * Same key string as KEY_WEIXIN_PAY_TYPE. initView reads it as an int here and, in its last
     * branch, as a String, so one intent's payType extra can only have one of those types.
     */
    public static String KEY_PAY_TYPE = "payType";
    public static final String KEY_WEIXIN_ORDERID = "orderId";
    public static final String KEY_WEIXIN_CH_ORDERID = "chOrderId";
    public static final String KEY_WEIXIN_PAY_TYPE = "payType";
    public static final String KEY_WEIXIN_PRODUCT_NAME = "productName";
    public static final String KEY_WEIXIN_TRANS_TIME = "transTime";
    public static final String KEY_WEIXIN_PAY_STATUS = "status";
    public static final String WX_MESSAGE_RECEIVED_ACTION = "COM.ZALRARIA.WEIXIN.MESSAGE_RECEIVED_ACTION";
    public static final String ZFB_MESSAGE_RECEIVED_ACTION = "COM.ZALRARIA.ZHIFUBAO.MESSAGE_RECEIVED_ACTION";
    public static final String UnionPay_MESSAGE_RECEIVED_ACTION = "COM.ZALRARIA.UnionPay.MESSAGE_RECEIVED_ACTION";
    /**
     * Set in initView from the intent, or 0 when the extra is absent, and read by getbmpLogo.
     * Being static, the value is shared by every instance and by static callers.
     */
    static int payType = 0;
    /**
     * QR bitmap written by alipayPay or weixinPay on their worker thread and read once in
     * initView. It stays null, or keeps an older image, when no new code was built or encoding
     * failed.
     */
    static Bitmap imgQRimage;
    @ViewInject(R.id.img_qr_pic)
    private ImageView imgQrPic;
    @ViewInject(R.id.layout_success)
    private RelativeLayout layoutSuccess;
    @ViewInject(R.id.txt_amount)
    private TextView txtAmount;
    @ViewInject(R.id.txt_product_name)
    private TextView txtProductName;
    @ViewInject(R.id.txt_order_id)
    private TextView txtOrderId;
    @ViewInject(R.id.txt_pay_type)
    private TextView txtPayType;
    @ViewInject(R.id.txt_trans_time)
    private TextView txtTransTime;

    /**
     * 最近一次付款申请返回的orderId
     */
    private static String lastResponseOrderId;

    /**
     * Created in registerMessageReceiver. It stays null when onCreate exits early, which is why
     * onDestroy checks it before unregistering.
     */
    private MessageReceiver mMessageReceiver;
    @ViewInject(R.id.success_bottom_tip)
    private TextView successbottomtip;
    @ViewInject(R.id.success_bottom_icon)
    private ImageView successbottomicon;
    @ViewInject(R.id.txt_amount_tip)
    private TextView txtAmountTip;
    @ViewInject(R.id.qrcode_low_tip1)
    private TextView qrcodelowtip1;
    @ViewInject(R.id.payresult)
    private TextView payresult;
    @ViewInject(R.id.qrcode_low_tip2)
    private TextView qrcodelowtip2;

    /**
     * 添加logo
     * @param src  QR的Bitamp
     * @param logo  中间的小图
     * @return
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo)
    {

        {
            // A null source gives null. A null logo returns the source object itself rather than a
            // new bitmap.
            if (src == null)
            {
                return null;
            }else if (logo == null)
            {
                return src;
            }else
            {

                //获取图片的宽高
                int srcWidth = src.getWidth();
                int srcHeight = src.getHeight();
                int logoWidth = logo.getWidth();
                int logoHeight = logo.getHeight();
                // A zero-size source cannot be drawn. A zero-width logo would make the scale
                // factor below infinite, so the source is returned unchanged.
                if (srcWidth == 0 || srcHeight == 0)
                    return null;
                if (logoWidth == 0 || logoHeight == 0)
                    return src;
                //logo大小为二维码整体大小的1/7
                float scaleFactor = srcWidth * 1.0f / 7 / logoWidth;

                // Draws into a new bitmap, so the source passed in is left as it was.
                Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
                try
                {
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(src, 0, 0, null);
                    //缩放
                    canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
                    canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.restore();
                } catch (Exception e)
                {
                    // Any exception while drawing turns the result into null rather than a partly
                    // drawn image.
                    bitmap = null;
                    e.getStackTrace();
                }

                return bitmap;
            }
        }
    }

    /**
     * 生成支付宝支付二维码
     *
     * @param activity
     * @param totalAmount
     * @param l
     */
    public static void alipayPay(final AppBaseActivity activity, final String totalAmount, final WeiXinPayResultListener l) {
        // All of the work runs on a new thread, so every payResult call from this method happens
        // on that worker thread and never on the UI thread. A listener that touches views must
        // post to the UI thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showProgressDialog(activity, "正在进行支付宝付款申请，请稍后...");
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "alipayNativePay");
                params.put("merchantId", activity.getApp().getUserInfo().getMerchantNo());
                params.put("amount", totalAmount);
                String alipayUrl = App.instance.getRequestUrl().getWebUrl("alipay");
                String strResult = HttpUtils.httpPost(alipayUrl, params);
                // The dialog is hidden before the body is examined, so it closes on every outcome,
                // including an empty response.
                DialogUtils.hideProgressDialog(activity);
                try {
                    // A null or empty body is reported as a network error without any parsing.
                    if (strResult != null && !strResult.equals("")) {
                        JSONObject jsonObject = new JSONObject(strResult);
                        // The response must contain a boolean success and a string message. If
                        // either key is missing, getBoolean or getString throws, and the catch
                        // below reports the exception's message instead.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject dataJsonobject = jsonObject.getJSONObject("data");
                            String codeUrl = JsonUtil.getJsonValue(dataJsonobject, "codeUrl");
                            // The order id is stored even when the listener is null.
                            // getorderstatusClick falls back to it when its intent has no order
                            // id.
                            lastResponseOrderId = JsonUtil.getJsonValue(dataJsonobject, "orderId");
                            String message = jsonObject.getString("message");
                            // The QR code is built only when a listener exists. With a null
                            // listener, imgQRimage keeps whatever it held before.
                            if (l != null) {
                                DisplayMetrics dm = new DisplayMetrics();
                                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                                // The square side is the screen width minus 100 px, so a 1080 px
                                // wide screen gives a 980 × 980 code. The image is stored before
                                // payResult(true), so a listener that starts this activity finds
                                // it ready.
                                imgQRimage = createQRImage(codeUrl, dm.widthPixels - 100, dm.widthPixels - 100, BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_alipay));
                                l.payResult(true, message);
                            }

                        } else {
                            String message = jsonObject.getString("message");
                            if (l != null) {
                                l.payResult(false, message);
                            }
                        }
                    } else {
                        if (l != null) {
                            l.payResult(false, "网络异常");
                        }
                    }

                } catch (Exception e) {
                    // Any exception after the request lands here and is reported with success
                    // false. The message passed on is the exception's message, which may be null.
                    if (l != null) {
                        l.payResult(false, e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * 根据字符串生成二维码图片
     *
     * @param url
     * @param bitmapWidth  bitmap宽度
     * @param bitmapHeight bitmap高度
     * @param logo         logoBitmap 需要添加的logo
     * @return
     */
    private static Bitmap createQRImage(String url, final int bitmapWidth, final int bitmapHeight, final Bitmap logo) {
        Bitmap bitmap = null;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, bitmapWidth, bitmapHeight);
            System.out.println("w:" + matrix.getWidth() + "h:" + matrix.getHeight());
            // Tells the encoder to use UTF-8 for the content instead of its default character set.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, bitmapWidth, bitmapHeight, hst);
            // Holds one ARGB int per pixel in row-major order. Pixel (x, y) sits at y *
            // bitmapWidth + x, so (3, 2) in a 980-wide image is index 1963.
            int[] pixels = new int[bitmapWidth * bitmapHeight];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < bitmapHeight; y++) {
                for (int x = 0; x < bitmapWidth; x++) {
                    // Set matrix cells become opaque black and clear ones opaque white. The loop
                    // bounds come from the requested size, not from the matrix.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * bitmapWidth + x] = 0xff000000;
                    } else {
                        pixels[y * bitmapWidth + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    Bitmap.Config.ARGB_8888);
            // The stride equals bitmapWidth because the rows are packed with no padding.
            bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth,
                    bitmapHeight);
            if (logo != null) {   //添加图片
                // With a logo, the result is the new bitmap from addLogo, or null if drawing
                // failed.
                bitmap = addLogo(bitmap, logo);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // An encoding failure returns null, and the callers store that null as imgQRimage.
            return null;
        }
    }

    /**
     * 获得Logo
     *
     * @return
     */
    public static Bitmap getbmpLogo(AppBaseActivity activity) {
        Bitmap bmpLogo = null;
        // Depends on the static payType, which initView sets. Any pay type other than the two
        // listed gives null.
        if (payType == PayType.WEIXIN.getIntValue()) {
            bmpLogo = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.logo_wechat);
        } else if (payType == PayType.ALIPAY.getIntValue()) {
            bmpLogo = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.logo_alipay);
        }
        return bmpLogo;
    }

    /**
     * 微信支付
     *
     * @param activity    当前对象的引用
     */
    public static void weixinPay(final AppBaseActivity activity, final String totalAmount, final WeiXinPayResultListener listener) {
        // Same flow as alipayPay. Only the cmd value, the URL from weixinUrl() and the logo drawn
        // into the code differ, and the listener is likewise called on the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showProgressDialog(activity, "正在进行微信付款申请，请稍后...");
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "weixinPay");
                params.put("merchantId", activity.getApp().getUserInfo().getMerchantNo());

                params.put("amount", totalAmount);
                String strResult = HttpUtils.httpPost(App.instance.getRequestUrl().weixinUrl(), params);
                DialogUtils.hideProgressDialog(activity);
                try {
                    if (strResult != null && !strResult.equals("")) {
                        JSONObject jsonObject = new JSONObject(strResult);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject dataJsonobject = jsonObject.getJSONObject("data");
                            String codeUrl = JsonUtil.getJsonValue(dataJsonobject, "codeUrl");
                            // Overwrites any order id left by an earlier alipayPay or weixinPay
                            // call, because both methods share this static field.
                            lastResponseOrderId = JsonUtil.getJsonValue(dataJsonobject, "orderId");
                            String message = jsonObject.getString("message");
                            if (listener != null) {
                                DisplayMetrics dm = new DisplayMetrics();
                                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                                // Uses the same square size as alipayPay, screen width minus 100
                                // px, with the wechat logo at one seventh of that width.
                                imgQRimage = createQRImage(codeUrl, dm.widthPixels - 100, dm.widthPixels - 100, BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_wechat));
                                listener.payResult(true, message);
                            }

                        } else {
                            String message = jsonObject.getString("message");
                            if (listener != null) {
                                listener.payResult(false, message);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.payResult(false, "网络异常");
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.payResult(false, e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Posts cmd scanCodeOrderQuery with the given order id and merchant number from an AsyncTask
     * handed to putAsyncTask. The dialog is shown on the calling thread and hidden in the
     * background step on both the normal and the exception path.
     */
    public void getScanCodeOrderQuery(final String orderId) {
        DialogUtils.showProgressDialog(WeiXinPayActivity.this, "正在查询...");
        putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "scanCodeOrderQuery");
                params.put("orderId", orderId);
                params.put("merchantId", getApp().getUserInfo().getMerchantNo());
                try {
                    String url = App.instance.getRequestUrl().scancodeUrl();

                    String strResult = HttpUtils.httpPost(url, params);
                    System.out.println("扫码订单查询 (银联钱包订单状态查询)：" + strResult);
                    DialogUtils.hideProgressDialog(WeiXinPayActivity.this);
                    // An empty body shows nothing. A non-empty body has its message toasted
                    // whether success is true or false.
                    if (strResult != null && !strResult.equals("")) {
                        JSONObject jsonObject = new JSONObject(strResult);
                        boolean success = jsonObject.getBoolean("success");
                        // message is final so that the Runnable can capture it. The toast is
                        // posted with runOnUiThread because this code runs on the task's
                        // background thread.
                        final String message = jsonObject.getString("message");
                        WeiXinPayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WeiXinPayActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // A transport failure and a body lacking success or message both reach this
                    // point and show the same network-error toast.
                    DialogUtils.hideProgressDialog(WeiXinPayActivity.this);
                    WeiXinPayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WeiXinPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * 按钮事件
     */

    @Event(value = R.id.back_button)
    private void onBackButtonClick(View v) {
        // Back reports RESULT_CANCELED and the OK button reports RESULT_OK, so a caller that used
        // startActivityForResult can tell the two apart.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Event(value = R.id.button_ok)
    private void onOkButtonClick(View v) {
        setResult(Activity.RESULT_OK);
        finish();
    }


    public void getorderstatusClick(View view) {
        // An orderId extra in the launching intent takes precedence over the id saved from the
        // last QR request.
        String orderId = getIntent().getStringExtra(KEY_WEIXIN_ORDERID);
        // 二维码收款页不带订单号，查最近一次付款申请返回的orderId
        getScanCodeOrderQuery(orderId != null ? orderId : lastResponseOrderId);
    }


    @Override
    protected void initView() {
        super.initView();
        // The receiver is registered before the views are filled. A payment broadcast that arrives
        // while the screen is open then updates the result panel.
        registerMessageReceiver();
        payType = getIntent().getIntExtra(KEY_PAY_TYPE, 0);
        imgQrPic.setImageBitmap(imgQRimage);// 设置图片
        // The result panel starts hidden. Either the receiver or the last branch below makes it
        // visible.
        layoutSuccess.setVisibility(View.INVISIBLE);
        if (payType == PayType.WEIXIN.getIntValue()) {
            qrcodelowtip1.setText("请打开微信“扫一扫”");
            String amount = getIntent().getStringExtra(KEY_PAY_AMOUNT);
            // The amount is shown with two decimals, so "12.5" becomes "￥12.50".
            float fAmount = NumericUtils.parseFloat(amount);
            txtAmount.setText("￥" + String.format("%.2f", fAmount));
            txtAmountTip.setText("￥" + String.format("%.2f", fAmount));
            txtAmountTip.setText("￥" + String.format("%.2f", fAmount));
        } else if(payType==PayType.ALIPAY.getIntValue()){
            qrcodelowtip1.setText("请打开支付宝“扫一扫”");
            String amount = getIntent().getStringExtra(KEY_PAY_AMOUNT);
            float fAmount = NumericUtils.parseFloat(amount);
            txtAmount.setText("￥" + String.format("%.2f", fAmount));
            txtAmountTip.setText("￥" + String.format("%.2f", fAmount));
            txtAmountTip.setText("￥" + String.format("%.2f", fAmount));
        }else{
            // Any pay type other than the two QR types shows a finished payment taken from the
            // intent extras instead of a QR code.
            successbottomtip.setText("银联支付");
            String orderId = getIntent().getStringExtra(KEY_WEIXIN_ORDERID);
            String chOrderId = getIntent().getStringExtra(KEY_WEIXIN_CH_ORDERID);
            String productName = getIntent().getStringExtra(KEY_WEIXIN_PRODUCT_NAME);
            String transTime = getIntent().getStringExtra(KEY_WEIXIN_TRANS_TIME);
            String typedata = getIntent().getStringExtra(KEY_WEIXIN_PAY_TYPE);
            String status = getIntent().getStringExtra(KEY_WEIXIN_PAY_STATUS);
            String amount = getIntent().getStringExtra(KEY_PAY_AMOUNT);
            // Here the amount goes only to the tip text, and it is formatted by
            // PayUtils.formatAmountFTY rather than %.2f.
            txtAmountTip.setText("￥" + PayUtils.formatAmountFTY(amount));
            try {
                layoutSuccess.setVisibility(View.VISIBLE);
                // status is checked before the other fields are set. If it is missing, the
                // swallowed exception leaves the panel visible with product, time, type and order
                // id unset. Values other than "1", "2" or "3" leave the result text as the layout
                // has it.
                if(status.equals("1")){
                    payresult.setText("提交成功");
                }else if(status.equals("2")){
                    payresult.setText("支付失败");
                }else if(status.equals("3")){
                    payresult.setText("支付成功");
                }
                successbottomicon.setVisibility(View.GONE);
                txtProductName.setText(productName);
                txtTransTime.setText(transTime);
                txtPayType.setText(typedata);
                // This branch shows the orderId extra, whereas the receiver shows chOrderId.
                txtOrderId.setText(orderId);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_pay);
        //XUtils的注册
        x.view().inject(this);
        // Views are injected before the login check so that initView finds them. When the check
        // fails, the activity finishes before initView, so no receiver is registered.
        boolean result = this.isLoginAndLoadConfig();
        if (!result) {
            finish();
            return;
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
    }

    /**
     * Callback for alipayPay and weixinPay. isSuccess is true only after the QR image and order id
     * have been stored. payMessage is the server's message, a network-error text, or an exception
     * message that may be null.
     */
    public interface WeiXinPayResultListener {
        void payResult(boolean isSuccess, String payMessage);
    }

    /**
     * 接受广播
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only changes the order in which ordered broadcasts are delivered.
        filter.setPriority(1000);
        filter.addAction(WX_MESSAGE_RECEIVED_ACTION);
        filter.addAction(ZFB_MESSAGE_RECEIVED_ACTION);
        filter.addAction(UnionPay_MESSAGE_RECEIVED_ACTION);
        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it. Older versions use the permission form below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only the app itself holds this signature permission, so no other app's broadcast arrives.
            registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
        }
    }


    /**
     * Inner class bound to this activity's views. It is registered without a Handler, so onReceive
     * runs on the main thread and can set the views directly.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action picks the label and icon. The third action also hides the icon and writes
            // the broadcast's amount extra into the main amount text.
            if (WX_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                WeiXinPayActivity.this.successbottomtip.setText("微信支付");
                WeiXinPayActivity.this.successbottomicon.setBackgroundResource(R.drawable.icon_weixin_pay_s2);
            } else if (ZFB_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                WeiXinPayActivity.this.successbottomtip.setText("支付宝支付");
                WeiXinPayActivity.this.successbottomicon.setBackgroundResource(R.drawable.icon_alipay_s2);
            } else if (UnionPay_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                WeiXinPayActivity.this.successbottomtip.setText("银联支付");
                WeiXinPayActivity.this.successbottomicon.setVisibility(View.GONE);
                String amount = intent.getStringExtra(KEY_PAY_AMOUNT);
                WeiXinPayActivity.this.txtAmount.setText("￥" + PayUtils.formatAmountFTY(amount));

            }


            // These extras are read for all three actions.
            String orderId = intent.getStringExtra(KEY_WEIXIN_ORDERID);
            String chOrderId = intent.getStringExtra(KEY_WEIXIN_CH_ORDERID);
            String productName = intent.getStringExtra(KEY_WEIXIN_PRODUCT_NAME);
            String transTime = intent.getStringExtra(KEY_WEIXIN_TRANS_TIME);
            String typedata = intent.getStringExtra(KEY_WEIXIN_PAY_TYPE);
            String status = intent.getStringExtra(KEY_WEIXIN_PAY_STATUS);

            try {
                // The fields are set before status is checked. A missing status therefore still
                // fills the panel, and the swallowed exception only leaves the result text
                // unchanged.
                WeiXinPayActivity.this.layoutSuccess.setVisibility(View.VISIBLE);
                txtProductName.setText(productName);
                txtTransTime.setText(transTime);
                txtPayType.setText(typedata);
                // The order id field shows the chOrderId extra here, not orderId.
                txtOrderId.setText(chOrderId);
                if(status.equals("1")){
                    WeiXinPayActivity.this.payresult.setText("提交成功");
                }else if(status.equals("2")){
                    WeiXinPayActivity.this.payresult.setText("支付失败");
                }else if(status.equals("3")){
                    WeiXinPayActivity.this.payresult.setText("支付成功");
                }
            } catch (Exception e) {
            }
        }
    }


}
