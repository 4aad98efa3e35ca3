/*
 * Holds one classic Bluetooth SPP connection to the reader and runs request/response exchanges
 * over it. connectDevice opens the socket and records a DcBleDevice. sendData discards stale
 * input, writes a frame, then polls for one reply frame until a deadline. sendData_cancleTrans
 * only writes. sendData is synchronized, so exchanges do not interleave, but the cancel write is
 * not, so it can go out while another thread is waiting inside sendData.
 */
package com.zaldalia.p27.lib.bluetooth3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.util.DCCharUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经典蓝牙（SPP 串口）连接：发送指令帧并读回一帧应答
 */
public class ConnectDevice {

	private static final String TAG = "ConnectDevice";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** 读应答超时时返回的标记 "07" */
	private static final byte[] TIMEOUT = { 0x30, 0x37 };

	private BluetoothSocket socket;
	private InputStream in;
	private OutputStream out;
	private DcBleDevice connDevice;

	public void connectDevice(String address, Context context, long timeout) {
		disconnectDevice();
		try {
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
			BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// The socket is stored before connect, so disconnectDevice in the catch can close it
			// if connect fails.
			socket = s;
			s.connect();
			in = s.getInputStream();
			out = s.getOutputStream();
			socket = s;
			String name = device.getName();
			// If the device reports no name, the address without colons is used, e.g.
			// "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
			connDevice = new DcBleDevice(name == null ? address.replace(":", "") : name, address, SPP_UUID.toString());
		} catch (Exception e) {
			DCCharUtils.showLogE(TAG, "connectDevice " + address + " failed: " + e.getMessage());
			disconnectDevice();
		}
	}

	public boolean isDeviceConnected() {
		return socket != null && socket.isConnected();
	}

	/**
	 * Set only after a successful connect and not cleared by disconnectDevice, so this returns the
	 * last device that connected, or null.
	 */
	public DcBleDevice getConnDevice() {
		return connDevice;
	}

	/**
	 * Only flushes the output stream. It throws IOException when no socket is connected.
	 */
	public void onKeepWrite() throws Exception {
		if (!isDeviceConnected()) {
			throw new IOException("device not connected");
		}
		out.flush();
	}

	/**
	 * Returns false only if close throws. The socket field is cleared in every case.
	 */
	public boolean disconnectDevice() {
		BluetoothSocket s = socket;
		socket = null;
		if (s == null) {
			return true;
		}
		try {
			s.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 发送一帧并等待应答帧（超时以秒计）。超时返回 "07"，未连接或读写出错返回 null
	 */
	public synchronized byte[] sendData(byte[] data, int timeOut) {
		if (!isDeviceConnected()) {
			return null;
		}
		try {
			// Bytes left over from an earlier exchange are skipped so they are not taken as this
			// reply.
			in.skip(in.available());
			out.write(data);
			out.flush();
			// The timeout is in seconds, e.g. 30 gives a deadline of now + 30000 ms. An
			// IOException from readFrame, such as a closed stream, becomes null.
			return readFrame(System.currentTimeMillis() + timeOut * 1000L);
		} catch (IOException e) {
			DCCharUtils.showLogE(TAG, "sendData failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * 取消指令只发送不等应答：应答由正在等待的那条指令读回
	 */
	public void sendData_cancleTrans(byte[] data, int timeOut) {
		if (!isDeviceConnected()) {
			return;
		}
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			DCCharUtils.showLogE(TAG, "sendData_cancleTrans failed: " + e.getMessage());
		}
	}

	/** 帧：2 字节帧头、2 字节长度、数据、结束符和校验 */
	private byte[] readFrame(long deadline) throws IOException {
		byte[] head = new byte[4];
		if (!readFully(head, 0, 4, deadline)) {
			return TIMEOUT;
		}
		// The length is big-endian binary, e.g. bytes 0x00 0x10 give 16. The array is then 16 + 6
		// = 22 bytes, and 18 more bytes (data plus ETX and LRC) are read. Header and LRC are not
		// verified here.
		int len = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
		byte[] frame = new byte[len + 6];
		System.arraycopy(head, 0, frame, 0, 4);
		if (!readFully(frame, 4, len + 2, deadline)) {
			return TIMEOUT;
		}
		return frame;
	}

	private boolean readFully(byte[] buf, int off, int len, long deadline) throws IOException {
		int got = 0;
		while (got < len) {
			// Reads only when bytes are available, so the loop can check the deadline instead of
			// blocking in read. It sleeps 10 ms between polls and gives up on the deadline, on
			// disconnect or on interrupt.
			if (in.available() > 0) {
				int n = in.read(buf, off + got, len - got);
				if (n < 0) {
					throw new IOException("stream closed");
				}
				got += n;
			} else if (System.currentTimeMillis() >= deadline || !isDeviceConnected()) {
				return false;
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return true;
	}
}
