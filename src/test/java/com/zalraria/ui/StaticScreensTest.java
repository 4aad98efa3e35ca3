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
        Activity notOpen = Robolectric.buildActivity(NotOpenActivity.class).setup().get();
        click(notOpen.findViewById(R.id.ic_back));
        assertTrue(notOpen.isFinishing());
        Activity metro = Robolectric.buildActivity(MainMetroActivity.class).setup().get();
        click(metro.findViewById(R.id.ib_back));
        assertTrue(metro.isFinishing());
        Activity discount = Robolectric.buildActivity(TestDiscountActivity.class).setup().get();
        assertTrue(discount.findViewById(R.id.chart).isShown());
    }

    @Test
    public void helpListsTheServersTopicsAndOpensEachOnesPage() throws Exception {
        PosServer server = ServerFixture.start();
        try {
            Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            ListView list = help.findViewById(R.id.listview);
            await(() -> list.getAdapter().getCount() == server.state().helpTopics.size());
            shadowOf(list).populateItems();
            assertEquals("什么是e币？", ((TextView) list.getChildAt(2).findViewById(R.id.text_content)).getText().toString());

            shadowOf(list).performItemClick(2);
            Intent page = nextStarted(WebBrowserActivity.class);
            Activity browser = Robolectric.buildActivity(WebBrowserActivity.class, page).setup().get();
            assertEquals("什么是e币？", ((TextView) browser.findViewById(R.id.text_title)).getText().toString());
            String url = shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals("https://localhost:18443/appweb/help/detail/0013?organ_id=88888888", url);
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("e币是交易返还的积分"));
            }
            click(browser.findViewById(R.id.icon_back));
            assertTrue(browser.isFinishing());
        } finally {
            server.stop();
        }
    }
}
