/*
 * Checks under Robolectric that the manifest's application object comes up through its own startup
 * and can reload its configuration. The first test reads back what startup leaves behind: the
 * static instance, the config file on disk, the icon typeface, an icon looked up by name, and the
 * trade process's device parameters. The second test overwrites that config file with a small XML
 * document and calls loadConfig again. It then checks how the server hosts, the hotline number and
 * the limits are turned into getter values.
 */
package com.zalraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalraria.trans.TradeProcess;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's App starts with its real onCreate: config, data file and icon font in place. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithItsDataFileAndIconFont() {
        App app = (App) RuntimeEnvironment.getApplication();
        // onCreate must have stored itself in App.instance; assertSame fails if a second App
        // object was built.
        assertSame(app, App.instance);
        assertTrue(new File(AppInitializer.getConfigFilePath(app)).exists());
        assertNotNull(app.getIconFontTypeFace());
        // a named icon comes from the data file's table, not the fallback glyph
        assertTrue(app.getIconValue("icon_pattern_lock") != 0xE6AD);
        assertNotNull(TradeProcess.instance.getDeviceParams());
    }

    @Test
    public void theConfigFileSetsServersAndLimits() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        FileWriter writer = new FileWriter(AppInitializer.getConfigFilePath(app));
        writer.write("<config><configVersion>2.1</configVersion>"
                + "<server><host>localhost:18443</host><isoHost>localhost:18089</isoHost></server>"
                + "<app><hotLine>400-123-4567</hotLine><pos><minAmount>5</minAmount><maxAmount>800</maxAmount></pos>"
                + "<financing><recharge__msg>r</recharge__msg></financing></app></config>");
        // Closing flushes the writer, so loadConfig sees the whole document and not an empty or
        // partial file.
        writer.close();
        app.loadConfig();
        assertEquals("2.1", app.getConfigVersion());
        // The host from server/host gets an https scheme and the /posp/webapp path; isoHost gets
        // http and /epay-app-v1 instead.
        assertEquals("https://localhost:18443/posp/webapp", app.getRequestUrl().webappUrl());
        assertEquals("http://localhost:18089/epay-app-v1", app.getRequestUrl().pospUrl());
        assertEquals("400-123-4567", app.getTel());
        // maxAmount 800 under app/pos comes back as the float 800; minAmount 5 is written but not
        // checked here.
        assertEquals(800f, app.getOfflinePayMaxAmount(), 0f);
        // The element name has a double underscore (recharge__msg) while the getter has a single
        // one.
        assertEquals("r", app.getRecharge_msg());
    }
}
