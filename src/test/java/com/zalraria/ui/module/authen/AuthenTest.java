/*
 * Drives the merchant authentication screens end to end under Robolectric, against a stub server
 * whose state AuthenSteps.bankWorld fills with an organ, cards and branches. Each test starts
 * logged in as TEL, with camera permission granted. The private helpers run in a fixed order:
 * scanIdCard, toDebitCard, debitCard, creditCard. Each one ends by waiting for the screen the next
 * one starts on. What the camera sees comes from files: hold points CardCamera at a fresh folder
 * holding card.properties and pictures, and faceBeforeTheCamera points FrameCamera at a folder of
 * NV21 frames. Assertions check both the screens' texts and the stub server's record of the user.
 */
package com.zalraria.ui.module.authen;

import static com.zalraria.ui.module.authen.AuthenSteps.CREDIT;
import static com.zalraria.ui.module.authen.AuthenSteps.DEBIT;
import static com.zalraria.ui.module.authen.AuthenSteps.ID_NO;
import static com.zalraria.ui.module.authen.AuthenSteps.ORGAN;
import static com.zalraria.ui.module.authen.AuthenSteps.card;
import static com.zalraria.ui.module.authen.AuthenSteps.takePhoto;
import static com.zalraria.ui.module.authen.AuthenSteps.button;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.dravelin.garrador.helper.FaceFrames;
import com.garrador.camera.FrameCamera;
import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.HTJCActivity;
import com.zalraria.ui.MerchantInfoActivity;
import com.zalraria.ui.module.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import exocr.CardCamera;
import stub.server.ServerState;

