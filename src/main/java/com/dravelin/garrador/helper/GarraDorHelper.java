/*
 * Runs face liveness checks and a face-positioning guide on camera frames. A native face detector,
 * an illumination detector and a FaceGarraDorWrapper are all held in static fields, so
 * startGarraDor2 must run before any other method. It sets up the detectors and starts the wrapper
 * on the first entry of positions. runGuideCheck and processGuideFrameFromFile count good frames
 * in a row in successCount and call the guide listeners. processLiveFrame passes each frame to the
 * wrapper and turns the liveState it reports into listener calls. Every counter, flag and listener
 * is static, so all callers share one set.
 */
package com.dravelin.garrador.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.dravelin.FaceSDK.FaceGarraDor;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.IllumineDetect;
import com.dravelin.facedetectv1small.GarraDor;
import com.dravelin.matching.UvcInputAPI;
import com.garrador.config.GarraDorConfig;
import com.garrador.image.ImageStore;
import com.garrador.image.Logger2;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Instances hold no state of their own. They exist only to reach the listener setters, which write
 * the same static fields for everyone.
 */
public class GarraDorHelper {
    private static final String TAG = GarraDorHelper.class.getSimpleName();
    /**
     * Action codes that flow through positions and setActionMethod. This class only treats two of
     * them specially: ACTION_GAZE is restored after a live success, and ACTION_6 marks the action
     * as already completed.
     */
    public static final int ACTION_GAZE = 0;
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;
    public static final int ACTION_6 = 6;
    /**
     * Current action code. setActionMethod sets it, and a live success in processLiveFrame puts it
     * back to ACTION_GAZE.
     */
    private static int methodIndex = 0;
    /**
     * A failing guide frame sets it back to 0. Reaching GarraDorConfig.getFrameCount() calls
     * onGuidePass and also resets it. runGuideCheck and processGuideFrameFromFile share this one
     * count.
     */
    private static int successCount = 0;// 引导通过计数
    /**
     * Counts NoFace and NotSingleFace frames in processLiveFrame; a status-1 frame clears both.
     */
    private static int noFaceCount = 0;
    private static int multiFaceCount = 0;
    /**
     * Latch that lets onLiveSuccess fire once per action.
     */
    private static boolean actionCompleted = false;
    /**
     * Read and written only through isEnabled and setEnabled in this class.
     */
    private static boolean enabled = false;

    private static FaceDetect faceDetector;
    private static IllumineDetect illumineDetector;
    private static FaceGarraDorWrapper faceGarraDorWrapper;
    /**
     * Set only by processGuideFrameFromFile and read by getFaceCount; it is 0 before the first
     * such call.
     */
    private static int faceCount=0 ;
    /**
     * Starts with ACTION_GAZE. startGarraDor2 replaces it with the caller's array reference, not
     * a copy.
     */
    private static int [] positions = new int[]{ACTION_GAZE,ACTION_1,ACTION_2};  // 初始动作

    /**
     * processLiveFrame treats a value of 0 together with gazeSucceed as a live success, and a live
     * success sets it back to 10.
     */
    private static int frameThreshold = 10;

    /**
     * Empty listener passed to saveYuvWithCallback, so that saving the frame triggers no follow-up
     * work.
     */
    static ImageStore.FrameListener noopCallback = new ImageStore.FrameListener() {
        @Override
        public void onFrame() {
        }
    };

    public static int getFaceCount() {
        return faceCount;
    }

    public interface ActionCallback {
        public void onAction();

        public void onAction(int timeout);

    }

    public interface ActionProgressListener {
        public void onProgress(int progress);

        public void onEvent(int eventType, Object obj);
    }

