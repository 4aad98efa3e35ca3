package com.zalraria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.ServerState;

/**
 * The start command (README "Starting the app"): the server stand-in with a merchant, its agent, income and
 * a banner; the app launched from its launcher as a user starts it, each screen it reaches saved as a PNG
 * in target/screens. Not a test of the normal run: mvn -B test -Dtest=StartTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTour {

    /**
     * A relative path, so it resolves against the working directory Maven runs the test from.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Shared numbering across one tour run; pre-incremented, so the first file is
     * 01-introduction.png and the second 02-login.png.
     */
    private int count;

    /**
     * The 1500 ms pause lets posted work and server replies settle before the top activity's whole
     * window is drawn into an ARGB_8888 bitmap the size of its decor view.
     */
    private void shot(AppDriver driver, String name) throws Exception {
        driver.pause(1500);
        View view = driver.top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File(SCREENS, String.format("%02d-%s.png", ++count, name)));
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void tour() throws Exception {
        // The directory must exist before the first shot, or opening the FileOutputStream fails.
        SCREENS.mkdirs();
        AppDriver driver = new AppDriver();
        try {
            ServerState.User merchant = driver.addMerchant("13800001234");
            ServerState.User agent = driver.addMerchant("13700000001");
            // Makes the agent the merchant's inviter; the home tab wait below relies on this link.
            merchant.inviterMerchantId = agent.merchantId;
            driver.addUser("13900000002").inviterMerchantId = merchant.merchantId;
            driver.addBonus(merchant, "friend", 1250);
            driver.addVipDays(merchant, 90);
            driver.addBanner("1", 0x42A5F5);

            driver.launch();
            shot(driver, "introduction");
            driver.passIntroduction();
            driver.type(R.id.edit_user_name, merchant.tel);
            driver.type(R.id.edit_password, AppDriver.PASSWORD);
            shot(driver, "login");
            driver.click(R.id.btn_login);
            // The gesture setup screen is recognised only by the login screen no longer being on
            // top.
            driver.await(() -> !(driver.top() instanceof LoginActivity), "the gesture screen");
            shot(driver, "gesture-set");
            // The same pattern is drawn twice, once to set it and once to confirm it, before the
            // main screen appears.
            driver.draw(AppDriver.GESTURE);
            driver.draw(AppDriver.GESTURE);
            driver.await(MainActivity.class);
            // The main activity can be on top before the home tab's data arrives; waiting for the
            // agent's phone number in App.instance.agentTel makes sure the shot shows loaded data.
            driver.await(() -> agent.tel.equals(App.instance.agentTel), "the home tab");
            shot(driver, "home");
            int[] tabs = {R.id.ll_promote, R.id.ll_profit, R.id.ll_user};
            String[] names = {"promote", "profit", "user"};
            // The tab ids and shot names are paired by index, so the two arrays must stay the same
            // length and order.
            for (int i = 0; i < tabs.length; i++) {
                driver.click(tabs[i]);
                shot(driver, names[i]);
            }
            driver.click(R.id.icon_account_security);
            shot(driver, "account-security");
            driver.click(R.id.layout_lock_pattern);
            shot(driver, "gesture-settings");
            // After the pattern was set, all screens are closed and the app is launched again, so
            // the last shot is the screen shown on a fresh start with a pattern in place.
            driver.closeAll();
            driver.launch();
            shot(driver, "gesture-unlock");
        } finally {
            driver.stop();
        }
    }
}
