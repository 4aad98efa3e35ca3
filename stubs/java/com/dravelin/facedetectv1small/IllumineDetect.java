/*
 * Stand-in for the face engine's native light check (com.dravelin.facedetectv1small.IllumineDetect): the
 * brightness figures of a gray picture.
 */
package com.dravelin.facedetectv1small;

public class IllumineDetect {

    /** A pixel above this is over-exposed. */
    private static final int OVER = 240;

    /** A pixel below this is under-exposed. */
    private static final int UNDER = 16;

    /**
     * Fills the mean gray level (0-255), its variance, and the shares (0-1) of over- and under-exposed
     * pixels.
     */
    public void detect(byte[] gray, int width, int height, float[] mean, float[] variance, float[] over,
            float[] under) {
        int count = width * height;
        long sum = 0;
        long squares = 0;
        int overCount = 0;
        int underCount = 0;
        for (int i = 0; i < count; i++) {
            int value = gray[i] & 0xff;
            sum += value;
            squares += value * value;
            if (value > OVER) {
                overCount++;
            } else if (value < UNDER) {
                underCount++;
            }
        }
        mean[0] = (float) sum / count;
        variance[0] = (float) squares / count - mean[0] * mean[0];
        over[0] = (float) overCount / count;
        under[0] = (float) underCount / count;
    }
}
