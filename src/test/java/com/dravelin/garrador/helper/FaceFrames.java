package com.dravelin.garrador.helper;

import java.util.Arrays;

/** 480x640 NV21 camera frames for the tests: a dark background and a bright 160x200 face at each corner given. */
public class FaceFrames {

    private static final int WIDTH = 480;
    private static final int HEIGHT = 640;

    /** corners are the faces' {left, top} pairs; dark eyes unless shut, a dark mouth when open. */
    public static byte[] frame(boolean eyesShut, boolean mouthOpen, int... corners) {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 20);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        for (int i = 0; i < corners.length; i += 2) {
            int left = corners[i];
            int top = corners[i + 1];
            fill(nv21, left, top, 160, 200, 180);
            if (!eyesShut) {
                fill(nv21, left + 32, top + 50, 40, 34, 40);
                fill(nv21, left + 88, top + 50, 40, 34, 40);
            }
            if (mouthOpen) {
                fill(nv21, left + 48, top + 140, 64, 30, 30);
            }
        }
        return nv21;
    }

    private static void fill(byte[] luma, int left, int top, int width, int height, int value) {
        for (int row = top; row < top + height; row++) {
            Arrays.fill(luma, row * WIDTH + left, row * WIDTH + left + width, (byte) value);
        }
    }
}
