/*
 * Checks GlobalJsonUtils on raw JSON answers: the readers of the success, login and message
 * fields, and the parsers that map the data field onto a BannerBean list or a single bean. Data
 * comes back only when success is true. A refused or unparsable answer yields null, and a null
 * answer reads as not logged in.
 */
package com.zalraria.ui.module.global.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalraria.ui.module.global.bean.BannerBean;

import java.util.List;

import org.junit.Test;

/** The server answers {success, message, data}; fastjson maps data onto the app's beans. */
public class GlobalJsonUtilsTest {

    @Test
    public void mapsTheDataOfASuccessfulAnswer() {
        // The second element carries only an id. The list keeps the server's order, and the fields
        // that are absent simply stay unset.
        String answer = "{\"success\":true,\"message\":\"ok\",\"login\":true,"
                + "\"data\":[{\"id\":\"7\",\"url\":\"http://x/a.png\",\"sort\":\"1\"},{\"id\":\"8\"}]}";
        assertTrue(GlobalJsonUtils.isSuccess(answer));
        assertTrue(GlobalJsonUtils.isLogin(answer));
        assertEquals("ok", GlobalJsonUtils.getMessage(answer));

        List<BannerBean> banners = GlobalJsonUtils.parseListByResult(answer, BannerBean.class);
        assertEquals(2, banners.size());
        assertEquals("http://x/a.png", banners.get(0).url);
        assertEquals("8", banners.get(1).id);

        BannerBean one = GlobalJsonUtils.parseObjectByResult(
                "{\"success\":true,\"data\":{\"id\":\"9\",\"linkTitle\":\"t\"}}", BannerBean.class);
        assertEquals("t", one.linkTitle);
    }

    @Test
    public void aRefusalOrBrokenAnswerGivesNoData() {
        String refused = "{\"success\":false,\"message\":\"no\",\"data\":[{\"id\":\"7\"}]}";
        assertFalse(GlobalJsonUtils.isSuccess(refused));
        // A refused answer gives null even though it carries data.
        assertNull(GlobalJsonUtils.parseListByResult(refused, BannerBean.class));
        // Text that is not JSON gives null instead of throwing.
        assertNull(GlobalJsonUtils.parseObjectByResult("not json", BannerBean.class));
        assertFalse(GlobalJsonUtils.isLogin(null));
    }
}
