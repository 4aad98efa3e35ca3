/* Stand-in for MPAndroidChart's IBarDataSet. */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
