/*
 * Implements IComm over a classic Bluetooth RFCOMM socket that uses the standard Serial Port
 * Profile UUID. connect opens the socket to a MAC address and keeps its streams. The other methods
 * turn each IOException into a zero or empty result. recv reads no more than available() reports,
 * so it does not wait for data.
 */
package com.mf.mpos.message.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经蓝牙串口（SPP）与读卡器通讯
 */
public class CommBluetooth implements IComm {

	private static final String TAG = "CommBluetooth";
	/**
	 * The well-known SPP service UUID.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private Context context;
	private BluetoothSocket socket;
	private InputStream in;
	private OutputStream out;

	@Override
	public void init(Context context) {
		this.context = context;
	}

	@Override
	public boolean connect(String address) {
		disconnect();
		try {
			// A malformed address, which getRemoteDevice rejects with IllegalArgumentException,
			// and a refused connect both land in the catch.
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
			BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// The socket is stored before connect, so the disconnect in the catch can close a
			// half-open socket.
			socket = s;
			s.connect();
			in = s.getInputStream();
			out = s.getOutputStream();
			socket = s;
			return true;
		} catch (Exception e) {
			Log.w(TAG, "connect " + address + " failed: " + e.getMessage());
			disconnect();
			return false;
		}
	}

	@Override
	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	@Override
	public int available() {
		try {
			return isConnected() ? in.available() : 0;
		} catch (IOException e) {
			return 0;
		}
	}

	@Override
	public int recv(byte[] buffer, int offset, int length) {
		int n = Math.min(length, available());
		if (n <= 0) {
			return 0;
		}
		try {
			// Limiting the read to n bytes already available keeps it from blocking. A -1
			// end-of-stream result is reported as 0.
			return Math.max(in.read(buffer, offset, n), 0);
		} catch (IOException e) {
			Log.w(TAG, "recv failed: " + e.getMessage());
			return 0;
		}
	}

	@Override
	public int send(byte[] buffer, int offset, int length) {
		if (!isConnected()) {
			return 0;
		}
		try {
			out.write(buffer, offset, length);
			out.flush();
			return length;
		} catch (IOException e) {
			Log.w(TAG, "send failed: " + e.getMessage());
			return 0;
		}
	}

	@Override
	public void clear() {
		// Reads what is buffered at this moment; bytes arriving afterwards stay unread.
		int n = available();
		if (n > 0) {
			recv(new byte[n], 0, n);
		}
	}

	@Override
	public void disconnect() {
		BluetoothSocket s = socket;
		// Nulling the field first makes isConnected false even if close throws; close errors are
		// ignored.
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void destory() {
		disconnect();
		context = null;
	}
}
