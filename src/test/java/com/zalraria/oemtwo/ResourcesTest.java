/*
 * Compares the generated R constants with the ids the packed resources resolve to, and opens each
 * trade sound as a raw file descriptor.
 */
package com.zalraria.oemtwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The code reads resources through the first commit's R: each packed resource must keep R's value. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void everyPackedResourceHasItsValueInR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int packed = 0;
        for (Class<?> type : R.class.getClasses()) {
            // Styleable entries are skipped because they hold int arrays and attribute indexes,
            // not resource ids.
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                    continue;
                }
                // getIdentifier returns 0 for a name not packed under this package; such fields
                // are neither counted nor checked.
                int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.zalraria.oemtwo");
                if (id != 0) {
                    packed++;
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
                }
            }
        }
        // Requiring more than one match keeps the test from passing when the lookup finds nothing
        // at all.
        assertTrue("nothing of R is packed", packed > 1);
        assertEquals("oemtwo", res.getString(R.string.app_name));
    }

    /** SoundUtils.init loads the trade's sounds at the app's start: SoundPool opens each as a raw resource. */
    @Test
    public void theTradeSoundsOpen() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (int sound : new int[]{R.raw.cardread, R.raw.cardread2, R.raw.pin, R.raw.request, R.raw.reversal,
                R.raw.success, R.raw.selectbluetoothdevice}) {
            // openRawResourceFd throws for a resource that is missing or stored compressed, which
            // fails the test.
            AssetFileDescriptor file = res.openRawResourceFd(sound);
            assertTrue(file.getLength() > 44);
            file.close();
        }
    }
}