    /**
     * Steps in order: store pos, refresh the detector output slots, create the detectors once,
     * start the wrapper with the first action, then send the size limits through setActions.
     * Returns what startDetect returns. pos must have at least one element, because positions[0]
     * is read.
     */
    public static int startGarraDor2(Context context,int[] pos){

        positions = pos;

        int i;
        for (i=0;i<positions.length;i++){
            Logger2.log(TAG, "48 positions["+i+"] = "+positions[i]);
        }

        // Refills only the first 10 slots of the current arrays. After runGuideCheck has swapped
        // in a 20-slot rect array, slots 10 to 19 keep their old objects.
        for (i = 0; i < 10; i++) {
            facePoints[i] = new PointF();
        }
        for (i = 0; i <  10 ; i++) {
            faceRects[i] = new FaceDetect.FaceRect();
        }
        // The native detector is created and initialized once, then reused. Every gray conversion
        // and detectFaces call in this class needs it, so startGarraDor2 must run first.
        if (faceDetector == null) {
            faceDetector = new FaceDetect();
            faceDetector.init();
        }
        if (illumineDetector == null) {
            illumineDetector = new IllumineDetect();
        }
        if (faceGarraDorWrapper == null) {
            faceGarraDorWrapper = new FaceGarraDorWrapper();
        }

        // The frame size is fixed at 480 wide by 640 high. runGuideCheck and cropFaceRegion assume
        // the same size.
        FaceGarraDorWrapper.Config2 config = new FaceGarraDorWrapper.Config2();
        config.width = 480;
        config.height = 640;
        config.captureHeight = GarraDorConfig.getCaptureHeight();

        config.maxBrightness = GarraDorConfig.getMaxBrightness();

        // methodIdx is a one-element array. iParams2[0] is read from it after startDetect returns,
        // so setActions gets whatever value the array holds after that call.
        int[] methodIdx = new int[1];

        methodIdx[0] = positions[0];

        Logger2.log(TAG, "GarraDorHelperNew---第一个动作--"+methodIdx[0]);
        // Re-arms the one-time onLiveSuccess for the new session.
        actionCompleted = false;
        int ret = faceGarraDorWrapper.startDetect(context, config, methodIdx);

        // Ten-slot parameter block; slots 0 to 5 are filled here and slots 6 to 9 stay 0.
        int[] iParams2 = new int[10];
        iParams2[0] = methodIdx[0];
        iParams2[1] = GarraDorConfig.getMaxFaceWidth();;
        iParams2[2] = GarraDorConfig.getMinImageWidth();
        iParams2[3] = GarraDorConfig.getMinImageHeight();;
        iParams2[4] = GarraDorConfig.getCaptureWidth();
        iParams2[5] = 10;
        faceGarraDorWrapper.setActions(iParams2);
        return ret;
    }
    /*
     * 对传入的bitmap进行活体检测
     */
    public static int detectLivenessFromBitmap(Bitmap bitmap) {
        // Returns 0 for a null bitmap. Otherwise it returns slot 2 of the array filled by
        // jniGarraDorProcess; slots 0 to 2 are preset before the call.
        int liveness = 0;
        if (bitmap != null) {
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            byte[] grayData = bitmapToGrayBytes(bitmap, imageWidth, imageHeight);
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = imageWidth;
            rect.bottom = imageHeight;
            int nMaxFaceNum = 20;
            int[] iFaceNum = new int[1];
            iFaceNum[0] = nMaxFaceNum;
            FaceDetect.FaceRect[] rect1 = new FaceDetect.FaceRect[nMaxFaceNum];

            for (int i = 0; i < nMaxFaceNum; i++) {
                rect1[i] = new FaceDetect.FaceRect();
            }

            // Output buffer of 34 ints handed to the native call. Only slot 2 is read back.
            int[] outLivenessType = new int[34];

            outLivenessType[0] = 1;
            outLivenessType[1] = 0;
            outLivenessType[2] = 0;
            FaceGarraDor.jniGarraDorProcess(grayData, outLivenessType);
            return outLivenessType[2];

        }
        return liveness;
    }

    /*
     * 读取最佳照片进行人脸检测和光照检测
     */
    @Deprecated
    public static int detectLivenessFromCamera(ActionCallback callback) {
        // Returns the detected face count for the best picture, or 0 when the file does not load.
        // The illumination values are only logged.
        Bitmap cameraBitmap = ImageStore.loadBitmapFile(ImageStore.getBestPicPath(), 1);
        if (cameraBitmap != null) {
            int imageWidth = cameraBitmap.getWidth();
            int imageHeight = cameraBitmap.getHeight();
            byte[] grayData = bitmapToGrayBytes(cameraBitmap, imageWidth, imageHeight);
            System.gc();
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = imageWidth;
            rect.bottom = imageHeight;
            int nMaxFaceNum = 20;
            int[] iFaceNum = new int[1];
            iFaceNum[0] = nMaxFaceNum;
            FaceDetect.FaceRect[] rect1 = new FaceDetect.FaceRect[nMaxFaceNum];
            for (int i = 0; i < nMaxFaceNum; i++) {
                rect1[i] = new FaceDetect.FaceRect();
            }
            // iFaceNum goes in holding 20, the size of rect1, and is read back afterwards as the
            // face count.
            int nRet = faceDetector.detectFaces(1, grayData, imageWidth, imageHeight, rect, 40, imageWidth, rect1,
                    iFaceNum);
            Logger2.log(TAG, "197 faceDetectSDK nRet=" + nRet + "FaceNum=" + iFaceNum[0] + " rect[0].left = " + rect1[0].left
                    + " rect[0].top = " + rect1[0].top + " rect[0].right = " + rect1[0].right + " rect[0].bottom = "
                    + rect1[0].bottom);
            if (iFaceNum[0] > 0) {
                float[] pitch = {0};
                float[] yaw = {0};
                float[] score = {0};
                float[] roll = {0};
                Bitmap picBitmap = null;
                // If a max face width is configured, the illumination check runs on a crop around
                // the first face. Otherwise it runs on the whole best picture, loaded again.
                if (GarraDorConfig.getMaxFaceWidth() != 0) {
                    picBitmap = ImageStore.cropFace(ImageStore.getBestPicPath(), rect1[0]);
                } else {
                    picBitmap = ImageStore.loadBitmapFile(ImageStore.getBestPicPath(), 1);
                }
                int picWidth = picBitmap.getWidth();
                int picHeight = picBitmap.getHeight();
                grayData = bitmapToGrayBytes(picBitmap, picWidth, picHeight);
                // The four one-element arrays are output slots. The log line below labels them
                // average, variance, overexposure and underexposure.
                illumineDetector.detect(grayData, picWidth, picHeight, pitch, yaw, score, roll);
                Logger2.log(TAG, "平均=" + pitch[0] + "方差=" + yaw[0] + "\n过曝=" + score[0] + " 欠曝=" + roll[0]);
                ByteBuffer buffer = ByteBuffer.allocate(imageWidth * imageHeight * 4);
                cameraBitmap.copyPixelsToBuffer(buffer);
                byte[] pixels = buffer.array();
                byte[] data = new byte[imageWidth * imageHeight * 3];
                for (int i = 0; i < imageWidth * imageHeight; ++i) {
                    System.arraycopy(pixels, i * 4, data, i * 3, 3);
                }
                picBitmap.recycle();
            }
            // Both bitmaps are recycled before returning, so the caller gets only the count.
            cameraBitmap.recycle();
            System.gc();
            return iFaceNum[0];

        }
        return 0;
    }

