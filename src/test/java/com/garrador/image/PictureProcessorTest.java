/*
 * Covers both ends of result-picture handling. ImageStore saves a limited burst of camera frames
 * as numbered JPEG files and finds the best one. PictureProcessor turns candidate frames and the
 * shake and nod pools into the final JPEG, which it saves through a callback. Setup starts a
 * gaze-only liveness run and sets ImageStore's paths before either test.
 */
package com.garrador.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dravelin.FaceSDK.FaceResultPool;
import com.dravelin.FaceSDK.PicturePool;
import com.dravelin.garrador.helper.FaceFrames;
import com.dravelin.garrador.helper.GarraDorHelper;
import com.garrador.config.GarraDorConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The liveness screen's camera frames stored by ImageStore and the result picture PictureProcessor picks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureProcessorTest {

    private static final byte[] FACE = FaceFrames.frame(false, false, 160, 200);

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        GarraDorHelper.startGarraDor2(app, new int[]{GarraDorHelper.ACTION_GAZE});
        ImageStore.initPaths(app);
    }

    @Test
    public void keepsABurstOfFramesAndFindsTheBestPicture() {
        ImageStore.setPicCount(0);
        // From a zero count, burstCount + 1 frames leave exactly burstCount files counted and no
        // file numbered burstCount, so the extra frame is not kept.
        for (int frameId = 1; frameId <= GarraDorConfig.getBurstCount() + 1; frameId++) {
            ImageStore.keepBestFrame(FACE, frameId);
        }
        assertEquals(GarraDorConfig.getBurstCount(), ImageStore.getPicCount());
        assertFalse(new File(ImageStore.getDravelinDir(), GarraDorConfig.getBurstCount() + ".jpg").exists());

        // All frames are identical, and the first file, 0.jpg, is the one expected as best.
        String best = ImageStore.findBestPicPath();
        assertEquals(new File(ImageStore.getDravelinDir(), "0.jpg"), new File(best));
        Bitmap picture = ImageStore.loadBitmapArgb(best);
        assertEquals(480, picture.getWidth());
        // Pixel (240, 320) lies inside the face box (x 160..319, y 200..399) below the eye
        // patches, so its luma is 180. Pixel (10, 10) is background at luma 20. With neutral
        // chroma 128, red follows luma.
        assertTrue(Color.red(picture.getPixel(240, 320)) > 150);
        assertTrue(Color.red(picture.getPixel(10, 10)) < 60);
    }

    @Test
    public void picksTheFirstCandidateThatShowsAFace() {
        FaceResultPool candidates = new FaceResultPool();
        // The "empty" candidate shows no face, so the picture has to come from the "face" entry.
        candidates.getResults().put("empty", FaceFrames.frame(false, false));
        candidates.getResults().put("face", FACE);
        PicturePool shake = new PicturePool();
        shake.getPictures().addAll(Arrays.asList(FACE, FACE, FACE));
        PicturePool nod = new PicturePool();
        nod.getPictures().add(FACE);
        List<String> saved = new ArrayList<String>();

        PictureProcessor processor = PictureProcessor.getInstance();
        // The callback receives each saved file's path and MIME type, and only one save,
        // bestPic2.jpg, is expected.
        byte[] result = processor.processPicturesForResult(candidates, shake, nod,
                (path, mimeType) -> saved.add(new File(path).getName() + " " + mimeType));

        Bitmap picture = BitmapFactory.decodeByteArray(result, 0, result.length);
        assertEquals(1, GarraDorHelper.detectLivenessFromBitmap(picture));
        assertEquals(Arrays.asList("bestPic2.jpg image/*"), saved);
        // One of the three shake pictures leaves its pool, and the processor's result map ends
        // with three entries.
        assertEquals(2, shake.getPictures().size());
        assertEquals(3, processor.getResultMap().size());
    }
}
