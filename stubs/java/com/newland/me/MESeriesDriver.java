/*
 * Stand-in for the Newland SDK's driver of its Bluetooth ME readers (ME30): connects to the reader at the address of
 * the BlueToothV100ConnParams over Bluetooth SPP; the reader is a LinkDevice on that link.
 */
package com.newland.me;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class MESeriesDriver implements DeviceDriver {

	private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	@Override
	public Device connect(Context context, DeviceConnParams connParams, DeviceEventListener<ConnectionCloseEvent> closeListener) {
		String address = ((BlueToothV100ConnParams) connParams).getAddress();
		try {
			final BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
					.createRfcommSocketToServiceRecord(SPP);
			socket.connect();
			final InputStream in = socket.getInputStream();
			final OutputStream out = socket.getOutputStream();
			return new LinkDevice(closeListener) {
				@Override
				InputStream in() {
					return in;
				}

				@Override
				OutputStream out() {
					return out;
				}

				@Override
				boolean linked() {
					return socket.isConnected();
				}

				@Override
				void close() {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			};
		} catch (IOException e) {
			throw new DeviceRTException(1003, "connect " + address + " failed", e);
		}
	}
}
