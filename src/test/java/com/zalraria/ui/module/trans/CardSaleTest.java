package com.zalraria.ui.module.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.devices.ReaderFixture.tip;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.AmountInputActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.ui.module.my.wallet.WithdrawActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.devices.ReaderFixture;
import stub.devices.ReaderLink;
import stub.devices.ReaderRadio;
import stub.server.ServerState;

/** Card sales from the app's start; other tests take their sales with these steps too. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderLink.Device.class, ReaderRadio.class})
public class CardSaleTest {

    ReaderFixture fx;
    public AppDriver driver;

    @After
    public void tearDown() {
        fx.close();
    }

    /** Logged in on the main screen with a bound reader; the issuer knows both test cards (PIN 123456, 1000 yuan). */
    public void ready(boolean wm31) throws Exception {
        fx = new ReaderFixture();
        driver = fx.driver;
        fx.loginWithReader(wm31);
        fx.cardholders();
    }

    public void collect(String amount) {
        fx.collect(amount);
    }

    public ServerState.Transaction pay(String cardName, boolean insert) throws Exception {
        return fx.pay(cardName, insert);
    }

    /** Approved and recorded by the host (signed before the trade), ending on that sale's slip; back to the main screen. */
    public void approvedOnTheSlip(ServerState.Transaction sale, long amount, String entryMode) throws Exception {
        onTheSlip(sale, amount, entryMode);
        driver.click(R.id.icon_back);
        driver.await(MainActivity.class);
    }

    /** Approved and recorded by the host (signed before the trade), on that sale's slip, which offers the withdrawal. */
    public void onTheSlip(ServerState.Transaction sale, long amount, String entryMode) throws Exception {
        assertEquals("00", sale.respCode);
        assertEquals(amount, sale.amount);
        assertEquals(entryMode, sale.extra.get("entryMode"));
        assertNotNull(sale.signaturePath);
        WebView page = driver.await(OrderActivity.class).findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/appweb/salesslip/build?transId=" + sale.transNo));
        assertTrue(driver.view(R.id.btn_next).isShown());
        assertNotNull(((ImageView) driver.view(R.id.image_tip)).getDrawable());
        assertEquals("立即提现", ((TextView) driver.view(R.id.btn_next)).getText().toString());
    }

    /**
     * The reader used is switched off and another of its model switched on: the next sale looks for a reader, and the
     * one picked takes the card.
     */
    public void collectOnAnotherReader(String amount) {
        String address = fx.switchToAnother().address;
        fx.order(amount);
        fx.pickDiscovered();
        fx.await("the reader to wait for a card", () -> tip().contains("请刷卡"));
        assertEquals(address, App.instance.getLastdevcie().getAddress());
    }

    /**
     * An amount over the config's limit refused; without a location fix the trade cannot be confirmed; then a swiped
     * and an inserted card, each with its PIN on the WM31, the second on another WM31; the slip leads to the POS withdrawal.
     */
    @Test
    public void stripeAndChipSalesWithTheWm31() throws Exception {
        ready(true);
        LocationClient.clearDeviceLocation();
        driver.click(R.id.tv_swing_card);
        driver.click(R.id.layout_pos_pay);
        assertEquals("P\nO\nS\n收\n款", ((TextView) driver.await(AmountInputActivity.class).findViewById(R.id.text_pay)).getText().toString());
        fx.keys("2500");
        driver.click(R.id.text_pay);
        assertEquals("单笔交易金额不能大于2000.0元", AppDriver.dialogText());
        driver.clickDialog("确定");
        for (int i = 0; i < 4; i++) {
            driver.click(R.id.icon_del);
        }
        fx.keys("12.34");
        driver.click(R.id.text_pay);
        TradeConfirmActivity confirm = driver.await(TradeConfirmActivity.class);
        driver.pause(1000);
        assertFalse(confirm.findViewById(R.id.btn_ok).isEnabled());
        confirm.finish();
        driver.await(MainActivity.class);

        LocationClient.setDeviceLocation(31.23, 121.47, "上海市黄浦区人民大道");
        collect("12.34");
        approvedOnTheSlip(pay("stripe", false), 1234, "021");
        collectOnAnotherReader("8");
        onTheSlip(pay("chip", true), 800, "051");
        assertEquals(100000 - 800, fx.state.cards.get(ReaderFixture.card("chip").pan).balance);
        driver.click(R.id.btn_next);
        assertEquals("POS支付提现", ((TextView) driver.await(WithdrawActivity.class).findViewById(R.id.text_title)).getText().toString());
    }

    /** The same with the AF60; then the slip re-signed (as the trade list opens an unsigned slip). */
    @Test
    public void stripeAndChipSalesWithTheAf60AndTheSlipResigned() throws Exception {
        ready(false);
        collect("20");
        approvedOnTheSlip(pay("stripe", false), 2000, "021");
        collectOnAnotherReader("6.50");
        ServerState.Transaction sale = pay("chip", true);
        approvedOnTheSlip(sale, 650, "051");

        String first = sale.signaturePath;
        driver.top().startActivity(new Intent(driver.top(), OrderActivity.class).putExtra("appFlowNo", sale.transNo)
                .putExtra("chType", "0").putExtra("isSigned", "0").putExtra("canWithdraw", false));
        driver.await(OrderActivity.class);
        driver.click(R.id.resetwriteBn);
        ReaderFixture.sign(driver.await(ElectronicSignatureResetActivity.class));
        driver.click(R.id.tablet_ok);
        fx.await("the new signature", () -> !first.equals(sale.signaturePath));
    }

    /** A card the issuer declines; a sale whose answer the line loses: reversed, the card credited again. */
    @Test
    public void declinedSaleAndReversalAfterALostAnswer() throws Exception {
        ready(true);
        ServerState.Card card = fx.state.cards.get(ReaderFixture.card("stripe").pan);
        card.declined = true;
        collect("10");
        assertEquals("05", pay("stripe", false).respCode);
        fx.await("the failure", () -> tip().equals("交易失败：05 不予承兑"));
        assertFalse(driver.top() instanceof OrderActivity);

        card.declined = false;
        fx.state.answersToLose = 1;
        driver.click(TradeProcessDialog.getInstance().findViewById(R.id.btn_ok));
        collect("10");
        ServerState.Transaction lost = pay("stripe", false);
        assertEquals("00", lost.respCode);
        fx.await("the reversal", () -> tip().equals("冲正成功"));
        assertTrue(lost.reversed);
        assertEquals(100000, card.balance);
    }
}
