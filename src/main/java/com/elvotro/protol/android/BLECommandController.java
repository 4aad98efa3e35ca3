/*
 * Talks to the card reader over a Bluetooth RFCOMM serial socket through one process-wide
 * instance. Each public command packs its arguments as TLV items and calls exchange, which is
 * synchronized so only one command is in flight at a time. exchange drains stale input, writes the
 * framed command, then reads frames until a deadline, passing event frames to the listener and
 * returning the first reply whose command byte matches. openDevice must succeed first, or every
 * command returns -1.
 */
package com.elvotro.protol.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.elvotro.android.ftf.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经蓝牙串口（SPP）驱动 I21 读卡器。
 * 指令帧：STX(02) 长度(2) 指令(1) 数据 ETX(03) LRC；应答帧：STX 长度 指令 结果(1) 数据 ETX LRC。
 * 长度为指令到数据末尾的字节数，LRC 为长度到 ETX 的异或值。数据为 TLV（标签 1 字节）。
 * 读卡器在指令执行中可发事件帧（指令 80，事件码 1 字节，后跟文字），转给 CommunicationListener。
 */
public class BLECommandController {

	/**
	 * The standard Serial Port Profile UUID.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static final int CMD_KSN = 0x10;
	private static final int CMD_TMK = 0x11;
	private static final int CMD_RENEW_KEY = 0x12;
	private static final int CMD_MAC = 0x13;
	private static final int CMD_TRANS_PIN = 0x14;
	private static final int CMD_SWIPER = 0x20;
	private static final int CMD_SECOND_ISSUANCE = 0x21;
	private static final int EVENT = 0x80;

	/** 通讯失败、超时时的结果码 */
	public static final int RESULT_COMM_ERROR = -1;
	public static final int RESULT_TIMEOUT = -2;

	private static BLECommandController instance;

	private CommunicationListener listener;
	private boolean secureConnect;
	private BluetoothSocket socket;
	private InputStream in;
	private OutputStream out;

	private BLECommandController() {
	}

	/**
	 * Each call replaces the listener on the shared instance, so the most recent caller's listener
	 * receives all later events.
	 */
	public static synchronized BLECommandController GetInstance(Context context, CommunicationListener listener) {
		if (instance == null) {
			instance = new BLECommandController();
		}
		instance.listener = listener;
		return instance;
	}

	public void setlistener(CommunicationListener listener) {
		this.listener = listener;
	}

	/**
	 * true：用需配对的安全连接；false：不需配对的连接
	 */
	public void setConectStyle(boolean secure) {
		this.secureConnect = secure;
	}

	/**
	 * 连接指定地址的读卡器，成功返回 0，失败返回 -1
	 */
	public int openDevice(String address) {
		// Closing first drops any earlier socket, so at most one connection is held.
		closeDevice();
		BluetoothSocket s = null;
		try {
			// Any failure is caught below and gives -1, including an invalid address rejected by
			// getRemoteDevice or a failed connect.
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
			s = secureConnect ? device.createRfcommSocketToServiceRecord(SPP_UUID)
					: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			s.connect();
			in = s.getInputStream();
			out = s.getOutputStream();
			socket = s;
			return 0;
		} catch (Exception e) {
			// Keeping the half-opened socket lets closeDevice close it.
			socket = s;
			closeDevice();
			return RESULT_COMM_ERROR;
		}
	}

