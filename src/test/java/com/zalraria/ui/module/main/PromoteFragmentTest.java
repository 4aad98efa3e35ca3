/*
 * Checks the promote tab end to end against the stub server, including the content the server
 * sends. The test fetches the invite page over HTTP, decodes its QR picture with ZXing and follows
 * the link inside it. It then finds the share intent among the intents the driver collects in
 * outside. The driver is made inside the test, so stop() relies on the test having got that far.
 */
package com.zalraria.ui.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.WebBrowserActivity;
import com.zalraria.ui.module.my.binddevice.DeviceListActivity;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** The promote tab: the bind check before an upgrade, the invite QR page and sharing the invitation. */
@RunWith(RobolectricTestRunner.class)
public class PromoteFragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Reads the whole body at a URL into memory.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Returns the first chooser intent the app has sent out, or null if none has gone yet, so
     * await can poll for it.
     */
    private Intent chooser() {
        return driver.outside.stream().filter(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction())).findFirst().orElse(null);
    }

    @Test
    public void theBindCheckAsksForAReaderAndTheInviteQrLeadsToTheRegistration() throws Exception {
        driver = new AppDriver();
        ServerState.User me = driver.addMerchant("13800001234");
        driver.login(me.tel);
        driver.click(R.id.ll_promote);
        // A merchant with no bound reader is asked to bind one before upgrading, and confirming
        // leads to the reader list.
        driver.click(R.id.tv_go_upgrade);
        assertEquals("您还未绑定设备，是否现在绑定", AppDriver.dialogText());
        driver.clickDialog("确定");
        driver.await(DeviceListActivity.class);
        driver.click(R.id.icon_back);

        driver.click(R.id.ll_qr_code);
        WebBrowserActivity page = driver.await(WebBrowserActivity.class);
        assertEquals("二维码推广", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page is loaded with the merchant's phone and merchant id as query parameters.
        assertEquals("https://localhost:18443/appweb/invite/qrReg?invite=" + me.tel + "&merchantId=" + me.merchantId, url);
        String html = new String(get(url), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("邀请码：" + me.inviteCode));
        // The offset 10 is the length of the opening text <img src=", so the substring runs from
        // the picture's source up to the first "/>.
        String picture = html.substring(html.indexOf("<img src=\"") + 10, html.indexOf("\"/>"));
        // The source is resolved against the page's URL, so a relative path works too.
        BufferedImage image = ImageIO.read(new URL(new URL(url), picture));
        // The ARGB pixels, read row by row, feed ZXing's luminance source for decoding.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals("https://pay.example:18443/appweb/invite/reg?inviteCode=" + me.inviteCode, link);
        // Fetching the link decoded from the QR must give the registration page with the
        // invitation text.
        assertTrue(new String(get(link), StandardCharsets.UTF_8).contains("张三邀请您注册商户"));
        driver.click(R.id.icon_back);

        driver.click(R.id.ll_share);
        driver.await(() -> chooser() != null, "the share chooser");
        Intent share = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text sent carries the invite code followed by the same registration link the QR
        // holds.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("邀请码" + me.inviteCode + "：" + link));
    }
}
