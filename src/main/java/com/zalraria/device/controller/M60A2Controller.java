/*
 * Connects a reader over Bluetooth. The base connect runs first; then a new thread initializes
 * Controler in BLUETOOTH mode, connects to the device's address, and reports success, failure or
 * any exception to the device listener.
 */
package com.zalraria.device.controller;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.zalraria.device.DeviceType;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.resources.BluetoothDeviceContext;

@ControllerAmnotation(value = DeviceType.M60A2)
public class M60A2Controller extends AbstractMorefunDeviceController {
	public M60A2Controller() {
		super();
	}

	@Override
	public void connect(final BluetoothDeviceContext devcie) {
		super.connect(devcie);
		// Because the work is on a new thread, connect returns before the listener hears the
		// outcome, and the isConnected check also runs on that thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isConnected()) {
					return;
				}
				try {
					Controler.Init(context, CommEnum.CONNECTMODE.BLUETOOTH);
					if(Controler.connectPos(devcie.getAddress()).bConnected){
						deviceListener.onConnectSuccess();
					}else {
						deviceListener.onConnectFailed(new Exception("连接失败"));
					}
				} catch (Exception e) {
					deviceListener.onConnectFailed(e);
				}
				
			}
		}).start();
	
	}

}
