/*
 * Part of the backend stand-in (see PosServer): the face comparison behind portraitComparison. The face in a
 * picture is the part that stands out from the picture's border (its background); each face is sampled on a
 * GRID_WIDTH x GRID_HEIGHT grid of mean grays, and two faces are alike by the correlation of their grids.
 */
package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class FaceComparison {

    /** The correlation from which two faces count as one person's */
    static final double SAME_PERSON = 0.9;

    private static final int GRID_WIDTH = 16;
    private static final int GRID_HEIGHT = 20;
    /** How far from the background's gray a pixel of the face lies */
    private static final int DISTINCT = 40;

    private FaceComparison() {
    }

    /** The picture in these bytes (JPEG, PNG, ...), or null when there is none. */
    static BufferedImage read(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    /** The correlation (-1 to 1) of the two pictures' faces, or null when either has none. */
    static Double similarity(byte[] pictureA, byte[] pictureB) {
        double[] a = face(read(pictureA));
        double[] b = face(read(pictureB));
        if (a == null || b == null) {
            return null;
        }
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += a[i] * b[i];
        }
        return sum / a.length;
    }

    /** The face's grid, each cell's gray standardised over the grid (mean 0, deviation 1), or null. */
    private static double[] face(BufferedImage image) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] gray = new int[width * height];
        long border = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                gray[y * width + x] = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    border += gray[y * width + x];
                }
            }
        }
        int background = (int) (border / Math.max(1, 2 * (width + height) - 4));
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(gray[y * width + x] - background) > DISTINCT) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right - left + 1 < GRID_WIDTH || bottom - top + 1 < GRID_HEIGHT) {
            return null;
        }
        double[] grid = new double[GRID_WIDTH * GRID_HEIGHT];
        double mean = 0;
        for (int row = 0; row < GRID_HEIGHT; row++) {
            for (int column = 0; column < GRID_WIDTH; column++) {
                int x0 = left + (right - left + 1) * column / GRID_WIDTH;
                int x1 = left + (right - left + 1) * (column + 1) / GRID_WIDTH;
                int y0 = top + (bottom - top + 1) * row / GRID_HEIGHT;
                int y1 = top + (bottom - top + 1) * (row + 1) / GRID_HEIGHT;
                long sum = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += gray[y * width + x];
                    }
                }
                grid[row * GRID_WIDTH + column] = (double) sum / ((x1 - x0) * (y1 - y0));
                mean += grid[row * GRID_WIDTH + column];
            }
        }
        mean /= grid.length;
        double variance = 0;
        for (double cell : grid) {
            variance += (cell - mean) * (cell - mean);
        }
        double deviation = Math.sqrt(variance / grid.length);
        if (deviation < 1) {
            return null;
        }
        for (int i = 0; i < grid.length; i++) {
            grid[i] = (grid[i] - mean) / deviation;
        }
        return grid;
    }
}
