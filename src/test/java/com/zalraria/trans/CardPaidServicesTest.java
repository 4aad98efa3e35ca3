/*
 * Runs whole card payments for the app's paid services on a simulated WM31 reader against a stub
 * host: the deposit-reader activation mission, the VIP upgrade and agent registration. Each test
 * calls ready() first, which builds the fixture, the inviting agent, the card and a config, then
 * logs in and binds the reader. confirmAndSign() and pay() then carry a payment from the
 * confirmation screen to the host's record. Results are read from the shared ServerState:
 * transactions, card balance, and bonuses summed per user and source by income().
 */
package com.zalraria.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.devices.ReaderFixture.tip;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.AppInitializer;
import com.zalraria.device.DeviceType;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.YSB_RegContractOrganStep1Activity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.ui.module.profit.CashMissionActivity;
import com.zalraria.ui.module.profit.CashMissionDetailActivity;
import com.zalraria.ui.module.promote.UpgradeVipActivity;
import com.zalraria.ui.module.trans.ElectronicSignatureActivity;
import com.zalraria.ui.module.trans.OrderActivity;
import com.zalraria.ui.module.trans.TradeConfirmActivity;
import com.zalraria.ui.module.trans.VipUpgradeResultActivity;
import com.zalraria.utils.DeviceUtils;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.devices.ReaderFixture;
import stub.devices.ReaderLink;
import stub.devices.ReaderRadio;
import stub.server.PosServer;
import stub.server.ServerState;

