/*
 * Stand-in for a Newland ME reader as its driver connects it (a Device with its PIN, card reader and EMV modules).
 * The SDK's own link format is not known: each module call goes to the reader as one plain frame (STX, length of
 * command to data end in 2 bytes, command, status, TLV with 1-byte tags, ETX; the answer's status is 0 done, 1 failed,
 * 2 timed out, 3 cancelled; the commands are listed in stub.devices.PlainReader) over the link its driver opened: the
 * audio jack (ME3xDriver) or Bluetooth SPP (MESeriesDriver). When the link drops, the close listener hears of it.
 */
package com.newland.me;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

abstract class LinkDevice implements Device {

	private final DeviceEventListener<ConnectionCloseEvent> closeListener;
	private DeviceConnParams bundle;
	private volatile boolean closed;

	LinkDevice(DeviceEventListener<ConnectionCloseEvent> closeListener) {
		this.closeListener = closeListener;
	}

	abstract InputStream in();

	abstract OutputStream out();

	/** Whether the link still stands. */
	abstract boolean linked();

	abstract void close();

	@Override
	public void setBundle(DeviceConnParams connParams) {
		bundle = connParams;
	}

	@Override
	public boolean isAlive() {
		return !closed && linked();
	}

	@Override
	public void destroy() {
		closed = true;
		close();
	}

	@Override
	public Object getStandardModule(ModuleType type) {
		switch (type) {
		case COMMON_PININPUT:
			return pinInput;
		case COMMON_CARDREADER:
			return cardReader;
		case COMMON_EMV:
			return emv;
		default:
			return null;
		}
	}

	@Override
	public String getSerialNumber() {
		return text(call(0x01, 5).getValue(1));
	}

	private final PinInput pinInput = new PinInput() {
		@Override
		public byte[] loadWorkingKeyAndVerify(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] keyCipher,
				byte[] checkValue) {
			return call(0x11, 5, new byte[] { (byte) workingKeyIndex }, keyCipher).getValue(1);
		}

		@Override
		public boolean loadMainKey(int mainKeyIndex, byte[] key, byte[] checkValue) {
			return call(0x10, 5, key, checkValue) != null;
		}

		@Override
		public byte[] calcMac(int workingKeyIndex, byte[] data) {
			TLVPackage answer = call(0x12, 5, data);
			return answer == null ? null : answer.getValue(1);
		}

		@Override
		public byte[] encryptPin(int workingKeyIndex, String pin) {
			TLVPackage answer = call(0x13, 5, pin.getBytes(StandardCharsets.US_ASCII));
			return answer == null ? null : answer.getValue(1);
		}

		@Override
		public byte[] inputPin(int workingKeyIndex, int timeoutSeconds) {
			Answer answer = exchange(0x14, timeoutSeconds + 5, new byte[] { (byte) timeoutSeconds });
			if (answer.status == 2) {
				throw new DeviceRTException(2, "PIN input timed out");
			}
			return answer.status == 0 ? answer.data.getValue(1) : null;
		}

		@Override
		public void cancelPinInput() {
			cancel();
		}
	};

	private final CardReader cardReader = new CardReader() {
		@Override
		public int openCardReader(long amount, int timeoutSeconds) {
			Answer answer = exchange(0x20, timeoutSeconds + 5, new byte[] { (byte) timeoutSeconds },
					ISOUtils.intToBCD((int) amount, 12, true));
			if (answer.status != 0) {
				return answer.status == 3 ? CANCELLED : TIMEOUT;
			}
			return answer.data.getValue(1)[0];
		}

		@Override
		public void cancelCardRead() {
			cancel();
		}

		@Override
		public String[] readStripe() {
			TLVPackage answer = call(0x21, 5);
			return answer == null ? null : new String[] { text(answer.getValue(1)), text(answer.getValue(2)), text(answer.getValue(3)) };
		}
	};

	private final EmvModule emv = new EmvModule() {
		@Override
		public EmvTransInfo startEmv(long amount) {
			TLVPackage answer = call(0x30, 30, ISOUtils.intToBCD((int) amount, 12, true));
			return answer == null ? null : new EmvTransInfo(answer.getValue(1));
		}

		@Override
		public boolean secondIssuance(byte[] issuerData) {
			TLVPackage answer = call(0x31, 10, issuerData);
			return answer != null && answer.getValue(1)[0] == 1;
		}
	};

	private static String text(byte[] value) {
		return value == null ? null : new String(value, StandardCharsets.US_ASCII);
	}

	/** The answer's data when the reader did it, else null. */
	private TLVPackage call(int command, int timeoutSeconds, byte[]... values) {
		Answer answer = exchange(command, timeoutSeconds, values);
		return answer.status == 0 ? answer.data : null;
	}

	private static class Answer {
		int status;
		TLVPackage data = new TLVPackage();
	}

	/** Sends a command (its values under tags 1, 2 ...) and waits for its answer. */
	private synchronized Answer exchange(int command, int timeoutSeconds, byte[]... values) {
		TLVPackage data = new TLVPackage();
		for (int i = 0; i < values.length; i++) {
			data.append(i + 1, values[i]);
		}
		try {
			InputStream in = in();
			in.skip(in.available());
			send(command, data.pack());
			long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
			while (System.currentTimeMillis() < deadline) {
				if (in.available() < 5) {
					if (!isAlive()) {
						throw new IOException("link closed");
					}
					Thread.sleep(10);
					continue;
				}
				byte[] head = read(in, 3);
				if (head[0] != 0x02) {
					continue;
				}
				byte[] body = read(in, ((head[1] & 0xFF) << 8 | head[2] & 0xFF) + 1);
				if (body[0] == (byte) command) {
					Answer answer = new Answer();
					answer.status = body[1];
					byte[] tlv = new byte[body.length - 3];
					System.arraycopy(body, 2, tlv, 0, tlv.length);
					answer.data.unpack(tlv);
					return answer;
				}
			}
			throw new DeviceRTException(2, "reader did not answer command " + command);
		} catch (IOException | InterruptedException e) {
			lost(e);
			throw new DeviceOutofLineException("device not connect!");
		}
	}

	/** Asks the reader to stop waiting for a card or a PIN (the waiting call gets status 3). */
	private void cancel() {
		try {
			send(0x0F, new byte[0]);
		} catch (IOException e) {
			lost(e);
		}
	}

	private void send(int command, byte[] data) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x02);
		frame.write((data.length + 2) >> 8);
		frame.write(data.length + 2);
		frame.write(command);
		frame.write(0);
		frame.write(data);
		frame.write(0x03);
		OutputStream out = out();
		synchronized (out) {
			out.write(frame.toByteArray());
			out.flush();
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

	private void lost(Exception cause) {
		if (!closed) {
			closed = true;
			close();
			if (closeListener != null) {
				closeListener.onEvent(new ConnectionCloseEvent(cause), closeListener.getUIHandler());
			}
		}
	}
}
