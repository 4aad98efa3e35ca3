package com.zalraria.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.trans.ElectronicSignatureActivity;
import com.zalraria.ui.module.trans.TradeConfirmActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stub.devices.ReaderFixture;
import stub.server.PosServer;

/** Steps the payment tests share: an amount collected from a home-tab entry, the trade confirmed and signed, the payer's side. */
public final class PaySteps {

    private static final int[] DIGITS = {R.id.text_num0, R.id.text_num1, R.id.text_num2, R.id.text_num3,
            R.id.text_num4, R.id.text_num5, R.id.text_num6, R.id.text_num7, R.id.text_num8, R.id.text_num9};

    private PaySteps() {
    }

    /** On the main screen: taps the home tab's entry, keys in the amount and pays. */
    public static Activity collect(AppDriver driver, int entry, String amount) {
        driver.click(entry);
        driver.await(AmountInputActivity.class);
        for (char c : amount.toCharArray()) {
            driver.click(c == '.' ? R.id.text_point : DIGITS[c - '0']);
        }
        return driver.click(R.id.text_pay);
    }

    /** Confirms the trade once the device is located, then signs the slip. */
    public static Activity confirmAndSign(AppDriver driver) {
        driver.await(() -> driver.top() instanceof TradeConfirmActivity && driver.view(R.id.btn_ok).isEnabled(),
                "the trade's location");
        driver.click(R.id.btn_ok);
        driver.await(ElectronicSignatureActivity.class);
        ReaderFixture.sign(driver.top());
        return driver.click(R.id.tablet_ok);
    }

    /** The payer's wallet scans the QR code in this view and pays it: the wallet's answer page. */
    public static String payQr(ImageView qr) throws Exception {
        Bitmap picture = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        String code = CaptureActivity.decode(picture);
        URL wallet = new URL("https://localhost:" + PosServer.DEFAULT_HTTPS_PORT + "/posp/qrpay?code="
                + URLEncoder.encode(code, "UTF-8"));
        try (InputStream in = wallet.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The message the server pushed to this user last, handed to the app as the push service delivers it. */
    public static String deliverPush(AppDriver driver, String tel) throws Exception {
        List<String> lines = Files.readAllLines(new File("target/server-outbox/push-" + tel + ".txt").toPath());
        String message = lines.get(lines.size() - 1);
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.zalraria.oemtwo");
        App.instance.sendBroadcast(push.putExtra(JPushInterface.EXTRA_MESSAGE, message));
        driver.settle();
        return message;
    }
}
