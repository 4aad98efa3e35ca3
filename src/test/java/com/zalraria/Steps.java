package com.zalraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Waiting for the app's background work, and the screens it starts. */
public final class Steps {

    private Steps() {
    }

    /** Runs the main looper until the condition holds (10 s at most); background threads post back meanwhile. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited 10 s", ok);
    }

    /** The next screen the app starts, which must be of this class. */
    public static Intent nextStarted(Class<?> expected) throws InterruptedException {
        // expected null: an intent for another app (no component)
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected == null ? null : expected.getName(),
                started[0].getComponent() == null ? null : started[0].getComponent().getClassName());
        return started[0];
    }

    /** A tap: xUtils' @Event handlers drop a click that comes within 300 ms of the one before, as a finger's would not. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(310);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