    /**
     * 裁剪图片
     */
    private static Bitmap cropFaceRegion(Bitmap bmp, FaceDetect.FaceRect faceRect) {
        // Result stays null when either argument is null.
        Bitmap resultBitmap = null;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (bmp != null && faceRect != null) {
            left = faceRect.left;
            top = faceRect.top;
            right = faceRect.right;
            bottom = faceRect.bottom;
            int t = faceRect.top;
            int b = faceRect.bottom;
            int l = faceRect.left;
            int r = faceRect.right;
            Logger2.log("info", "人脸特征框t=" + t + "b=" + b + "l=" + l + "r=" + r);
            // Grows the face box to 1.2 times its width and 1.5 times its height around its
            // centre, then moves it up 10 pixels. Example: l=100, r=200, t=200, b=300 gives width
            // 120, height 150, cha_x 10 and cha_y 25. The crop is then left 90, right 210, top
            // 165, bottom 315.
            int width = (int) ((r - l) * 1.2);
            int height = (int) ((b - t) * 1.5);
            int cha_y = (height - (b - t)) / 2;
            int cha_x = (width - (r - l)) / 2;
            int top2 = t - cha_y - 10;
            int bottom2 = b + cha_y - 10;
            int left2 = l - cha_x;
            int right2 = r + cha_x;
            // Clamping assumes a 480 by 640 image whatever bmp's real size is. A box past an edge
            // is shifted back inside at full size, and is cut only when it is larger than the
            // frame. Example: t=10, b=110 gives top2 -25, so top becomes 0 and bottom becomes 150.
            if (top2 < 0) {
                top2 = 0;
                bottom2 = height;

            }
            if (bottom2 > 640) {
                bottom2 = 640;
                top2 = 640 - height;
                if (top2 < 0) {
                    top2 = 0;
                }
            }

            if (left2 < 0) {
                left2 = 0;
                right2 = width;
            }
            // Example: l=420, r=480 gives width 72 and cha_x 6, so right2 is 486. It is pulled
            // back to 480 and left2 becomes 408, keeping the width at 72.
            if (right2 > 480) {
                right2 = 480;
                left2 = 480 - width;
                if (left2 < 0) {
                    left2 = 0;
                }
            }
            // createBitmap takes x, y, width and height, so the right and bottom edges are turned
            // into a size here.
            resultBitmap = Bitmap.createBitmap(bmp, left2, top2, right2 - left2, bottom2 - top2);
        }
        return resultBitmap;
    }

    /**
     * 裁剪图片
     */
    public static Bitmap cropFaceFromPath(String picPath) {
        // Returns ImageStore.cropFace for the first detected face. Returns null when the file does
        // not load or no face is found. The loaded bitmap is recycled on every path where it
        // loaded.
        Bitmap resultBitmap = null;
        Bitmap b = ImageStore.loadBitmapArgb(picPath);
        if (b != null) {
            int width = b.getWidth();
            int height = b.getHeight();
            byte[] grayData = bitmapToGrayBytes(b, width, height);
            // In debug mode the gray bytes and the crop are also written to fixed files on
            // external storage.
            if (GarraDorConfig.isDebugMode()) {
                ImageStore.writeBytesToFile(grayData, "/sdcard/raw_pic");
            }
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            rect.bottom = height;
            int nMaxFaceNum = 20;
            int[] iFaceNum = new int[1];
            iFaceNum[0] = nMaxFaceNum;
            FaceDetect.FaceRect[] rect1 = new FaceDetect.FaceRect[nMaxFaceNum];
            for (int i = 0; i < nMaxFaceNum; i++) {
                rect1[i] = new FaceDetect.FaceRect();
            }
            faceDetector.detectFaces(1, grayData, width, height, rect, 40, width, rect1, iFaceNum);
            if (iFaceNum[0] > 0) {
                Logger2.log(TAG, " +++ 341 ++++ faceNum[0] = " + iFaceNum[0]);
                resultBitmap = ImageStore.cropFace(picPath, rect1[0]);
                if (GarraDorConfig.isDebugMode()) {
                    ImageStore.saveBitmap(resultBitmap, "/sdcard/Pictures/1.jpg");
                }
            } else {
                resultBitmap = null;
            }
            b.recycle();
        }
        return resultBitmap;
    }

