package com.zalraria.widget.charts.view;

import com.zalraria.widget.charts.computator.ChartComputator;

/**
 * A chart a renderer draws on.
 */
public interface Chart {
    ChartComputator getChartComputator();
}
