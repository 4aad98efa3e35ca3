/*
 * Singleton that finds card readers through classic Bluetooth discovery, connects through
 * ConnectDevice, and turns each reader call into one framed command and a parsed reply. Public
 * calls build hex TLV with packSendTLV and pass it to transceive. transceive frames it with order,
 * sends it and checks the reply in sendOrder, maps the status in resultCode, and turns the reply
 * TLV into a Map through list2Map. A broadcast receiver registered by creatBlueManager feeds
 * discovery results and disconnects into the shared device list and the isConnected flag. Before
 * startConnect reports success, no command is sent, and transceive answers with code 0004.
 */
package com.zenrebex.anf01.lib.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.zaldalia.p27.lib.bluetooth3.ConnectDevice;
import com.zaldalia.p27.lib.model.Command1C05Entity;
import com.zaldalia.p27.lib.model.TLVModel;
import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.inter.BlueStateListener;
import com.zenrebex.anf01.lib.util.AFCharUtils;
import com.zenrebex.anf01.lib.util.AFPackageOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安付读卡器的蓝牙管理：搜索、经典蓝牙连接，并与 p27 读卡器一样以 LK 帧收发指令。
 * 应答的 TLV 转成以标签为 key 的 Map，"0000" 为结果码：0000 成功，0001 失败，0002 超时，
 * 0003 卡片操作失败，0004 未连接，0005 需插 IC 卡，0006 按了取消键，0007 交易被终止
 */
public class BlueManager {

	private static final String TAG = "BlueManager";
	/** PBOC 交易要卡片返回的数据 */
	private static final String DOL = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
	/**
	 * Tag list sent as DF35 for a void (type 3) instead of DOL; it is DOL with its last tags left
	 * off.
	 */
	private static final String DOL_VOID = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F34";

	/**
	 * The one instance shared by every creatBlueManager call.
	 */
	private static BlueManager blueManager;

	private Context mContext;
	private BlueStateListener blueStateListener;
	private BluetoothAdapter bluetoothAdapter;
	private ConnectDevice connectDevice = new ConnectDevice();
	private List<AFBleDevice> devices = new ArrayList<AFBleDevice>();
	/**
	 * null accepts every device name; otherwise the name must contain one of the entries.
	 */
	private List<String> m_btNameFilter = null;
	/**
	 * Set when a connection succeeds; the receiver compares its address with disconnect
	 * broadcasts.
	 */
	private AFBleDevice conDevice;

	private boolean isRegist;
	private boolean isScanning;
	/**
	 * Written by the connect thread and read on other threads, so it is volatile. It stops a
	 * second startConnect from starting another thread while one is running.
	 */
	private volatile boolean isConnecting;
	private volatile boolean isConnected;
	/**
	 * Frame sequence number, raised by two for each frame sent, so the first frame carries 2.
	 */
	private char orderSSC = 0;

	private BlueManager() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Reuses the one instance and replaces its listener on every call. The context is stored and
	 * the receiver registered only while no receiver is registered, so after onDestroy the next
	 * call registers again with the new context.
	 */
	public static BlueManager creatBlueManager(Context context, BlueStateListener blueStateListener) {
		if (blueManager == null) {
			blueManager = new BlueManager();
		}
		blueManager.blueStateListener = blueStateListener;
		if (!blueManager.isRegist) {
			blueManager.mContext = context;
			blueManager.regisitBluetoothReceiver();
		}
		return blueManager;
	}

	/**
	 * Unregisters the receiver first, then stops a running scan (which still reports scan end to
	 * the listener), then disconnects.
	 */
	public void onDestroy() {
		AFCharUtils.showLogD(TAG, "blueManager is onDestroy...");
		if (isRegist) {
			mContext.unregisterReceiver(mReceiver);
			isRegist = false;
		}
		if (isScanning) {
			stopDiscovery();
		}
		if (isConnected) {
			disconnectDevice();
		}
	}