/**
 * What a merchant pays for by card on its WM31: a cash mission's fee, the VIP upgrade, the agent fee. The
 * merchant was invited by an agent, who earns from what it pays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderLink.Device.class, ReaderRadio.class})
public class CardPaidServicesTest {

    private ReaderFixture fx;
    private AppDriver driver;
    private ServerState.User me;
    private ServerState.User agent;
    private ServerState.Card card;

    @After
    public void tearDown() {
        // fx is created in ready(), which each test calls first.
        fx.close();
    }

    /**
     * Logged in with the WM31 bound (a deposit reader or the merchant's own); the stripe card holds 5000 yuan;
     * the config's card-swipe VIP costs 198 yuan for 90 days.
     */
    private void ready(boolean deposit) throws Exception {
        fx = new ReaderFixture();
        driver = fx.driver;
        me = fx.state.user(ReaderFixture.TEL);
        agent = driver.addMerchant("13700000001");
        agent.profile.put("accName", "李四");
        me.inviterMerchantId = agent.merchantId;
        card = new ServerState.Card();
        card.pan = ReaderFixture.card("stripe").pan;
        card.pin = "123456";
        // Amounts are in hundredths of a yuan: 500000 is the 5000 yuan the swipe card holds, just
        // as 120 yuan is recorded as 12000 below.
        card.balance = 500000;
        fx.state.cards.put(card.pan, card);
        // Set ahead of time because the trade confirmation waits for a location fix before
        // enabling its OK button.
        LocationClient.setDeviceLocation(31.23, 121.47, "上海市黄浦区人民大道");
        // The file is written before loadConfig reads it, which gives the 90-day, 198-yuan
        // card-swipe VIP that the upgrade test pays for.
        try (FileWriter config = new FileWriter(AppInitializer.getConfigFilePath(App.instance))) {
            config.write("<config><server><host>localhost:" + PosServer.DEFAULT_HTTPS_PORT + "</host><isoHost>localhost:"
                    + PosServer.DEFAULT_HTTP_PORT + "</isoHost></server><app><pos><minAmount>5</minAmount><maxAmount>2000</maxAmount>"
                    + "<posVipDays>90</posVipDays><posMinRate>0.45%+3</posMinRate><posVipAmt>198</posVipAmt></pos></app></config>");
        }
        App.instance.loadConfig();
        driver.login(me.tel);
        App.instance.setDeviceType(DeviceType.P8);
        fx.switchOn(true);
        // The deposit flag goes on the server's record of the reader before binding starts.
        fx.state.devices.get("WM31000001").deposit = deposit;
        DeviceUtils.bindDevice((AppBaseActivity) driver.top(), null);
        fx.pickDiscovered();
        // Waits first for the reader's success tip and then for the progress dialog to close, so
        // every test starts from an idle main screen.
        fx.await("binding and sign-in", () -> "设备绑定成功".equals(tip()));
        fx.await("the dialog to close", () -> !TradeProcessDialog.getInstance().isShowing());
    }

    /** On the trade confirmation: the location fix, then the cardholder signs; the reader waits for the card. */
    private void confirmAndSign(String amount) {
        TradeConfirmActivity confirm = driver.await(TradeConfirmActivity.class);
        assertEquals(amount, ((TextView) confirm.findViewById(R.id.text_amount)).getText().toString());
        // The OK button stays disabled until the location fix arrives.
        fx.await("the location fix", () -> confirm.findViewById(R.id.btn_ok).isEnabled());
        driver.click(R.id.btn_ok);
        ReaderFixture.sign(driver.await(ElectronicSignatureActivity.class));
        driver.click(R.id.tablet_ok);
        // Returns once the reader's tip asks for a swipe, so pay() can follow.
        fx.await("the reader to wait for a card", () -> tip().contains("请刷卡"));
    }

    /** The cardholder swipes and keys in the PIN: the host's record of the payment. */
    private ServerState.Transaction pay() throws Exception {
        int before = fx.state.transactions.size();
        fx.reader.swipe(ReaderFixture.card("stripe"));
        fx.reader.keyIn("123456");
        // Waits both for a new host record and for the trade process to end, so the reply has been
        // handled in the app too.
        fx.await("the host's answer", () -> fx.state.transactions.size() > before && !TradeProcess.instance.isValid());
        // The first record added after the count is this payment's.
        return fx.state.transactions.get(before);
    }

    private List<String> missions() {
        driver.click(R.id.ll_profit);
        driver.click(R.id.ll_cash_mission);
        ListView list = driver.await(CashMissionActivity.class).findViewById(R.id.listview);
        // Exactly two missions are expected; each row reads as name, status and progress joined by
        // spaces, such as "押金机激活 可领取 0".
        driver.await(() -> list.getAdapter().getCount() == 2, "the missions");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // getView with no recycled view builds each row fresh, so rows can be read without
            // being laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_mission)).getText() + " " + ((TextView) row.findViewById(R.id.tv_status)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tv_progress)).getText());
        }
        return rows;
    }

    private long income(ServerState.User user, String source) {
        // Sums the amounts of all bonus records with the user's merchant id and the given source.
        return fx.state.bonuses.stream().filter(b -> b.merchantId.equals(user.merchantId) && b.source.equals(source))
                .mapToLong(b -> b.amount).sum();
    }

    @Test
    public void theDepositReaderIsActivatedByTakingItsMissionAndSalesFinishTheMissions() throws Exception {
        ready(true);
        driver.click(R.id.ll_promote);
        driver.click(R.id.tv_go_upgrade);
        // A deposit reader blocks the upgrade until it is activated; confirming leads to the
        // mission detail with its take button visible.
        assertEquals("您绑定的设备属于押金机设备，请先激活再使用", AppDriver.dialogText());
        driver.clickDialog("确定");
        assertEquals(View.VISIBLE, driver.await(CashMissionDetailActivity.class).findViewById(R.id.tv_take_mission).getVisibility());
        driver.click(R.id.icon_back);

        assertEquals("[押金机激活 可领取 0, 刷卡达标奖励 进行中 0]", missions().toString());
        ((ListView) driver.view(R.id.listview)).performItemClick(null, 0, 0);
        CashMissionDetailActivity detail = driver.await(CashMissionDetailActivity.class);
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl()
                .endsWith("/posp/mission/?cmd=getMissionDetail&missionId=400002&merchantId=" + me.merchantId));
        driver.click(R.id.tv_take_mission);
        // The 120-yuan mission fee is recorded as 12000 with scene type 6 and the mission id.
        confirmAndSign("120元");
        ServerState.Transaction fee = pay();
        assertEquals("00", fee.respCode);
        assertEquals(12000, fee.amount);
        assertEquals("6", fee.sceneType);
        assertEquals("400002", fee.extra.get("missionId"));
        driver.await(OrderActivity.class);
        driver.click(R.id.icon_back);
        driver.click(R.id.icon_back);
        driver.await(MainActivity.class);

        sell("2000");
        assertEquals("00", pay().respCode);
        driver.await(OrderActivity.class);
        driver.click(R.id.icon_back);
        // After the 2000 sale both missions show 2000 progress, and the second is marked as
        // rewarded.
        assertEquals("[押金机激活 进行中 2000, 刷卡达标奖励 已领奖 2000]", missions().toString());
        // The merchant's task bonus is 2000 and the inviting agent's friend bonus is 200.
        assertEquals(2000, income(me, "task"));
        assertEquals(200, income(agent, "friend"));

        // a sale that would finish the deposit mission, reversed after a lost answer, earns nothing
        driver.click(R.id.icon_back);
        // Losing the host's next answer makes the app reverse this sale.
        fx.state.answersToLose = 1;
        sell("1000");
        pay();
        fx.await("the reversal", () -> tip().equals("冲正成功"));
        assertEquals(2000, income(me, "task"));
        assertEquals(200, income(agent, "friend"));
        // Only the fee and the 2000 sale count against the card: 500000 - 12000 - 200000, with the
        // reversed 1000 sale not counted.
        assertEquals(500000 - 12000 - 200000, card.balance);
    }

    /** A card sale from the home tab, up to the reader waiting for the card. */
    private void sell(String amount) {
        driver.click(R.id.ll_home);
        driver.click(R.id.tv_swing_card);
        driver.click(R.id.layout_pos_pay);
        for (char key : amount.toCharArray()) {
            // Each character of amount presses the key whose id is named text_num plus that
            // character, so amount must be given as such characters.
            driver.click(driver.top().getResources().getIdentifier("text_num" + key, "id", driver.top().getPackageName()));
        }
        driver.click(R.id.text_pay);
        // The confirmation shows the amount followed by 元.
        confirmAndSign(amount + "元");
    }

    @Test
    public void theVipUpgradeIsPaidByCardAndADeclinedCardIsShownAsAFailedUpgrade() throws Exception {
        ready(false);
        driver.click(R.id.ll_promote);
        // The card is declined on the first pass of the loop and accepted on the second.
        card.declined = true;
        for (int attempt = 0; attempt < 2; attempt++) {
            driver.click(R.id.tv_go_upgrade);
            UpgradeVipActivity offer = driver.await(UpgradeVipActivity.class);
            assertEquals("https://pay.example:18443/appweb/invite?merchantId=" + me.merchantId + "&organId=88888888",
                    shadowOf((WebView) offer.findViewById(R.id.webview)).getLastLoadedUrl());
            driver.click(R.id.tv_upgrade_now);
            confirmAndSign("198.0元");
            ServerState.Transaction upgrade = pay();
            // Scene type 7 marks the upgrade payment in both attempts.
            assertEquals("7", upgrade.sceneType);
            VipUpgradeResultActivity result = driver.await(VipUpgradeResultActivity.class);
            String shown = ((TextView) result.findViewById(R.id.tv_result)).getText() + " "
                    + ((TextView) result.findViewById(R.id.tv_msg)).getText();
            if (attempt == 0) {
                assertEquals("升级失败 不予承兑", shown);
                // The failed upgrade shows the host's response code 05.
                assertEquals("响应码：05", ((TextView) result.findViewById(R.id.tv_error)).getText().toString());
                card.declined = false;
            } else {
                assertEquals("升级成功 恭喜您已成为刷卡VIP", shown);
                // Waits until the app's user record reports the VIP flag.
                driver.await(() -> "1".equals(App.instance.userBean.isPosVip), "the new status");
            }
            driver.click(R.id.btn_ok);
            driver.await(MainActivity.class);
        }
        // The merchant gets the config's 90 days, while the agent's 30 days and 3960 vip bonus
        // come from the host.
        assertEquals(90, fx.state.vipRemainderDays(me.merchantId, "1"));
        assertEquals(30, fx.state.vipRemainderDays(agent.merchantId, "1"));
        assertEquals(3960, income(agent, "vip"));
        driver.click(R.id.tv_go_upgrade);
        // A further upgrade attempt only shows a toast.
        assertEquals("您已是刷卡VIP", AppDriver.toast());
    }

    @Test
    public void agentRegistrationAsksForTheCityAndAddressAndIsPaidByCard() throws Exception {
        ready(false);
        // Starts the registration screen directly, passing the names, phones and a 300-yuan amount
        // as extras.
        driver.top().startActivity(new Intent(driver.top(), YSB_RegContractOrganStep1Activity.class)
                .putExtra("accName", "张三").putExtra("tel", me.tel).putExtra("inviterAccName", "李四")
                .putExtra("inviterTel", agent.tel).putExtra("amount", "300"));
        driver.await(YSB_RegContractOrganStep1Activity.class);
        assertEquals("300元", ((TextView) driver.view(R.id.amount)).getText().toString());
        // Registration checks the city before the address, each with its own toast.
        driver.click(R.id.btn_regMerchant);
        assertEquals("请选择城市!", AppDriver.toast());
        driver.click(R.id.rl_citySelect);
        ListView cities = driver.view(R.id.listview);
        // Picks the first city; the chosen value reads with a dash between its parts.
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        driver.await(YSB_RegContractOrganStep1Activity.class);
        String city = ((TextView) driver.view(R.id.receivingCity)).getText().toString();
        assertTrue(city, city.contains("-"));
        driver.click(R.id.btn_regMerchant);
        assertEquals("请输入收货地址!", AppDriver.toast());
        driver.type(R.id.receivingAddress, "人民大道1号");

        driver.click(R.id.btn_regMerchant);
        // With both fields filled, submitting goes straight to the reader waiting for a card,
        // without the confirmation screen.
        fx.await("the reader to wait for a card", () -> tip().contains("请刷卡"));
        ServerState.Transaction fee = pay();
        assertEquals("00", fee.respCode);
        // The registration fee has scene type 5 and is recorded as 30000 for 300 yuan.
        assertEquals("5", fee.sceneType);
        assertEquals(30000, fee.amount);
        driver.await(OrderActivity.class);
        // The host stores the address and user type 2, and the full 30000 goes to the agent as
        // income.
        assertEquals("人民大道1号", me.profile.get("receivingAddress"));
        assertEquals("2", me.profile.get("userType"));
        assertEquals(30000, income(agent, "agent"));
    }
}
