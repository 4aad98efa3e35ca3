/*
 * Stand-in for the face engine's native face detector (com.dravelin.facedetectv1small.FaceDetect). A face is a
 * patch that stands out from the frame's border, the background: the picture is cut into 8x8 cells, the cells
 * whose mean gray differs from the border's by more than DISTINCT join into regions, and each region of a face's
 * width gives a face box. A box's quality is its sharpness.
 */
package com.dravelin.facedetectv1small;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FaceDetect {

    private static final int CELL = 8;
    private static final int DISTINCT = 40;

    private boolean ready;

    public static class FaceRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class FaceQuality {
        public int score;
    }

    public void init() {
        ready = true;
    }

    /** RGBA, 4 bytes a pixel, to one gray byte a pixel. */
    public void toGray(byte[] rgba, byte[] gray, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int red = rgba[i * 4] & 0xff;
            int green = rgba[i * 4 + 1] & 0xff;
            int blue = rgba[i * 4 + 2] & 0xff;
            gray[i] = (byte) ((red * 299 + green * 587 + blue * 114) / 1000);
        }
    }

    /**
     * Finds the faces inside roi that are minSize to maxSize pixels wide and writes them, largest first, into
     * faces. faceNum[0] holds the room in faces on entry and the number written on return. Returns 0, or -1
     * before init().
     */
    public int detectFaces(int mode, byte[] gray, int width, int height, Rect roi, int minSize, int maxSize,
            FaceRect[] faces, int[] faceNum) {
        if (!ready) {
            faceNum[0] = 0;
            return -1;
        }
        int left = Math.max(0, roi.left);
        int top = Math.max(0, roi.top);
        int columns = (Math.min(width, roi.right) - left) / CELL;
        int rows = (Math.min(height, roi.bottom) - top) / CELL;
        int[] means = new int[columns * rows];
        long border = 0;
        int borderCells = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int sum = 0;
                for (int y = 0; y < CELL; y++) {
                    int start = (top + row * CELL + y) * width + left + column * CELL;
                    for (int x = 0; x < CELL; x++) {
                        sum += gray[start + x] & 0xff;
                    }
                }
                means[row * columns + column] = sum / (CELL * CELL);
                if (row == 0 || column == 0 || row == rows - 1 || column == columns - 1) {
                    border += means[row * columns + column];
                    borderCells++;
                }
            }
        }
        int background = borderCells == 0 ? 0 : (int) (border / borderCells);

        // regions of distinct cells, joined through their four neighbours
        boolean[] seen = new boolean[means.length];
        int[] queue = new int[means.length];
        List<FaceRect> found = new ArrayList<FaceRect>();
        for (int seed = 0; seed < means.length; seed++) {
            if (seen[seed] || Math.abs(means[seed] - background) <= DISTINCT) {
                continue;
            }
            seen[seed] = true;
            int head = 0;
            int tail = 0;
            queue[tail++] = seed;
            int minColumn = columns, maxColumn = 0, minRow = rows, maxRow = 0;
            while (head < tail) {
                int cell = queue[head++];
                int row = cell / columns;
                int column = cell % columns;
                minColumn = Math.min(minColumn, column);
                maxColumn = Math.max(maxColumn, column);
                minRow = Math.min(minRow, row);
                maxRow = Math.max(maxRow, row);
                int[] neighbours = {row > 0 ? cell - columns : -1, row < rows - 1 ? cell + columns : -1,
                        column > 0 ? cell - 1 : -1, column < columns - 1 ? cell + 1 : -1};
                for (int next : neighbours) {
                    if (next >= 0 && !seen[next] && Math.abs(means[next] - background) > DISTINCT) {
                        seen[next] = true;
                        queue[tail++] = next;
                    }
                }
            }
            FaceRect face = new FaceRect();
            face.left = left + minColumn * CELL;
            face.top = top + minRow * CELL;
            face.right = left + (maxColumn + 1) * CELL;
            face.bottom = top + (maxRow + 1) * CELL;
            int faceWidth = face.right - face.left;
            if (faceWidth >= minSize && faceWidth <= maxSize) {
                found.add(face);
            }
        }
        Collections.sort(found, new Comparator<FaceRect>() {
            @Override
            public int compare(FaceRect a, FaceRect b) {
                return (b.right - b.left) * (b.bottom - b.top) - (a.right - a.left) * (a.bottom - a.top);
            }
        });
        int count = Math.min(found.size(), Math.min(faceNum[0], faces.length));
        for (int i = 0; i < count; i++) {
            faces[i].left = found.get(i).left;
            faces[i].top = found.get(i).top;
            faces[i].right = found.get(i).right;
            faces[i].bottom = found.get(i).bottom;
        }
        faceNum[0] = count;
        return 0;
    }

    /**
     * Scores the box {left, top, right, bottom} by its sharpness: the mean step between neighbouring pixels,
     * times 100. An empty or flat box scores 0.
     */
    public void evaluateQuality(byte[] gray, int[] box, FaceQuality quality, int width, int height) {
        int left = Math.max(0, box[0]);
        int top = Math.max(0, box[1]);
        int right = Math.min(width, box[2]);
        int bottom = Math.min(height, box[3]);
        long steps = 0;
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left + 1; x < right; x++) {
                steps += Math.abs((gray[y * width + x] & 0xff) - (gray[y * width + x - 1] & 0xff));
                count++;
            }
        }
        quality.score = count == 0 ? 0 : (int) (steps * 100 / count);
    }
}