	public void setNameFilter(List<String> m_btNameFilter) {
		this.m_btNameFilter = m_btNameFilter;
	}

	public List<AFBleDevice> getDeviceList() {
		return devices;
	}

	/**
	 * 开始搜索，直到 stopDiscovery 或系统搜索结束
	 */
	public void startDiscovery() {
		// Clearing the list lets devices found in an earlier scan be reported again.
		devices.clear();
		isScanning = true;
		bluetoothAdapter.startDiscovery();
	}

	public void stopDiscovery() {
		// The flag makes the scan-end report happen once, whichever comes first: this call or the
		// system's discovery-finished broadcast.
		if (isScanning) {
			isScanning = false;
			bluetoothAdapter.cancelDiscovery();
			blueStateListener.scanDeviceState(0, null);
		}
	}

	/**
	 * 在新线程里连接，最多试 3 次，结果经 conDeviceState 通知
	 */
	public void startConnect(final String address, final long timeout) {
		AFCharUtils.showLogD(TAG, "startConnect " + address);
		if (isScanning) {
			stopDiscovery();
		}
		// The connected flag is cleared at once, even when an attempt that is already running
		// makes this call return without starting another.
		isConnected = false;
		if (isConnecting) {
			return;
		}
		isConnecting = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					// Tries up to three times, 2 seconds apart, and stops as soon as ConnectDevice
					// reports a connection. The listener is called on this worker thread.
					for (int i = 0; i < 3 && !connectDevice.isDeviceConnected(); i++) {
						if (i > 0) {
							SystemClock.sleep(2000);
						}
						connectDevice.connectDevice(address, mContext, timeout);
					}
					if (connectDevice.isDeviceConnected()) {
						conDevice = new AFBleDevice(connectDevice.getConnDevice().getDeviceName(), address);
						isConnected = true;
						blueStateListener.conDeviceState(1, conDevice);
					} else {
						blueStateListener.conDeviceState(0, conDevice);
					}
				} finally {
					// Cleared in finally, so a failed or thrown attempt still lets the next
					// startConnect run.
					isConnecting = false;
				}
			}
		}).start();
	}

	public boolean disconnectDevice() {
		isConnected = false;
		return connectDevice.disconnectDevice();
	}

	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * 终止交易并等待设备应答
	 */
	public void cancleTrans() {
		// Waits for the reply with a timeout of 5 and parses it as hex, but the result map is not
		// returned to the caller.
		transceive(0x1D, 0x08, "00", 5, 2);
	}

	/**
	 * 终止交易只发送指令：设备的应答由正在等待的那条指令收到
	 */
	public void cancleTrans_onlySend() {
		if (isConnected) {
			// Uses ConnectDevice's separate send path and still takes a sequence number from
			// order; nothing is sent when not connected.
			connectDevice.sendData_cancleTrans(order(0x1D, 0x08, "00"), 5);
		}
	}

	/**
	 * 读磁条卡：01 结果，05 卡号，06 有效期，08 二磁道状态，0A 二磁道，0B 三磁道
	 */
	public Map<String, String> getCardNumber() {
		return transceive(0xD1, 0x22, packSendTLV("01", "02") + packSendTLV("02", "00000000ffffff000000"), 0, 2);
	}

	/**
	 * 等待刷卡、插卡或挥卡：01 的首字符为卡类型（1 磁条，2 IC，3 非接），02 为 MAC 密钥
	 */
	public Map<String, String> startCSwiper(int iDirection, String amount, int timeOut, int transType) {
		// The amount is formatted by AFCharUtils.dealMoneyStr and today's date is sent as yyMMdd.
		// The reply wait is timeOut plus 10, and reply values come back as characters.
		String tlv = packSendTLV("01", byteHex(iDirection)) + packSendTLV("02", byteHex(timeOut))
				+ packSendTLV("03", AFCharUtils.dealMoneyStr(amount))
				+ packSendTLV("04", new SimpleDateFormat("yyMMdd").format(new Date()))
				+ packSendTLV("05", byteHex(transType));
		return transceive(0xD1, 0x21, tlv, timeOut + 10, 1);
	}

	/**
	 * 接触 IC 卡 PBOC 交易。type：2 消费，3 撤销，4 余额
	 */
	public Map<String, String> dealPBOCStandTrans(int type, String amount, String date, String time) {
		return dealPBOC(0x05, type, amount, date, time);
	}

	/**
	 * 非接卡 PBOC 交易，参数同 dealPBOCStandTrans
	 */
	public Map<String, String> dealPBOCStandTrans_RFCard(int type, String amount, String date, String time) {
		return dealPBOC(0x08, type, amount, date, time);
	}

	/**
	 * 卡片按 DOL 返回的数据（57、5A、5F24、5F34、DF75 等），55 为按其组好的 55 域
	 */
	private Map<String, String> dealPBOC(int order1, int type, String amount, String date, String time) {
		// For a balance (type 4), the amount is sent as zeros and 9C is 31. A void (type 3) sends
		// 9C as 20 with the shorter DOL_VOID. Any other type sends 9C as 00 with DOL.
		String tlv = packSendTLV("9A", date) + packSendTLV("9F21", time)
				+ packSendTLV("9F02", type == 4 ? "000000000000" : AFCharUtils.dealMoneyStr(amount))
				+ packSendTLV("9F03", "000000000000") + packSendTLV("9C", type == 4 ? "31" : type == 3 ? "20" : "00")
				+ packSendTLV("DF7C", "01") + packSendTLV("DF70", "00") + packSendTLV("DF71", "06")
				+ packSendTLV("DF72", "01") + packSendTLV("DF73", "00") + packSendTLV("DF35", type == 3 ? DOL_VOID : DOL);
		// The whole tag set is sent wrapped in tag 01, and the card data comes back wrapped in 01
		// as well; innerMap unpacks it.
		Map<String, String> infoMap = transceive(0x1C, order1, packSendTLV("01", tlv), 0, 2);
		Map<String, String> cardMap = innerMap(infoMap);
		if (cardMap != null) {
			// Tag 55 is built by Command1C05Entity from the card data and the type. A missing 5F24
			// becomes an empty string, so callers never read null there.
			cardMap.put("55", Command1C05Entity.get55Reg(cardMap, type));
			if (cardMap.get("5F24") == null) {
				cardMap.put("5F24", "");
			}
			// Card tags replace any outer key with the same name.
			infoMap.putAll(cardMap);
		}
		return infoMap;
	}

	/**
	 * 把联机结果交给卡片。field55 为发卡行返回的 TLV（含 8A 应答码）；应答的 DF75 为卡片处理结果，
	 * cardReturn 为卡片返回的全部 TLV
	 */
	public Map<String, String> dealPBOCStandTrans_Two(int result, String field55) {
		Map<String, String> infoMap = transceive(0x1C, 0x06,
				packSendTLV("01", field55) + packSendTLV("02", byteHex(result)), 0, 2);
		Map<String, String> cardMap = innerMap(infoMap);
		if (cardMap != null) {
			// The raw hex of 01 is kept as cardReturn before the merge can replace it.
			cardMap.put("cardReturn", infoMap.get("01"));
			infoMap.putAll(cardMap);
		}
		return infoMap;
	}

	/**
	 * 用 PIN 明文块算 PIN 密文，01 为密文
	 */
	public Map<String, String> getPinBlock(byte[] pinBlock, int keyIndex) {
		// The plain PIN block is sent as hex, and keyIndex as a single byte.
		String tlv = packSendTLV("01", AFCharUtils.showResult16Str(pinBlock)) + packSendTLV("02", byteHex(keyIndex));
		return transceive(0x1A, 0x21, tlv, 0, 2);
	}

	/**
	 * 在设备键盘上输入密码，01 为 PIN 密文
	 */
	public Map<String, String> getPinBlock(int timeout, int cardType, int transType, String amount) {
		// A balance (transType 4) sends a zero amount. The reply wait is timeout plus 10.
		String tlv = packSendTLV("01", byteHex(cardType)) + packSendTLV("02", byteHex(transType))
				+ packSendTLV("03", byteHex(timeout))
				+ packSendTLV("04", transType == 4 ? "000000000000" : AFCharUtils.dealMoneyStr(amount));
		return transceive(0x1E, 0x21, tlv, timeout + 10, 2);
	}

	/**
	 * 在设备键盘上输入金额，01 为金额文本
	 */
	public Map<String, String> getMoney(int timeout) {
		// Value type 0 turns the reply bytes into a text string.
		return transceive(0x1E, 0x22, packSendTLV("01", byteHex(timeout)), timeout + 10, 0);
	}

	/**
	 * 计算 MAC，01 为 MAC 的十六进制。与 p27 一样，报文位图的第 64 位（MAC 域）清零后交设备计算
	 */
	public Map<String, String> calcMac(int keyIndex, byte[] macData, boolean isCalc) {
		String hex = AFCharUtils.showResult16Str(macData);
		// Clears the lowest bit of the hex digit at index 19, so macData must hold at least 10
		// bytes or substring throws. Integer.toHexString writes the new digit in lower case; for
		// example, F becomes e and 1 becomes 0.
		hex = hex.substring(0, 19) + Integer.toHexString(Integer.parseInt(hex.substring(19, 20), 16) & 0x0E) + hex.substring(20);
		String tlv = packSendTLV("01", hex)
				+ packSendTLV("02", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray(isCalc ? "Z" : "\\")));
		return transceive(0x1E, 0x05, tlv, 0, 2);
	}

	public boolean loadMainKey(int keyType, byte[] mainKey, byte[] kcv) {
		// A null key returns false without contacting the device; otherwise the result is true
		// only when the reply code is 0000.
		if (mainKey == null) {
			return false;
		}
		String tlv = packSendTLV("01", AFCharUtils.showResult16Str(mainKey)) + packSendTLV("02", byteHex(keyType));
		return "0000".equals(transceive(0x1E, 0x03, tlv, 0, 2).get("0000"));
	}

	public boolean loadWorkKey(int keyType, byte[] workKey, byte[] kcv) {
		if (workKey == null) {
			return false;
		}
		return "0000".equals(transceive(0x1E, 0x04, packSendTLV("01", AFCharUtils.showResult16Str(workKey)), 0, 2)
				.get("0000"));
	}

	/**
	 * 设备信息：01 终端序列号，02 初始化状态，06 KSN（去掉 0xFF 填充）
	 */
	public Map<String, String> getDeviceInfo() {
		Map<String, String> infoMap = transceive(0xF1, 0x01, null, 0, 1);
		String ksn = infoMap.get("06");
		if (ksn != null) {
			infoMap.put("06", ksn.replace("\u00FF", ""));
		}
		return infoMap;
	}

	/** 成功时把 01 的值再按 TLV 解开（值为十六进制），否则为 null */
	private Map<String, String> innerMap(Map<String, String> infoMap) {
		String inner = infoMap.get("01");
		// Returns null unless the outer code is 0000 and 01 is present. A 01 value that does not
		// parse also changes the outer code to 0001.
		if (!"0000".equals(infoMap.get("0000")) || inner == null) {
			return null;
		}
		List<TLVModel> list = AFCharUtils.praseTLVStr(AFCharUtils.hexString2ByteArray(inner));
		if (list == null) {
			infoMap.put("0000", "0001");
			return null;
		}
		return list2Map(list, 2);
	}

	/**
	 * 发送指令并解析应答。valueType：0 值按字节成文本，1 值按字符，2 值为十六进制
	 */
	private Map<String, String> transceive(int order0, int order1, String tlvHex, int timeOut, int valueType) {
		Map<String, String> infoMap = new HashMap<String, String>();
		// Nothing is sent when not connected; the map then holds only 0000 mapped to 0004.
		if (!isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}
		// The map always has key 0000. Other keys appear only when the code is 0000 and the data
		// after the 6-byte header parses as TLV; otherwise the code becomes 0001.
		byte[] res = sendOrder(order(order0, order1, tlvHex), timeOut);
		String code = resultCode(res, order0, order1);
		infoMap.put("0000", code);
		if ("0000".equals(code)) {
			byte[] data = new byte[res.length - 6];
			System.arraycopy(res, 6, data, 0, data.length);
			List<TLVModel> list = AFCharUtils.praseTLVStr(data);
			if (list == null) {
				infoMap.put("0000", "0001");
			} else {
				infoMap.putAll(list2Map(list, valueType));
			}
		}
		return infoMap;
	}

	private byte[] order(int order0, int order1, String tlvHex) {
		orderSSC = orderSSC == 0xFF ? 1 : (char) (orderSSC + 2);
		// Builds an LK frame through AFPackageOrder from the command bytes, the next sequence
		// number and the TLV as bytes. A null TLV sends a command with no data.
		return AFPackageOrder.getLRCSendOrder('L', 'K', '/', (char) order0, (char) order1, orderSSC,
				tlvHex == null ? null : AFCharUtils.hexString2ByteArray(tlvHex), (char) 3);
	}

	/**
	 * 应答数据：方向、指令两字节、序号、状态两字节（ASCII），其后为 TLV
	 */
	private String resultCode(byte[] res, int order0, int order1) {
		if (res == null) {
			return "0001";
		}
		// The two-byte 07 that sendOrder passes through maps to timeout (0002) here, before the
		// length check would call it a failure.
		if (res.length == 2 && res[0] == 0x30 && res[1] == 0x37) {
			return "0002";
		}
		// The reply must echo the command's two bytes (for example 0x1E and 0x22 for getMoney), or
		// it is treated as failed.
		if (res.length < 6 || AFCharUtils.byte2char(res[1]) != order0 || AFCharUtils.byte2char(res[2]) != order1) {
			return "0001";
		}
		// Status bytes 4 and 5 are read as two ASCII characters and mapped to the class's result
		// codes; any other status gives 0001.
		String sw = new String(AFCharUtils.ByteToCharArray(new byte[] { res[4], res[5] }));
		if ("00".equals(sw)) {
			return "0000";
		} else if ("07".equals(sw)) {
			return "0002";
		} else if ("06".equals(sw)) {
			return "0003";
		} else if ("09".equals(sw)) {
			return "0005";
		} else if ("08".equals(sw)) {
			return "0006";
		} else if ("05".equals(sw)) {
			return "0007";
		}
		return "0001";
	}

	/**
	 * 发送一帧并取回校验过的数据部分；超时原样返回 "07"，出错返回 null
	 */
	private byte[] sendOrder(byte[] sendBytes, int timeOut) {
		AFCharUtils.showLogD(TAG, "sendBytes::" + AFCharUtils.showResult16Str(sendBytes));
		// A timeout of 0 or less waits 30 instead.
		byte[] rev = connectDevice.sendData(sendBytes, timeOut <= 0 ? 30 : timeOut);
		AFCharUtils.showLogD(TAG, "revBytes::" + AFCharUtils.showResult16Str(rev));
		if (rev == null || (rev.length == 2 && rev[0] == 0x30 && rev[1] == 0x37)) {
			return rev;
		}
		if (rev.length < 6) {
			return null;
		}
		// Bytes 2 and 3 hold a big-endian data length. For example, 0x00 0x0C gives 12, so the
		// frame needs at least 18 bytes and the XOR check covers bytes 2 to 17.
		int dataLen = (AFCharUtils.byte2char(rev[2]) << 8) + AFCharUtils.byte2char(rev[3]);
		if (dataLen + 6 > rev.length) {
			return null;
		}
		byte[] checked = new byte[dataLen + 4];
		System.arraycopy(rev, 2, checked, 0, checked.length);
		if (!AFCharUtils.checkOutStr_XOR(new String(AFCharUtils.ByteToCharArray(checked)))) {
			AFCharUtils.showLogD(TAG, "LRC 校验失败...");
			return null;
		}
		byte[] data = new byte[dataLen];
		// Only the data bytes are returned, without the length bytes and without the last two
		// bytes covered by the check.
		System.arraycopy(rev, 4, data, 0, dataLen);
		return data;
	}

	private Map<String, String> list2Map(List<TLVModel> list, int valueType) {
		Map<String, String> map = new HashMap<String, String>();
		for (TLVModel model : list) {
			String value = model.getValue();
			// Value type 0 decodes the bytes with the platform default charset, 1 maps each byte
			// to one character, and 2 keeps the hex.
			if (valueType == 0) {
				value = new String(AFCharUtils.hexString2ByteArray(value));
			} else if (valueType == 1) {
				value = new String(AFCharUtils.ByteToCharArray(AFCharUtils.hexString2ByteArray(value)));
			}
			// Two-byte tags join both tag parts. The tag text is then hex-encoded, so keys read
			// like 01 or 5F24.
			String tag = model.getTLen() == 2 ? model.getTag() + "" + model.getTag2() : model.getTag() + "";
			map.put(AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray(tag)), value);
		}
		return map;
	}

	/** 标签 + 长度 + 值（十六进制） */
	private String packSendTLV(String tag, String value) {
		// The length is the number of hex digits divided by two. Lengths from 0x80 to 0xFF get the
		// prefix 81, and larger ones get 82 plus two bytes; for example, 300 bytes give 82012C and
		// 10 bytes give 0A.
		int len = value.length() / 2;
		String lenHex = byteHex(len);
		if (len > 0xFF) {
			lenHex = "82" + byteHex(len >> 8) + byteHex(len);
		} else if (len > 0x7F) {
			lenHex = "81" + lenHex;
		}
		return tag + lenHex + value;
	}

	private static String byteHex(int value) {
		// Keeps only the low 8 bits; for example, 300 gives 2C.
		return AFCharUtils.showResult16Str(new byte[] { (byte) value });
	}

	private void regisitBluetoothReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Listens for found devices, discovery end and link loss. The receiver stays registered
		// until onDestroy.
		mContext.registerReceiver(mReceiver, filter);
		isRegist = true;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// A device without a name is listed under its address with the colons removed.
				String name = device.getName() == null ? device.getAddress().replace(":", "") : device.getName();
				// Addresses already listed in this scan are ignored, compared without regard to
				// case.
				for (AFBleDevice known : devices) {
					if (known.getAddress().equalsIgnoreCase(device.getAddress())) {
						return;
					}
				}
				if (isMatchFilter(name)) {
					AFBleDevice found = new AFBleDevice(name, device.getAddress());
					devices.add(found);
					blueStateListener.scanDeviceState(1, found);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				if (isScanning) {
					isScanning = false;
					blueStateListener.scanDeviceState(0, null);
				}
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Only a drop of the currently connected reader clears isConnected and reports
				// state 2.
				if (isConnected && conDevice != null && conDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
					isConnected = false;
					blueStateListener.conDeviceState(2, conDevice);
				}
			}
		}
	};

	private boolean isMatchFilter(String deviceName) {
		// No filter accepts every name and an empty list accepts none; otherwise a name matches
		// when any entry appears inside it.
		if (m_btNameFilter == null) {
			return true;
		}
		for (String filter : m_btNameFilter) {
			if (deviceName.contains(filter)) {
				return true;
			}
		}
		return false;
	}
}
