package com.zalraria.widget.upgrade;

import static com.zalraria.Steps.await;
import static com.zalraria.Steps.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.AppInitializer;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.dialog.CustomDialog;
import com.zalraria.ui.NotOpenActivity;
import com.zalraria.ui.module.LoadingActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stub.server.PosServer;
import stub.server.ServerFixture;

/** The app's own update (UpgradeManager.check): a newer app, a newer config with its data file and icon font, none. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private static final String DOWNLOADS = "https://localhost:" + PosServer.DEFAULT_HTTPS_PORT + "/appweb/download/";
    private PosServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerFixture.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Activity checkForUpdate() {
        Activity activity = Robolectric.buildActivity(NotOpenActivity.class).setup().get();
        new UpgradeManager(activity, true).check();
        return activity;
    }

    @Test
    public void aNewerAppIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "a newer app".getBytes("UTF-8");
        server.state().downloads.put("zalraria1.0.0.1.apk", apk);
        server.state().appVersion.put("version", "1.0.0.1");
        server.state().appVersion.put("url", DOWNLOADS + "zalraria1.0.0.1.apk");
        server.state().appVersion.put("message", "修复若干问题");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        checkForUpdate();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) notice.findViewById(R.id.titleLabel)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.message)).getText().toString()
                .startsWith("版本号：1.0.0.1\n文件大小：0.0KB\n更新日志：\n修复若干问题"));
        ViewGroup buttons = notice.findViewById(R.id.button_layout);
        assertEquals("下次再说", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals(2, buttons.getChildCount()); // a manual check offers no "忽略"
        buttons.getChildAt(1).performClick();

        Intent install = nextStarted(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aNewerConfigBringsItsDataFileAndIconFontAndTheAppRestartsWithThem() throws Exception {
        App app = App.instance;
        File data = File.createTempFile("appdata", ".db");
        Files.copy(Paths.get("src/main/assets/appdata.db"), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(data.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE icons SET icon = ? WHERE name = ?", new Object[]{0x2605, "icon_pattern_lock"});
        db.close();
        byte[] font = Files.readAllBytes(Paths.get("src/main/assets/iconfont.ttf"));
        server.state().downloads.put("appdata.db", Files.readAllBytes(data.toPath()));
        server.state().downloads.put("iconfont.ttf", font);
        server.state().downloads.put("config.xml", ("<config><configVersion>1.1</configVersion><server><host>localhost:"
                + PosServer.DEFAULT_HTTPS_PORT + "</host></server><app><hotLine>400-111-2222</hotLine>"
                + "<dataFile><version>1.1</version><url>" + DOWNLOADS + "appdata.db</url></dataFile>"
                + "<iconFontFile><version>1.1</version><url>" + DOWNLOADS + "iconfont.ttf</url></iconFontFile>"
                + "</app></config>").getBytes("UTF-8"));
        server.state().configVersion.put("version", "1.1");
        server.state().configVersion.put("url", DOWNLOADS + "config.xml");
        new File(AppInitializer.getIconFontFilePath(app)).delete();

        Activity activity = checkForUpdate();
        nextStarted(LoadingActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals("1.1", app.getConfigVersion());
        assertEquals("400-111-2222", app.getTel());
        assertEquals(0x2605, app.getIconValue("icon_pattern_lock"));
        assertArrayEquals(font, Files.readAllBytes(Paths.get(AppInitializer.getIconFontFilePath(app))));

        // the same config again: nothing to do
        checkForUpdate();
        await(() -> "当前版本是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