    /**
     * Returns the shared array itself, not a copy. runGuideCheck replaces the field with a new
     * 20-slot array, so a reference taken earlier stops seeing later results.
     */
    public static FaceDetect.FaceRect[] getFaceRects() {
        return faceRects;
    }

    /**
     * Checks one 480 by 640 guide frame. It builds a gray plane, gives the raw frame to the
     * wrapper, detects faces and scores the first face box with evaluateQuality. With
     * showGuideReslt false it only returns that quality. With true it also checks the mirrored box
     * against guideRect and updates successCount, returning null for no face, a BadContinuity
     * state or a box outside the guide.
     */
    public static FaceDetect.FaceQuality runGuideCheck(FaceDetect.FaceRect guideRect, byte[] data, boolean showGuideReslt) {

        byte[] rgbData = null;
        // With UVC input the frame is first turned into RGB and then into gray. 307200 is 480 *
        // 640, one gray byte per pixel.
        if (UvcInputAPI.enabled) {
            rgbData = ImageStore.newYuvBuffer();
            UvcInputAPI.UVCYuvtoRgb(480, 640, data, rgbData);
        }
        byte[] grayData = new byte[307200];
        if (rgbData != null) {
            faceDetector.toGray(rgbData, grayData, 480, 640);
        } else {
            // Not converted: the NV21 frame's first 480*640 bytes are its gray (luma) plane.
            System.arraycopy(data, 0, grayData, 0, grayData.length);
        }

        // 活体检测1

        FaceGarraDorWrapper.Result detectResult = new FaceGarraDorWrapper.Result();
        // The wrapper is given the raw frame and the shared arrays. faceRects is replaced right
        // after, so the only output of this call used below is detectResult.liveState.
        faceGarraDorWrapper.detect(data, detectResult, faceRects, facePoints);

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = 480;
        rect.bottom = 640;

        int nMaxFaceNum = 20;
        int[] iFaceNum = new int[1];
        iFaceNum[0] = nMaxFaceNum;
        faceRects = new FaceDetect.FaceRect[nMaxFaceNum];
        for (int i = 0; i < nMaxFaceNum; i++) {
            faceRects[i] = new FaceDetect.FaceRect();
        }

        // Detection on the gray plane fills the new array. With no face, slot 0 keeps the values
        // of a freshly made FaceRect, and evaluateQuality still runs on them.
        faceDetector.detectFaces(1, grayData, 480, 640, rect, 40, 480, faceRects, iFaceNum);

        FaceDetect.FaceQuality resultRect = new FaceDetect.FaceQuality();
        int dir[] = new int[4];
        dir[0] = faceRects[0].left;
        dir[1] = faceRects[0].top;
        dir[2] = faceRects[0].right;
        dir[3] = faceRects[0].bottom;
        faceDetector.evaluateQuality(grayData, dir, resultRect, 480, 640);

        if (showGuideReslt) {

            if (iFaceNum[0] > 0 && GarraDor.LiveState.BadContinuity != detectResult.liveState) {

                // Mirrors the box horizontally in the 480-wide frame before comparing it with
                // guideRect; top and bottom are not mirrored. Example: a face from 100 to 200
                // becomes 280 to 380.
                int left = 480 - faceRects[0].right;
                int right = 480 - faceRects[0].left;
                // The mirrored box must lie fully inside guideRect, with touching edges allowed.
                if (!(guideRect.left <= left && guideRect.top <= faceRects[0].top && guideRect.right >= right && guideRect.bottom >= faceRects[0].bottom)) {
                    successCount = 0;
                    Log.e("result", "引导不通过，矩形框不在指定范围内");
                    if (rectFailListener != null) {
                        rectFailListener.onRectFail();
                    }
                    resultRect = null;
                } else {
                    // Inside the guide, a positive quality score counts as a good frame. Any other
                    // score breaks the run.
                    if (resultRect.score > 0) {
                        if (goodStepListener != null) {
                            goodStepListener.onGoodStep();
                        }

                        successCount++;
                    } else {
                        successCount = 0;
                        if (stepFailListener != null) {
                            stepFailListener.onStepFail();
                        }
                    }
                    // Example: with getFrameCount() at 3, three good frames in a row call
                    // onGuidePass on the third and start the count again from 0.
                    if (successCount >= GarraDorConfig.getFrameCount()) {

                        successCount = 0;

                        Log.e("result", "引导通过");
                        if (guidePassListener != null) {
                            guidePassListener.onGuidePass();
                        }
                    }
                }
            } else {
                successCount = 0;
                Log.e("result", "引导不通过，无人脸");
                if (rectFailListener != null) {
                    rectFailListener.onRectFail();
                }
                resultRect = null;
            }
        }

        return resultRect;
    }

