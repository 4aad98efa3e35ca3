/*
 * Checks the transaction history in the user tab. The first test takes a real card sale through
 * CardSaleTest's helpers and driver, then changes the server state between visits to the detail
 * screen to step through the fund statuses. The second test fills the server with payments of
 * several kinds and ages, then checks paging, the kind and time filters and pull-to-refresh. Rows
 * are read through the adapter, so rows off screen count too.
 */
package com.zalraria.ui.module.my.transdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.trans.CardSaleTest;
import com.zalraria.ui.module.trans.OrderActivity;
import com.zalraria.widget.pullview.PullableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.devices.ReaderLink;
import stub.devices.ReaderRadio;
import stub.server.ServerState;

/** The transaction history from the user tab: the sales taken, their fund status, detail and slip; filters and pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderLink.Device.class, ReaderRadio.class})
public class TransDetailTest {

    // Its driver is set only when a test takes a sale through it, and stop() uses that to choose
    // the teardown.
    private final CardSaleTest sales = new CardSaleTest();
    private AppDriver driver;

    @After
    public void stop() {
        // A test that took a sale tears down through CardSaleTest. Otherwise only the test's own
        // driver is stopped.
        if (sales.driver != null) {
            sales.tearDown();
        } else {
            driver.stop();
        }
    }

    private String text(int id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    private void openList() {
        driver.click(R.id.ll_user);
        driver.click(R.id.icon_detail);
        driver.await(TransDetailActivity.class);
    }

    /** The list's rows as kind and amount, once they are these. */
    private void assertRows(String what, String... rows) {
        // Polls until the rows match in full and in order, because the list may still be loading.
        driver.await(() -> Arrays.asList(rows).equals(rows()), what);
    }

    private List<String> rows() {
        ListView list = driver.view(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds each row fresh, including rows that are not on
            // screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.text_ch_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.text_amount)).getText());
        }
        return rows;
    }

    /** Taps the list's first row: the detail screen, with the fund status the server gave. */
    private TransInfoActivity openFirst(String statusRemarks) {
        ListView list = driver.view(R.id.listview);
        driver.pause(350);
        list.performItemClick(list.getChildAt(0), 0, 0);
        TransInfoActivity info = driver.await(TransInfoActivity.class);
        assertEquals(statusRemarks, text(R.id.statusRemarks));
        return info;
    }

    private int titleBackground() {
        // The resource the title's background was created from tells which status picture the
        // detail screen chose.
        return shadowOf(driver.view(R.id.layout_title).getBackground()).getCreatedFromResId();
    }

    /**
     * A card sale taken from the home tab is in the list with its totals; its detail shows the host's numbers and
     * where its money is (waiting in the POS balance, then in a withdrawal under review, then paid; revoked while the
     * list was open, none), and its order button opens the sale's slip.
     */
    @Test
    public void aSaleTakenIsListedWithItsFundStatusDetailAndSlip() throws Exception {
        sales.ready(true);
        driver = sales.driver;
        sales.collect("12.34");
        ServerState.Transaction sale = sales.pay("stripe", false);
        sales.approvedOnTheSlip(sale, 1234, "021");
        openList();
        // The 12.34 sale is the only row, and the totals count it once.
        assertRows("the sale", "POS支付(支付成功) ￥12.34元");
        assertEquals("交易笔数：1笔", text(R.id.text_trans_number_count));
        assertEquals("交易金额：12.34元", text(R.id.text_trans_amount_count));

        openFirst("资金已入账，待提现");
        assertEquals(R.drawable.pending_audit, titleBackground());
        assertEquals("12.34元", text(R.id.text_amount));
        // The card number keeps its first six digits, then six stars, then the rest from the
        // thirteenth digit on. Spaces are removed before comparing.
        assertEquals(sale.cardNo.substring(0, 6) + "******" + sale.cardNo.substring(12), text(R.id.text_card_no).replace(" ", ""));
        ServerState.Device reader = driver.state.devices.get(sale.sn);
        // The merchant and terminal numbers come from the reader's server record. The batch, trace
        // and reference numbers come from the sale.
        assertEquals(Arrays.asList(reader.chMerchantNo, reader.chTerminalNo, sale.batchNo, sale.traceNo, sale.refNo),
                Arrays.asList(text(R.id.text_merchant_no), text(R.id.text_terminal_id), text(R.id.text_batch_no),
                        text(R.id.text_trace_no), text(R.id.text_ref_no)));
        driver.click(R.id.btn_order);
        WebView slip = driver.await(OrderActivity.class).findViewById(R.id.web_view);
        assertTrue(shadowOf(slip).getLastLoadedUrl().endsWith("/appweb/salesslip/build?transId=" + sale.transNo));
        driver.click(R.id.icon_back);
        driver.click(R.id.button_back);
        driver.await(TransDetailActivity.class);

        // A withdrawal of the same 1234 cents for this merchant, with no time yet, shows as under
        // review together with its batch number.
        ServerState.Withdrawal withdrawal = new ServerState.Withdrawal();
        withdrawal.batchNo = "B1";
        withdrawal.merchantId = sale.merchantId;
        withdrawal.type = "1";
        withdrawal.amount = 1234;
        driver.state.withdrawals.add(withdrawal);
        openFirst("资金提现审核中，批次号B1");
        assertEquals(R.drawable.audit, titleBackground());
        driver.click(R.id.button_back);
        // Dating the withdrawal three hours back (3 × 3600000 ms) turns the status to paid.
        withdrawal.time = new Date(System.currentTimeMillis() - 3 * 3600000L);
        openFirst("资金已提现到账，批次号B1");
        assertEquals(R.drawable.audit_success, titleBackground());
        driver.click(R.id.button_back);
        // A sale revoked after the list loaded shows as not credited when its detail is opened
        // again.
        sale.revoked = true;
        openFirst("交易未成功或已撤销，资金不入账");
        assertEquals(R.drawable.audit_failure, titleBackground());
    }

    /**
     * Drags the list down from its top (dy > 0) or up from its bottom (dy < 0), and lets go; first the result of
     * the pull before has shown its second.
     */
    private void pull(int dy) {
        driver.pause(1000);
        PullableListView list = driver.view(R.id.listview);
        if (dy < 0) {
            // Pulling up loads more only when the last row is shown, so the list is scrolled to
            // its end first.
            list.setSelection(list.getCount() - 1);
            driver.pause(100);
        }
        View layout = driver.view(R.id.refresh_layout);
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Sends twelve events 20 ms apart: a down at the centre, ten moves that reach dy in
        // tenths, and an up at the full dy. With dy = -400, each move goes 40 px further up.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, x, y + dy * Math.min(i, 10) / 10f, 0));
        }
        driver.settle();
    }

    /** The title's filter button, the kind and the time picked, submitted. */
    private void filter(int transType, int time) {
        driver.click(R.id.btn_title_right);
        // The filter popup is the latest one the application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicks the kind, then the time, then submit, in that order.
        for (int id : new int[]{transType, time, R.id.btn_submit}) {
            driver.click(popup.getContentView().findViewById(id));
        }
    }

    /** Pages of 20 loaded by pulling up; the kinds' and times' filters; a new payment shown by pulling down. */
    @Test
    public void theListPagesFiltersAndRefreshes() throws Exception {
        driver = new AppDriver();
        ServerState.User merchant = driver.addMerchant("13800007777");
        // Adds twenty-two card sales of 10.00, aged 1 to 22 minutes, since the one-hour filter
        // later finds all of them.
        for (int i = 1; i <= 22; i++) {
            driver.addPayment(merchant, "consume", 1000, i);
        }
        driver.addPayment(merchant, "consume", 5000, 2 * 1440);
        // Adds a card sale within the hour that is answered "51".
        driver.addPayment(merchant, "consume", 7000, 3).respCode = "51";
        driver.addPayment(merchant, "weixin", 800, 3 * 1440);
        driver.addPayment(merchant, "online", 600, 30);
        driver.addPayment(merchant, "quickpay", 3000, 10 * 1440);
        driver.login("13800007777");
        openList();
        // A page holds 20 rows: the 20 newest sales, 20 × 10.00 = 200.00.
        driver.await(() -> rows().size() == 20, "the first page");
        assertEquals("交易金额：200.00元", text(R.id.text_trans_amount_count));
        pull(-400);
        // The second page brings 6 more, 26 in all, and nothing more can be pulled up.
        driver.await(() -> rows().size() == 26, "the second page");
        assertEquals("交易笔数：26笔", text(R.id.text_trans_number_count));
        assertFalse(((PullableListView) driver.view(R.id.listview)).canPullUp());

        filter(R.id.rb_trans_pos, R.id.rb_time_onehour);
        // The hour's card sales are the 22 sales of 10.00, and the one answered "51" is not among
        // them, so paging gives 20 and then 22.
        driver.await(() -> rows().size() == 20, "the hour's card sales");
        pull(-400);
        driver.await(() -> rows().size() == 22, "the hour's card sales, second page");
        filter(R.id.rb_trans_online, R.id.rb_time_oneweek);
        // The online kind covers both the no-card and the WeChat payments. The week takes in both,
        // newest first.
        assertRows("the week's online payments", "无卡支付(支付成功) ￥6.00元", "微信支付(支付成功) ￥8.00元");
        filter(R.id.rb_trans_quickpay, R.id.rb_time_onemonth);
        // The month filter keeps the quick payment from ten days back.
        assertRows("the month's quick payments", "极速收款(支付成功) ￥30.00元");
        driver.addPayment(merchant, "quickpay", 1500, 0);
        // Pulling down reloads with the same filter, so the new payment joins at the top.
        pull(400);
        assertRows("the new payment", "极速收款(支付成功) ￥15.00元", "极速收款(支付成功) ￥30.00元");
        // 30000001 cents must show as 300000.01, with the last cent intact.
        driver.addPayment(merchant, "quickpay", 30000001, 0);
        pull(400);
        assertRows("a payment past 262144 yuan, to the cent", "极速收款(支付成功) ￥300000.01元",
                "极速收款(支付成功) ￥15.00元", "极速收款(支付成功) ￥30.00元");
    }
}
