/*
 * Seeds the stub server with merchants linked through inviterMerchantId, then logs in as the first
 * one and checks the team screen and the task list. The team test builds a small tree: me invites
 * 李四 and 王五, 李四 invites 赵六, and 赵六 invites 钱七 and 孙八. That gives two direct members, one at the
 * second level and two at the third. The task test opens the mission list twice, before and after
 * binding a deposit reader, and follows the open mission into trade confirmation. Screens are
 * started by intent from the top activity rather than reached through the tabs.
 */
package com.zalraria.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.trans.TradeConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** The team three invitations deep, and the task list with its mission pages (started as the app's pages start them). */
@RunWith(RobolectricTestRunner.class)
public class TeamAndTaskListTest {

    private AppDriver driver;
    /**
     * The merchant who logs in; its merchantId is the inviter of the direct members and also
     * appears in the mission page URL.
     */
    private ServerState.User me;

    @Before
    public void seed() throws Exception {
        driver = new AppDriver();
        me = driver.addMerchant("13800001234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * The inviter must already be added, because only its merchantId is copied onto the new
     * member.
     */
    private ServerState.User member(String tel, String name, ServerState.User inviter) throws Exception {
        ServerState.User user = driver.addMerchant(tel);
        user.profile.put("accName", name);
        user.inviterMerchantId = inviter.merchantId;
        return user;
    }

    private String text(int id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    @Test
    public void theTeamViewCountsThreeLevelsAndListsTheDirectMembers() throws Exception {
        ServerState.User li = member("13900000001", "李四", me);
        member("13900000002", "王五", me);
        ServerState.User zhao = member("13900000003", "赵六", li);
        member("13900000004", "钱七", zhao);
        member("13900000005", "孙八", zhao);
        // Login happens after every member is added, so the team screen's counts cover the whole
        // tree.
        driver.login(me.tel);
        driver.top().startActivity(new Intent(driver.top(), MyTeamActivity.class));
        driver.await(MyTeamActivity.class);
        // The counts arrive from the server, so the test waits on the third-level count first;
        // once it reads 2, the other two counts are checked directly.
        driver.await(() -> text(R.id.tv3).equals("三级好友：2人"), "the team's counts");
        assertEquals("我的好友：2人", text(R.id.tv1));
        assertEquals("二级好友：1人", text(R.id.tv2));
        ListView list = driver.view(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // The row is built through the adapter rather than taken from the ListView's children, so
        // it needs no layout. For 李四 it reads 1人 and 2人, which matches 赵六 below him and 钱七 and 孙八
        // below 赵六.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四 1人 2人", ((TextView) row.findViewById(R.id.remarkimg)).getText() + " "
                + ((TextView) row.findViewById(R.id.text_remark)).getText() + " " + ((TextView) row.findViewById(R.id.text_amount)).getText());
        assertEquals(View.GONE, driver.view(R.id.layout_no_data).getVisibility());
    }

    /** Opens the task list and waits for its missions: the list, whose rows are tapped as its click listener takes them. */
    private ListView openTasks() {
        driver.top().startActivity(new Intent(driver.top(), CastTaskActivity.class));
        driver.await(CastTaskActivity.class);
        // The missions have loaded once layout_load_info is gone; the helper then waits a further
        // 300 ms before returning the list.
        driver.await(() -> driver.view(R.id.layout_load_info).getVisibility() == View.GONE, "the missions");
        driver.pause(300);
        return driver.view(R.id.listview);
    }

    /**
     * The task list shows each mission's name. A mission not open is refused; one in progress shows its page;
     * one open (a deposit reader to activate) is taken for its fee.
     */
    @Test
    public void theTaskListOpensAMissionPageWhoseFeeGoesToTheTradeConfirmation() throws Exception {
        driver.login(me.tel);
        ListView list = openTasks();
        assertEquals("（数据更新时间为每日凌晨3：00）", text(R.id.mission_msg));
        // Each row view is itself a TextView holding the mission's name.
        assertEquals("押金机激活", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick with a null view calls the list's item click listener by position only,
        // so no row needs to be on screen.
        list.performItemClick(null, 0, 0);
        driver.awaitToast("该任务不可领取 ");
        list.performItemClick(null, 1, 0);
        WebMissionBrowserActivity page = driver.await(WebMissionBrowserActivity.class);
        // The page for a mission in progress has no bottom button.
        assertEquals(View.GONE, page.findViewById(R.id.btn_bottom).getVisibility());
        assertEquals("https://localhost:18443/posp/mission/?cmd=getMissionDetail&missionId=400001&merchantId=" + me.merchantId,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Two back clicks leave the mission page and the task list before the reader is bound.
        driver.click(R.id.btn_back);
        driver.click(R.id.btn_back);

        // Binding a deposit reader to the merchant turns the first mission from refused to open,
        // so the same row now leads to its page.
        driver.bindReader(me, "WM31000009").deposit = true;
        openTasks().performItemClick(null, 0, 0);
        driver.await(WebMissionBrowserActivity.class);
        driver.click(R.id.btn_bottom);
        TradeConfirmActivity confirm = driver.await(TradeConfirmActivity.class);
        // The bottom button carries the mission's fee into trade confirmation, shown here as 120元.
        assertEquals("120元", ((TextView) confirm.findViewById(R.id.text_amount)).getText().toString());
    }
}
