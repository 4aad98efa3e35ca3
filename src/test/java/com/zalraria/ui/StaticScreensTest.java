/*
 * Checks screens that are built directly with Robolectric and need no login, along with pages
 * opened through WebBrowserActivity. The first test needs only the activities themselves. The help
 * test starts a stub PosServer from ServerFixture and stops it in finally. The user-tab test uses
 * an AppDriver with a logged-in merchant, which is likewise stopped in finally. Each opened page
 * is checked two ways: by the URL its WebView last loaded, and by the text that same URL returns
 * when page fetches it directly.
 */
package com.zalraria.ui;

import static com.zalraria.Steps.await;
import static com.zalraria.Steps.click;
import static com.zalraria.Steps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.PosServer;
import stub.server.ServerFixture;

/** The static screens, and the help centre with the pages it opens in WebBrowserActivity. */
@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest {

    @Test
    public void staticScreensOpenAndTheirBackButtonsCloseThem() throws Exception {
        // setup takes each activity through create, start and resume, so its views exist before
        // its back button is clicked.
        Activity notOpen = Robolectric.buildActivity(NotOpenActivity.class).setup().get();
        click(notOpen.findViewById(R.id.ic_back));
        assertTrue(notOpen.isFinishing());
        Activity metro = Robolectric.buildActivity(MainMetroActivity.class).setup().get();
        click(metro.findViewById(R.id.ib_back));
        assertTrue(metro.isFinishing());
        Activity discount = Robolectric.buildActivity(TestDiscountActivity.class).setup().get();
        // The discount screen is only checked for a visible chart; no back button is clicked on
        // it.
        assertTrue(discount.findViewById(R.id.chart).isShown());
    }

    @Test
    public void helpListsTheServersTopicsAndOpensEachOnesPage() throws Exception {
        PosServer server = ServerFixture.start();
        try {
            Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            ListView list = help.findViewById(R.id.listview);
            // The adapter fills from the server's answer after the activity starts, so the test
            // waits until its count equals the number of topics the stub server holds.
            await(() -> list.getAdapter().getCount() == server.state().helpTopics.size());
            // populateItems makes the ListView create its child rows; without it getChildAt(2)
            // would have no row to read.
            shadowOf(list).populateItems();
            assertEquals("什么是e币？", ((TextView) list.getChildAt(2).findViewById(R.id.text_content)).getText().toString());

            shadowOf(list).performItemClick(2);
            // The item click only requests WebBrowserActivity; nextStarted takes that intent, and
            // the browser is then built from it by hand.
            Intent page = nextStarted(WebBrowserActivity.class);
            Activity browser = Robolectric.buildActivity(WebBrowserActivity.class, page).setup().get();
            assertEquals("什么是e币？", ((TextView) browser.findViewById(R.id.text_title)).getText().toString());
            String url = shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals("https://localhost:18443/appweb/help/detail/0013?organ_id=88888888", url);
            assertTrue(page(url).contains("e币是交易返还的积分"));
            click(browser.findViewById(R.id.icon_back));
            assertTrue(browser.isFinishing());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns a page's whole body as one string: the \A delimiter matches only at the start of the
     * input, so next() reads to the end. try-with-resources closes the stream.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void theUserTabsPagesOpenInTheBrowser() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.addMerchant("13800009999");
            driver.login("13800009999");
            driver.click(R.id.ll_user);
            // Each row holds the button id, the expected browser title (empty for three of them),
            // the path after the server address, and text the fetched page must contain.
            Object[][] pages = {{R.id.icon_license, "用户服务协议", "/appweb/help/license?organ_id=88888888", "用户服务协议"},
                    {R.id.icon_help, "", "/appweb/help?organ_id=88888888", "什么是e币？"},
                    {R.id.icon_zz, "", "/appweb/help/aptitude", "公司资质"},
                    {R.id.icon_bbjj, "", "/appweb/help/version", "当前为最新版本"}};
            for (Object[] link : pages) {
                // driver.click returns the activity on top after the click, which must be the
                // browser.
                assertTrue(driver.click((Integer) link[0]) instanceof WebBrowserActivity);
                assertEquals(link[1], ((TextView) driver.view(R.id.text_title)).getText().toString());
                String url = shadowOf((WebView) driver.view(R.id.webview)).getLastLoadedUrl();
                assertEquals("https://localhost:18443" + link[2], url);
                assertTrue(url, page(url).contains((String) link[3]));
                // Closes the browser so the next row's button is clicked on the user tab again.
                driver.click(R.id.icon_back);
            }
        } finally {
            driver.stop();
        }
    }
}
