/*
 * Stand-in for the Baidu Map SDK's BaiduMap. It draws nothing; it keeps the map type, the map
 * status (centre and zoom), the overlays added and the info window shown, for a test to read back.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private MapStatus mapStatus = new MapStatus(null, 0);
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Shows the window's view on the map in place of the window shown before. */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.getView());
        }
        infoWindow = window;
        mapView.addView(window.getView());
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public List<OverlayOptions> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }
}
