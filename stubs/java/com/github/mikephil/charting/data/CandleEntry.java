/* Stand-in for MPAndroidChart's CandleEntry: its value is the high of the candle. */
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    public CandleEntry(int xIndex, float high) {
        super(high, xIndex);
    }

    public float getHigh() {
        return getVal();
    }
}
