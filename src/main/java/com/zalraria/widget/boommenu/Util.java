package com.zalraria.widget.boommenu;

import android.graphics.Color;

/**
 * Colour helper for the boom menu.
 */
public class Util {

    private static Util instance;

    private Util() {
    }

    public static synchronized Util getInstance() {
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    /**
     * The colour of a pressed button: the same hue, 10% darker.
     */
    public int getPressedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