/** A user becomes a merchant: from the user tab through the scans, photos and cards to the server's verdict. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthenTest {

    /**
     * The phone the user registers and logs in with. bankWorld also stores it as the credit card's
     * reserved phone, so creditCard(TEL) matches the bank's record and any other number does not.
     */
    private static final String TEL = "13800005678";

    /**
     * A new folder per test holds the card and frame files, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver driver;
    /**
     * The stub server's record for TEL. It is read after submission to check the merchantStatus,
     * pictures and profile fields the app sent.
     */
    private ServerState.User user;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        user = driver.addUser(TEL);
        AuthenSteps.bankWorld(driver.state, TEL);
        // Granted before login, so every test's camera screens run with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        driver.login(TEL);
    }

    @After
    public void stop() {
        driver.stop();
        // CardCamera's directory is set statically, so it is cleared here and a later test does
        // not start with a folder the temporary rule has deleted.
        CardCamera.setCardDirectory(null);
    }

    private String text(int id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    private void hold(String properties, String... pictures) throws Exception {
        // Each call makes a new folder, so the card now before the camera replaces the previous
        // one and their files never mix.
        CardCamera.setCardDirectory(card(folder.newFolder(), properties, pictures));
    }

    /** From the user tab: the agreement, the registration number, the ID card's front then its back. */
    private void scanIdCard(String face) throws Exception {
        driver.click(R.id.ll_user);
        driver.click(R.id.layout_user_info);
        driver.await(AuthenActivity.class);
        driver.click(R.id.checkXY);
        driver.type(R.id.et_organ_id, ORGAN);
        // The face file named in the properties is also passed as a picture, so AuthenSteps.card
        // draws it. With "face.png" the name has no "mouth", so the drawn face has its mouth
        // closed.
        hold("kind=idcard\nside=front\nname=张三\nsex=男\naddress=北京市西城区\nbirth=19491231\ncardnum=" + ID_NO
                + "\npicture=front.png\nface=" + face, "front.png", face);
        driver.pause(350);
        button(driver, "下一步").performClick();
        // the card is turned over once the front is read, before the next screen scans
        AuthenSteps.idleUntil(() -> App.instance.getScanIDInfo().getFacePath() != null, "the front side");
        // The back side is held only after the front's face path is set, so the next screen's scan
        // cannot read the front's properties again.
        hold("kind=idcard\nside=back\noffice=北京市公安局西城分局\nvaliddate=2010.01.01-2030.01.01\npicture=back.png", "back.png");
        driver.await(IdInfoActivity.class);
        // The name and number come from the front side's properties and the office from the
        // back's, so both scans reached this screen.
        assertEquals("张三", text(R.id.name));
        assertEquals(ID_NO, text(R.id.cardnum));
        assertEquals("北京市公安局西城分局", text(R.id.office));
    }

    /** On from the ID card: the photo holding it, then the settlement card's screen. */
    private void toDebitCard() throws Exception {
        driver.click(button(driver, "下一步"));
        // The photo of the user holding the ID card is taken in two steps. imgPhoto opens a tip,
        // and layout_photo_tip opens the chooser that takePhoto answers with the camera.
        driver.click(R.id.imgPhoto);
        driver.click(R.id.layout_photo_tip);
        takePhoto(driver);
        driver.click(R.id.btn_next);
        driver.await(DebitCardActivity.class);
    }

    private void scanBankCard(String number, String type) throws Exception {
        // The bank name in the properties carries a code in parentheses, and debitCard checks that
        // the screen shows the name without it. Tapping stdCardBank then scans whatever card is
        // held.
        hold("kind=bankcard\nbankname=中国工商银行(1020000)\ncardtype=" + type + "\ncardnum=" + number + "\npicture=card.png",
                "card.png");
        driver.click(R.id.stdCardBank);
    }

    /** The settlement card and its branch: the credit card's screen. */
    private void debitCard() throws Exception {
        scanBankCard(DEBIT, "借记卡");
        assertEquals("中国工商银行", text(R.id.tv_bank_name));
        // Position 0 picks the branch that the next assertion expects, the first one bankWorld
        // adds for 杭州.
        AuthenSteps.cityAndBranch(driver, 0);
        assertEquals("中国工商银行杭州分行", text(R.id.et_branch));
        driver.click(button(driver, "下一步"));
        driver.await(CreditCardActivity.class);
    }

    /** The credit card with this reserved phone: the result screen. */
    private void creditCard(String reservedTel) throws Exception {
        scanBankCard(CREDIT, "贷记卡");
        // The reserved phone is compared with the one bankWorld stored on CREDIT. A different
        // number ends in a refusal, as failuresAreShownAndManualReviewRemains shows.
        driver.type(R.id.phoneNum, reservedTel);
        driver.click(button(driver, "提交认证"));
        driver.await(AuthenResultActivity.class);
        // The result screen opens before the verdict is filled in, so the title is awaited rather
        // than read at once.
        driver.await(() -> text(R.id.resulttitle).length() > 0, "the verdict");
    }

    @Test
    public void automaticAuthenticationIsApprovedAndTheStatusSaysSo() throws Exception {
        scanIdCard("face.png");
        toDebitCard();
        debitCard();
        creditCard(TEL);
        assertEquals("账号认证成功", text(R.id.resulttitle));
        // The approved status the stub records. The same value is later awaited in the app's own
        // user info.
        assertEquals("4", user.merchantStatus);
        // Every picture of the automatic path has to have reached the server: both ID sides, the
        // head cut from the ID, the hand-held photo and both cards.
        assertTrue(user.pictures.keySet().containsAll(List.of("identityPicA", "identityPicB", "bankPicA",
                "creditCardPic", "identityHeadPic", "handheldIdPic")));

        driver.click(R.id.btn_next);
        driver.await(MainActivity.class);
        // The main screen refreshes the user info after it opens, so the status is awaited instead
        // of asserted.
        driver.await(() -> "4".equals(App.instance.getUserInfo().getMerchantStatus()), "the status");
        assertTrue(App.instance.getUserInfo().getBindStatus());
        assertEquals(DEBIT, App.instance.getUserInfo().getSettleCardNo());
        driver.await(() -> text(R.id.text_user_name).equals("张三"), "the merchant's name");
    }

    /** The bank closes the settlement card before the registration: refused; the merchant info shows why, to authenticate again. */
    @Test
    public void aRefusedRegistrationShowsItsReasonInTheMerchantInfo() throws Exception {
        scanIdCard("face.png");
        toDebitCard();
        debitCard();
        // The app has already accepted DEBIT on its own screen. Removing it from the bank's cards
        // only now makes the server refuse at submission, and that reason is checked later.
        driver.state.bankCards.remove(DEBIT);
        creditCard(TEL);
        assertEquals("账号认证失败", text(R.id.resulttitle));
        assertEquals("2", user.merchantStatus);

        // A cold start asks for the gesture that login set before it shows the main screen.
        driver.closeAll();
        driver.launch();
        driver.draw(AppDriver.GESTURE);
        driver.await(MainActivity.class);
        driver.click(R.id.ll_user);
        driver.click(R.id.layout_user_info);
        driver.await(MerchantInfoActivity.class);
        // The ID number is masked: the first six and the last four characters of ID_NO stay, and
        // the eight in between become stars.
        assertEquals("110105********002X", text(R.id.text_identity_no));
        assertTrue(driver.view(R.id.layout_refuse).isShown());
        assertEquals("银行卡号不存在", text(R.id.text_refuse_info));
        assertEquals("重新认证", text(R.id.btn_reg_button));
    }

    @Test
    public void failuresAreShownAndManualReviewRemains() throws Exception {
        driver.click(R.id.ll_user);
        driver.click(R.id.layout_user_info);
        driver.click(R.id.checkXY);
        // Seven digits are refused locally for their length. The eight-digit number after it
        // passes that check, and the server refuses it as unknown.
        driver.type(R.id.et_organ_id, "1234567");
        driver.click(button(driver, "下一步"));
        assertEquals("请输入8位有效的注册编号", AppDriver.toast());
        driver.type(R.id.et_organ_id, "87654321");
        driver.click(button(driver, "下一步"));
        driver.awaitToast("注册编号不存在");
        // Going back to the user tab lets scanIdCard start from where it expects.
        driver.click(R.id.icon_back);

        scanIdCard("face.png");
        toDebitCard();
        // On the settlement card screen a credit card is refused, and moving on without a scanned
        // settlement card asks for a scan.
        scanBankCard(CREDIT, "贷记卡");
        assertEquals("该卡不能作为收款卡", AppDriver.toast());
        driver.click(button(driver, "下一步"));
        assertEquals("请进行结算卡扫描", AppDriver.toast());
        debitCard();
        // The reverse check: on the credit card screen a debit card is refused.
        scanBankCard(DEBIT, "借记卡");
        assertEquals("该卡不是信用卡", AppDriver.toast());
        creditCard("13900000000");
        assertEquals("账号认证失败", text(R.id.resulttitle));
        assertEquals("预留手机号与银行记录不符", text(R.id.resultContent));
        // A failed automatic check registers nothing, so the status stays empty.
        assertEquals("", user.merchantStatus);

        // 人工审核: a photo holding the ID card and showing the credit card, for review
        driver.click(R.id.text_manual_audit);
        driver.await(ManualAuthenNotAutoActivity.class);
        driver.click(R.id.nextButton);
        // Moving on without a photo is refused with a toast before anything is sent.
        assertEquals("请选择一张照片", AppDriver.toast());
        driver.click(R.id.layout_upload_photo);
        driver.click(R.id.btnPhotoTip);
        takePhoto(driver);
        driver.click(R.id.nextButton);
        driver.await(MainActivity.class);
        // Submitting for review sets the status to the under-review value and stores the photo
        // under identityAndCardPic.
        assertEquals("3", user.merchantStatus);
        assertTrue(user.pictures.containsKey("identityAndCardPic"));
        driver.await(() -> "3".equals(App.instance.getUserInfo().getMerchantStatus()), "the status");
    }

    @Test
    public void theManualPathSendsPhotosForReview() throws Exception {
        driver.click(R.id.ll_user);
        driver.click(R.id.layout_user_info);
        // The manual button has no id, so it is found by its text.
        driver.click(button(driver, "人工审核"));
        driver.await(FillInMechantInfoActivity.class);
        driver.type(R.id.et_user_name, "张三");
        // A fourteen-digit ID number is refused. The eighteen-character ID_NO typed next passes.
        driver.type(R.id.et_id_no, "11010519491231");
        driver.click(R.id.btn_next);
        assertEquals("请输入正确的身份证号", AppDriver.toast());
        driver.type(R.id.et_id_no, ID_NO);
        driver.type(R.id.et_organ_id, ORGAN);
        driver.type(R.id.et_card_no, DEBIT);
        // The confirmation differs from the card number, so the form is refused until it matches.
        driver.type(R.id.et_commit_card_no, AuthenSteps.OTHER_DEBIT);
        driver.click(R.id.btn_next);
        assertEquals("两次输入的收款账号不一致", AppDriver.toast());
        driver.type(R.id.et_commit_card_no, DEBIT);
        driver.click(R.id.tv_bank_name);
        // The bank name comes from a dialog list, and its first item is picked.
        AuthenSteps.pick(driver, 0);
        AuthenSteps.cityAndBranch(driver, 0);
        driver.click(R.id.btn_next);
        driver.await(MerchantOpenActivity.class);

        driver.click(R.id.btn_upload);
        // Uploading with no photos reports the first one missing, the ID card's front.
        assertEquals("未选择身份证件正面照", AppDriver.toast());
        // These three photos open the chooser directly. The two hand-held photos below go through
        // a tip screen first.
        for (int photo : new int[] {R.id.img_id_card_a, R.id.img_id_card_b, R.id.img_card_a}) {
            driver.click(photo);
            takePhoto(driver);
        }
        driver.click(R.id.img_hand_held_id);
        driver.click(R.id.layout_photo_tip);
        takePhoto(driver);
        driver.click(R.id.btn_upload);
        // With four photos taken, the one still missing is the photo holding the credit card.
        assertEquals("未选择手持信用卡照", AppDriver.toast());
        driver.click(R.id.identityAndCardPic);
        driver.click(R.id.layout_photocard_tip);
        takePhoto(driver);
        driver.click(R.id.btn_upload);
        driver.await(MainActivity.class);
        assertEquals("资料已提交，请等待审核", AppDriver.toast());
        assertEquals("3", user.merchantStatus);
        // The branch picked in cityAndBranch reaches the server's profile by name.
        assertEquals("中国工商银行杭州分行", user.profile.get("branchName"));
        driver.await(() -> "3".equals(App.instance.getUserInfo().getMerchantStatus()), "the status");
    }

    /** Frames of the face in front of the camera: still, a blink, a nod (the config's actions "012"). */
    private void faceBeforeTheCamera(boolean mouthOpen) throws Exception {
        // Seventeen frames in all: twelve still ones, one blink, two still, one with the last
        // argument moved from 200 to 240 (the nod), and one back at 200.
        List<byte[]> frames = new ArrayList<byte[]>(Collections.nCopies(12, FaceFrames.frame(false, mouthOpen, 160, 200)));
        frames.add(FaceFrames.frame(true, mouthOpen, 160, 200));
        frames.addAll(Collections.nCopies(2, FaceFrames.frame(false, mouthOpen, 160, 200)));
        frames.add(FaceFrames.frame(false, mouthOpen, 160, 240));
        frames.add(FaceFrames.frame(false, mouthOpen, 160, 200));
        File directory = folder.newFolder();
        for (int i = 0; i < frames.size(); i++) {
            // Zero-padded names (000 to 016) make file-name order match frame order.
            Files.write(new File(directory, String.format("%03d.nv21", i)).toPath(), frames.get(i));
        }
        FrameCamera.setFrameDirectory(directory);
    }

    /** The liveness check (no screen starts it: it follows the ID card here) and the face comparison's verdict. */
    private String livenessCheck(int seconds) {
        // On a retry the check's screen is already on top. Otherwise it is started from whatever
        // screen is on top, since no screen in the flow starts it.
        if (!(driver.top() instanceof HTJCActivity)) {
            driver.top().startActivity(new Intent(driver.top(), HTJCActivity.class));
        }
        driver.await(HTJCActivity.class);
        // The start button is looked up by resource name at run time instead of through an R.id
        // constant.
        driver.click(driver.top().findViewById(driver.top().getResources().getIdentifier("iv_start", "id",
                driver.top().getPackageName())));
        // Advances the main looper's clock by the given seconds, so the check's timed steps run
        // without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        driver.await(AuthenResultActivity.class);
        driver.await(() -> text(R.id.resulttitle).length() > 0, "the verdict");
        // The title and the content are joined by a space, so an empty content leaves a trailing
        // space, as in the first verdict below.
        return text(R.id.resulttitle) + " " + text(R.id.resultContent);
    }

    @Test
    public void theLivenessCheckPassesForTheCardsFaceOnly() throws Exception {
        scanIdCard("face.png");
        // The frames show an open mouth, while the ID card's face was drawn with its mouth closed,
        // so the comparison refuses.
        faceBeforeTheCamera(true);
        assertEquals("身份认证失败 请重新检测或人工审核 ", livenessCheck(3));
        driver.click(R.id.btn_next);

        // With no frames at all, detection itself fails. The longer idle lets the check time out
        // and give its own message.
        FrameCamera.setFrameDirectory(null);
        assertEquals("身份认证失败 检测失败，请重新检测或人工审核", livenessCheck(9));
        driver.click(R.id.text_manual_audit);
        // Manual audit leads to the hand-held ID photo. Going back and pressing next returns to
        // the check for another try.
        driver.await(HoldIdCardActivity.class);
        driver.click(R.id.icon_back);
        driver.click(R.id.btn_next);

        faceBeforeTheCamera(false);
        // Frames matching the card's closed-mouth face pass, and next leads on to the settlement
        // card.
        assertEquals("身份认证成功 请点击下一步完善您的信息", livenessCheck(3));
        driver.click(R.id.btn_next);
        driver.await(DebitCardActivity.class);
    }
}
