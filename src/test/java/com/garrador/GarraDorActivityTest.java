/*
 * Runs the liveness screen end to end in Robolectric. FrameCamera reads the NV21 frames written to
 * a temporary folder, and the activity runs on the main looper for a set number of seconds. It
 * must then finish with RESULT_OK and a "result" bundle. Each test checks the outcome in that
 * bundle's check_pass, mMove, mRezion and pic_result.
 */
package com.garrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;

import com.dravelin.garrador.helper.FaceFrames;
import com.garrador.camera.FrameCamera;
import com.garrador.config.GarraDorConfig;
import com.garrador.image.SerialStringHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The liveness screen as HTJCActivity starts it, with the camera's frames from files (actions "012" in the config). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GarraDorActivityTest {

    private static final byte[] FACE = FaceFrames.frame(false, false, 160, 200);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each frame goes to its own file, named 000.nv21, 001.nv21 and so on, so the names sort in
     * list order for up to 1000 frames.
     */
    private File frames(List<byte[]> frames) throws IOException {
        File directory = folder.newFolder();
        for (int i = 0; i < frames.size(); i++) {
            Files.write(new File(directory, String.format("%03d.nv21", i)).toPath(), frames.get(i));
        }
        return directory;
    }

    /**
     * The activity takes its input from the "mSerializableObjectForData" extra. Advancing the main
     * looper's clock by this many seconds runs the frame processing and the screen's timeout.
     */
    private static Bundle check(File frames, long seconds) {
        FrameCamera.setFrameDirectory(frames);
        Intent intent = new Intent().putExtra("mSerializableObjectForData", new SerialStringHolder());
        Activity activity = Robolectric.buildActivity(GarraDorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getBundleExtra("result");
    }

    @Test
    public void passesAFaceThatGazesBlinksAndNods() throws IOException {
        // Twelve steady frames cover the gaze, a shut-eye frame and two open ones make the blink,
        // and a 40-pixel drop of the face and its return make the nod.
        List<byte[]> face = new ArrayList<byte[]>(Collections.nCopies(12, FACE));
        face.add(FaceFrames.frame(true, false, 160, 200));
        face.add(FACE);
        face.add(FACE);
        face.add(FaceFrames.frame(false, false, 160, 240));
        face.add(FACE);

        Bundle result = check(frames(face), 3);
        assertTrue(result.getBoolean("check_pass"));
        assertEquals("pass", result.getString("mMove"));
        // The chosen picture comes back as JPEG bytes that decode to the full 480-pixel frame
        // width.
        byte[] jpeg = result.getByteArray("pic_result");
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(480, picture.getWidth());
    }

    @Test
    public void failsWithNoFaceAndTimesOutWithNoFrames() throws IOException {
        byte[] empty = FaceFrames.frame(false, false);
        // One empty frame more than getTimeoutFrames() makes the screen give up with the no-face
        // reason and no picture.
        Bundle result = check(frames(Collections.nCopies(GarraDorConfig.getTimeoutFrames() + 1, empty)), 3);
        assertFalse(result.getBoolean("check_pass"));
        assertEquals("fail", result.getString("mMove"));
        assertEquals("未检测到人脸", result.getString("mRezion"));
        assertNull(result.getByteArray("pic_result"));

        // With no frame directory no frames arrive, so the check ends as "timeout" only once the
        // clock passes getActionTimeoutSeconds(), here by one second.
        result = check(null, GarraDorConfig.getActionTimeoutSeconds() + 1);
        assertFalse(result.getBoolean("check_pass"));
        assertEquals("timeout", result.getString("mMove"));
    }
}
