package com.dravelin.garrador.helper;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.GarraDor;

/**
 * Runs the face engine over camera frames: finds the faces in each frame and lets the liveness check follow
 * the one face through the current action.
 */
public class FaceGarraDorWrapper {

    /** Frame size and capture settings given to startDetect. */
    public static class Config2 {
        public int width;
        public int height;
        public int captureHeight;
        public int maxBrightness;
    }

    /**
     * One frame's outcome: status 1 when the frame holds exactly one face; liveState is the engine's verdict,
     * null while the action is still under way.
     */
    public static class Result {
        public int status;
        public GarraDor.LiveState liveState;
    }

    private Config2 config;
    private FaceDetect faceDetect;
    private GarraDor garraDor;
    private int actionFrames;

    /**
     * Sets the engine up for frames of config's size and starts it on action methodIdx[0]. Returns 0.
     */
    public int startDetect(Context context, Config2 config, int[] methodIdx) {
        this.config = config;
        faceDetect = new FaceDetect();
        faceDetect.init();
        garraDor = new GarraDor();
        garraDor.setAction(methodIdx[0], actionFrames);
        return 0;
    }

    /**
     * params[0] is the action to watch, params[5] the frames it takes (the steady frames of a gaze).
     */
    public void setActions(int[] params) {
        actionFrames = params[5];
        garraDor.setAction(params[0], actionFrames);
    }

    /** Moves on to action methodIdx[0]. */
    public void setActionMethod(int[] methodIdx) {
        garraDor.setAction(methodIdx[0], actionFrames);
    }

    /**
     * Checks one NV21 frame: its luma plane goes to the face detector, which writes the faces into faceRects;
     * with one face, its centre goes into facePoints[0] and the liveness check follows it.
     */
    public void detect(byte[] data, Result result, FaceDetect.FaceRect[] faceRects, PointF[] facePoints) {
        int[] faceNum = {faceRects.length};
        faceDetect.detectFaces(1, data, config.width, config.height, new Rect(0, 0, config.width, config.height),
                40, config.width, faceRects, faceNum);
        if (faceNum[0] != 1) {
            result.status = 0;
            result.liveState = faceNum[0] == 0 ? GarraDor.LiveState.NoFace : GarraDor.LiveState.NotSingleFace;
            return;
        }
        FaceDetect.FaceRect face = faceRects[0];
        facePoints[0].set((face.left + face.right) / 2f, (face.top + face.bottom) / 2f);
        result.status = 1;
        result.liveState = garraDor.track(data, config.width, face);
    }
}
