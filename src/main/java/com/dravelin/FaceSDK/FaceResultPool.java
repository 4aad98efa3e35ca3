package com.dravelin.FaceSDK;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Candidate result frames (NV21) by name, in the order they were put.
 */
public class FaceResultPool {

    private final Map<String, byte[]> results = new LinkedHashMap<String, byte[]>();

    public Map<String, byte[]> getResults() {
        return results;
    }

    public void release() {
        results.clear();
    }
}
