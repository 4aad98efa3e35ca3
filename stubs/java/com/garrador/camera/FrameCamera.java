/*
 * Stand-in for the phone's front camera (android.hardware.Camera as the liveness screen opens it): no camera can
 * be had, so the frames "in front of the camera" are files a tester gives. The frame directory is set with
 * FrameCamera.setFrameDirectory(dir) or the system property garrador.camera.frames; each file in it, in the
 * order of the file names, is one 480x640 NV21 preview frame (480*640*3/2 bytes, the luma plane, then V and U
 * interleaved). After startPreview the frames go, one every FRAME_INTERVAL_MS, to the preview callback on the
 * main thread; when they run out, or with no directory given, the camera delivers nothing more.
 */
package com.garrador.camera;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class FrameCamera {

    /** Preview frame rate: 10 frames a second. */
    public static final long FRAME_INTERVAL_MS = 100;

    public static final String FRAMES_PROPERTY = "garrador.camera.frames";

    private static File frameDirectory;

    /** Called with each preview frame, as Camera.PreviewCallback. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, FrameCamera camera);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PreviewCallback previewCallback;
    private File[] frames = new File[0];
    private int next;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (next >= frames.length) {
                return;
            }
            File frame = frames[next++];
            byte[] data = new byte[(int) frame.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(frame))) {
                in.readFully(data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
            if (previewCallback != null) {
                previewCallback.onPreviewFrame(data, FrameCamera.this);
            }
        }
    };

    /** The directory the next opened camera reads its frames from; null for none. */
    public static void setFrameDirectory(File directory) {
        frameDirectory = directory;
    }

    /** Opens the camera on the frames given now. */
    public static FrameCamera open() {
        FrameCamera camera = new FrameCamera();
        File directory = frameDirectory;
        if (directory == null && System.getProperty(FRAMES_PROPERTY) != null) {
            directory = new File(System.getProperty(FRAMES_PROPERTY));
        }
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            Arrays.sort(files);
            camera.frames = files;
        }
        return camera;
    }

    public void setPreviewCallback(PreviewCallback callback) {
        previewCallback = callback;
    }

    /** Starts delivering the frames, the first one interval from now. */
    public void startPreview() {
        handler.removeCallbacks(deliver);
        handler.postDelayed(deliver, FRAME_INTERVAL_MS);
    }

    public void stopPreview() {
        handler.removeCallbacks(deliver);
    }

    public void release() {
        stopPreview();
        previewCallback = null;
    }
}
