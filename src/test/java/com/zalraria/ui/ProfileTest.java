/*
 * Covers a registered merchant's screens under the user tab against the server's state. start
 * builds the bank data with AuthenSteps.bankWorld, adds the merchant and fills its server profile
 * with an identity number, branch, settle cycle and the fields of organ ORGAN. The merchant-info
 * screen later shows these, masked or as stored. The tests change the name and settlement account,
 * set the pay password with an SMS code, read rates and limits, and call a hotline from a
 * rewritten config file. They also read messages while watching the unread badge.
 */
package com.zalraria.ui;

import static com.zalraria.ui.module.authen.AuthenSteps.DEBIT;
import static com.zalraria.ui.module.authen.AuthenSteps.ID_NO;
import static com.zalraria.ui.module.authen.AuthenSteps.ORGAN;
import static com.zalraria.ui.module.authen.AuthenSteps.OTHER_DEBIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.AppInitializer;
import com.zalraria.model.Notification;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.authen.AuthenSteps;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.ui.module.msg.NoticeMainActivity;
import com.zalraria.ui.module.msg.NotificationActivity;
import com.zalraria.ui.module.my.MyRateActivity;
import com.zalraria.widget.badge.BadgeView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ServerState;

/** A registered merchant's profile: its details and head image, name, account, pay password, rates, hotline, messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    private static final String TEL = "13800002468";
    private AppDriver driver;
    private ServerState.User merchant;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        AuthenSteps.bankWorld(driver.state, TEL);
        merchant = driver.addMerchant(TEL);
        merchant.profile.put("identityNo", ID_NO);
        merchant.profile.put("branchName", "中国工商银行杭州分行");
        merchant.profile.put("settleCycle", "0");
        // The organ's fields are merged into the profile on top of those set above.
        merchant.profile.putAll(driver.state.organs.get(ORGAN));
    }

    @After
    public void stop() {
        driver.stop();
    }

    private String text(int id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    /** The message dialog shown last says this (the progress dialog has no message). */
    private static boolean dialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.message) != null && text.equals(AppDriver.dialogText());
    }

    private void toMerchantInfo() {
        driver.login(TEL);
        driver.click(R.id.ll_user);
        driver.click(R.id.layout_user_info);
        driver.await(MerchantInfoActivity.class);
    }

    @Test
    public void merchantInfoIsShownAndTheHeadImageUploaded() throws Exception {
        toMerchantInfo();
        assertEquals(merchant.merchantId, text(R.id.text_merchant_no));
        assertEquals(merchant.profile.get("merchantName"), text(R.id.text_user_name));
        // Identity and account numbers are masked, keeping the first six and last four characters.
        assertEquals("110105********002X", text(R.id.text_identity_no));
        assertEquals("622202******1234", text(R.id.text_acc_no));
        assertEquals("中国工商银行杭州分行", text(R.id.text_branch));
        assertEquals("0.60%", text(R.id.text_fee));
        assertEquals("50000.0元", text(R.id.text_d0_amt));

        driver.click(R.id.imgbtn_head);
        // The head button opens a popup whose camera button starts the photo that takePhoto
        // supplies.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        driver.click(popup.getContentView().findViewById(R.id.btn_paizhao));
        AuthenSteps.takePhoto(driver);
        // the server keeps the picture, then its address: wait for the address
        driver.await(() -> merchant.profile.get("headImgUrl") != null, "the upload");
        // The address ends with a version equal to the picture's byte length, for example ?v=2048
        // for 2048 bytes.
        assertTrue(merchant.profile.get("headImgUrl").endsWith("/posp/res/" + merchant.merchantId + "/headPic?v="
                + merchant.pictures.get("headPic").length));
        driver.await(() -> ((ImageView) driver.view(R.id.headimg)).getDrawable() != null, "the head image");
    }

    @Test
    public void theNameAndTheSettlementAccountChange() throws Exception {
        // A different branch at the start shows that the branch asserted at the end comes from the
        // change made below.
        merchant.profile.put("branchName", "中国建设银行杭州分行");
        toMerchantInfo();
        driver.click(R.id.btn_change_merchant_name);
        driver.await(ChangeMerchantNameActivity.class);
        // A single space is refused as no name.
        driver.type(R.id.MerchantName, " ");
        driver.click(R.id.btn_ok);
        assertEquals("请输入商户名称", AppDriver.toast());
        driver.type(R.id.MerchantName, "张三便利店");
        driver.click(R.id.btn_ok);
        driver.await(MerchantInfoActivity.class);
        assertEquals("张三便利店", text(R.id.text_user_name));
        assertEquals("张三便利店", merchant.profile.get("merchantName"));

        driver.click(R.id.text_change_acc_no);
        driver.await(ChangeAccountInfoActivity.class);
        assertEquals("张三", text(R.id.text_acc_name));
        driver.type(R.id.et_card_no, OTHER_DEBIT);
        driver.click(R.id.btn_submit);
        // Submitting before a bank is chosen is refused.
        assertEquals("请选择开户银行", AppDriver.toast());
        driver.click(R.id.tv_bank_name);
        // Picks the first bank, then the first city and branch.
        AuthenSteps.pick(driver, 0);
        AuthenSteps.cityAndBranch(driver, 0);
        driver.click(R.id.btn_submit);
        // OTHER_DEBIT doesn't match the holder's identity, so the server refuses it.
        driver.awaitToast("银行卡与持卡人身份信息不符");
        driver.type(R.id.et_card_no, DEBIT);
        driver.click(R.id.btn_submit);
        driver.await(() -> dialogSays("结算账户修改成功"), "the change");
        driver.clickDialog("确定");
        driver.await(MerchantInfoActivity.class);
        assertEquals(DEBIT, merchant.profile.get("accNo"));
        assertEquals("102331000011", merchant.profile.get("branchCode"));
        // Leaving and reopening the screen reloads the details, now showing the new account masked
        // and the chosen branch.
        driver.click(R.id.ib_back);
        driver.click(R.id.layout_user_info);
        driver.await(MerchantInfoActivity.class);
        assertEquals("622202*********0128", text(R.id.text_acc_no));
        assertEquals("中国工商银行杭州分行", text(R.id.text_branch));
    }

    @Test
    public void thePayPasswordNeedsTheSmsCodeSent() throws Exception {
        driver.login(TEL);
        driver.click(R.id.ll_user);
        driver.click(R.id.icon_account_security);
        driver.click(R.id.layout_update_pay_password);
        driver.await(ChangePayPasswordActivity.class);
        driver.click(R.id.btn_get_captcha);
        File sms = new File(driver.state.outbox(), "sms-" + TEL + ".txt");
        driver.await(() -> text(R.id.btn_get_captcha).matches("\\d+"), "the SMS code's countdown");
        String code = new String(Files.readAllBytes(sms.toPath()));
        driver.type(R.id.edit_login_password, AppDriver.PASSWORD);
        driver.type(R.id.edit_pay_password, "135790");
        driver.type(R.id.edit_confirm_password, "135799");
        driver.click(R.id.btn_change_password);
        // Mismatched pay passwords are refused before the SMS code is checked.
        assertEquals("提现密码密码与确认密码不一致", AppDriver.toast());
        driver.type(R.id.edit_confirm_password, "135790");
        // (code + 1) mod 10000, padded to four digits, differs from any four-digit code: 0412
        // becomes 0413, and 9999 wraps to 0000.
        driver.type(R.id.edit_captcha, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        driver.click(R.id.btn_change_password);
        driver.awaitToast("验证码错误");
        // The refused attempt leaves the server without a pay password.
        assertNull(merchant.payPasswordHash);

        driver.type(R.id.edit_captcha, code);
        driver.click(R.id.btn_change_password);
        driver.await(() -> dialogSays("提现密码设置成功"), "the pay password");
        driver.clickDialog("确定");
        assertEquals(ServerState.passwordHash(TEL, "135790"), merchant.payPasswordHash);
        // The app's user info also records that a pay password is now set.
        assertTrue(App.instance.getUserInfo().isSetPayPwd());
        assertTrue(driver.top() instanceof AccountSecurityActivity);
    }

    @Test
    public void ratesAndLimitsAreShown() {
        driver.login(TEL);
        driver.click(R.id.ll_user);
        driver.click(R.id.icon_discount);
        driver.await(MyRateActivity.class);
        // The T1 rate row is hidden for this merchant.
        assertEquals(View.GONE, driver.top().findViewById(R.id.layout_t1).getVisibility());
        assertEquals("0.60%+2元", text(R.id.quickRate));
        // Limits come from the app's own maximums, shown as whole yuan per transaction.
        assertEquals((int) App.instance.getQuickPayMaxAmount() + "元/笔", text(R.id.quickLimit));
        assertEquals("0.38%+1元", text(R.id.tv_no_card_rate));
        assertEquals((int) App.instance.onlinePayMaxAmount + "元/笔", text(R.id.tv_one_limit));
    }

    @Test
    public void theHotlineIsCalled() throws Exception {
        // Rewrites the app's config file with a hotline and reloads it, so the contact screen
        // shows that number.
        FileWriter config = new FileWriter(AppInitializer.getConfigFilePath(App.instance));
        config.write("<config><configVersion>1.0</configVersion><server><host>localhost:18443</host>"
                + "<isoHost>localhost:18089</isoHost></server><app><hotLine>400-123-4567</hotLine></app></config>");
        config.close();
        App.instance.loadConfig();
        driver.login(TEL);
        driver.click(R.id.ll_user);
        driver.click(R.id.icon_contact);
        driver.await(ContactActivity.class);
        assertEquals("400-123-4567", text(R.id.htv_tel));
        driver.pause(350);
        driver.view(R.id.htv_tel).performClick();
        Intent call = shadowOf(driver.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // The dialed number drops the dashes: 400-123-4567 becomes tel:4001234567.
        assertEquals("tel:4001234567", call.getDataString());
    }

    /** What the push service delivers for a notification the server sends. */
    private void pushNotification(int id, String title) {
        // The extras carry msgType 1, and these pushes are counted as notifications, apart from
        // the server's message list.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.zalraria.oemtwo");
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        push.putExtra(JPushInterface.EXTRA_ALERT, title + "，详情请看消息中心");
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"1\"}");
        App.instance.sendBroadcast(push);
        driver.settle();
    }

    private String badge() {
        // Null when there is no BadgeView or it isn't shown, otherwise the badge's text.
        BadgeView badge = AuthenSteps.find(driver.top().getWindow().getDecorView(), BadgeView.class);
        return badge == null || !badge.isShown() ? null : badge.getText().toString();
    }

    @Test
    public void readingMessagesLowersTheBadge() {
        ServerState.Message message = new ServerState.Message();
        message.id = "m1";
        message.merchantId = merchant.merchantId;
        message.msgType = "2";
        message.title = "费率调整通知";
        message.content = "自下月起刷卡费率调整为0.55%";
        driver.state.messages.add(message);
        driver.login(TEL);
        pushNotification(1, "费率调整通知");
        pushNotification(2, "到账通知");

        driver.click(R.id.ll_user);
        driver.click(R.id.icon_msg);
        driver.await(NoticeMainActivity.class);
        ListView messages = driver.view(R.id.listview);
        // Only the server's message appears in this list; the two pushes don't.
        driver.await(() -> messages.getCount() == 1, "the messages");
        View row = messages.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_messageimg).getVisibility());
        shadowOf(messages).performItemClick(0);
        driver.await(MsgActivity.class);
        assertEquals("自下月起刷卡费率调整为0.55%", text(R.id.MessageContent));
        // Opening the message reports it read, and the server then lists the merchant in readBy.
        driver.await(() -> message.readBy.contains(merchant.merchantId), "readMsg");
        driver.click(R.id.ic_back);
        // Back in the list, the row's unread marker is gone.
        assertEquals(View.GONE, messages.getChildAt(0).findViewById(R.id.unread_messageimg).getVisibility());
        driver.click(R.id.icon_back);

        driver.await(MainActivity.class);
        // The badge counts the two pushed notifications.
        driver.await(() -> "2".equals(badge()), "the badge");
        driver.click(AuthenSteps.find(driver.top().getWindow().getDecorView(), BadgeView.class));
        driver.await(NotificationActivity.class);
        assertEquals(2, ((ListView) driver.view(R.id.listview)).getCount());
        driver.click(R.id.icon_back);
        driver.await(MainActivity.class);
        // Opening the notification list marks them read: no badge remains and the unread count is
        // zero.
        driver.await(() -> badge() == null, "no badge");
        assertEquals(0, Notification.getNotReadCount());
    }
}
