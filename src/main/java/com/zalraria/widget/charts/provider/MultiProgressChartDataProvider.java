package com.zalraria.widget.charts.provider;

import com.zalraria.widget.charts.model.MultiProgressChartData;

/**
 * Gives a MultiProgressChartRenderer the data it draws.
 */
public interface MultiProgressChartDataProvider {
    MultiProgressChartData getMultiProgressChartData();
}
