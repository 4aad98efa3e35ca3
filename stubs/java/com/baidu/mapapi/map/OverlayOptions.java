/* Stand-in for the Baidu Map SDK's OverlayOptions: something put on the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
