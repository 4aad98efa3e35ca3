/*
 * Each test starts the stub server through AppDriver with one merchant, puts a version answer and
 * the files it points to into the server state, logs in, and taps check-for-update on the user
 * tab. The app-update test follows the offer dialog through the download to the installer and the
 * killed process. The config test follows a new config, its data file and its icon font through a
 * restart from the launcher. It then checks again and finds nothing newer.
 */
package com.zalraria.widget.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.ViewGroup;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.AppInitializer;
import com.zalraria.Constants;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.LoadingActivity;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;
import com.zalraria.ui.module.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stub.server.PosServer;

/** "检查更新" on the user tab (UpgradeManager.check): a newer app, a newer config with its data file and icon font, none. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * This phone number both registers the merchant and logs in.
     */
    private static final String TEL = "13800005678";
    /**
     * The tests pair each key in state.downloads with this base plus that key as its URL.
     */
    private static final String DOWNLOADS = "https://localhost:" + PosServer.DEFAULT_HTTPS_PORT + "/appweb/download/";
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
     * Every update check in this class starts with these two taps.
     */
    private void checkForUpdate() {
        driver.click(R.id.ll_user);
        driver.click(R.id.icon_check_upgrade);
    }

    @Test
    public void aNewerAppIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "a newer app".getBytes("UTF-8");
        driver.state.downloads.put("zalraria1.0.0.1.apk", apk);
        driver.state.appVersion.put("version", "1.0.0.1");
        driver.state.appVersion.put("url", DOWNLOADS + "zalraria1.0.0.1.apk");
        driver.state.appVersion.put("message", "修复若干问题");
        // External storage is reported as mounted, and the apk is later expected under
        // Constants.APK_SAVE_PATH.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver.login(TEL);

        checkForUpdate();
        driver.await(() -> AppDriver.dialogText() != null && AppDriver.dialogText().startsWith("版本号"), "the offer");
        assertEquals("版本号：1.0.0.1\n文件大小：0.0KB\n更新日志：\n修复若干问题", AppDriver.dialogText());
        // a manual check: no "忽略"
        assertEquals(2, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.button_layout)).getChildCount());
        driver.clickDialog("下载");
        // installApk hands the file to the installer, then ends the app
        driver.await(() -> ShadowProcess.wasKilled(android.os.Process.myPid()), "the download");
        // The saved file must match the served bytes exactly, so the download completed.
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(Constants.APK_SAVE_PATH, "zalraria1.0.0.1.apk")));
    }

    @Test
    public void aNewerConfigBringsItsDataFileAndIconFontAndTheAppRestartsWithThem() throws Exception {
        App app = App.instance;
        // The bundled appdata.db is edited in a temporary copy, so the served data file differs
        // from the asset only in the icon_pattern_lock row.
        File data = File.createTempFile("appdata", ".db");
        Files.copy(Paths.get("src/main/assets/appdata.db"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(data.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // This value is read back later through getIconValue, which shows that the downloaded data
        // file was loaded.
        db.execSQL("UPDATE icons SET icon = ? WHERE name = ?", new Object[]{0x2605, "icon_pattern_lock"});
        db.close();
        // The served font is the bundled one, so the installed font is deleted after login; a font
        // found there afterwards can only have come from the download.
        byte[] font = Files.readAllBytes(Paths.get("src/main/assets/iconfont.ttf"));
        driver.state.downloads.put("appdata.db", Files.readAllBytes(data.toPath()));
        driver.state.downloads.put("iconfont.ttf", font);
        // The served config keeps the host on the stub server, sets a new hotline, and points both
        // dataFile and iconFontFile at version 1.1 in the download folder.
        driver.state.downloads.put("config.xml", ("<config><configVersion>1.1</configVersion><server><host>localhost:"
                + PosServer.DEFAULT_HTTPS_PORT + "</host></server><app><hotLine>400-111-2222</hotLine>"
                + "<dataFile><version>1.1</version><url>" + DOWNLOADS + "appdata.db</url></dataFile>"
                + "<iconFontFile><version>1.1</version><url>" + DOWNLOADS + "iconfont.ttf</url></iconFontFile>"
                + "</app></config>").getBytes("UTF-8"));
        // A version answer above the loaded config's version sends the check down the config path.
        driver.state.configVersion.put("version", "1.1");
        driver.state.configVersion.put("url", DOWNLOADS + "config.xml");
        driver.login(TEL);
        new File(AppInitializer.getIconFontFilePath(app)).delete();

        checkForUpdate();
        // every screen closes and the app starts again from its launcher
        driver.await(LoadingActivity.class);
        // The pause lets the restart settle; the app then asks for the lock pattern before it
        // shows the main screen.
        driver.pause(1500);
        assertTrue(driver.top() instanceof LockPatternActivity);
        // The version and hotline come from the new config, the icon value from the new data file,
        // and the font from the download.
        assertEquals("1.1", app.getConfigVersion());
        assertEquals("400-111-2222", app.getTel());
        assertEquals(0x2605, app.getIconValue("icon_pattern_lock"));
        assertArrayEquals(font, Files.readAllBytes(Paths.get(AppInitializer.getIconFontFilePath(app))));

        // the same config again: nothing to do
        driver.draw(AppDriver.GESTURE);
        driver.await(MainActivity.class);
        checkForUpdate();
        // The server still offers 1.1, now equal to the loaded version, so the check only shows a
        // toast and opens no dialog.
        driver.awaitToast("当前版本是最新版本");
        assertNull(AppDriver.dialogText());
    }
}