    /**
     * Same guide check as runGuideCheck, but file based and judged on illumination. The frame is
     * saved, 0.jpg is decoded back, and faces are detected. If the mirrored first box is inside
     * guideTHIDFaceRect, the head crop goes through the illumination detector and its outputs are
     * compared with GarraDorConfig thresholds. Once the file is decoded, every path resets the
     * picture count and deletes 0.jpg.
     */
    @Deprecated
    public static void processGuideFrameFromFile(byte[] data, FaceDetect.FaceRect guideTHIDFaceRect, ActionCallback callback) {

        ImageStore.setPicCount(0);
        ImageStore.saveYuvWithCallback(data, noopCallback);

        Bitmap bitmap = BitmapFactory.decodeFile(ImageStore.getDravelinDir() + File.separator + "0.jpg");

        // An undecodable file ends the call with no listener call and successCount unchanged.
        if (bitmap == null) {
            return;
        }

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        byte[] grayData = bitmapToGrayBytes(bitmap, imageWidth, imageHeight);
        System.gc();

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = imageWidth;
        rect.bottom = imageHeight;
        int nMaxFaceNum = 20;
        int[] iFaceNum = new int[1];
        iFaceNum[0] = nMaxFaceNum;
        FaceDetect.FaceRect[] rect1 = new FaceDetect.FaceRect[nMaxFaceNum];

        for (int i = 0; i < nMaxFaceNum; i++) {
            rect1[i] = new FaceDetect.FaceRect();
        }

        int nRet = faceDetector.detectFaces(1, grayData, imageWidth, imageHeight, rect, 40, imageWidth, rect1, iFaceNum);

        faceCount = iFaceNum[0];

        Logger2.log(TAG, "233 faceNum[0] = " + iFaceNum[0]);

        if (iFaceNum[0] > 0) {
            // Mirrored in the image width, as in runGuideCheck, but using the decoded image's real
            // width instead of 480.
            int left = imageWidth - rect1[0].right;
            int right = imageWidth - rect1[0].left;
            Logger2.log(TAG, "198 left= " + left + " right =  " + right);
            if (!(guideTHIDFaceRect.left <= left && guideTHIDFaceRect.top <= rect1[0].top && guideTHIDFaceRect.right >= right
                    && guideTHIDFaceRect.bottom >= rect1[0].bottom)) {
                successCount = 0;
                Log.e("result", "引导不通过，矩形框不在指定范围内");
                if (rectFailListener != null) {
                    rectFailListener.onRectFail();
                }
            } else {

                // The head crop runs detection again on the same file. If that finds nothing, the
                // frame ends with no listener call and successCount unchanged.
                Bitmap headBmp = cropFaceFromPath(ImageStore.getDravelinDir() + File.separator + "0.jpg");

                if (headBmp == null) {
                    bitmap.recycle();
                    ImageStore.setPicCount(0);
                    ImageStore.deleteRecursive(ImageStore.getDravelinDir(), "0.jpg");
                    return;
                }

                imageWidth = headBmp.getWidth();
                imageHeight = headBmp.getHeight();
                byte[] grayHeadData = bitmapToGrayBytes(headBmp, imageWidth, imageHeight);
                headBmp.recycle();
                System.gc();

                float[] pitch1 = {0};
                float[] yaw1 = {0};
                float[] score1 = {0};
                float[] roll1 = {0};
                illumineDetector.detect(grayHeadData, imageWidth, imageHeight, pitch1, yaw1, score1, roll1);

                Logger2.log(TAG, "平均=" + pitch1[0] + " 方差=" + yaw1[0] + " 过曝=" + score1[0] + " 欠曝=" + roll1[0]);

                // pitch1 must lie between getPitchThreshold() and getScoreThreshold(), and roll1
                // and score1 must not exceed getYawThreshold() and getRollThreshold(). The model
                // named here gets a lower bound 10 lower and a roll1 bound 0.1 higher. Example:
                // with a pitch threshold of 50, pitch1 = 40 fails on other devices but passes
                // here.
                if (!Build.MODEL.equals("MX4")) {
                    if (pitch1[0] < GarraDorConfig.getPitchThreshold()
                            || roll1[0] > GarraDorConfig.getYawThreshold()) {
                        // Failing the lower bound or the roll1 bound calls onStepFail. Failing the
                        // upper bound or the score1 bound calls onAngleFail. Either one resets the
                        // count.
                        successCount = 0;

                        if (stepFailListener != null) {
                            stepFailListener.onStepFail();
                        }
                    } else if (pitch1[0] > GarraDorConfig.getScoreThreshold()
                            || score1[0] > GarraDorConfig.getRollThreshold()) {
                        successCount = 0;

                        if (angleFailListener != null) {
                            angleFailListener.onAngleFail();
                        }
                    } else {
                        if (goodStepListener != null) {
                            goodStepListener.onGoodStep();
                        }

                        successCount++;
                    }
                } else {
                    if (pitch1[0] < GarraDorConfig.getPitchThreshold() - 10
                            || roll1[0] > GarraDorConfig.getYawThreshold() + 0.1) {
                        successCount = 0;

                        if (stepFailListener != null) {
                            stepFailListener.onStepFail();
                        }
                    } else if (pitch1[0] > GarraDorConfig.getScoreThreshold()
                            || score1[0] > GarraDorConfig.getRollThreshold()) {
                        successCount = 0;

                        if (angleFailListener != null) {
                            angleFailListener.onAngleFail();
                        }
                    } else {
                        if (goodStepListener != null) {
                            goodStepListener.onGoodStep();
                        }

                        successCount++;
                    }
                }

                // Same pass rule as runGuideCheck, on the same shared successCount.
                if (successCount >= GarraDorConfig.getFrameCount()) {

                    successCount = 0;

                    Log.e("result", "引导通过");
                    if (guidePassListener != null) {
                        guidePassListener.onGuidePass();
                    }
                }

            }
        } else {
            successCount = 0;
            Log.e("result", "引导不通过，无人脸");
            if (rectFailListener != null) {
                rectFailListener.onRectFail();
            }
        }
        Logger2.log(TAG, "198 rect[0].left = " + rect1[0].left + " rect[0].top = " + rect1[0].top + " rect[0].right = "
                + rect1[0].right + " rect[0].bottom = " + rect1[0].bottom + "faceDetectSDK nRet=" + nRet + " FaceNum="
                + iFaceNum[0]);

        // Runs on both the face and no-face paths, so 0.jpg never outlives the call once it has
        // been decoded.
        bitmap.recycle();
        System.gc();
        ImageStore.setPicCount(0);

        ImageStore.deleteRecursive(ImageStore.getDravelinDir(), "0.jpg");

        Logger2.log(TAG, "198 guideTHIDFaceRect.left = " + guideTHIDFaceRect.left + " guideTHIDFaceRect.top = "
                + guideTHIDFaceRect.top + " guideTHIDFaceRect.right = " + guideTHIDFaceRect.right + " guideTHIDFaceRect.bottom = "
                + guideTHIDFaceRect.bottom);

    }

