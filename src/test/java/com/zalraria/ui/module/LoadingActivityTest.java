/*
 * Runs the launcher through an AppDriver against a stub server with one merchant and checks where
 * each launch lands. The first test is ordered. The first launch shows the guide, and passing it
 * stores isFirstRun as false. The next launch goes to login, and once a login has set a gesture, a
 * launch opens LockPatternActivity. closeAll runs before each later launch so no earlier screen
 * stays open. The second test rewrites the config file's server host, reloads it, and finally
 * restores the bytes it read first.
 */
package com.zalraria.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.AppInitializer;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.login.UserGuideActivity;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher: the first run's introduction, then the login page, with the gesture screen over it once one is set. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private static final String TEL = "13800001234";
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        driver.addMerchant(TEL);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /**
     * Returns the drawable resource a guide dot was created from, which tells the selected dot
     * apart from the others.
     */
    private int dot(LinearLayout dots, int index) {
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theFirstRunIntroducesTheAppThenTheLauncherLeadsToLoginOrTheGesture() {
        assertTrue(driver.launch() instanceof UserGuideActivity);
        LinearLayout dots = driver.view(R.id.layout_dots);
        // There is one dot per guide page, and the first dot is selected on entry.
        assertEquals(4, dots.getChildCount());
        assertEquals(R.drawable.guide_dot_select, dot(dots, 0));
        ((ViewPager) driver.view(R.id.userguide_svp_pager)).setCurrentItem(2);
        // settle lets the page change reach the dots: after moving to page 2, dot 0 is plain and
        // dot 2 is selected.
        driver.settle();
        assertEquals(R.drawable.guide_dot, dot(dots, 0));
        assertEquals(R.drawable.guide_dot_select, dot(dots, 2));
        assertTrue(driver.passIntroduction() instanceof LoginActivity);
        // The default of true would come back only if the flag had never been stored, so false
        // proves the guide recorded it.
        assertFalse(App.instance.getSharedPreferences(App.SHARED_NAME, 0).getBoolean("isFirstRun", true));

        driver.closeAll();
        assertTrue(driver.launch() instanceof LoginActivity);

        // the first login sets a gesture; from then on the launcher asks for it over the login page
        driver.closeAll();
        driver.login(TEL);
        driver.closeAll();
        assertTrue(driver.launch() instanceof LockPatternActivity);
        // LOCK_PATTERN_STATUS must be present and true, since a missing extra reads as false here.
        assertTrue(driver.top().getIntent().getBooleanExtra("LOCK_PATTERN_STATUS", false));
    }

    @Test
    public void theLoginGoesToTheHostTheConfigFileNames() throws Exception {
        File file = new File(AppInitializer.getConfigFilePath(App.instance));
        byte[] config = Files.readAllBytes(file.toPath());
        // The login is expected to time out with this host, and loginTimeStamp staying 0 shows the
        // stub server recorded no login.
        Files.write(file.toPath(), "<config><server><host>localhost:18444</host></server></config>".getBytes());
        // loadConfig rereads the file; without it the rewritten host would not take effect.
        App.instance.loadConfig();
        driver.launch();
        driver.passIntroduction();
        driver.type(R.id.edit_user_name, TEL);
        driver.type(R.id.edit_password, AppDriver.PASSWORD);
        driver.click(R.id.btn_login);
        driver.awaitToast("登录超时，请稍后重试！");
        assertEquals(0, driver.state.user(TEL).loginTimeStamp);

        // The original bytes are written back and reloaded, so the same button now reaches the
        // server, which records a timestamp.
        Files.write(file.toPath(), config);
        App.instance.loadConfig();
        driver.click(R.id.btn_login);
        driver.await(LockPatternActivity.class);
        assertTrue(driver.state.user(TEL).loginTimeStamp > 0);
    }
}
