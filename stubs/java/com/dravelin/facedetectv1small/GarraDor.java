/*
 * Stand-in for the face engine's native liveness check (com.dravelin.facedetectv1small.GarraDor). Given the one
 * face box of each frame, it follows four signals against the first frame of the action: the gray level of the
 * box's eye band and of its mouth band, and the box's move up/down and sideways (in box sizes). An action is
 * done when its signal goes past its limit and comes back: 1 blink (eye band), 2 nod (up/down), 3 shake
 * (sideways), 4 open mouth (mouth band); 0 gaze is done after a number of frames with no signal past its limit.
 * Another action's signal past its limit is the wrong movement, and a box that jumps more than half its width
 * from one frame to the next breaks continuity. Other action numbers are not watched.
 */
package com.dravelin.facedetectv1small;

public class GarraDor {

    public enum LiveState {
        IsLive, NoFace, NotSingleFace, Bad3DStructure, BadColor, BadContinuity, BadMovementType, FaceDetectError,
        GarraDorError
    }

    /** Limits of the signals, by action: gray levels for the bands, box sizes for the moves. */
    private static final float[] LIMITS = {0f, 25f, 0.15f, 0.15f, 25f};

    private int action;
    private int gazeFrames;
    private float[] start;
    private float[] last;
    private boolean away;
    private boolean done;
    private int steadyFrames;

    /** Starts watching for the action; gaze needs gazeFrames steady frames. */
    public void setAction(int action, int gazeFrames) {
        this.action = action;
        this.gazeFrames = gazeFrames;
        start = null;
        away = false;
        done = false;
        steadyFrames = 0;
    }

    /** Follows one frame's face; returns the verdict, or null while the action is still under way. */
    public LiveState track(byte[] gray, int width, FaceDetect.FaceRect face) {
        if (done) {
            return LiveState.IsLive;
        }
        // by action number where one watches it: -, eye band, centre y, centre x, mouth band; then width, height
        float[] now = {0f, bandMean(gray, width, face, 0.20f, 0.45f, 0.15f), (face.top + face.bottom) / 2f,
                (face.left + face.right) / 2f, bandMean(gray, width, face, 0.65f, 0.90f, 0.25f),
                face.right - face.left, face.bottom - face.top};
        float[] previous = last;
        last = now;
        if (previous != null && (Math.abs(now[2] - previous[2]) > previous[6] / 2
                || Math.abs(now[3] - previous[3]) > previous[5] / 2)) {
            start = null;
            return LiveState.BadContinuity;
        }
        if (start == null) {
            start = now;
            return null;
        }
        float[] signal = {0f, now[1] - start[1], (now[2] - start[2]) / start[6], (now[3] - start[3]) / start[5],
                now[4] - start[4]};
        boolean moved = false;
        for (int i = 1; i < LIMITS.length; i++) {
            if (Math.abs(signal[i]) > LIMITS[i]) {
                moved = true;
                if (i != action && action > 0 && action < LIMITS.length) {
                    start = null;
                    away = false;
                    return LiveState.BadMovementType;
                }
            }
        }
        if (action == 0) {
            if (moved) {
                start = now;
                steadyFrames = 0;
            } else if (++steadyFrames >= gazeFrames) {
                done = true;
            }
        } else if (action < LIMITS.length) {
            if (Math.abs(signal[action]) > LIMITS[action]) {
                away = true;
            } else if (away && Math.abs(signal[action]) < LIMITS[action] / 2) {
                done = true;
            }
        }
        return done ? LiveState.IsLive : null;
    }

    /** Mean gray of the box's band from fromTop to toTop of its height, inset by margin of its width a side. */
    private static float bandMean(byte[] gray, int width, FaceDetect.FaceRect face, float fromTop, float toTop,
            float margin) {
        int boxWidth = face.right - face.left;
        int boxHeight = face.bottom - face.top;
        long sum = 0;
        int count = 0;
        for (int y = face.top + (int) (boxHeight * fromTop); y < face.top + (int) (boxHeight * toTop); y++) {
            for (int x = face.left + (int) (boxWidth * margin); x < face.right - (int) (boxWidth * margin); x++) {
                sum += gray[y * width + x] & 0xff;
                count++;
            }
        }
        return count == 0 ? 0f : (float) sum / count;
    }
}
