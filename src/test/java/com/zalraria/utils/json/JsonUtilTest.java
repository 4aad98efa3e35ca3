/*
 * One server answer is parsed as a JSONObject and read in several ways: its root rows and data
 * block are mapped onto beans, and single values are read as strings, longs and booleans. A trade
 * answer is parsed straight from text, and text that is not JSON comes back as null.
 */
package com.zalraria.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalraria.core.ResponseData;
import com.zalraria.model.BonusDetail;
import com.zalraria.model.BranchBean;
import com.zalraria.model.Page;

import org.json.JSONObject;
import org.junit.Test;

/** The server answers {success, message, data}; the screens map data and its root rows onto beans. */
public class JsonUtilTest {

    @Test
    public void mapsTheRowsAndValuesOfAnAnswer() throws Exception {
        // The root array holds one bonus row and one branch row, so two bean types are mapped from
        // the same answer; the data block also carries a numeric string, a non-numeric limit, a
        // long timestamp and the string "true".
        JSONObject answer = new JSONObject("{\"success\":true,\"message\":\"ok\",\"data\":{"
                + "\"totalProperty\":\"2\",\"limit\":\"x\",\"loginTimeStamp\":1700000000123,\"sign\":\"true\","
                + "\"root\":[{\"bonus\":12.5,\"detailType\":\"0\",\"remarks\":null,\"createDate\":\"2024-01-02T03:04:05\"},"
                + "{\"code\":\"308\",\"name\":\"招商银行\"}]}}");
        JSONObject data = answer.getJSONObject("data");

        BonusDetail row = JsonUtil.fromJson(data.getJSONArray("root").getJSONObject(0), BonusDetail.class);
        // The number 12.5 lands in a String field as "12.5", and the JSON null in remarks leaves
        // that field null.
        assertEquals("12.5", row.getBonus());
        assertEquals("0", row.getDetailType());
        assertNull(row.getRemarks());
        assertEquals("2024-01-02T03:04:05", row.getCreateDate());

        // a typed list is mapped item by item; a value of the wrong type leaves its field unset
        BranchBean branches = JsonUtil.fromJson(data, BranchBean.class);
        assertEquals("308", branches.root.get(1).code);
        Page<?> page = JsonUtil.fromJson(data, Page.class);
        // The string "2" is converted to the int 2.
        assertEquals(2, page.getTotalProperty());
        assertEquals(0, page.getLimit());

        assertEquals("ok", JsonUtil.getJsonValue(answer, "message"));
        // The boolean true is returned as the string "true", and a missing key returns null
        // without throwing.
        assertEquals("true", JsonUtil.getJsonValue(answer, "success"));
        assertNull(JsonUtil.getJsonValue(answer, "missing"));
        assertEquals(1700000000123L, JsonUtil.getJsonLongValue(data, "loginTimeStamp"));
        // The string "true" reads as true, and a missing key reads as false.
        assertTrue(JsonUtil.getJsonBooleanValue(data, "sign"));
        assertFalse(JsonUtil.getJsonBooleanValue(data, "missing"));
    }

    @Test
    public void readsTheTradeAnswerByFieldNameAndRefusesBrokenText() {
        ResponseData response = JsonUtil.fromJson(
                "{\"respCode\":\"00\",\"respMsg\":\"交易成功\",\"packageData\":\"AAEC\"}", ResponseData.class);
        assertEquals("00", response.getRespCode());
        assertEquals("AAEC", response.getPackageData());
        // An HTML error page in place of JSON yields null rather than an exception.
        assertNull(JsonUtil.fromJson("<html>502</html>", ResponseData.class));
    }
}