	public void closeDevice() {
		BluetoothSocket s = socket;
		// Clearing the field before closing makes isConnected false at once, so exchange refuses
		// new commands and readFully stops waiting.
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	public CommandReturn getKsnI21() {
		// Sends no parameters; most commands allow 10 seconds for the reply.
		return exchange(CMD_KSN, new byte[0], 10);
	}

	/** 下装主密钥（密文加校验值） */
	public CommandReturn Get_TMK(byte[] tmk) {
		return exchange(CMD_TMK, tlv(1, tmk), 10);
	}

	/** 下装工作密钥：PIN、MAC、磁道密钥（各为密文加校验值） */
	public CommandReturn Get_RenewKey(byte[] pinKey, byte[] macKey, byte[] trackKey) {
		return exchange(CMD_RENEW_KEY, concat(tlv(1, pinKey), tlv(2, macKey), tlv(3, trackKey)), 10);
	}

	public CommandReturn calculateMac(int keyIndex, int macMode, int macAlgorithm, byte[] random, byte[] extra, byte[] data) {
		byte[] params = concat(tlv(1, new byte[] { (byte) keyIndex }), tlv(2, new byte[] { (byte) macMode }),
				tlv(3, new byte[] { (byte) macAlgorithm }), tlv(4, random), tlv(5, extra), tlv(6, data));
		return exchange(CMD_MAC, params, 10);
	}

	/** PIN 转加密：key 为过程密钥分散因子，pin 为其下加密的 PIN 块 */
	public CommandReturn transPin(byte[] key, byte[] pin) {
		return exchange(CMD_TRANS_PIN, concat(tlv(1, key), tlv(2, pin)), 10);
	}

	/**
	 * 刷卡或插卡并读卡，等待 timeout 秒
	 */
	public CommandReturn statEmvSwiperI21(byte mode, byte[] flags, byte[] random, String amount, byte[] extra,
			int timeout, TransactionInfo info, ProtocolType protocolType) {
		// Builds TLV tags 1 to 11 in order, and a null flags, random or extra produces no item.
		// The strings in info must be hex digits, e.g. currency "0156" is sent as 01 56. The
		// timeout must fit in one byte (0 to 255) to arrive unchanged. A protocolType of
		// PROTOCOL_32 is sent as ordinal 0.
		byte[] params = concat(tlv(1, new byte[] { mode }), tlv(2, flags), tlv(3, random), tlv(4, amount.getBytes()),
				tlv(5, extra), tlv(6, new byte[] { (byte) timeout }),
				tlv(7, Util.HexToBin(info.getDateTime().getDateTime())), tlv(8, Util.HexToBin(info.getTime().getTime())),
				tlv(9, Util.HexToBin(info.getCurrencyCode().getCode())), tlv(10, Util.HexToBin(info.getType().getType())),
				tlv(11, new byte[] { (byte) protocolType.ordinal() }));
		if (listener != null) {
			listener.onWaitingcard();
		}
		// The host waits 5 seconds longer than the reader's own timeout, leaving time for the
		// reader's timeout reply to arrive.
		return exchange(CMD_SWIPER, params, timeout + 5);
	}

	/** 把联机应答码和发卡行数据交给 IC 卡，resultIC 为卡片处理结果 */
	public CommandReturn secondIssuanceRe(String respCode, byte[] issuerData) {
		return exchange(CMD_SECOND_ISSUANCE, concat(tlv(1, respCode.getBytes()), tlv(2, issuerData)), 10);
	}

	/**
	 * 发送指令并等应答；其间的事件帧交给监听。通讯失败或超时时结果码为 -1 或 -2
	 */
	private synchronized CommandReturn exchange(int cmd, byte[] data, int timeoutSeconds) {
		CommandReturn ret = new CommandReturn();
		// Starting at -1 means a closed link or an IOException returns a communication error.
		ret.Return_Result = RESULT_COMM_ERROR;
		if (!isConnected()) {
			return ret;
		}
		try {
			// Discards bytes already waiting, such as a late reply to an earlier command that
			// timed out, so they are not read as this command's reply.
			in.skip(in.available());
			out.write(frame(cmd, data));
			out.flush();
			// One deadline covers every frame, so event frames do not extend the wait: 10 seconds
			// means now plus 10000 ms.
			long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
			byte[] body;
			while ((body = readFrame(deadline)) != null) {
				int bodyCmd = body[0] & 0xFF;
				// An event body is 0x80, then the event code, then text decoded with the platform
				// charset.
				if (bodyCmd == EVENT && body.length > 1) {
					onEvent(body[1], new String(body, 2, body.length - 2));
				} else if (bodyCmd == cmd && body.length > 1) {
					// The result byte is sign-extended, so reader codes 0x80 to 0xFF become
					// negative, e.g. 0xFE gives -2.
					ret.Return_Result = body[1];
					parseFields(ret, body, 2);
					return ret;
				}
			}
			// Reached when readFrame returns null: the deadline passed, the link dropped, or the
			// thread was interrupted.
			ret.Return_Result = RESULT_TIMEOUT;
			if (listener != null) {
				listener.onTimeout();
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onError(RESULT_COMM_ERROR, e.getMessage());
			}
		}
		return ret;
	}

	private void onEvent(byte event, String text) {
		if (listener == null) {
			return;
		}
		// Only codes 1 to 6 reach the listener, and the text is used only for code 6.
		switch (event) {
		case 1:
			listener.onWaitingcard();
			break;
		case 2:
			listener.onICWaitingOper();
			break;
		case 3:
			listener.onNfcSwipingcard();
			break;
		case 4:
			listener.onWaitingPin();
			break;
		case 5:
			listener.onWaitingOper();
			break;
		case 6:
			listener.onShowMessage(text);
			break;
		default:
			break;
		}
	}

	/** 应答数据的 TLV 按标签填入各字段 */
	private static void parseFields(CommandReturn ret, byte[] body, int offset) {
		// Each item is a tag byte and a length byte. A length of 0x81 or 0x82 means one or two
		// big-endian length bytes follow, e.g. 82 01 2C gives 300. A value that runs past the body
		// ends parsing and keeps the fields already set. A repeated tag overwrites the earlier
		// value.
		int i = offset;
		while (i + 2 <= body.length) {
			int tag = body[i++] & 0xFF;
			int len = body[i++] & 0xFF;
			if (len == 0x81 || len == 0x82) {
				int n = len - 0x80;
				len = 0;
				while (n-- > 0 && i < body.length) {
					len = (len << 8) | (body[i++] & 0xFF);
				}
			}
			if (i + len > body.length) {
				return;
			}
			byte[] value = new byte[len];
			System.arraycopy(body, i, value, 0, len);
			i += len;
			switch (tag) {
			case 1:
				ret.Return_CardNo = value;
				break;
			case 2:
				ret.Return_PSAMTrack = value;
				break;
			case 3:
				ret.trackLengths = value;
				break;
			case 4:
				ret.cardexpiryDate = value;
				break;
			case 5:
				// An empty value leaves the card type at 0.
				ret.CardType = len > 0 ? value[0] : 0;
				break;
			case 6:
				ret.CardSerial = value;
				break;
			case 7:
				ret.emvDataInfo = value;
				break;
			case 8:
				ret.resultIC = len > 0 ? value[0] : 0;
				break;
			case 9:
				ret.ksn = value;
				break;
			case 10:
				ret.transPin = value;
				break;
			case 11:
				ret.Return_PSAMMAC = value;
				break;
			default:
				break;
			}
		}
	}

	private static byte[] frame(int cmd, byte[] data) {
		// len counts the command byte plus the data. The frame is STX, two length bytes, command,
		// data, ETX, LRC, which is len + 5 bytes. For empty data: 02 00 01 cmd 03 LRC.
		int len = data.length + 1;
		byte[] f = new byte[len + 5];
		f[0] = 0x02;
		f[1] = (byte) (len >> 8);
		f[2] = (byte) len;
		f[3] = (byte) cmd;
		System.arraycopy(data, 0, f, 4, data.length);
		f[len + 3] = 0x03;
		// Index len + 4 is excluded, so the XOR covers the length bytes through the ETX.
		f[len + 4] = lrc(f, 1, len + 4);
		return f;
	}

	private static byte lrc(byte[] b, int from, int to) {
		byte lrc = 0;
		for (int i = from; i < to; i++) {
			lrc ^= b[i];
		}
		return lrc;
	}

	/**
	 * 读一帧，返回指令到数据末尾；到时返回 null，校验错的帧丢弃
	 */
	private byte[] readFrame(long deadline) throws IOException {
		// Scans one byte at a time for STX and drops whatever comes before it.
		while (true) {
			byte[] stx = new byte[1];
			if (!readFully(stx, deadline)) {
				return null;
			}
			if (stx[0] != 0x02) {
				continue;
			}
			byte[] lenBytes = new byte[2];
			if (!readFully(lenBytes, deadline)) {
				return null;
			}
			int len = ((lenBytes[0] & 0xFF) << 8) | (lenBytes[1] & 0xFF);
			// The body is followed by ETX and LRC, hence two extra bytes.
			byte[] rest = new byte[len + 2];
			if (!readFully(rest, deadline)) {
				return null;
			}
			byte[] whole = concat(lenBytes, rest);
			// whole has len + 4 bytes, and the XOR over the first len + 3 covers the length bytes,
			// the body and the ETX. A frame that fails the check is dropped, and scanning resumes
			// at the next STX.
			if (rest[len] == 0x03 && lrc(whole, 0, len + 3) == rest[len + 1]) {
				byte[] body = new byte[len];
				System.arraycopy(rest, 0, body, 0, len);
				return body;
			}
		}
	}

	/**
	 * Polls available every 10 ms instead of blocking in read, so the deadline and a dropped
	 * connection can end the wait. It returns false on timeout, disconnect or interrupt.
	 */
	private boolean readFully(byte[] buf, long deadline) throws IOException {
		int got = 0;
		while (got < buf.length) {
			if (in.available() > 0) {
				int n = in.read(buf, got, buf.length - got);
				if (n < 0) {
					// End of stream becomes an IOException, which exchange reports as -1 through
					// onError.
					throw new IOException("stream closed");
				}
				got += n;
			} else if (System.currentTimeMillis() >= deadline || !isConnected()) {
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

	/** 一个 TLV 项；value 为 null 时为空 */
	private static byte[] tlv(int tag, byte[] value) {
		// A null value yields no item at all, which leaves optional fields out of the command.
		if (value == null) {
			return new byte[0];
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(tag);
		if (value.length > 0xFF) {
			b.write(0x82);
			b.write(value.length >> 8);
		} else if (value.length > 0x7F) {
			b.write(0x81);
		}
		b.write(value.length);
		b.write(value, 0, value.length);
		return b.toByteArray();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			b.write(p, 0, p.length);
		}
		return b.toByteArray();
	}
}
