package com.zalraria.ui.module.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.devices.ReaderFixture.started;
import static stub.devices.ReaderFixture.tip;
import static stub.devices.ReaderFixture.waitFor;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.ConsumeTrans;
import com.zalraria.trans.TradeProcess;
import com.zalraria.trans.TransListener;
import com.zalraria.ui.SwingCardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.devices.CardFile;
import stub.devices.ReaderFixture;
import stub.devices.ReaderLink;
import stub.devices.ReaderRadio;
import stub.server.ServerState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderRadio.class})
public class CardSaleTest {

    ReaderFixture fx;
    int flow;

    @After
    public void tearDown() {
        fx.close();
    }

    /** A merchant with a bound, signed-in reader; the issuer knows both test cards. */
    void ready(boolean wm31) throws Exception {
        fx = new ReaderFixture();
        fx.login();
        fx.bind(Robolectric.buildActivity(SwingCardActivity.class).setup().get(), wm31);
        for (String name : new String[]{"stripe", "chip"}) {
            ServerState.Card card = new ServerState.Card();
            card.pan = ReaderFixture.card(name).pan;
            card.pin = "123456";
            card.balance = 100000;
            fx.state.cards.put(card.pan, card);
        }
    }

    /** A sale as TradeConfirmActivity starts it once the slip is signed: the cardholder presents the card and keys in the PIN. */
    ServerState.Transaction sale(String amount, String cardName, boolean insert) throws Exception {
        App.instance.getTradeInfo().appFlowNo = "F" + (++flow);
        Bundle extras = new Bundle();
        extras.putString("amount", amount);
        TradeProcess.instance.start(ConsumeTrans.class, extras, true, new TransListener() {
            public void onTransSucceed() {
            }

            public void onTransFailed() {
            }
        });
        waitFor("the reader to wait for a card", () -> tip().contains("请刷卡"));
        CardFile card = ReaderFixture.card(cardName);
        if (insert) {
            fx.reader.insert(card);
        } else {
            fx.reader.swipe(card);
        }
        fx.reader.keyIn("123456");
        waitFor("the host's answer", () -> fx.state.transaction("F" + flow) != null && !TradeProcess.instance.isValid());
        return fx.state.transaction("F" + flow);
    }

    /** Approved and recorded by the host, ending on the slip of that sale. */
    void approvedOnTheSlip(ServerState.Transaction sale, long amount, String entryMode) throws Exception {
        assertEquals("00", sale.respCode);
        assertEquals(amount, sale.amount);
        assertEquals(entryMode, sale.extra.get("entryMode"));
        waitFor("the slip", () -> shadowOf(App.instance).peekNextStartedActivity() != null);
        WebView page = started(OrderActivity.class).findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/appweb/salesslip/build?transId=" + sale.transNo));
    }

    @Test
    public void stripeAndChipSalesWithTheWm31() throws Exception {
        ready(true);
        approvedOnTheSlip(sale("12.34", "stripe", false), 1234, "021");
        approvedOnTheSlip(sale("8.00", "chip", true), 800, "051");
        assertEquals(100000 - 800, fx.state.cards.get(ReaderFixture.card("chip").pan).balance);
    }

    @Test
    public void stripeAndChipSalesWithTheAf60() throws Exception {
        ready(false);
        approvedOnTheSlip(sale("20.00", "stripe", false), 2000, "021");
        approvedOnTheSlip(sale("0.50", "chip", true), 50, "051");
    }

    /** A card the issuer declines, and a sale whose answer the line loses: reversed, the card credited again. */
    @Test
    public void declinedSaleAndReversalAfterALostAnswer() throws Exception {
        ready(true);
        ServerState.Card card = fx.state.cards.get(ReaderFixture.card("stripe").pan);
        card.declined = true;
        assertEquals("05", sale("10.00", "stripe", false).respCode);
        waitFor("the failure", () -> tip().equals("交易失败：05 不予承兑"));
        assertNull(shadowOf(App.instance).peekNextStartedActivity());

        card.declined = false;
        fx.state.answersToLose = 1;
        ServerState.Transaction lost = sale("10.00", "stripe", false);
        assertEquals("00", lost.respCode);
        waitFor("the reversal", () -> tip().equals("冲正成功"));
        assertTrue(lost.reversed);
        assertEquals(100000, card.balance);
    }
}
