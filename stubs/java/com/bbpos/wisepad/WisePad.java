/*
 * Stand-in for the BBPOS reader SDK (WisePad; not in the app's code, not served), with the calls BBPOSController
 * makes: it reaches the reader over Bluetooth SPP and sends each call as one plain frame (STX, length of command to
 * data end in 2 bytes, command, status, TLV with 1-byte tags, ETX; the answer's status is 0 done, 1 failed, 2 timed
 * out, 3 cancelled; the commands are listed in stub.devices.PlainReader), as its own link format is not known.
 * Calls block until the reader answers; cancel() ends a wait for a card.
 */
package com.bbpos.wisepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WisePad {

	public static final int SWIPED = 1;
	public static final int INSERTED = 2;
	public static final int TIMEOUT = 0;
	public static final int CANCELLED = -1;

	private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothSocket socket;
	private InputStream in;
	private OutputStream out;

	public synchronized boolean connect(String address) {
		disconnect();
		try {
			BluetoothSocket s = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP);
			s.connect();
			in = s.getInputStream();
			out = s.getOutputStream();
			socket = s;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean isConnected() {
		BluetoothSocket s = socket;
		return s != null && s.isConnected();
	}

	public void disconnect() {
		BluetoothSocket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public String getSerialNumber() {
		return text(call(0x01, 5).get(1));
	}

	/** A master key in clear with its check value (4 bytes): whether the reader took it. */
	public boolean loadMasterKey(byte[] key, byte[] checkValue) {
		return call(0x10, 5, key, checkValue) != null;
	}

	/** A working key under the master key into its slot (2 PIN, 3 MAC): the check value the reader computes. */
	public byte[] loadWorkingKey(int slot, byte[] keyCipher) {
		Map<Integer, byte[]> answer = call(0x11, 5, new byte[] { (byte) slot }, keyCipher);
		return answer == null ? null : answer.get(1);
	}

	/** Waits for a card: SWIPED, INSERTED, TIMEOUT or CANCELLED. */
	public int waitForCard(long amount, int timeoutSeconds) {
		Map<Integer, byte[]> answer = new HashMap<Integer, byte[]>();
		int status = exchange(0x20, timeoutSeconds + 5, answer, new byte[] { (byte) timeoutSeconds }, bcd12(amount));
		return status == 0 ? answer.get(1)[0] : status == 3 ? CANCELLED : TIMEOUT;
	}

	/** The stripe of the card swiped last: PAN, track 2 ('=' as separator), expiry (YYMM). */
	public String[] readStripe() {
		Map<Integer, byte[]> answer = call(0x21, 5);
		return answer == null ? null : new String[] { text(answer.get(1)), text(answer.get(2)), text(answer.get(3)) };
	}

	/** The inserted card's chip data for field 55 (with 5A, 57, 5F24 and 5F34), or null. */
	public byte[] startEmv(long amount) {
		Map<Integer, byte[]> answer = call(0x30, 30, bcd12(amount));
		return answer == null ? null : answer.get(1);
	}

	/** The issuer's answer (8A and field 55) to the chip: whether the chip accepts it. */
	public boolean sendOnlineResult(byte[] issuerData) {
		Map<Integer, byte[]> answer = call(0x31, 10, issuerData);
		return answer != null && answer.get(1)[0] == 1;
	}

	/** The PIN block of a PIN typed on the phone, for the card read last, or null. */
	public byte[] encryptPin(String pin) {
		Map<Integer, byte[]> answer = call(0x13, 5, pin.getBytes(StandardCharsets.US_ASCII));
		return answer == null ? null : answer.get(1);
	}

	/** The MAC (8 bytes, UnionPay ECB) of data under the MAC key, or null. */
	public byte[] calcMac(byte[] data) {
		Map<Integer, byte[]> answer = call(0x12, 5, data);
		return answer == null ? null : answer.get(1);
	}

	public void cancel() {
		try {
			send(0x0F, new byte[0]);
		} catch (IOException e) {
			disconnect();
		}
	}

	private static byte[] bcd12(long amount) {
		String digits = String.format("%012d", amount);
		byte[] b = new byte[6];
		for (int i = 0; i < 6; i++) {
			b[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static String text(byte[] value) {
		return value == null ? null : new String(value, StandardCharsets.US_ASCII);
	}

	/** The answer's items when the reader did it, else null. */
	private Map<Integer, byte[]> call(int command, int timeoutSeconds, byte[]... values) {
		Map<Integer, byte[]> answer = new HashMap<Integer, byte[]>();
		return exchange(command, timeoutSeconds, answer, values) == 0 ? answer : null;
	}

	/** Sends a command (its values under tags 1, 2 ...), puts the answer's items in answer: its status, or 1. */
	private synchronized int exchange(int command, int timeoutSeconds, Map<Integer, byte[]> answer, byte[]... values) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int i = 0; i < values.length; i++) {
			data.write(i + 1);
			if (values[i].length > 0xFF) {
				data.write(0x82);
				data.write(values[i].length >> 8);
			} else if (values[i].length > 0x7F) {
				data.write(0x81);
			}
			data.write(values[i].length);
			data.write(values[i], 0, values[i].length);
		}
		try {
			InputStream input = in;
			input.skip(input.available());
			send(command, data.toByteArray());
			long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
			while (System.currentTimeMillis() < deadline && isConnected()) {
				if (input.available() < 5) {
					Thread.sleep(10);
					continue;
				}
				byte[] head = read(input, 3);
				if (head[0] != 0x02) {
					continue;
				}
				byte[] body = read(input, ((head[1] & 0xFF) << 8 | head[2] & 0xFF) + 1);
				if (body[0] != (byte) command) {
					continue;
				}
				for (int i = 2; i + 2 <= body.length - 1; ) {
					int tag = body[i++] & 0xFF;
					int length = body[i++] & 0xFF;
					if (length > 0x80) {
						int n = length - 0x80;
						length = 0;
						while (n-- > 0) {
							length = length << 8 | body[i++] & 0xFF;
						}
					}
					byte[] value = new byte[length];
					System.arraycopy(body, i, value, 0, length);
					answer.put(tag, value);
					i += length;
				}
				return body[1];
			}
		} catch (IOException | InterruptedException | RuntimeException e) {
			disconnect();
		}
		return 1;
	}

	private void send(int command, byte[] data) throws IOException {
		OutputStream o = out;
		if (o == null) {
			throw new IOException("not connected");
		}
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x02);
		frame.write((data.length + 2) >> 8);
		frame.write(data.length + 2);
		frame.write(command);
		frame.write(0);
		frame.write(data);
		frame.write(0x03);
		synchronized (o) {
			o.write(frame.toByteArray());
			o.flush();
		}
	}

	private static byte[] read(InputStream in, int length) throws IOException {
		byte[] b = new byte[length];
		for (int got = 0; got < length; ) {
			int n = in.read(b, got, length - got);
			if (n < 0) {
				throw new IOException("link closed");
			}
			got += n;
		}
		return b;
	}
}
