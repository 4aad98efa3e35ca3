/*
 * Seeds a merchant with friends, rewards dated months back and VIP days, logs in on the profit
 * tab, and checks the tab's totals and each screen it opens. Helpers add users and bonuses to the
 * server state; rows reads a list once it reaches a given count; search submits a key through the
 * keyboard's search action; pick sets a date through the field's date dialog. Every expected
 * figure follows from the seeding: rewards of 12.00, 39.60, 5.00 and 20.00, and VIP days of 90
 * bought plus 30 granted.
 */
package com.zalraria.ui.module.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ServerState;

/**
 * The profit tab and the screens it opens, filled from a merchant with two friends (李四 a card-swipe VIP who
 * invited a third) and income of the last four months: 李四 12.00 this month and 39.60 a month ago, 王五 5.00
 * two months ago, a mission's 20.00 three months ago; 90 days of VIP bought, 30 earned by 李四.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfitScreensTest {

    private static final String TEL = "13800001234";
    private AppDriver driver;

    @Before
    public void seed() throws Exception {
        driver = new AppDriver();
        ServerState.User me = driver.addMerchant(TEL);
        ServerState.User li = friend("13900000001", "李四", me);
        ServerState.User wang = friend("13900000002", "王五", me);
        // 赵六 is 李四's friend rather than the merchant's, so the merchant's friend count stays at 2.
        friend("13900000003", "赵六", li);
        driver.addVipDays(li, 90);
        bonus(me, li, "friend", 1200, 0);
        bonus(me, li, "vip", 3960, 1);
        bonus(me, wang, "friend", 500, 2);
        bonus(me, null, "task", 2000, 3);
        driver.addVipDays(me, 90);
        // A grant of 30 days from 李四, of fromType "2", which with the 90 bought makes 120 days.
        ServerState.VipGrant earned = new ServerState.VipGrant();
        earned.merchantId = me.merchantId;
        earned.fromMerchantId = li.merchantId;
        earned.fromType = "2";
        earned.dayNum = 30;
        driver.state.vipGrants.add(earned);
        driver.login(TEL);
        driver.click(R.id.ll_profit);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Registers a user invited by inviter, with the given name in the profile's accName.
     */
    private ServerState.User friend(String tel, String name, ServerState.User inviter) throws Exception {
        ServerState.User user = driver.addMerchant(tel);
        user.profile.put("accName", name);
        user.inviterMerchantId = inviter.merchantId;
        return user;
    }

    /**
     * A bonus in fen for to, from a friend, or from null for one with no friend such as the task;
     * it is dated monthsAgo months back on today's day.
     */
    private void bonus(ServerState.User to, ServerState.User from, String source, long fen, int monthsAgo) {
        ServerState.Bonus bonus = new ServerState.Bonus();
        bonus.merchantId = to.merchantId;
        bonus.fromMerchantId = from == null ? null : from.merchantId;
        bonus.source = source;
        bonus.amount = fen;
        bonus.date = daysAgo(0, monthsAgo);
        driver.state.bonuses.add(bonus);
    }

    /**
     * Months are taken off before days, so daysAgo(1, 2) is the day before daysAgo(0, 2).
     */
    private static Date daysAgo(int days, int months) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, -months);
        date.add(Calendar.DAY_OF_MONTH, -days);
        return date.getTime();
    }

    private String text(int id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    /** The list's rows, each as its cells' texts joined by spaces, once it has this many. */
    private List<String> rows(int count, int... cells) {
        ListView list = driver.view(R.id.listview);
        // The count is awaited first; rows(n) with no cells only checks the count, and each of its
        // rows is then an empty string.
        driver.await(() -> list.getAdapter().getCount() == count, count + " rows");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (int cell : cells) {
                // Cells are joined by single spaces, with none before the first.
                line.append(line.length() == 0 ? "" : " ").append(((TextView) row.findViewById(cell)).getText());
            }
            rows.add(line.toString());
        }
        return rows;
    }

    private void search(String key) {
        EditText field = driver.view(R.id.et_search);
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.settle();
    }

    @Test
    public void theProfitTabShowsTheTotalsAndVipDaysAndOpensItsScreens() {
        // 12.00 + 39.60 + 5.00 + 20.00 = 76.60 in all, 20.00 of it from the task; the friend
        // rewards 12.00 + 5.00 make 17.00; and there are two direct friends.
        driver.await(() -> text(R.id.tv_total_profit).equals("76.60"), "the income");
        assertEquals("20.00", text(R.id.tv_cash_mission));
        assertEquals("17.00", text(R.id.tv_share_loan));
        assertEquals("2", text(R.id.tv_my_friend));
        // The day count is read after a second's pause: 90 bought plus 30 granted make 120, and
        // the expiry falls 120 days from today.
        driver.pause(1000);
        assertEquals("120", text(R.id.number_scroll_tv_swing_card));
        assertEquals(DateUtils.addDaysToString(120) + "到期", text(R.id.tv_swing_card_remain_date));

        driver.click(R.id.ll_share_loan);
        assertEquals("暂不支持该功能", AppDriver.toast());
        int[] entries = {R.id.ll_total_profit, R.id.ll_cash_mission, R.id.ll_my_friend, R.id.ll_detail};
        Class<?>[] screens = {BasicProfitActivity.class, CashMissionActivity.class, MyFriendActivity.class, VipRemainDaysActivity.class};
        for (int i = 0; i < entries.length; i++) {
            driver.click(entries[i]);
            // asSubclass gives await an Activity class, and the returned screen's class must equal
            // the expected one exactly.
            assertEquals(screens[i], driver.await(screens[i].asSubclass(android.app.Activity.class)).getClass());
            driver.click(R.id.icon_back);
        }
    }

    @Test
    public void basicProfitShowsThreeMonthsOnItsChartAndSearchesByFriend() {
        driver.click(R.id.ll_total_profit);
        driver.await(BasicProfitActivity.class);
        // Per person: 李四 12.00 + 39.60 = 51.60, the task's 20.00 under 我, and 王五 5.00; this
        // month's figure is 李四's 12.00.
        assertEquals("[李四 51.60, 我 20.00, 王五 5.00]", rows(3, R.id.tv_name, R.id.tv_profit).toString());
        assertEquals("76.60元", text(R.id.tv_total_profit));
        assertEquals("12.00元", text(R.id.tv_month_profit));
        LineChart chart = driver.view(R.id.line_chart);
        // The chart covers the three months before this one, oldest first: 20.0 three months ago,
        // 5.0 two and 39.6 one; this month's 12.00 is not on it.
        assertEquals("[" + DateUtils.getLastThreeMonth() + "月, " + DateUtils.getLastTwoMonth() + "月, "
                + DateUtils.getLastMonth() + "月]", chart.getData().getXVals().toString());
        List<Float> values = new ArrayList<>();
        for (Entry e : chart.getData().getLineDataSets().get(0).getEntries()) {
            values.add(e.getVal());
        }
        assertEquals("[20.0, 5.0, 39.6]", values.toString());
        assertEquals(80f, chart.getAxisLeft().getAxisMaxValue(), 0f);

        search("王五");
        assertEquals("[王五 5.00]", rows(1, R.id.tv_name, R.id.tv_profit).toString());
        // The phone prefix matches both friends, which leaves two rows.
        search("1390000000");
        rows(2);
    }

    /** Picks a date in the date dialog the field opens. */
    private void pick(int field, Date date) {
        driver.click(field);
        // The date dialog is taken to be the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        DatePicker picker = findPicker(dialog.getWindow().getDecorView());
        // Calendar.MONTH counts from zero, as DatePicker.updateDate does, so the value passes
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        driver.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static DatePicker findPicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        // Searches the child views depth first; a view that is neither a DatePicker nor a group
        // yields null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            DatePicker found = findPicker(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void profitDetailListsTheRewardsOfADateRangeAndRefusesAnEndBeforeTheStart() {
        driver.click(R.id.ll_total_profit);
        driver.await(BasicProfitActivity.class);
        driver.click(R.id.ll_profit_detail);
        driver.await(BasicProfitDetailActivity.class);
        // The default range holds only today's reward; of the 2 friends, 1 is a card-swipe VIP.
        assertEquals("[李四 好友交易 12.00]", rows(1, R.id.tv_name, R.id.tv_vip_type, R.id.tv_days).toString());
        assertEquals("2", text(R.id.tv_friend_totol_num));
        assertEquals("1", text(R.id.tv_swing_card_vip_num));

        // Starting two months back takes in 12.00, 39.60 and 5.00, 56.60 in all, while the task's
        // 20.00 from three months back stays out.
        pick(R.id.ll_begin_date, daysAgo(0, 2));
        assertEquals(DateUtils.dateToString(daysAgo(0, 2), "yyyy-MM-dd"), text(R.id.tv_begin_date));
        assertEquals("[李四 好友交易 12.00, 李四 好友升级VIP 39.60, 王五 好友交易 5.00]",
                rows(3, R.id.tv_name, R.id.tv_vip_type, R.id.tv_days).toString());
        assertEquals("56.60", text(R.id.tv_total_profit));

        // An end a day before the start is refused with a dialog, and the end date stays today.
        pick(R.id.ll_end_date, daysAgo(1, 2));
        assertEquals("结束时间不能小于开始时间", AppDriver.dialogText());
        assertEquals(DateUtils.getCurrentDateString(), text(R.id.tv_end_date));
        driver.clickDialog("确定");
        // An end a month back drops today's 12.00, leaving 39.60 and 5.00.
        pick(R.id.ll_end_date, daysAgo(0, 1));
        assertEquals("[李四 好友升级VIP 39.60, 王五 好友交易 5.00]", rows(2, R.id.tv_name, R.id.tv_vip_type, R.id.tv_days).toString());
    }

    @Test
    public void friendsAndVipDaysListsSearchAndFilter() {
        driver.click(R.id.ll_my_friend);
        driver.await(MyFriendActivity.class);
        assertEquals("[李四 是, 王五 否]", rows(2, R.id.tv_name, R.id.tv_is_swing_card_vip).toString());
        assertEquals("2人", text(R.id.tv_friend_totol_num));
        assertEquals("1人", text(R.id.tv_swing_card_vip_num));
        List<BarEntry> bars = ((BarChart) driver.view(R.id.bar_chart)).getData().getBarDataSets().get(0).getEntries();
        // The first bar is the friend count of 2 and the second the card-swipe VIP count of 1.
        assertEquals(2f, bars.get(0).getVal(), 0f);
        assertEquals(1f, bars.get(1).getVal(), 0f);
        search("13900000002");
        assertEquals("[王五 否]", rows(1, R.id.tv_name, R.id.tv_is_swing_card_vip).toString());
        driver.click(R.id.icon_back);

        driver.click(R.id.ll_detail);
        driver.await(VipRemainDaysActivity.class);
        // The label ends in a space after 天.
        assertEquals("刷卡VIP剩余天数：120天 ", text(R.id.tv_swing_card_remain_days));
        int[] cells = {R.id.tv_name, R.id.tv_action, R.id.tv_pay_type, R.id.tv_days};
        // 李四's invitation grant of 30 and the merchant's own 90 bought; searching 购买 keeps the
        // purchase, and 在线VIP matches neither.
        assertEquals("[李四 邀请奖励 刷卡VIP 30, 我 购买 刷卡VIP 90]", rows(2, cells).toString());
        search("购买");
        assertEquals("[我 购买 刷卡VIP 90]", rows(1, cells).toString());
        search("在线VIP");
        rows(0);
    }
}
