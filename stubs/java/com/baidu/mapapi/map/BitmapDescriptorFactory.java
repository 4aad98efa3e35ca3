/* Stand-in for the Baidu Map SDK's BitmapDescriptorFactory. Nothing is drawn, so the image stays a resource id. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
