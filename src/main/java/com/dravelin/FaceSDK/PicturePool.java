package com.dravelin.FaceSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera frames (NV21) kept during one action, in the order they came.
 */
public class PicturePool {

    private final List<byte[]> pictures = new ArrayList<byte[]>();

    public List<byte[]> getPictures() {
        return pictures;
    }

    public void release() {
        pictures.clear();
    }
}
