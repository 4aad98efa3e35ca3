/*
 * Tests lookups in the shipped appdata.db: banks by code, cities by search text, id and name, and
 * icons by name. Startup leaves the helper on a newly created empty database. The test closes it,
 * deletes the file, and lets createDataBase put the asset in its place before init. The checks
 * then run against a copy of the shipped data.
 */
package com.zalraria.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalraria.db.model.Bank;
import com.zalraria.db.model.City;
import com.zalraria.db.model.Icon;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

/** The look-ups the authentication screens and the icon font make in the shipped appdata.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBHelperTest {

    @Test
    public void findsBanksCitiesAndIconsInTheShippedData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // xUtils must be initialised before DBHelper is built, as this test runs with a plain
        // Application.
        x.Ext.init(app);
        DBHelper helper = new DBHelper(app);
        // the manager has just created an empty file; as on a data-file upgrade, it is closed
        // and replaced, here by the asset
        helper.getDb().close();
        app.getDatabasePath("appdata.db").delete();
        // Without the close and delete just above, the empty file would still be in place instead
        // of the asset.
        helper.createDataBase();
        helper.init();

        Bank cmb = null;
        // Keeps the last bank with code 308; if none matches, cmb stays null and the next line
        // throws NullPointerException.
        for (Bank bank : helper.getBankList()) {
            if ("308".equals(bank.getCode())) {
                cmb = bank;
            }
        }
        assertEquals("招商银行", cmb.getName());

        // "sz" finds two cities and "hang" one, in the order shown; the character 州 below finds
        // three by name.
        assertEquals("[深圳市, 苏州市]", names(helper.getResultCityList("sz")));
        assertEquals("[杭州市]", names(helper.getResultCityList("hang")));
        assertEquals("[广州市, 杭州市, 苏州市]", names(helper.getResultCityList("州")));
        // The shipped table holds seven cities.
        assertEquals(7, helper.getCityList().size());

        City shenzhen = helper.getCityById("440300");
        assertEquals("深圳市", shenzhen.getName());
        // A city carries its province's id and name as well as its own.
        assertEquals("440000", shenzhen.getParentId());
        assertEquals("广东省", shenzhen.getParentName());
        assertEquals("330100", helper.getCity("杭州市").getId());

        Icon success = helper.getIcon("icon_success");
        assertEquals(0x2714, success.getIcon());
        // Colours are full ARGB values with an opaque FF alpha.
        assertEquals(0xFF4CAF50, success.getColorValue());
        // An unknown icon name still returns an Icon, with the fallback glyph 0xE6AD and opaque
        // black.
        assertEquals(0xE6AD, helper.getIcon("no_such_icon").getIcon());
        assertEquals(0xFF000000, helper.getIcon("no_such_icon").getColorValue());
    }

    private static String names(List<City> cities) {
        List<String> names = new ArrayList<String>();
        for (City city : cities) {
            names.add(city.getName());
        }
        return names.toString();
    }
}
