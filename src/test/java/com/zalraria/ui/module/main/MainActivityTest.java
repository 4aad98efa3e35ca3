/*
 * Checks the main screen against stub-server data that is set up before logging in. It covers the
 * home, income, promote and user tabs, then the exit from the user tab. The driver and one
 * merchant are created before each test and stopped after it. Where the screen runs timers, the
 * main looper is advanced by hand, so the ticker and the counters are read at a known point.
 */
package com.zalraria.ui.module.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.support.v4.view.ViewPager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.utils.AuthoSharePreference;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import stub.server.ServerState;

/** The main screen's four tabs, filled from what the server keeps, and leaving the app from the user tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String TEL = "13800001234";
    private AppDriver driver;
    private ServerState.User user;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        user = driver.addMerchant(TEL);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private String text(int id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    @Test
    public void theFourTabsShowWhatTheServerKeeps() throws Exception {
        // The agent invites the user, and the user invites one more user, whom the income tab
        // counts as one friend.
        ServerState.User agent = driver.addMerchant("13700000001");
        agent.profile.put("accName", "李四");
        user.inviterMerchantId = agent.merchantId;
        driver.addUser("13900000002").inviterMerchantId = user.merchantId;
        // Amounts are in cents: 5000, 1250 and 300 show as 50.00, 12.50 and 3.00.
        driver.addBonus(agent, "vip", 5000);
        driver.addBonus(user, "friend", 1250);
        driver.addBonus(user, "task", 300);
        driver.addVipDays(user, 30);
        driver.addBanner("b1", 0x42A5F5);
        MainActivity main = driver.login(TEL);

        // home: the banner's picture, the agent's phone and the ticker of rewards
        assertEquals("oemtwo", text(R.id.tv_title));
        driver.await(() -> agent.tel.equals(App.instance.agentTel), "the home tab's service phone");
        ViewPager banners = driver.view(R.id.viewPager);
        // the banner comes by its own request
        driver.await(() -> banners.getChildCount() > 0, "the banner");
        assertEquals("https://localhost:18443/appweb/res/img/banner-b1.png", banners.getChildAt(0).getTag());
        // Three seconds of main-looper time let the ticker turn at least once before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextSwitcher notices = driver.view(R.id.text_msg);
        // the ticker turns every 3 s, so it shows one of the three rewards, each with its earner masked
        String notice = ((TextView) notices.getCurrentView()).getText().toString();
        // The text starts with one character and an asterisk, so the earner is masked. Any of the
        // three rewards may be current, the agent's among them.
        assertTrue(notice, notice.matches(".\\* 获得 (50\\.00|12\\.50|3\\.00) 元奖励"));

        driver.click(R.id.ll_profit);
        // The income total counts only the user's own rewards, 12.50 + 3.00 = 15.50. The agent's
        // 50.00 is left out.
        driver.await(() -> text(R.id.tv_total_profit).equals("15.50"), "the income");
        assertEquals("3.00", text(R.id.tv_cash_mission));
        assertEquals("12.50", text(R.id.tv_share_loan));
        assertEquals("1", text(R.id.tv_my_friend));
        // One more second lets the scrolling VIP day count settle before its 30 days are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("30", text(R.id.number_scroll_tv_swing_card));
        assertTrue(text(R.id.tv_swing_card_remain_date).endsWith("到期"));
        // Tapping income shows page 2 of the pager. Promote is page 1 and the user tab page 3.
        assertEquals(2, main.getViewPager().getCurrentItem());

        driver.click(R.id.ll_promote);
        assertEquals(1, main.getViewPager().getCurrentItem());
        assertTrue(driver.view(R.id.tv_promote).isSelected());
        driver.click(R.id.ll_user);
        assertEquals(3, main.getViewPager().getCurrentItem());
        assertEquals(TEL, text(R.id.text_tel));
        assertEquals(user.profile.get("merchantName"), text(R.id.text_user_name));
    }

    @Test
    public void leavingTheAppClosesItAndTheNextStartAsksForThePassword() {
        driver.login(TEL);
        driver.click(R.id.ll_user);
        driver.click(R.id.icon_user_exit);
        assertEquals("你确定退出应用?", AppDriver.dialogText());
        // Confirming leaves no screen on top, kills the process, clears the user info and sets the
        // stored flag. The next start then opens the password login.
        driver.clickDialog("确定");
        assertNull(driver.top());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(App.instance.getUserInfo());
        assertTrue(AuthoSharePreference.getbigOut(App.instance));

        assertTrue(driver.launch() instanceof LoginActivity);
    }
}
