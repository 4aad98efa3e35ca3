/*
 * Stand-in for the face engine's native picture check (com.dravelin.FaceSDK.FaceGarraDor): counts the faces in a
 * gray picture of the engine's frame width, through the FaceDetect stand-in.
 */
package com.dravelin.FaceSDK;

import android.graphics.Rect;

import com.dravelin.facedetectv1small.FaceDetect;

public class FaceGarraDor {

    /** The engine's frames are 480 pixels wide (portrait 480 x 640). */
    private static final int WIDTH = 480;

    /** Writes the number of faces in gray into result[2]. */
    public static void jniGarraDorProcess(byte[] gray, int[] result) {
        int height = gray.length / WIDTH;
        FaceDetect.FaceRect[] faces = new FaceDetect.FaceRect[20];
        for (int i = 0; i < faces.length; i++) {
            faces[i] = new FaceDetect.FaceRect();
        }
        int[] faceNum = {faces.length};
        FaceDetect detector = new FaceDetect();
        detector.init();
        detector.detectFaces(1, gray, WIDTH, height, new Rect(0, 0, WIDTH, height), 40, WIDTH, faces, faceNum);
        result[2] = faceNum[0];
    }
}
