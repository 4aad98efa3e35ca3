/*
 * Connects a reader over the audio port. After the base connect, it initializes Controler in AUDIO
 * mode on the caller's thread and reports whether connectPos connected, or any exception, to the
 * device listener.
 */
package com.zalraria.device.controller;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.zalraria.device.DeviceType;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.resources.BluetoothDeviceContext;

@ControllerAmnotation(DeviceType.M60A1)
public class M60A1Controller extends AbstractMorefunDeviceController {

	public M60A1Controller() {
		super();
	}

	@Override
	public void connect(final BluetoothDeviceContext devcie) {
		super.connect(devcie);
		// When already connected it returns without notifying the listener.
		if (isConnected()) {
			return;
		}
		try {
			Controler.Init(context, CommEnum.CONNECTMODE.AUDIO);
			if (Controler.connectPos("").bConnected) {
				deviceListener.onConnectSuccess();
			} else {
				deviceListener.onConnectFailed(new Exception("连接失败"));
			}

		} catch (Exception e) {
			deviceListener.onConnectFailed(e);
		}
	}

}
