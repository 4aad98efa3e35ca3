/*
 * Drives the app from login through the wallet screens against a stub server whose state each test
 * seeds directly with bonuses, payments, withdrawals and financing purchases. Before each test the
 * withdraw limits are written to the app's config file and reloaded, and openWallet logs in and
 * opens the wallet. On the withdraw screen the helpers run in order: withdrawScreen waits for the
 * balance, refused tries each rejected amount, and withdrawn completes one withdrawal and leaves
 * its result screen. After each step the tests check balances on screen and the withdrawals
 * recorded in the server state.
 */
package com.zalraria.ui.module.my.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.AppInitializer;
import com.zalraria.model.FinancingProject;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.WalletDetailActivity;
import com.zalraria.ui.WithdrawInfoActivity;
import com.zalraria.ui.WithdrawOptionActivity;
import com.zalraria.ui.adapter.FinancingMyProjectListAdapter;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.PosServer;
import stub.server.ServerState;

/** The wallet, the withdrawals of its three kinds, the detail lists and the financing redeem, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Phone number the merchant is registered with; openWallet logs in with it.
     */
    private static final String TEL = "13800005678";
    private AppDriver driver;
    private ServerState.User merchant;

    /** Withdraw limits in the app's config: online 20 to 1000 yuan, POS from 50, the wallet 100 to 200. */
    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        // Kept so that seeded withdrawals and purchases can carry this merchant's id.
        merchant = driver.addMerchant(TEL);
        // The file is written before loadConfig, so its limits are the ones the withdraw screens
        // check; both hosts point the app at the stub server's HTTPS and HTTP ports on localhost.
        FileWriter config = new FileWriter(AppInitializer.getConfigFilePath(App.instance));
        config.write("<config><configVersion>1.0</configVersion><server><host>localhost:" + PosServer.DEFAULT_HTTPS_PORT
                + "</host><isoHost>localhost:" + PosServer.DEFAULT_HTTP_PORT + "</isoHost></server><app><online>"
                + "<withdrawMinAmount>20</withdrawMinAmount><withdrawMaxAmount>1000</withdrawMaxAmount></online><pos>"
                + "<withdrawMinAmount>50</withdrawMinAmount></pos><eWallet><wcminamt>100</wcminamt><wcmaxamt>200</wcmaxamt>"
                + "</eWallet></app></config>");
        config.close();
        App.instance.loadConfig();
    }

    @After
    public void stop() {
        driver.stop();
    }

    private String text(int id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    /**
     * Adds a withdrawal straight to the server state, dated minutesAgo minutes before now, with
     * the amount in fen, so 500 is 5.00 yuan; the tests' checks show type "0" as the online kind,
     * "1" as POS and "2" as the wallet.
     */
    private ServerState.Withdrawal withdrawal(String type, long fen, long minutesAgo) {
        ServerState.Withdrawal w = new ServerState.Withdrawal();
        // The batch number follows the list's size, so the first seeded withdrawal is B0 and the
        // next B1.
        w.batchNo = "B" + driver.state.withdrawals.size();
        w.merchantId = merchant.merchantId;
        w.type = type;
        w.amount = fen;
        w.time = new Date(System.currentTimeMillis() - minutesAgo * 60000);
        driver.state.withdrawals.add(w);
        return w;
    }

    private WalletActivity openWallet() {
        driver.login(TEL);
        driver.click(R.id.ll_user);
        driver.click(R.id.icon_wallet);
        // Login, then the user tab, then the wallet icon; the wallet activity is returned once it
        // is on top.
        return driver.await(WalletActivity.class);
    }

    /** The withdraw screen of this title, its balance loaded. */
    private void withdrawScreen(String title, String balance) {
        driver.await(WithdrawActivity.class);
        assertEquals(title, text(R.id.text_title));
        // An enabled withdraw button is taken as the sign that the balance has loaded, so the
        // balance text is read only after it.
        driver.await(() -> driver.view(R.id.btn_withdraw).isEnabled(), "the balance");
        assertEquals(balance, text(R.id.text_balance));
    }

    /** Each amount refused by the app with its toast: {amount, toast}. */
    private void refused(String... amountsAndToasts) {
        // The arguments are read in pairs, so their count must be even; each amount is typed over
        // the last one and must fail with exactly its toast.
        for (int i = 0; i < amountsAndToasts.length; i += 2) {
            driver.type(R.id.edit_withdraw_amt, amountsAndToasts[i]);
            driver.click(R.id.btn_withdraw);
            assertEquals(amountsAndToasts[i + 1], AppDriver.toast());
        }
    }

    /** Withdraws the amount, confirmed as asked: the result screen's batch number, once it is closed again. */
    private String withdrawn(String amount, String question) {
        driver.type(R.id.edit_withdraw_amt, amount);
        driver.click(R.id.btn_withdraw);
        // The question depends on the kind: a POS withdrawal warns of a fee, while the other kinds
        // ask a plain confirmation.
        assertEquals(question, AppDriver.dialogText());
        driver.clickDialog("确定");
        driver.await(WithdrawInfoActivity.class);
        assertEquals("提现成功", text(R.id.text_trans_result));
        // The amount is shown as a float with a minus sign, so "100" is expected as "-100.0".
        assertEquals("-" + Float.parseFloat(amount), text(R.id.text_total_price));
        String batchNo = text(R.id.text_batch_no);
        driver.click(R.id.back_button);
        return batchNo;
    }

    @Test
    public void theWalletShowsTheRewardsLessItsWithdrawalsAndWithdrawsThem() {
        // 1250 + 13750 fen make the 150.00 yuan below; the seeded type "0" withdrawal is of the
        // online kind and leaves this balance as it is.
        driver.addBonus(merchant, "friend", 1250);
        driver.addBonus(merchant, "task", 13750);
        withdrawal("0", 500, 1);
        openWallet();
        driver.await(() -> text(R.id.text_bonus).equals("150.00元"), "the bonus");

        driver.click(R.id.wallet_getamount1);
        withdrawScreen("钱包提现", "150.00元");
        // The amounts are tried in this order: empty; 50, below the 100 minimum; 150, not a
        // multiple of 100; 300, above the 200 maximum; and 200, within every limit but above the
        // 150 balance.
        refused("", "提现金额不能为空", "50", "提现金额不能小于100.0元", "150", "提现金额必须为100的整倍数",
                "300", "提现金额不能大于200.0元", "200", "提现金额不能大于可提金额");
        String batchNo = withdrawn("100", "您确定现在进行提现？");
        driver.await(WalletActivity.class);
        driver.await(() -> text(R.id.text_bonus).equals("50.00元"), "the bonus after the withdrawal");
        // Index 1 because index 0 holds the seeded online withdrawal; the new one is of the wallet
        // kind, with 100 yuan as 10000 fen and the batch number that the result screen showed.
        ServerState.Withdrawal done = driver.state.withdrawals.get(1);
        assertEquals(Arrays.asList("2", 10000L, batchNo), Arrays.asList(done.type, done.amount, done.batchNo));
    }

    /**
     * The wallet's chooser shows the POS and online balances of the approved sales (not the fees the merchant paid by card) less
     * their withdrawals and leads to the withdrawal of the kind picked: POS within the merchant's withdraw limit,
     * online within the config's; a balance that fell meanwhile is refused by the server.
     */
    @Test
    public void theWithdrawOptionsShowTheSalesBalancesAndLeadToTheirWithdrawals() {
        // The merchant's own limit of 500 caps POS withdrawals, while their minimum of 50 comes
        // from the config.
        merchant.profile.put("withdrawLimit", "500");
        // POS balance: 60000 + 3034 fen = 630.34 yuan, leaving out the declined (respCode "05"),
        // the revoked and the sceneType "7" payments. Online balance: weixin 2000 + online 1500
        // fen = 35.0 yuan.
        driver.addPayment(merchant, "consume", 60000, 30);
        driver.addPayment(merchant, "consume", 3000, 20).respCode = "05";
        driver.addPayment(merchant, "consume", 5000, 10).revoked = true;
        driver.addPayment(merchant, "consume", 12000, 8).sceneType = "7";
        driver.addPayment(merchant, "consume", 3034, 5);
        driver.addPayment(merchant, "weixin", 2000, 5);
        driver.addPayment(merchant, "online", 1500, 1);
        openWallet();
        driver.click(R.id.layout_pos_withdraw);
        driver.await(WithdrawOptionActivity.class);
        driver.await(() -> driver.view(R.id.text_online_balance).isShown() && driver.view(R.id.text_balance).isShown(), "the balances");
        assertEquals("630.34元", text(R.id.text_balance));
        assertEquals("35.0元", text(R.id.text_online_balance));
        driver.click(R.id.btn_back);
        driver.await(WalletActivity.class);

        driver.click(R.id.layout_pos_withdraw);
        driver.await(WithdrawOptionActivity.class);
        // The chooser's POS row has the same id as the wallet's entry, so this second click picks
        // the POS kind.
        driver.click(R.id.layout_pos_withdraw);
        withdrawScreen("POS支付提现", "630.34元");
        // An amount that is not a number, such as "12.3.4", gets the minimum's toast.
        refused("40", "提现金额不能小于50.0元", "600", "提现金额不能大于500.0元", "12.3.4", "提现金额不能小于50.0元");
        // A 400 yuan POS withdrawal is added behind the app's back. The server then holds 230.34
        // while the screen still shows 630.34, so the next 400 passes the app's checks and is
        // refused by the server with a balance toast.
        withdrawal("1", 40000, 0);
        driver.type(R.id.edit_withdraw_amt, "400");
        driver.click(R.id.btn_withdraw);
        driver.clickDialog("确定");
        driver.awaitToast("可提现余额不足");
        // 200 still fits, and 630.34 less 400 and 200 leaves the 30.34 checked below.
        withdrawn("200", "立即提现会增收相应手续费用，是否确认提现？");
        driver.await(WalletActivity.class);

        driver.click(R.id.layout_pos_withdraw);
        driver.await(() -> driver.top() instanceof WithdrawOptionActivity && driver.view(R.id.text_balance).isShown(), "the balances");
        assertEquals("30.34元", text(R.id.text_balance));
        driver.click(R.id.layout_online_pay_withdraw);
        withdrawScreen("手机支付提现", "35.0元");
        refused("10", "提现金额不能小于20.0元", "2000", "提现金额不能大于1000.0元", "50", "提现金额不能大于可提金额");
        withdrawn("20", "您确定现在进行提现？");
        driver.await(WalletActivity.class);
        List<Object> done = new ArrayList<>();
        // Entry 0 is the withdrawal seeded during the POS step, so entries 1 and 2 are the POS 200
        // (type "1", 20000 fen) and the online 20 (type "0", 2000 fen).
        for (ServerState.Withdrawal w : driver.state.withdrawals.subList(1, 3)) {
            done.addAll(Arrays.asList(w.type, w.amount));
        }
        assertEquals(Arrays.asList("1", 20000L, "0", 2000L), done);
    }

    @Test
    public void theBonusAndWalletDetailListsWithTheirFilters() {
        // The dates an hour and ten minutes back put the wallet withdrawal of now first in the
        // bonus list, then the VIP reward, then the friend's share.
        driver.addBonus(merchant, "friend", 1250);
        driver.addBonus(merchant, "vip", 5000);
        driver.state.bonuses.get(0).date = new Date(System.currentTimeMillis() - 3600000);
        driver.state.bonuses.get(1).date = new Date(System.currentTimeMillis() - 600000);
        // The wallet-kind 30 shows only in the bonus list, and the online-kind 10 only in the
        // wallet detail; the consume payment appears in neither.
        withdrawal("2", 3000, 0);
        driver.addPayment(merchant, "weixin", 2000, 30);
        driver.addPayment(merchant, "online", 1500, 3 * 1440);
        driver.addPayment(merchant, "consume", 9900, 5);
        withdrawal("0", 1000, 10);
        openWallet();

        driver.click(R.id.layout_integral);
        driver.await(BonusDetailActivity.class);
        assertRows("the bonus's entries", "钱包提现 -30.0", "好友升级VIP奖励 +50.0", "好友交易分润 +12.5");

        driver.click(R.id.button_back);
        driver.await(WalletActivity.class);
        driver.click(R.id.wallet_detail);
        driver.await(WalletDetailActivity.class);
        assertRows("the online balance's entries", "手机支付提现 -10.00元", "微信收款 +20.00元", "无卡支付收款 +15.00元");
        // Money in over one day keeps the weixin payment set 30 back and drops the online one set
        // 3 * 1440 back; money out over one hour keeps the withdrawal of ten minutes ago.
        filter(R.id.rb_detail_income, R.id.rb_time_oneday);
        assertRows("the day's money in", "微信收款 +20.00元");
        filter(R.id.rb_detail_expend, R.id.rb_time_onehour);
        assertRows("the hour's money out", "手机支付提现 -10.00元");
    }

    /** The title's filter button, the direction and the time picked, submitted. */
    private void filter(int detailType, int time) {
        driver.click(R.id.title_right_button);
        // The filter opens as a popup, found as Robolectric's latest popup window of the
        // application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Direction and time are clicked before submit so that submit applies both.
        for (int id : new int[]{detailType, time, R.id.btn_submit}) {
            driver.click(popup.getContentView().findViewById(id));
        }
    }

    /** Waits until the list shows these rows: remark and amount. */
    private void assertRows(String what, String... rows) {
        // Expected and shown rows are compared as lists, so order and count must match as well as
        // content.
        driver.await(() -> Arrays.asList(rows).equals(rows()), what);
    }

    private List<String> rows() {
        ListView list = driver.view(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built by the adapter with no view to reuse, so every entry is read, not
            // only the ones laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.text_remark)).getText() + " "
                    + ((TextView) row.findViewById(R.id.text_amount)).getText());
        }
        return rows;
    }

    /** A purchase whose project runs from daysAgo to endsDaysAgo (negative: in the future). */
    private FinancingProject purchase(String id, String rate, int daysAgo, int endsDaysAgo) {
        // The purchase goes into the server state while a matching FinancingProject is built for
        // the adapter; the two share the id and the project id, which is "F" plus the id.
        ServerState.Purchase p = new ServerState.Purchase();
        p.id = id;
        p.merchantId = merchant.merchantId;
        p.projectId = "F" + id;
        // 100000 fen is 1000.00 yuan, and a year at 7.3% adds 73.00, which gives the 1073.00 in
        // the redeem message.
        p.amount = 100000;
        p.rate = rate;
        p.startDate = new Date(System.currentTimeMillis() - daysAgo * 86400000L);
        p.endDate = new Date(System.currentTimeMillis() - endsDaysAgo * 86400000L);
        driver.state.purchases.add(p);
        FinancingProject project = new FinancingProject();
        project.setId(id);
        project.setProjectId(p.projectId);
        project.setProjectName("稳盈" + id);
        project.setRate(rate);
        project.setPurchaseAmount("100000");
        project.setCappedAmount("1000000");
        project.setTotalPurchaseAmount("100000");
        // A project whose end lies in the past gets status "4" and one still running gets "2"; the
        // test expects the running one's redeem button to be disabled.
        project.setProjectStatus(endsDaysAgo > 0 ? "4" : "2");
        project.setStatus("0");
        project.setEndDate(ServerState.date(p.endDate, "yyyy-MM-dd HH:mm:ss"));
        project.setProfit("7300");
        return project;
    }

    /**
     * The wallet's financing purchases as the adapter lists them: one of an ended project is redeemed, its amount and
     * a year's profit at 7.3% going to the wallet; a second tap before the list reloads is refused; a running
     * project's purchase cannot be redeemed.
     */
    @Test
    public void aFinancingPurchaseIsRedeemedOnceItsProjectHasEnded() {
        // Purchase 1 ran for 400 days and ended 35 days ago; purchase 2 began 10 days ago and ends
        // in 20.
        List<FinancingProject> projects = Arrays.asList(purchase("1", "7.3", 400, 35), purchase("2", "6", 10, -20));
        List<String> results = new ArrayList<>();
        WalletActivity wallet = openWallet();
        FinancingMyProjectListAdapter adapter = new FinancingMyProjectListAdapter(wallet, projects,
                new FinancingMyProjectListAdapter.RedeemListener() {
                    public void begin(FinancingProject my) {
                    }

                    public void finish(FinancingProject my, boolean success, String msg) {
                        results.add(my.getId() + " " + success + " " + msg);
                    }
                });
        // The rows are built with no parent, and only their redeem buttons are used.
        Button running = adapter.getView(1, null, null).findViewById(R.id.btn_redeem);
        assertFalse(running.isEnabled());
        Button redeem = adapter.getView(0, null, null).findViewById(R.id.btn_redeem);
        // The same button is tapped twice with no reload in between: the first tap gets success
        // and the second gets the server's already-redeemed answer.
        for (int tap = 1; tap <= 2; tap++) {
            redeem.performClick();
            assertEquals("您确定现在赎回吗？", AppDriver.dialogText());
            driver.clickDialog("确定");
            // A copy of tap, because the lambda can capture only an effectively final variable.
            int taps = tap;
            driver.await(() -> results.size() == taps, "the redeem's answer");
        }
        assertEquals(Arrays.asList("1 true 赎回成功，1073.00元已转入钱包", "1 false 该笔理财已赎回"), results);
        // The server records a redeem date for the redeemed purchase.
        assertNotNull(driver.state.purchases.get(0).redeemDate);
    }
}
