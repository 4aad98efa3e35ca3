package com.zalraria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.server.ServerState;

/** QR payments from the home tab: WeChat and Alipay codes the payer scans, the UnionPay scan of the payer's code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPaymentTest {

    private static final String TEL = "13800001234";
    private AppDriver driver;

    @Before
    public void loggedIn() throws Exception {
        driver = new AppDriver();
        driver.addMerchant(TEL);
        LocationClient.setDeviceLocation(31.2304, 121.4737, "上海市黄浦区人民广场");
        driver.login(TEL);
    }

    @After
    public void stop() {
        LocationClient.clearDeviceLocation();
        driver.stop();
    }

    private String text(int id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    /** Taps the shown button with this text. */
    private void tap(String text) {
        ArrayList<View> views = new ArrayList<>();
        driver.top().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(view -> !view.isShown());
        driver.click(views.get(0));
    }

    private ServerState.Transaction lastOrder() {
        return driver.state.transactions.get(driver.state.transactions.size() - 1);
    }

    /** The code drawn, paid by the payer's wallet: the result comes by push, and the query tells it too. */
    private void paidByPush(int entry, String amount, String scanTip, String resultPush, String payType) throws Exception {
        PaySteps.collect(driver, entry, amount);
        PaySteps.confirmAndSign(driver);
        WeiXinPayActivity page = driver.await(WeiXinPayActivity.class);
        assertEquals(scanTip, text(R.id.qrcode_low_tip1));
        assertEquals(View.INVISIBLE, driver.view(R.id.layout_success).getVisibility());
        ServerState.Transaction order = lastOrder();
        assertEquals(Math.round(Double.parseDouble(amount) * 100), order.amount);
        assertNull(order.respCode);

        assertTrue(PaySteps.payQr(driver.view(R.id.img_qr_pic)).contains("支付成功"));
        assertTrue(PaySteps.deliverPush(driver, TEL).startsWith(resultPush));
        assertTrue(driver.view(R.id.layout_success).isShown());
        assertEquals(payType, text(R.id.success_bottom_tip));
        assertEquals(order.extra.get("chOrderId"), text(R.id.txt_order_id));
        tap("查询订单状态");
        driver.awaitToast("支付成功");
        assertTrue(page == driver.top() && order.approved());
    }

    @Test
    public void weChatQrPaymentShownAndItsPaidResultReceived() throws Exception {
        paidByPush(R.id.tv_sweep_wechat_code, "12.5", "请打开微信“扫一扫”", "CMD:WEIXINRESULT:", "微信支付");
        assertEquals("weixin", lastOrder().kind);
    }

    /** Alipay's order goes to the app's web host over HTTPS: no plain-HTTP address answers meanwhile. */
    @Test
    public void alipayQrPayment() throws Exception {
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            paidByPush(R.id.tv_alipay_scanning_code, "30", "请打开支付宝“扫一扫”", "CMD:ALIPAYRESULT:", "支付宝支付");
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertEquals("alipay", lastOrder().kind);
    }

    /** The camera app takes a picture of this code (null: of no code): the request the app made of it, answered. */
    private void photograph(String code) throws Exception {
        Intent camera = driver.outside.remove(driver.outside.size() - 1);
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            camera = driver.outside.remove(driver.outside.size() - 1);
        }
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        BitMatrix matrix = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                picture.setPixel(x, y, matrix != null && matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(driver.top()).receiveResult(camera, Activity.RESULT_OK, null);
        driver.settle();
    }

    /**
     * The payer's UnionPay code, read from the camera's picture, pays at once; the scan-code order query;
     * the codes the scan refuses.
     */
    @Test
    public void unionPayScanAndTheScanCodeOrderQuery() throws Exception {
        PaySteps.collect(driver, R.id.tv_unionpay_scan_code, "20");
        driver.await(CaptureActivity.class);
        photograph("6225880137000000010");
        driver.await(WeiXinPayActivity.class);
        assertEquals("支付成功", text(R.id.payresult));
        assertEquals("￥20.00", text(R.id.txt_amount_tip));
        assertEquals(lastOrder().transNo, text(R.id.txt_order_id));
        assertEquals("unionpay", lastOrder().kind);
        tap("查询订单状态");
        driver.awaitToast("支付成功");

        // a picture without a code asks for another; a payer code pays once; other wallets' codes are refused
        driver.click(R.id.button_ok);
        PaySteps.collect(driver, R.id.tv_unionpay_scan_code, "15");
        photograph(null);
        driver.awaitToast("未识别到付款码，请重新扫描");
        photograph("6225880137000000010");
        driver.awaitToast("付款码已使用，请付款人刷新付款码");
        PaySteps.collect(driver, R.id.tv_unionpay_scan_code, "15");
        photograph("134567890123456789");
        driver.awaitToast("无效的付款码");
        assertEquals(1, driver.state.transactions.size());
    }
}
