package com.zalraria.ui.module.authen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ServerState;

/** What the merchant screens' tests share: the banks' world, cards held to the camera, photos, pickers. */
public class AuthenSteps {

    public static final String NAME = "张三";
    public static final String ID_NO = "11010519491231002X";
    public static final String ORGAN = "12345678";
    public static final String DEBIT = "6222021234567890128";
    public static final String OTHER_DEBIT = "6228480012345678903";
    public static final String CREDIT = "4392250012345673";

    /** The organ ORGAN and its terms, NAME's debit and credit cards (reserved phone tel), a branch in 杭州. */
    public static void bankWorld(ServerState state, String tel) {
        HashMap<String, String> terms = new HashMap<String, String>();
        terms.put("commissionRate", "0.60");
        terms.put("commissionD0Fee", "2");
        terms.put("withdrawLimit", "50000");
        terms.put("onlinepayRate", "0.38");
        terms.put("onlinepayD0Fee", "1");
        state.organs.put(ORGAN, terms);
        card(state, DEBIT, NAME, "借记卡", null);
        card(state, CREDIT, NAME, "贷记卡", tel);
        card(state, OTHER_DEBIT, "李四", "借记卡", null);
        for (String[] b : new String[][] {{"102", "102331000011", "中国工商银行杭州分行"}, {"103", "103331000022", "中国农业银行杭州分行"}}) {
            ServerState.Branch branch = new ServerState.Branch();
            branch.bankCode = b[0];
            branch.cityCode = "330100";
            branch.code = b[1];
            branch.name = b[2];
            state.branches.add(branch);
        }
    }

    private static void card(ServerState state, String number, String holder, String type, String tel) {
        ServerState.BankCard card = new ServerState.BankCard();
        card.cardNo = number;
        card.holder = holder;
        card.identityNo = holder.equals(NAME) ? ID_NO : "110105194912310029";
        card.type = type;
        card.tel = tel;
        state.bankCards.put(number, card);
    }

    /**
     * A card for exocr.CardCamera: card.properties from these lines and its pictures, a face (dark eyes, with
     * an open mouth when the name says "mouth") on a grey ground.
     */
    public static File card(File directory, String properties, String... pictures) throws IOException {
        directory.mkdirs();
        Files.write(new File(directory, "card.properties").toPath(), properties.getBytes(StandardCharsets.UTF_8));
        for (String name : pictures) {
            BufferedImage picture = new BufferedImage(200, 250, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.setColor(new Color(60, 60, 60));
            g.fillRect(0, 0, 200, 250);
            g.setColor(new Color(180, 180, 180));
            g.fillRect(20, 25, 160, 200);
            g.setColor(new Color(40, 40, 40));
            g.fillRect(52, 75, 40, 34);
            g.fillRect(108, 75, 40, 34);
            if (name.contains("mouth")) {
                g.fillRect(68, 165, 64, 30);
            }
            ImageIO.write(picture, "png", new File(directory, name));
        }
        return directory;
    }

    /** Runs the main thread's work (not starting the screens asked for) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, String what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The view on the top screen that shows this text (a button without an id). */
    public static View button(AppDriver driver, String text) {
        ArrayList<View> views = new ArrayList<View>();
        driver.top().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, views.size());
        return views.get(0);
    }

    /** Answers the photo chooser on top: takes a picture with the camera (a file written where it asks). */
    public static void takePhoto(AppDriver driver) throws IOException {
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        chooser.dismiss();
        IntentForResult camera = shadowOf(driver.top()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        picture.createGraphics().fillOval(60, 20, 200, 200);
        ImageIO.write(picture, "jpg", new File(output.getPath()));
        shadowOf(driver.top()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        driver.settle();
    }

    /** Picks the item at this position of the list in the dialog shown last. */
    public static void pick(AppDriver driver, int position) {
        shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(position);
        driver.settle();
    }

    /** On a form with bank city and branch: 杭州 from the city list, then the branch at this position. */
    public static void cityAndBranch(AppDriver driver, int branch) {
        driver.click(R.id.tv_bank_city);
        driver.type(R.id.et_search, "杭州");
        shadowOf((ListView) driver.view(R.id.search_result)).performItemClick(0);
        driver.settle();
        driver.click(R.id.et_branch);
        ListView branches = driver.view(R.id.listview);
        driver.await(() -> branches.getCount() > branch, "the branches");
        shadowOf(branches).performItemClick(branch);
        driver.settle();
    }

    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
