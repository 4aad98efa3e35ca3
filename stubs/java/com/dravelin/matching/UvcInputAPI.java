/*
 * Stand-in for the face engine's native camera-input library (com.dravelin.matching.UvcInputAPI): it turns the
 * camera's NV21 frames into the RGBA bytes an ARGB_8888 bitmap copies from. Plain Java, so it is always loaded.
 */
package com.dravelin.matching;

public class UvcInputAPI {

    /** Whether the native library is loaded; this stand-in needs none. */
    public static boolean isSoLoaded = true;

    /** Whether frames are converted through this library. */
    public static boolean enabled = true;

    /**
     * NV21 (a width x height luma plane, then V and U interleaved at half resolution) to RGBA, 4 bytes a
     * pixel.
     */
    public static void UVCYuvtoRgb(int width, int height, byte[] yuv, byte[] rgba) {
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = yuv[y * width + x] & 0xff;
                int v = (yuv[uvRow + (x & ~1)] & 0xff) - 128;
                int u = (yuv[uvRow + (x & ~1) + 1] & 0xff) - 128;
                int i = (y * width + x) * 4;
                rgba[i] = clamp(luma + 1.402f * v);
                rgba[i + 1] = clamp(luma - 0.344f * u - 0.714f * v);
                rgba[i + 2] = clamp(luma + 1.772f * u);
                rgba[i + 3] = (byte) 0xff;
            }
        }
    }

    private static byte clamp(float value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
