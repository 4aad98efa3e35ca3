/*
 * Single-method callback that receives each DcBle event from the BLE layer.
 */
package com.zaldalia.p27.lib.bluetooth4;

public interface DcBleListener {
	void onComplete(DcBle dcBle);
}
