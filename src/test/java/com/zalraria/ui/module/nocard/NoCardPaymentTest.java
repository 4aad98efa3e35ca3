/*
 * Tests card-not-present payments end to end against the stub server, after logging in with a
 * fixed device location. Each payment reaches the bank's pay page in the web screen, where payPage
 * checks the page against the newest server transaction and then goes back. One test pays first by
 * typing a card and then with the last card filled in; the other starts from the saved-cards list.
 */
package com.zalraria.ui.module.nocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.OnlinePayStep1Activity;
import com.zalraria.ui.PaySteps;
import com.zalraria.ui.WebBrowserActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.PosServer;
import stub.server.ServerState;

/** Card-not-present payments: the card and its reserved phone, the bank's pay page in the app's web screen. */
@RunWith(RobolectricTestRunner.class)
public class NoCardPaymentTest {

    private static final String TEL = "13800001234";
    private static final String CARD = "6222020200112233446";
    private AppDriver driver;

    @Before
    public void loggedIn() throws Exception {
        driver = new AppDriver();
        driver.addMerchant(TEL);
        // The location is set before login and cleared after each test, so none carries over to
        // the next.
        LocationClient.setDeviceLocation(31.2304, 121.4737, "上海市黄浦区人民广场");
        driver.login(TEL);
    }

    @After
    public void stop() {
        LocationClient.clearDeviceLocation();
        driver.stop();
    }

    /** The pay page the web screen shows, and the payment it is for. */
    private ServerState.Transaction payPage(String amount, String card) {
        WebBrowserActivity web = driver.await(WebBrowserActivity.class);
        String page = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The newest transaction is taken as the one the page is for; the page must show its
        // number, the amount followed by 元, and the card masked to its first and last four digits,
        // 6222 **** 3446 for CARD.
        ServerState.Transaction payment = driver.state.transactions.get(driver.state.transactions.size() - 1);
        assertTrue(page.contains(payment.transNo) && page.contains(amount + "元"));
        assertTrue(page.contains(card.substring(0, 4) + " **** " + card.substring(card.length() - 4)));
        assertEquals(card, payment.cardNo);
        driver.click(R.id.icon_back);
        return payment;
    }

    /** From the home tab: a new card typed in, then the same card again, filled in from the last payment. */
    @Test
    public void noCardPaymentWithANewCardAndWithTheSavedCard() throws Exception {
        PaySteps.collect(driver, R.id.tv_no_card, "600");
        PaySteps.confirmAndSign(driver);
        driver.await(OnlinePayStep1Activity.class);
        // Sixteen digits in groups are refused with the card-number toast, after which the
        // 19-digit CARD passes.
        driver.type(R.id.edit_card_no, "6222 0202 0011 2233");
        driver.type(R.id.edit_tel, "13912345678");
        driver.click(R.id.btn_next);
        driver.awaitToast("银行卡号有误");
        driver.type(R.id.edit_card_no, CARD);
        driver.click(R.id.btn_next);
        ServerState.Transaction first = payPage("600.00", CARD);
        // Opening the stub's pay address with the order id completes the payment, and the first
        // transaction then counts as approved.
        try (InputStream paid = new URL("https://localhost:" + PosServer.DEFAULT_HTTPS_PORT + "/posp/onlinepay/pay?orderId=" + first.transNo).openStream()) {
            assertTrue(first.approved());
        }

        PaySteps.collect(driver, R.id.tv_no_card, "750.5");
        PaySteps.confirmAndSign(driver);
        driver.await(OnlinePayStep1Activity.class);
        // The last payment's card is filled in grouped by four, so its 19 digits end in a group of
        // three.
        assertEquals("6222 0202 0011 2233 446", ((TextView) driver.view(R.id.edit_card_no)).getText().toString());
        driver.click(R.id.btn_next);
        // 750.5 yuan shows as 750.50 and is stored as 75050 fen.
        assertEquals(75050, payPage("750.50", CARD).amount);
    }

    /** The card list: the cards payers paid with before, one chosen; or a new card. */
    @Test
    public void theSavedCardsListAndANewCard() throws Exception {
        // Opens the card list directly for an amount of 88, with no cards saved yet.
        AddBankCardListActivity.actionStart(driver.top(), "88");
        driver.settle();
        driver.await(() -> driver.view(R.id.layout_no_data).isShown(), "the empty list");
        driver.click(R.id.btn_add);
        driver.awaitToast("未选择银行卡");

        driver.click(R.id.addcardlayout);
        // Eight digits are refused; the full card then pays and is saved to the list.
        driver.type(R.id.cardNo, "62220202");
        driver.type(R.id.phone, "13912345678");
        driver.click(R.id.btn_recharge);
        driver.awaitToast("请输入正确的银行卡号");
        driver.type(R.id.cardNo, CARD);
        driver.click(R.id.btn_recharge);
        payPage("88.00", CARD);
        driver.click(R.id.btn_back);

        ListView cards = driver.view(R.id.listview);
        driver.await(() -> cards.getCount() == 1, "the saved card");
        assertEquals("中国工商银行", ((TextView) cards.getChildAt(0).findViewById(R.id.text_bank_name)).getText());
        // Selecting the first row before btn_add avoids the no-card toast seen earlier.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        driver.click(R.id.btn_add);
        payPage("88.00", CARD);
    }
}