    public static void setMethodIndex(int index) {
        methodIndex = index;
    }

    /**
     * startGarraDor2 only creates a wrapper when the field is null, so a wrapper set here is kept
     * and receives the next startDetect call.
     */
    public static void setFaceGarraDorWrapper(FaceGarraDorWrapper wrapper) {
        faceGarraDorWrapper = wrapper;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static int getMethodIndex() {
        return methodIndex;
    }

    /**
     * Read once per frame by processLiveFrame.
     */
    public static int getFrameThreshold() {
        return frameThreshold;
    }

    public static void setFrameThreshold(int frameThreshold) {
        GarraDorHelper.frameThreshold = frameThreshold;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static FaceGarraDorWrapper getFaceGarraDorWrapper() {
        return faceGarraDorWrapper;
    }

    public static boolean isGazeSucceed() {
        return gazeSucceed;
    }

    /**
     * Read by processLiveFrame. With the frame threshold at 0, a status-1 frame then counts as
     * live even when the wrapper does not report IsLive.
     */
    public static void setGazeSucceed(boolean gazeSucceed) {
        GarraDorHelper.gazeSucceed = gazeSucceed;
    }

    /**
     * Starts the guide pass count again without calling any listener.
     */
    public static void resetSuccessCount() {
        successCount = 0;
    }

    /**
     * The buffer holds 4 bytes per pixel, and copyPixelsToBuffer throws if the bitmap needs more.
     * Example: a 480 by 640 bitmap gives 1,228,800 input bytes and 307,200 gray bytes.
     */
    private static byte[] bitmapToGrayBytes(Bitmap bitmap, int imageWidth, int imageHeight) {
        ByteBuffer buffer = ByteBuffer.allocate(imageWidth * imageHeight * 4);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] rgbaData = buffer.array();
        byte[] grayData = new byte[imageWidth * imageHeight];
        faceDetector.toGray(rgbaData, grayData, imageWidth, imageHeight);
        System.gc();
        return grayData;
    }

    @Deprecated
    public static void resetState() {
    }


    /**
     * Handles one live-check frame. NoFace and NotSingleFace frames only move their counters.
     * Every other state is acted on only when status is 1. A success resets the action to
     * ACTION_GAZE, the frame threshold to 10 and the save index to 0, then calls onLiveSuccess.
     */
    public static void processLiveFrame(byte[] data, final ActionProgressListener progessListener) {
        FaceGarraDorWrapper.Result detectResult = new FaceGarraDorWrapper.Result();

        if (faceGarraDorWrapper == null) {
            Log.d(TAG, "startGarraDor(), mFaceGarraDorWrapper is null");
        }

        faceGarraDorWrapper.detect(data, detectResult, faceRects, facePoints);

        // Read before dispatch, so a setFrameThreshold call from a listener applies to the next
        // frame.
        int threshold = getFrameThreshold();
        if (GarraDor.LiveState.NoFace == detectResult.liveState) {

            // With getTimeoutFrames() at 30, onNoFace fires on the 31st no-face frame, and only if
            // isEnableNod() is true; otherwise the count is not reset here. Both counters go back
            // to 0 only on a frame whose status is 1.
            noFaceCount++;
            if (noFaceCount > GarraDorConfig.getTimeoutFrames()) {
                if (GarraDorConfig.isEnableNod()) {
                    Log.e("result", "活检不通过，无人脸");
                    if (noFaceListener != null) {
                        noFaceListener.onNoFace();
                    }
                    noFaceCount = 0;
                }
            }
        } else if (GarraDor.LiveState.NotSingleFace == detectResult.liveState) {
            // Same pattern for frames with several faces, gated by getRetryCount() and
            // isEnableMouth().
            multiFaceCount++;
            if (multiFaceCount > GarraDorConfig.getRetryCount()) {

                if (GarraDorConfig.isEnableMouth()) {
                    Log.e("result", "活检不通过，多人脸");
                    if (multiFaceListener != null) {
                        multiFaceListener.onMultiFace();
                    }

                    multiFaceCount = 0;
                }
            }
        } else if (1 == detectResult.status) {
            noFaceCount = 0;
            multiFaceCount = 0;
            if (GarraDor.LiveState.IsLive == detectResult.liveState || (0 == threshold && gazeSucceed)) {
                // actionCompleted makes onLiveSuccess fire once. It is cleared again by
                // startGarraDor2, or by setActionMethod with any action other than ACTION_6.
                if (!actionCompleted) {
                    actionCompleted = true;

                    Log.e("result", "活检通过");

                    Log.e("gaze","活检通过   gazeSucceed = "+gazeSucceed+" , ACTION_GAZE = "+ACTION_GAZE);

                    // These resets happen before onLiveSuccess, so the listener already sees the
                    // gaze action and a threshold of 10.
                    methodIndex = ACTION_GAZE;
                    setFrameThreshold(10);
                    ImageStore.setSaveIndex(0);
                    if (liveSuccessListener != null) {
                        liveSuccessListener.onLiveSuccess();
                    }

                }

            } else if (GarraDor.LiveState.Bad3DStructure == detectResult.liveState) {
                Log.e("result", "活检不通过，3d检测失败");
                if (bad3DListener != null) {
                    bad3DListener.onBad3D();
                }
            } else if (GarraDor.LiveState.BadColor == detectResult.liveState) {
                Log.e("result", "活检不通过，肤色检测失败");
                if (badColorListener != null) {
                    badColorListener.onBadColor();
                }

            } else if (GarraDor.LiveState.BadContinuity == detectResult.liveState) {
                Log.e("result", "活检不通过，连续性检测失败");
                if (badContinuityListener != null) {
                    badContinuityListener.onBadContinuity();
                }

            } else if (GarraDor.LiveState.FaceDetectError == detectResult.liveState || GarraDor.LiveState.BadMovementType == detectResult.liveState
                    || GarraDor.LiveState.GarraDorError == detectResult.liveState) {
                Log.e("result", "活检不通过，互斥动作 result.movementLiveState = " + detectResult.liveState.ordinal());
                if (movementErrorListener != null) {
                    movementErrorListener.onMovementError();
                }

            }
        }
    }

    /**
     * One listener of each kind, shared by all callers. When a field is null the matching event
     * causes no callback.
     */
    private static MovementErrorListener movementErrorListener = null;// 互斥动作

    private static MultiFaceListener multiFaceListener = null;

    private static NoFaceListener noFaceListener = null;

    private static BadColorListener badColorListener = null;// 肤色

    private static Bad3DListener bad3DListener = null;

    private static BadContinuityListener badContinuityListener = null;

    private static GuideListener guideListener = null;

    private static LiveSuccessListener liveSuccessListener = null;

    private static GoodStepListener goodStepListener = null;// 引导状态好

    private static StepFailListener stepFailListener = null;

    private static AngleFailListener angleFailListener = null;

    private static RectFailListener rectFailListener = null;// 矩形框

    private static GuidePassListener guidePassListener = null;// 引导进入下一步

    /**
     * Each setter is an instance method that writes a static field, so setting a listener through
     * any instance replaces it for every caller.
     */
    public void setBad3DListener(Bad3DListener bad3DListener) {
        this.bad3DListener = bad3DListener;
    }

    public void setBadColorListener(BadColorListener badColorListener) {
        this.badColorListener = badColorListener;
    }

    public void setBadContinuityListener(BadContinuityListener badContinuityListener) {
        this.badContinuityListener = badContinuityListener;
    }

    public void setMovementErrorListener(MovementErrorListener movementErrorListener) {
        this.movementErrorListener = movementErrorListener;
    }

    public void setLiveSuccessListener(LiveSuccessListener liveSuccessListener) {
        this.liveSuccessListener = liveSuccessListener;
    }

    public void setNoFaceListener(NoFaceListener noFaceListener) {
        this.noFaceListener = noFaceListener;
    }

    public void setGuideListener(GuideListener guideListener) {
        this.guideListener = guideListener;
    }

    public void setMultiFaceListener(MultiFaceListener multiFaceListener) {
        this.multiFaceListener = multiFaceListener;
    }

    public void setAngleFailListener(AngleFailListener angleFailListener) {
        this.angleFailListener = angleFailListener;
    }

    public void setRectFailListener(RectFailListener rectFailListener) {
        this.rectFailListener = rectFailListener;
    }

    public void setGuidePassListener(GuidePassListener guidePassListener) {
        this.guidePassListener = guidePassListener;
    }

    public void setGoodStepListener(GoodStepListener goodStepListener) {
        this.goodStepListener = goodStepListener;
    }

    public void setStepFailListener(StepFailListener stepFailListener) {
        this.stepFailListener = stepFailListener;
    }

    public interface MovementErrorListener {
        public void onMovementError();
    }

    public interface MultiFaceListener {
        public void onMultiFace();
    }

    public interface NoFaceListener {
        public void onNoFace();
    }

    public interface Bad3DListener {
        public void onBad3D();
    }

    public interface BadContinuityListener {
        public void onBadContinuity();
    }

    public interface BadColorListener {
        public void onBadColor();
    }

    public interface GuideListener {
        public void onGuide();
    }

    public interface LiveSuccessListener {
        public void onLiveSuccess();
    }

    public interface AngleFailListener {
        public void onAngleFail();
    }

    public interface RectFailListener {
        public void onRectFail();
    }

    public interface GuidePassListener {
        public void onGuidePass();
    }

    public interface GoodStepListener {
        public void onGoodStep();
    }

    public interface StepFailListener {
        public void onStepFail();
    }

    /**
     * Shared output arrays passed to the wrapper's detect call; startGarraDor2 fills them with
     * objects.
     */
    private static PointF facePoints[] = new PointF[10];

    private static FaceDetect.FaceRect faceRects[] = new FaceDetect.FaceRect[10];

    /**
     * Only the accessors write it; processLiveFrame reads it.
     */
    private static boolean gazeSucceed = false;

    /**
     * Switches the current action. ACTION_6 marks it as completed, so processLiveFrame will not
     * call onLiveSuccess, and any other code re-arms that call. methodIdx must have at least one
     * element. The wrapper is updated only when one exists; otherwise the change is just logged.
     */
    public static void setActionMethod(int[] methodIdx){
        Logger2.log(TAG, "328  methodIdx[0] = "+methodIdx[0]);

        if(ACTION_6==methodIdx[0]){
            actionCompleted = true;
        }else{
            actionCompleted = false;
        }

        setMethodIndex(methodIdx[0]);

        if(faceGarraDorWrapper!=null){
            faceGarraDorWrapper.setActionMethod(methodIdx);
        }else{
            Logger2.log(TAG, "mFaceGarraDorWrapper is null");
        }
    }

    /**
     * 检测是否存在人脸
     *
     * @param bitmap 要检测的bitmap
     */
    public static boolean checkFaceInBitmap(Bitmap bitmap, String savePath) {
        // Judges only the first rect: all four edges 0 gives false. Otherwise the cropFaceRegion
        // crop of that face is saved to savePath through saveBitmapLimited with the argument 6,
        // and true is returned.
        boolean isface = true;
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] rgbaData = buffer.array();
        byte[] grayData = new byte[bitmap.getWidth() * bitmap.getHeight()];
        faceDetector.toGray(rgbaData, grayData, bitmap.getWidth(), bitmap.getHeight());
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = bitmap.getWidth();
        rect.bottom = bitmap.getHeight();
        int imageWidth = bitmap.getWidth();
        int nMaxFaceNum = 20;
        int[] iFaceNum = new int[1];
        iFaceNum[0] = nMaxFaceNum;
        FaceDetect.FaceRect[] rect1 = new FaceDetect.FaceRect[nMaxFaceNum];

        for (int i = 0; i < nMaxFaceNum; i++) {
            rect1[i] = new FaceDetect.FaceRect();
        }

        faceDetector.detectFaces(1, grayData, bitmap.getWidth(), bitmap.getHeight(), rect, 40, imageWidth,
                rect1, iFaceNum);

        int x1 = rect1[0].left;
        int y1 = rect1[0].top;
        int x2 = rect1[0].right;
        int y2 = rect1[0].bottom;
        if (x1 == 0 && y1 == 0 && x2 == 0 && y2 == 0) {
            isface = false;
        } else {
            int leftST = rect1[0].left;
            float[] pitch1 = {0};
            float[] yaw1 = {0};
            float[] score1 = {0};
            float[] roll1 = {0};
            // cropFaceRegion clamps to a 480 by 640 frame whatever this bitmap's size is.
            ImageStore.saveBitmapLimited(cropFaceRegion(bitmap, rect1[0]), 6, savePath);
            System.gc();
        }
        return isface;
    }

}
