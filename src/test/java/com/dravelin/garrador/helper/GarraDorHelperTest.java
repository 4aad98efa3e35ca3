/*
 * Checks the liveness helper's action stage frame by frame. Each test's setup registers listeners
 * that append "live", "noFace" or "multiFace" to events, then starts a gaze, ACTION_1, ACTION_2
 * run. The tests feed synthetic NV21 frames and compare the event list. Switching the method with
 * setActionMethod between steps lets one test pass each action in turn.
 */
package com.dravelin.garrador.helper;

import static org.junit.Assert.assertEquals;

import com.garrador.config.GarraDorConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The action stage as the liveness screen drives it: startGarraDor2, then processLiveFrame for each frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GarraDorHelperTest {

    /**
     * One face near the centre of the 480x640 frame, at left 160 and top 200, with eyes open and
     * mouth shut.
     */
    private static final byte[] FACE = FaceFrames.frame(false, false, 160, 200);

    private final List<String> events = new ArrayList<String>();

    @Before
    public void start() {
        GarraDorHelper helper = new GarraDorHelper();
        helper.setLiveSuccessListener(() -> events.add("live"));
        helper.setNoFaceListener(() -> events.add("noFace"));
        helper.setMultiFaceListener(() -> events.add("multiFace"));
        GarraDorHelper.startGarraDor2(RuntimeEnvironment.getApplication(),
                new int[]{GarraDorHelper.ACTION_GAZE, GarraDorHelper.ACTION_1, GarraDorHelper.ACTION_2});
    }

    private static void feed(int times, byte[] frame) {
        for (int i = 0; i < times; i++) {
            GarraDorHelper.processLiveFrame(frame, null);
        }
    }

    @Test
    public void runsTheActionSequenceToSuccess() {
        // Fifteen steady frames are enough for the gaze step to report one success.
        feed(15, FACE);
        assertEquals(Arrays.asList("live"), events);

        GarraDorHelper.setActionMethod(new int[]{GarraDorHelper.ACTION_1});
        // Open, shut, then open eyes make the blink that passes ACTION_1 and adds a second "live".
        feed(2, FACE);
        feed(2, FaceFrames.frame(true, false, 160, 200));
        feed(3, FACE);
        assertEquals(Arrays.asList("live", "live"), events);

        GarraDorHelper.setActionMethod(new int[]{GarraDorHelper.ACTION_2});
        // The face's top moves down 40 pixels and back (200, 216, 240, 216, 200), which passes
        // ACTION_2.
        for (int top : new int[]{200, 216, 240, 216, 200, 200}) {
            feed(1, FaceFrames.frame(false, false, 160, top));
        }
        assertEquals(Arrays.asList("live", "live", "live"), events);
    }

    @Test
    public void failsOnNoFaceSeveralFacesAndTimeout() {
        byte[] empty = FaceFrames.frame(false, false);
        // A face frame between two runs of getTimeoutFrames empty frames keeps noFace silent. It
        // fires only on the next empty frame after an unbroken run of that length.
        feed(GarraDorConfig.getTimeoutFrames(), empty);
        feed(1, FACE);
        feed(GarraDorConfig.getTimeoutFrames(), empty);
        assertEquals(Arrays.asList(), events);
        feed(1, empty);
        assertEquals(Arrays.asList("noFace"), events);

        // Two faces side by side, at lefts 40 and 280, fire multiFace after getRetryCount() + 1
        // frames.
        feed(GarraDorConfig.getRetryCount() + 1, FaceFrames.frame(false, false, 40, 200, 280, 200));
        assertEquals(Arrays.asList("noFace", "multiFace"), events);

        // a face that never blinks never passes; the screen's timer ends the check
        GarraDorHelper.setActionMethod(new int[]{GarraDorHelper.ACTION_1});
        feed(40, FACE);
        assertEquals(Arrays.asList("noFace", "multiFace"), events);
    }
}
