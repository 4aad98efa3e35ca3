/*
 * Checks that ConfigLoader.load replaces GarraDorConfig's settings with the values from the app's
 * config file and then calls its callback.
 */
package com.garrador.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigLoaderTest {

    @Test
    public void appliesTheConfigFile() {
        // Each setting starts opposite to the file's value, so every assertion shows that the file
        // was applied.
        GarraDorConfig config = new GarraDorConfig();
        config.setEnableGaze(false);
        config.setActionSequence("4");
        GarraDorConfig.setSelectedActionMode("3");
        GarraDorConfig.setActionTimeoutSeconds(1);
        config.setDebugEnabled(true);
        GarraDorConfig.setSoundOnly(false);

        AtomicBoolean loaded = new AtomicBoolean();
        // The callback has already run when load returns, so in this setup loading finishes before
        // the call returns.
        ConfigLoader.getInstance().load(RuntimeEnvironment.getApplication(), () -> loaded.set(true));

        assertTrue(loaded.get());
        assertTrue(GarraDorConfig.isEnableGaze());
        assertEquals("012", GarraDorConfig.getActionSequence());
        assertEquals("-1", GarraDorConfig.getSelectedActionMode());
        assertEquals(8, GarraDorConfig.getActionTimeoutSeconds());
        assertFalse(GarraDorConfig.isDebugEnabled());
        assertTrue(GarraDorConfig.isSoundOnly());
    }
}
