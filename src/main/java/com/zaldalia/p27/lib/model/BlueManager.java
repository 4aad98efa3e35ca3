/*
 * Drives a card reader over classic Bluetooth: it scans for the reader, connects to it, sends
 * framed commands and turns the replies into maps or booleans. A single shared instance is made by
 * creatBlueManager and owns the adapter, a broadcast receiver and a ConnectDevice; the receiver
 * collects found devices and watches pairing requests and disconnects, and ConnectDevice carries
 * the link and the data exchange. A command method checks isConnected, usually advances the shared
 * sequence counter with dealSSC, builds a body with packSendTLV, frames it with DCPackageOrder and
 * hands it to sendOrder, which waits for the reply and checks its frame. checkData or
 * praseRes2Bool then judges the reply, list2Map flattens its TLV data, and the status goes under
 * key "0000". Commands block the calling thread until the reader answers or the wait ends.
 */
package com.zaldalia.p27.lib.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.zaldalia.p27.lib.bluetooth3.ConnectDevice;
import com.zaldalia.p27.lib.bluetooth4.DcBle;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.bluetooth4.DcBleListener;
import com.zaldalia.p27.lib.inter.BlueStateListener;
import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.DCPackageOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BlueManager {

	private static final String TAG = "BlueManager";
	private static final int STOP_BTH_DISCOVERY = 1;
	/**
	 * The instance made by creatBlueManager; several methods reach fields through this static
	 * instead of through this, so both have to be the same object.
	 */
	public static BlueManager blueManager;
	
	/**
	 * The date and time forms the requests carry. startCSwiper puts yyMMdd under tag 04, and the
	 * transaction commands put it under 9A with HHmmss under 9F21.
	 */
	private static SimpleDateFormat sdf_Tag_9A = new SimpleDateFormat("yyMMdd");
	private static SimpleDateFormat sdf_Tag_9F21 = new SimpleDateFormat("HHmmss");

	/**
	 * Set false in the constructor and again in creatBlueManager, and nothing shown sets it true,
	 * so every branch guarded by !isBLE is the one that runs.
	 */
	private boolean isBLE;
	private boolean isRegist; // 广播是否注册过
	private boolean isScanning; // 是否正在扫描
	/**
	 * True only while a startConnect worker thread runs; together with connectingAddress it lets
	 * the pairing branch of mReceiver confirm just the device being connected.
	 */
	private boolean isConnecting;
	private String connectingAddress;
	/**
	 * Written by the connect thread, by mReceiver and by blelis. Every command refuses to run
	 * while it is false, returning false or status 0004.
	 */
	private boolean isConnected;

	/**
	 * uuidList is set only by setUUIDFilterList. A null m_btNameFilter lets every name pass
	 * isMatchFilter.
	 */
	private List<String> uuidList = null;
	private List<String> m_btNameFilter = null;
	/**
	 * Static, so the context from the latest creatBlueManager call is the one used to register and
	 * unregister the receiver and to connect.
	 */
	private static Context mContext;

	private BlueStateListener blueStateListener;
	
	private BluetoothAdapter bluetoothAdapter;
	
	/**
	 * Device from the last successful connection. It is kept after a disconnect so disconnect
	 * callbacks can still report it, but getConnectedDevice returns null unless isConnected is
	 * true.
	 */
	private DcBleDevice conDevice;

	private ConnectDevice connectDevice;

	// Stops a running discovery once the scan time is over
	Handler mHandler = new Handler() {
		// The handler is built with no looper argument, so it runs on the looper of the thread
		// that made the manager. startDiscovery posts STOP_BTH_DISCOVERY here once the scan time
		// is over.
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case STOP_BTH_DISCOVERY:
				DCCharUtils.showLogD(TAG, "receive delay msg");
				// The isScanning check makes the delayed stop do nothing when the scan was already
				// stopped by hand, by startConnect or by onDestroy.
				if (isScanning) {
					stopDiscovery();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Private, so creatBlueManager is the only way to get an instance. The counter starts at 0, so
	 * the first command's dealSSC sends 2.
	 */
	private BlueManager() {
		this.isBLE = false;
		this.uuidList = null;
		this.m_btNameFilter = null;
		this.devices = new ArrayList<DcBleDevice>();
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.isScanning = false;
		this.isConnected = false;
		this.orderSSC = (char) 0x00;
		this.sendMsg = null;
	}

	/**
	 * The first call creates the shared instance and registers the receiver; later calls
	 * re-register only when onDestroy has unregistered it. Context and listener are replaced on
	 * every call, so the latest caller gets all scan and connection callbacks.
	 */
	public static BlueManager creatBlueManager(Context context,
			BlueStateListener blueStateListener) {
		mContext = context;
		if (blueManager == null) {
			DCCharUtils.showLogD(TAG, "blueManager is null...");
			blueManager = new BlueManager();
			blueManager.isBLE = false;
			DCCharUtils.showLogD(TAG, "isBLE::" + blueManager.isBLE);
			if (!blueManager.isBLE) {
				blueManager.connectDevice = new ConnectDevice();
				if (blueManager.isRegist) {
					blueManager.unRegistReceive();
				}
				blueManager.isRegist = true;
				blueManager.regisitBluetoothReceiver();
			}
		} else if (!blueManager.isBLE && !blueManager.isRegist) {
			blueManager.regisitBluetoothReceiver();
		}
		blueManager.blueStateListener = blueStateListener;
		return blueManager;
	}

	/**
	 * Unregisters first, then stops any scan, which tells the listener the scan ended, and drops
	 * the link. The instance is kept, so a later creatBlueManager call registers the receiver
	 * again.
	 */
	public void onDestroy() {
		DCCharUtils.showLogD(TAG, "blueManager is onDestroy...");
		unRegistReceive();
		if (blueManager.isScanning) {
			blueManager.stopDiscovery();
		}
		if (blueManager.isConnected)
			blueManager.disconnectDevice();
	}

	// 扫描
	// 扫描时间
	public void startDiscovery(long duration) {
		// Each scan starts from an empty list, so getDeviceList shows only devices found in the
		// current run.
		if (devices != null) {
			devices.clear();
		}
		// Durations under five seconds are raised to 5000 ms. For example, 3000 becomes 5000,
		// while 12000 stays as given.
		if (duration < 5000) {
			duration = 5000;
		}
		this.isScanning = true;
		if (!blueManager.isBLE) {
			DCCharUtils.showLogD(TAG, "正在搜索>>>蓝牙版本:3.0");
			// If the adapter refuses to start, the start is retried every 100 ms on the calling
			// thread. This goes on until it succeeds, the adapter is off, or the whole duration
			// has passed; the last two cases end the scan through stopDiscovery.
			long deadline = SystemClock.elapsedRealtime() + duration;
			while (!this.bluetoothAdapter.startDiscovery()) {
				if (!this.bluetoothAdapter.isEnabled()
						|| SystemClock.elapsedRealtime() >= deadline) {
					stopDiscovery();
					return;
				}
				DCCharUtils.showLogD(TAG, "startDiscovery failed, try again...");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Removing any pending stop message first gives a rescan its full duration, so the
			// previous scan's timer cannot cut it short.
			mHandler.removeMessages(STOP_BTH_DISCOVERY);
			mHandler.sendEmptyMessageDelayed(STOP_BTH_DISCOVERY, duration);
			return;
		}
	}

	// 停止扫描
	public void stopDiscovery() {
		DCCharUtils.showLogD(TAG, "stopDiscovery...");
		// isScanning is cleared before the listener is notified, so the listener hears
		// scanDeviceState(0, null) once per scan even when the timer, startConnect and onDestroy
		// all call this.
		if (this.isScanning) {
			this.isScanning = false;
			if (!blueManager.isBLE) {
				this.bluetoothAdapter.cancelDiscovery();
				DCCharUtils.showLogD(TAG,
						"bluetoothAdapter.is Discovering..."
								+ this.bluetoothAdapter.isDiscovering());
			}
			blueManager.blueStateListener.scanDeviceState(0, null);
			return;
		}
		DCCharUtils.showLogD(TAG, "bluetoothAdapter.is not Discovering...");
	}

	/**
	 * Stops a running scan, then connects on a new thread. A call made while another attempt is
	 * still running is dropped, and the outcome arrives only through conDeviceState.
	 */
	public void startConnect(final String addStr, final long timeout) {
		DCCharUtils.showLogD(TAG, "link begin" + addStr);

		if (this.isScanning) {
			stopDiscovery();
		}

		// Marked disconnected at once, even when the call is dropped below, so commands return
		// false or 0004 until the worker reports success.
		this.isConnected = false;
		if (!isConnecting) {
			isConnecting = true;
			connectingAddress = addStr;

			DCCharUtils.showLogD(TAG, "开始连接>>>addStr::" + addStr);
			new Thread(new Runnable() {
				private void onConnectCallBack() {
					// Tries up to three times, i from 0 to 2, with a 2 s pause after each failed
					// try including the last. A reader that never answers costs three connect
					// timeouts plus 6 s.
					for (int i = 0; i <= 2; i++) {
						blueManager.connectDevice.connectDevice(addStr,
								mContext, timeout);
						if (blueManager.connectDevice.isDeviceConnected()) {
							break;
						} else {
							SystemClock.sleep(2000);
						}
					}
					if (blueManager.connectDevice.isDeviceConnected()) {
						DCCharUtils.showLogD(TAG, "连接" + addStr + "成功");
						isConnected = true;
						conDevice = blueManager.connectDevice.getConnDevice();
						// On success state 1 carries the device from ConnectDevice. On failure
						// state 0 passes whatever conDevice held before, which may be null or an
						// earlier device.
						blueStateListener.conDeviceState(1, conDevice);
					} else {
						isConnected = false;
						DCCharUtils.showLogD(TAG, "连接" + addStr + "失败");
						blueStateListener.conDeviceState(0, conDevice);
					}
				}

				public void run() {
					try {
						if (!blueManager.isBLE) {
							onConnectCallBack();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cleared in finally, so a thrown exception cannot leave later
						// startConnect calls ignored or keep the pairing branch confirming
						// requests.
						isConnecting = false;
					}
				}
			}).start();
		}
	}

	/**
	 * Passed straight to ConnectDevice with no connected check; its exceptions go to the caller.
	 */
	public void onKeepWrite() throws Exception {
		connectDevice.onKeepWrite();
	}

	// 断开某个蓝牙的连接方法
	public boolean disconnectDevice() {
		// Returns true when nothing was connected. Otherwise it clears isConnected first and then
		// returns what ConnectDevice reports.
		boolean z = true;
		DCCharUtils.showLogD(TAG, "disconnectDevice...");
		if (this.isConnected) {
			if (!blueManager.isBLE) {
				this.isConnected = false;
				z = blueManager.connectDevice.disconnectDevice();
			} else if (!(this.conDevice != null)) {
			}
		}
		return z;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public DcBleDevice getConnectedDevice() {
		return isConnected ? this.conDevice : null;
	}

	/**
	 * Returns the live list, not a copy, so the next startDiscovery clears what the caller holds
	 * and the receiver adds to it during a scan.
	 */
	public List<DcBleDevice> getDeviceList() {
		return devices;
	}

	/***
	 * 修改蓝牙名称
	 */
	// modify bluetooth name
	public boolean modifyBTName(String btName) {
		if (!this.isConnected) {
			return false;
		}
		if (btName == null) {
			return false;
		}
		boolean z = false;
		// Sends the name's bytes in the platform default charset as hex under tag 01, with command
		// F1 02. It returns true once the frame is sent, without looking at the reply.
		this.orderSSC = dealSSC(this.orderSSC);
		byte[] tagString = DCCharUtils.hexString2ByteArray(packSendTLV("01",
				DCCharUtils.showResult16Str(btName.getBytes())));
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char) 0xF1,
				(char) 2, this.orderSSC, tagString, (char) 3);
		sendOrder(this.sendMsg, 0);
		z = true;
		return z;
	}

	/**
	 * Filled by the ACTION_FOUND branch of mReceiver, which skips addresses already present, and
	 * by action 0 of blelis.
	 */
	private List<DcBleDevice> devices = new ArrayList<DcBleDevice>();
	/**
	 * With no filter set, every name matches. Otherwise the name has to contain one of the
	 * entries; for example, filter ["AB"] accepts "XAB1". An empty filter list matches nothing,
	 * because the result starts false and the loop never runs.
	 */
	private boolean isMatchFilter(String deviceName) {
		boolean fFilterMatch = true;
		if (this.m_btNameFilter != null) {
			fFilterMatch = false;
			for (int i = 0; i < this.m_btNameFilter.size(); i++) {
				if (deviceName.indexOf(this.m_btNameFilter.get(i)) != -1) {
					fFilterMatch = true;
					break;
				}
			}
		}
		return fFilterMatch;
	}

	/**
	 * Found devices, ACL disconnects and pairing requests change state here. The bond, scan-mode
	 * and adapter-state actions only log, and the other registered actions reach only the first
	 * log line.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		private BluetoothDevice device;

		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DCCharUtils.showLogE("wade", action);
			String deviceName;
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				device = (BluetoothDevice) intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Addresses already in the list, compared without case, are dropped before any
				// logging or filtering, so a device seen many times in one scan is reported once.
				if (ifAddressExist(device.getAddress())) {
					return;
				}

				DCCharUtils.showLogD(TAG,
						"搜寻到>>>Name::" + device.getName() + ">>>Address::getAddress::"
								+ device.getAddress());
				DCCharUtils.showLogD(TAG, "fFilterMatch::" + true);
				if (!ifAddressExist(device.getAddress())) {
					DCCharUtils.showLogD(TAG, "onDeviceDiscovered...");
					deviceName = device.getName();
					// A device with no name is listed under its address without colons, so
					// AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF and the name filter is matched
					// against that.
					if (deviceName == null) {
						DCCharUtils.showLogE(TAG,
								"设备名称为空...地址::" + device.getAddress());
						deviceName = device.getAddress().replace(":", "");
						DCCharUtils.showLogD(TAG,
								"获得设备名称::" + deviceName);
					}
					DcBleDevice bleDevice = new DcBleDevice(deviceName,
							device.getAddress(), "");
					// Only matching devices are stored, so a device that fails the filter is not
					// in the list and gets filtered again each time it is found.
					if (isMatchFilter(bleDevice.getDeviceName())) {
						devices.add(bleDevice);
						blueStateListener.scanDeviceState(1, bleDevice);
					}
				}
				return;
				
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
					.equals(action)) {
				device = (BluetoothDevice) intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Only the first two characters of the address are tested. A disconnect is
				// reported, as state 2, only when a device has been connected and that prefix is
				// one of the three listed.
				String substring = device.getAddress().substring(0, 2);
				DCCharUtils.showLogD(TAG, "蓝牙连接断开:"
						+ substring);
				if (conDevice != null
						&& ("27".equals(substring) || "84".equals(substring) || "8C"
								.equals(substring))) {
					isConnected = false;
					blueStateListener.conDeviceState(2, conDevice);
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
					.equals(action)) {
				DCCharUtils.showLogD(TAG, "ACTION_BOND_STATE_CHANGED。。。");
			} else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED
					.equals(action)) {
				DCCharUtils.showLogD(TAG, "ACTION_SCAN_MODE_CHANGED");
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED
					.equals(action)) {
				DCCharUtils.showLogD(
						TAG,
						"ACTION_STATE_CHANGED>>>bleState::"
								+ intent.getIntExtra(
										BluetoothAdapter.EXTRA_STATE, 0));
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST
					.equals(action)) {
				DCCharUtils.showLogD(TAG, "PAIRING_REQUEST...");
				try {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Only the reader being connected is confirmed; any other request goes on to
					// the system, which asks the user.
					if (!isConnecting || !device.getAddress().equalsIgnoreCase(connectingAddress)) {
						return;
					}
					// abortBroadcast ends delivery of this ordered broadcast, so receivers of
					// lower priority do not get it; the filter's priority of 1000 puts this
					// receiver early. An exception here is only printed.
					device.setPairingConfirmation(true);
					abortBroadcast();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Linear search of devices by address, ignoring case.
	 */
	private boolean ifAddressExist(String BTAddress) {
		Iterator<DcBleDevice> iterator = devices.iterator();
		while (iterator.hasNext()) {
			if (BTAddress.equalsIgnoreCase(((DcBleDevice) iterator.next())
					.getAddress())) {
				return true;
			}
		}
		return false;
	}

	/***
	 * 获取电池状态
	 */
	// Get the battery status
	public Map<String, String> getBatteryStatus() throws Exception {
		DCCharUtils.showLogD(TAG, "getBatteryStatus...");

		// Sends command 1D 10 with no body. Key 0000 holds the status: 0004 when not connected,
		// 0000 on success, 0001 when the reply is missing, too short or has another status, and
		// checkData may also set 0002, 0003, 0005 or 0006.
		char order0 = 0x1D;
		char order1 = 0x10;

		Map<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		} else {
			this.orderSSC = dealSSC(this.orderSSC);
			this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
					order1, this.orderSSC, null, (char) 3);

			DCCharUtils.showLogD(TAG,
					"sendMsg::" + DCCharUtils.showResult16Str(this.sendMsg));
			byte[] receiveRes = sendOrder(this.sendMsg, 0);

			DCCharUtils.showLogD(TAG,
					"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
			// checkData returns true once it has written a final status. Only a reply with the
			// right command echo and a status it does not handle goes on.
			if (checkData(infoMap, receiveRes, order0, order1)) {
				return infoMap;
			}

			// Payload bytes 4 and 5 hold the status as two ASCII digits, and 0x30 0x30, "00", is
			// the only success. Everything from index 6 on is TLV data.
			if (receiveRes.length > 5) {
				byte dataBit_SW1 = receiveRes[4];
				byte dataBit_SW2 = receiveRes[5];
				if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
					infoMap.put("0000", "0000");
					int datalen = receiveRes.length - 6;
					byte[] revDataArray = new byte[datalen];
					System.arraycopy(receiveRes, 6, revDataArray, 0, datalen);

					// Mode 2 keeps values as the hex text from the parser, so tag 01 comes back in
					// hex.
					Map<String, String> map1 = list2Map(
							DCCharUtils.praseTLVStr(revDataArray), 2);
					String batteryLv = map1.get("01");

					map1.put("01", batteryLv);
					infoMap.putAll(map1);
					return infoMap;
				}
			}
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	// Read the card number
	public Map<String, String> getCardNumber() {
		DCCharUtils.showLogD(TAG, "getCardNumber...");
		char order0 = 0xD1;
		char order1 = 0x22;
		Map<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		} else {
			this.orderSSC = dealSSC(this.orderSSC);
			// The body is tag 01 with value 02 and tag 02 with a fixed ten-byte value, sent under
			// command D1 22. Values in the reply stay hex.
			byte[] tagString = DCCharUtils.hexString2ByteArray((packSendTLV(
					"01", "02") + packSendTLV("02", "00000000ffffff000000")));
			this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
					order1, this.orderSSC, tagString, (char) 3);
			byte[] receiveRes = sendOrder(this.sendMsg, 0);

			DCCharUtils.showLogD(TAG,
					"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
			if (checkData(infoMap, receiveRes, order0, order1)) {
				return infoMap;
			}

			if (receiveRes.length > 5) {
				byte dataBit_SW1 = receiveRes[4];
				byte dataBit_SW2 = receiveRes[5];
				if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
					infoMap.put("0000", "0000");
					int datalen = receiveRes.length - 6;
					byte[] revDataArray = new byte[datalen];
					System.arraycopy(receiveRes, 6, revDataArray, 0, datalen);

					Map<String, String> map1 = list2Map(
							DCCharUtils.praseTLVStr(revDataArray), 2);
					infoMap.putAll(map1);
					return infoMap;
				}
			}
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 刷卡
	 */
	public Map<String, String> startCSwiper(String amount, char iDirection,
			int timeOut) {
		DCCharUtils.showLogD(TAG, "startCSwiper...");
		char order0 = 0xD1;
		char order1 = 0x21;
		Map<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		} else {
			this.orderSSC = dealSSC(this.orderSSC);
			// iDirection is written as two decimal digits: 5 gives "05", 12 gives "12", and 123
			// keeps only its last two digits, "23".
			String iDirectionStr = Integer.toString(iDirection);
			int dsLen = iDirectionStr.length();
			if (dsLen == 1) {
				iDirectionStr = "0" + iDirectionStr;
			} else if (dsLen > 2) {
				iDirectionStr = iDirectionStr.substring(dsLen - 2);
			}
			String vStr = packSendTLV("01", iDirectionStr);

			// The timeout goes out as two hex digits: 60 gives "3c", 9 gives "09", and 300 ("12c")
			// is cut to "2c", so values above 255 wrap.
			String timeOutStr = Integer.toHexString(timeOut);
			int toLen = timeOutStr.length();
			if (toLen == 1) {
				timeOutStr = "0" + timeOutStr;
			} else if (toLen > 2) {
				timeOutStr = timeOutStr.substring(toLen - 2);
			}

			// Tag 03 holds the amount as formatted by dealMoneyStr, and tag 04 holds today's date
			// as yyMMdd.
			vStr = vStr
					+ packSendTLV("02", timeOutStr)
					+ packSendTLV(
							"03",
							DCCharUtils
									.dealMoneyStr(amount));

			String date = sdf_Tag_9A.format(new Date());
			vStr = vStr + packSendTLV("04", date);
			byte[] tagString = DCCharUtils.hexString2ByteArray(vStr);
			this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
					order1, this.orderSSC, tagString, (char) 3);

			// The wait passed to sendOrder is timeOut + 10, for example 70 for a timeout of 60,
			// which is longer than the value the reader is given.
			byte[] receiveRes = sendOrder(this.sendMsg, timeOut + 10);

			DCCharUtils.showLogD(TAG,
					"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
			if (checkData(infoMap, receiveRes, order0, order1)) {
				return infoMap;
			}

			if (receiveRes.length > 5) {
				byte dataBit_SW1 = receiveRes[4];
				byte dataBit_SW2 = receiveRes[5];
				if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
					infoMap.put("0000", "0000");
					int datalen = receiveRes.length - 6;
					byte[] revDataArray = new byte[datalen];
					System.arraycopy(receiveRes, 6, revDataArray, 0, datalen);

					// Parse the data in the results
					ArrayList<TLVModel> list = DCCharUtils
							.praseTLVStr(revDataArray);
					// A body that does not parse still returns 0000 with no data, whereas most
					// other commands report 0001 in that case.
					if (list == null) {
						return infoMap;
					}

					// Mode 1 turns each value's bytes into characters, one for one.
					Map<String, String> map1 = list2Map(list, 1);
					if (map1 == null) {
						return infoMap;
					}
					infoMap.putAll(map1);
					return infoMap;
				}
			}
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 取消交易
	 */
	// Transaction termination or quit key instruction
	public boolean cancelTrans() {
		boolean z = false;
		if (!this.isConnected) {
			return false;
		}
		this.orderSSC = dealSSC(this.orderSSC);

		// Sends a one-byte body of 00 with command 1D 08 through sendData_cancleTrans, with 5 as
		// its second argument. It returns true without reading any reply.
		byte[] tagString = DCCharUtils.hexString2ByteArray("00");
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char) 0x1D,
				(char) 8, this.orderSSC, tagString, (char) 3);
		connectDevice.sendData_cancleTrans(this.sendMsg, 5);
		z = true;
		return z;
	}

	/***
	 * 设置UUID过滤列表
	 * 
	 * @param uuids
	 *            UUID数组
	 */
	public void setUUIDFilterList(String... uuids) {
		// Replaces any earlier list. Calling with no arguments leaves an empty list rather than
		// null.
		this.uuidList = new ArrayList<String>();
		for (String append : uuids) {
			this.uuidList.add(append);
		}
	}

	/***
	 * 設置要過濾的藍牙名稱
	 */
	// Set the Bluetooth name of the filter
	public void setNameFilter(List<String> m_btNameFilter) {
		// Kept by reference, so later changes to the caller's list affect the next match. Null
		// turns filtering off.
		this.m_btNameFilter = m_btNameFilter;
	}

	/***
	 * 检验发送命令中的数据校验
	 */
	// Check whether the data in the response is correct
	private byte[] verifyReVBytes(byte[] receiveRes) {
		// Returns the payload of a reply frame. It returns null when the reply is null, shorter
		// than four bytes, shorter than its length field says, or fails the LRC check.
		byte[] revDataArray = null;
		if (receiveRes != null) {
			if (receiveRes.length < 4) {
				DCCharUtils.showLogD(TAG, "receiveRes too short::" + receiveRes.length);
				return revDataArray;
			}
			byte lenH = receiveRes[2];
			byte lenL = receiveRes[3];
			DCCharUtils.showLogD(TAG, "lenH::" + (int) DCCharUtils.byte2char(lenH)
					+ ">>>lenL::" + (int) DCCharUtils.byte2char(lenL));
			// Bytes 2 and 3 give the payload length, high byte first: 0x00 0x0E is 14 and 0x01
			// 0x02 is 258.
			int dataLen = DCCharUtils.byte2char(lenH) * 256
					+ DCCharUtils.byte2char(lenL);
			DCCharUtils.showLogD(TAG, "dataLen::" + dataLen);
			// The frame needs two leading bytes, two length bytes, the payload and two more bytes.
			// For example, a 20-byte reply allows a payload of at most 14, since 14 + 4 must not
			// exceed 20 - 2.
			if (dataLen + 4 > receiveRes.length - 2) {
				DCCharUtils.showLogD(TAG, "dataLen exceeds receiveRes length::" + receiveRes.length);
				return revDataArray;
			}
			// The XOR check covers dataLen + 4 bytes from index 2, that is the length bytes, the
			// payload and the two bytes after it, each byte taken as one char.
			byte[] aHEx = new byte[dataLen + 4];
			System.arraycopy(receiveRes, 2, aHEx, 0, dataLen + 4);
			String dataStr = new String(DCCharUtils.ByteToCharArray(aHEx));
			if (!DCCharUtils.checkOutStr_XOR(dataStr)) {
				DCCharUtils.showLogD(TAG, "LRC 校验失败...");
				return revDataArray;
			}
			revDataArray = new byte[dataLen];
			System.arraycopy(receiveRes, 4, revDataArray, 0, dataLen);
		}
		return revDataArray;
	}

	private void regisitBluetoothReceiver() {
		DCCharUtils.showLogD(TAG, "regisitBluetoothReceiver...");
		// The flag is set before registering, so unRegistReceive knows there is a registration to
		// undo.
		isRegist = true;
		IntentFilter mFilter = new IntentFilter();
		mFilter.setPriority(1000);
		mFilter.addAction(BluetoothDevice.ACTION_FOUND);
		mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		mFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		mFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		mFilter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
		mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mContext.registerReceiver(this.mReceiver, mFilter);
	}

	private void unRegistReceive() {
		DCCharUtils.showLogD(TAG, "unRegistReceive...isRegist::" + isRegist);
		// Unregisters only when isRegist is set, so a second call does nothing. The flag is
		// cleared either way.
		if (isRegist) {
			mContext.unregisterReceiver(this.mReceiver);
		}
		isRegist = false;
	}

	/**
	 * Callback for the BLE path, keyed on dcBle.getAction(). Action 0 adds a found device through
	 * the name filter, 5 reports a disconnect, 6 marks the link up and stores the device, 9 ends a
	 * scan, and 10 carries an error code and an address; others only log.
	 */
	DcBleListener blelis = new DcBleListener() {

		@Override
		public void onComplete(DcBle dcBle) {
			DCCharUtils.showLogD(TAG, " DcBleListener onComplete  dcBle.getMsg()");
			if (dcBle == null) {
				return;
			}
			DCCharUtils.showLogD(TAG, "dcBle.getMsg() >>>>> "+dcBle.getMsg());
			switch (dcBle.getAction()) {
			case 0:
				DCCharUtils.showLogD(TAG, " AddOk");
				DcBleDevice d = (DcBleDevice) dcBle.getBiz();
				if(d != null && isMatchFilter(d.getDeviceName())){
					devices.add(d);
					blueStateListener.scanDeviceState(1, d);
				}
				break;
			case 1:
				DCCharUtils.showLogD(TAG, " ConnectOk");
				break;
			case 2:
				DCCharUtils.showLogD(TAG, " 读取数据成功 ");
				DCCharUtils
						.showLogD(TAG, " ReadOk get the hexString is >>>>> "+dcBle.getMsg());
				break;
			case 3:
				DCCharUtils.showLogD(TAG, " 写入数据成功 ");
				break;
			case 5:
				DCCharUtils.showLogD(TAG, " 断开蓝牙连接 ");
				if (conDevice != null) {
					isConnected = false;
					blueStateListener.conDeviceState(2, conDevice);
				}
				break;
			case 6:
				DCCharUtils.showLogD(TAG, " 初始化成功 ");
				isConnected = true;
				conDevice = (DcBleDevice) dcBle.getBiz();
				blueStateListener.conDeviceState(1, conDevice);
				break;
			case 7:
				DCCharUtils.showLogD(TAG, "读取距离成功");
				break;
			case 8:
				DCCharUtils.showLogD(TAG, "成功启动蓝牙service");
				break;
			case 9:
				DCCharUtils.showLogD(TAG, "回调函数中的。。。停止扫描");
				if (isScanning) {
					isScanning = false;
					blueStateListener.scanDeviceState(0, null);
				}
				break;
			case 10:
				int errorCode = dcBle.getStatus();
				String errorMsg = dcBle.getMsg();
				String deviceAddress = (String) dcBle.getBiz();
				DCCharUtils.showLogD(TAG, "errorCode::" + errorCode
						+ ">>>errorMsg::" + errorMsg + ">>>deviceAddress::"
						+ deviceAddress);
				// Codes 102 and 105 are reported as a failed connection (state 0), and 124 as the
				// end of a scan. Any other code is only logged.
				if (errorCode == 105 || errorCode == 102) {
					blueStateListener.conDeviceState(0, conDevice);
				} else if (errorCode == 124) {
					DCCharUtils.showLogD(TAG, "ERROR_BIND_SERVICES");
					blueStateListener.scanDeviceState(0, null);
				}
				break;
			default:
				break;
			}
		}
	};

	/***
	 * 发送命令并获取返回的结果或者数据
	 * @param sendBytes
	 *            发送命令
	 */
	// Send the order information and obtain the return data
	private byte[] sendOrder(byte[] sendBytes, int timeOut) {
		byte[] revBytes = null;
		// Zero or negative timeouts fall back to 30, which is the wait every command that passes 0
		// gets.
		if (timeOut <= 0) {
			timeOut = 30;
		}
		if (sendBytes != null) {
			DCCharUtils.showLogD(TAG,
					"sendBytes::" + DCCharUtils.showResult16Str(sendBytes));
		} else {
			DCCharUtils.showLogE(TAG, "sendBytes is null...");
		}
		if (!blueManager.isBLE) {
			revBytes = this.connectDevice.sendData(sendBytes, timeOut);
		}
		if (revBytes != null) {
			// A bare two-byte "07" reply has no frame, so it is passed on unchecked, and checkData
			// or the caller maps it to 0002.
			if (revBytes.length == 2 && revBytes[0] == 0x30 && revBytes[1] == 0x37) {
				return revBytes;
			}

			DCCharUtils.showLogD(TAG,
					"revBytes::" + DCCharUtils.showResult16Str(revBytes));
			// Any other reply is reduced to its checked payload, or to null when the frame is bad,
			// which callers report as 0001.
			byte[] dataArray = verifyReVBytes(revBytes);
			DCCharUtils.showLogD(
					TAG,
					"verifyReVBytes>>>revBytes::"
							+ DCCharUtils.showResult16Str(dataArray));
			return dataArray;
		}
		return revBytes;

	}

	/**
	 * Paging state for readUserInfo, carried between its recursive calls: the page count, the
	 * total to read including the two length bytes, the next offset, how far requests reach so
	 * far, and the size of the next request.
	 */
	private int packLen = 256; // 每包数据最大长度
	private int curPack = 1; // 记录要接收的的包数
	private int countLen = 0; // 记录文件的标签的总长度
	private int pyAddress = 0; // 偏移地址
	private int curLen = 0; // 记录当前接收了多少长度
	private int dLen = 0; // 记录偏移地址后的剩多长度

	/**
	 * Result of the paged read. Each page's text is joined under 01 until the whole file is read;
	 * the other command methods use local maps of the same name.
	 */
	private Map<String, String> infoMap = new HashMap<String, String>();

	/***
	 * 读取用户信息
	 */
	// Read the user information
	public Map<String, String> readUserInfo() {
		// Resets the paging state and asks for packLen (256) bytes from offset 0. The private
		// overload keeps asking until the length found in the first two characters is covered.
		this.curPack = 1;
		this.countLen = 0;
		this.pyAddress = 0;
		this.dLen = packLen;
		this.curLen = dLen;
		infoMap = new HashMap<String, String>();
		return readUserInfo(this.pyAddress, this.dLen);
	}

	/**
	 * Reads one page with command 1E 08, appends its text to what earlier pages stored, and
	 * recurses until the file is covered. Every failure clears the map, so only a status is left.
	 */
	private Map<String, String> readUserInfo(int addr, int len) {
		DCCharUtils.showLogD(TAG, "readUserInfo");

		char order0 = 0x1E;
		char order1 = 0x08;
		if (!this.isConnected) {
			infoMap.clear();
			infoMap.put("0000", "0004");
			return infoMap;
		}
		try {
			// Address and length each go out as two bytes, high then low: addr 256 gives 0x01
			// 0x00, and len 146 gives 0x00 0x92.
			char addrH = (char) (addr >> 8);
			char addrL = (char) (addr - (addrH << 8));

			char lenH = (char) (len >> 8);
			char lenL = (char) (len - (lenH << 8));
			this.orderSSC = dealSSC(this.orderSSC);
			String vStr = packSendTLV("01", DCCharUtils
					.showResult16Str(DCCharUtils
							.StringToByteArray(addrH + "" + addrL + lenH + ""
									+ lenL)));
			byte[] tagString = DCCharUtils.hexString2ByteArray(vStr);
			this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
					order1, this.orderSSC, tagString, (char) 3);

			byte[] receiveRes = sendOrder(this.sendMsg, 0);

			DCCharUtils.showLogD(TAG,
					"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
			if (receiveRes == null) {
				infoMap.clear();
				infoMap.put("0000", "0001");
				return infoMap;
			}

			if (receiveRes.length == 2 && receiveRes[0] == 0x30
					&& receiveRes[1] == 0x37) {
				infoMap.clear();
				infoMap.put("0000", "0002");
				return infoMap;
			}

			if (receiveRes.length > 5) {
				byte SW1 = receiveRes[4];
				byte SW2 = receiveRes[5];

				if (SW1 == 0x30 && SW2 == 0x30) {
					infoMap.put("0000", "0000");
				} else {
					if (SW1 == 0x30 && SW2 == 0x37) {
						infoMap.clear();
						infoMap.put("0000", "0002");
					} else {
						infoMap.clear();
						infoMap.put("0000", "0001");
					}
					return infoMap;
				}

				int dataLen = receiveRes.length - 6;
				byte[] data = new byte[dataLen];
				System.arraycopy(receiveRes, 6, data, 0, dataLen);
				// Mode 0 builds each value with new String over the raw bytes, using the platform
				// charset.
				List<TLVModel> tLVModels = DCCharUtils.praseTLVStr(data);
				Map<String, String> map = list2Map(tLVModels, 0);
				String tempStr = map.get("01");
				if (tempStr == null) {
					infoMap.clear();
					infoMap.put("0000", "0001");
					return infoMap;
				}
				DCCharUtils.showLogD(TAG, "revStr::" + tempStr);
				// Pages are joined as text, each new page after everything stored so far.
				String tempStr0 = infoMap.get("01");
				if (tempStr0 != null && !"".equals(tempStr0)) {
					tempStr = tempStr0 + tempStr;
				}
				DCCharUtils.showLogD(TAG, "curPack::" + curPack);
				// On the first page the first two characters are a length, high then low. A high
				// part above 8 returns an empty 01. Otherwise countLen adds 2 for the length
				// itself, so 0x01 0x8E gives 398 + 2 = 400.
				if (curPack == 1) {
					char ba = tempStr.charAt(0);
					char bb = tempStr.charAt(1);// ba bb文件长度
					if (ba > 0x08) {
						infoMap.put("01", "");
						return infoMap;
					}
					this.countLen = ba * 256 + bb + 2; // 2为ba bb的长度
				}
				DCCharUtils.showLogD(TAG, "curLen::" + curLen);
				DCCharUtils.showLogD(TAG, "countLen::" + countLen);
				DCCharUtils
						.showLogD(TAG, "ts.length::" + tempStr.length());
				// When the total fits within what has been requested, the two length characters
				// are cut off and the rest up to countLen is returned. For example, countLen 100
				// with curLen 256 returns characters 2 to 99.
				if (countLen <= curLen) {
					String mastDate = tempStr.substring(2, countLen);// ba bb文件长度
					infoMap.put("01", mastDate);
					return infoMap;
				}
				infoMap.put("01", tempStr);
				curPack++;
				// Example: with countLen 600 and curLen 256, the offset becomes 256 with 344 left,
				// so the next request is 256 bytes and curLen becomes 512. After that page 88
				// bytes are left, curLen becomes 600, and the third page ends the read.
				dLen = countLen - curLen;
				pyAddress = curLen;
				if (dLen >= packLen) {
					curLen = curLen + packLen;
					dLen = packLen;
				} else {
					curLen = curLen + dLen;
				}
				DCCharUtils.showLogD(TAG, "curLen::" + curLen);
				DCCharUtils.showLogD(TAG, "pyAddress::" + pyAddress);
				return readUserInfo(pyAddress, dLen);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		infoMap.clear();
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 写入用户信息
	 */
	// Write user information
	public boolean writeUserInfo(String writeStr) {
		DCCharUtils.showLogD(TAG, "writeUserInfo...");

		char order0 = 0x1E;
		char order1 = 0x06;

		if (!this.isConnected) {
			return false;
		}
		if (writeStr == null) {
			return false;
		}
		int il = writeStr.length();
		DCCharUtils.showLogD(TAG, "il::" + il);
		if (il == 0) {
			return false;
		}
		try {
			int packLen = this.packLen; // 每包数据大长度
			// The text is sent as UTF-8 with a two-byte byte count in front, high byte first, so
			// "abc" becomes 00 03 61 62 63.
			byte[] body = writeStr.getBytes("UTF-8");
			il = body.length;
			char lenH = (char) (il >> 8);
			char lenL = (char) (il - (lenH << 8));

			byte[] data = new byte[body.length + 2];
			data[0] = (byte) lenH;
			data[1] = (byte) lenL;
			System.arraycopy(body, 0, data, 2, body.length);
			DCCharUtils.showLogD(TAG, "inStr::" + writeStr);
			// The packet count is the total divided by packLen, rounded up: 302 bytes give 2, 512
			// give 2 and 513 give 3.
			int sendCount = 0;
			if (data.length % packLen == 0) {
				sendCount = data.length / packLen;
			} else {
				sendCount = data.length / packLen + 1;
			}
			int i = 1;
			int offLen = 0;
			// Every packet but the last is a full 256 bytes. The loop increment sets offLen to (i
			// - 1) * 256 for the next pass, so when the loop stops offLen points at the start of
			// the last packet.
			for (; i < sendCount; i++, offLen = (i - 1) * packLen) {
				byte[] temData = new byte[packLen];
				System.arraycopy(data, offLen, temData, 0, packLen);

				// Each packet body is the offset (two bytes) and the length (two bytes) followed
				// by the data, all under tag 01 with command 1E 06.
				char addrH = (char) (offLen >> 8);
				char addrL = (char) (offLen - (addrH << 8));

				char lenH_1 = (char) (packLen >> 8);
				char lenL_1 = (char) (packLen - (lenH_1 << 8));

				this.orderSSC = dealSSC(this.orderSSC);
				String apduStr = packSendTLV("01", DCCharUtils
						.showResult16Str(DCCharUtils.StringToByteArray(addrH
								+ "" + addrL + lenH_1 + "" + lenL_1))
						+ DCCharUtils.showResult16Str(temData));

				byte[] tagString = DCCharUtils.hexString2ByteArray(apduStr);
				DCCharUtils.showLogD(TAG, "apduStr::" + tagString);
				this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',
						order0, order1, this.orderSSC, tagString, (char) 3);

				byte[] receiveRes = sendOrder(this.sendMsg, 0);

				DCCharUtils.showLogD(
						TAG,
						"receiveRes::"
								+ DCCharUtils.showResult16Str(receiveRes));
				// The first rejected packet stops the write and returns false.
				if (!praseRes2Bool(receiveRes, order0, order1)) {
					return false;
				}

			}
			// After the loop i equals sendCount, so this last packet is always sent. For 302
			// bytes, the loop sends bytes 0 to 255 and this sends 46 bytes from offset 256. The
			// result is the reader's answer to this last packet.
			if (sendCount == i) {
				// Remaining bytes of the last package
				int k = data.length - offLen;
				byte[] temData = new byte[k];

				System.arraycopy(data, offLen, temData, 0, k);
				char addrH = (char) (offLen >> 8);
				char addrL = (char) (offLen - (addrH << 8));

				char lenH_1 = (char) (k >> 8);
				char lenL_1 = (char) (k - (lenH_1 << 8));

				this.orderSSC = dealSSC(this.orderSSC);
				String apduStr = packSendTLV("01", DCCharUtils
						.showResult16Str(DCCharUtils.StringToByteArray(addrH
								+ "" + addrL + lenH_1 + "" + lenL_1))
						+ DCCharUtils.showResult16Str(temData));

				byte[] tagString = DCCharUtils.hexString2ByteArray(apduStr);
				DCCharUtils.showLogD(TAG, "apduStr::" + tagString);
				this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',
						order0, order1, this.orderSSC, tagString, (char) 3);

				byte[] receiveRes = sendOrder(this.sendMsg, 0);

				DCCharUtils.showLogD(
						TAG,
						"receiveRes::"
								+ DCCharUtils.showResult16Str(receiveRes));
				return praseRes2Bool(receiveRes, order0, order1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/***
	 * 终端初始化
	 * @param initParamArray
	 *            11个初始化参数
	 */
	// 加密初始化
	public boolean initDevice(String[] initParamArray) {
		// Wraps writeDeviceInfo and turns a thrown exception, such as one from a null array, into
		// false.
		boolean z = false;
		DCCharUtils.showLogD(TAG, "initDevice...");
		if (!this.isConnected) {
			return false;
		}
		try {
			z = writeDeviceInfo(initParamArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return z;
	}

	/***
	 * 装载主密钥
	 * @param keyType
	 *            密钥类型
	 * @param mMkCipher
	 *            主密钥密文
	 * @param kcvStr
	 *            主密钥校验值
	 */
	// Load the master key
	public boolean loadMainKey(int keyType, byte[] mMkCipher, byte[] kcvStr) {

		char order0 = 0x1E;
		char order1 = 0x03;
		if (!this.isConnected) {
			return false;
		}
		if (mMkCipher == null) {
			return false;
		}
		boolean z = false;

		this.orderSSC = dealSSC(this.orderSSC);
		// Tag 01 carries the cipher as hex and tag 02 the key type as one byte, sent with command
		// 1E 03.
		String vStr = packSendTLV("01", DCCharUtils.showResult16Str(mMkCipher))
				+ packSendTLV(
						"02",
						DCCharUtils.showResult16Str(DCCharUtils
								.StringToByteArray((char) keyType + "")));

		byte[] tagString = DCCharUtils.hexString2ByteArray(vStr);
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tagString, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		z = praseRes2Bool(receiveRes, order0, order1);
		return z;
	}

	/***
	 * 装载工作密钥
	 * @param wkCipher
	 *            工作密钥密文
	 */
	// Load the work key
	public boolean loadWorkKey(int keyType, byte[] wkCipher, byte[] kcvStr) {

		char order0 = 0x1E;
		char order1 = 0x04;

		boolean z = false;
		if (!this.isConnected) {
			return false;
		}
		if (wkCipher == null) {
			return false;
		}
		// Only the cipher goes out, as hex under tag 01 with command 1E 04. Success needs the
		// command echo and status 00.
		this.orderSSC = dealSSC(this.orderSSC);
		byte[] tagString = DCCharUtils.hexString2ByteArray(packSendTLV("01",
				DCCharUtils.showResult16Str(wkCipher)));
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tagString, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		z = praseRes2Bool(receiveRes, order0, order1);
		return z;
	}

	/***
	 * 设备相关信息
	 */
	// Get device-related information
	public Map<String, String> getDeviceInfo() {
		DCCharUtils.showLogD(TAG, "getDeviceInfo...");

		// Command F1 01 with no body. Reply values are decoded byte for byte into characters (mode
		// 1).
		char order0 = 0xF1;
		char order1 = 0x01;

		Map<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}

		this.orderSSC = dealSSC(this.orderSSC);
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, null, (char) 3);

		DCCharUtils.showLogD(TAG,
				"sendMsg::" + DCCharUtils.showResult16Str(this.sendMsg));
		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (checkData(infoMap, receiveRes, order0, order1)) {
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
				infoMap.put("0000", "0000");
				int dataLen = receiveRes.length - 6;
				byte[] dataArray = new byte[dataLen];
				System.arraycopy(receiveRes, 6, dataArray, 0, dataLen);

				List<TLVModel> praseTLVStr = DCCharUtils.praseTLVStr(dataArray);
				Map<String, String> map = list2Map(praseTLVStr, 1);
				// Tag 06 has its 0xFF characters removed, so "AB" followed by six 0xFF bytes comes
				// back as "AB".
				String temp = map.get("06");
				int len = temp.length();
				StringBuffer buff = new StringBuffer();
				// Drop the 0xFF padding characters
				for (int k = 0; k < len; k++) {
					char ch = temp.charAt(k);
					if (ch != 0xFF) {
						buff.append(ch + "");
					}
				}
				map.put("06", buff.toString());
				infoMap.putAll(map);
				return infoMap;
			}
		}

		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 发送文件指令
	 */
	// Send the file instruction
	public int sendFileOrder(String[] orders) {
		// Returns 0 when every order was accepted. Otherwise it returns the 1-based index of the
		// order that failed or could not be sent.
		DCCharUtils.showLogD(TAG, "sendFileOrder...");

		return sendOrderStep(orders, 1);
	}

	private int sendOrderStep(String[] orders, int num) {

		DCCharUtils.showLogW(
				"BlueManager",
				"================================================");
		DCCharUtils.showLogW("BlueManager", "开始发送第 " + num + " 条指令");

		if (!this.isConnected) {
			return num;
		}

		boolean z = false;

		int oLen = orders.length;
		// Each order is hex text whose first four characters are the two command bytes and whose
		// rest is the body. For example, "1C1001AB" is command 1C 10 with body 01 AB.
		String order_Step = orders[num - 1];
		// An order shorter than four characters stops the run at its index.
		if (order_Step.length() < 4) {
			return num;
		}

		String order_Head = order_Step.substring(0, 4);
		String order_Info = order_Step.substring(4);

		this.orderSSC = dealSSC(this.orderSSC);
		byte[] headInfoArray = DCCharUtils.hexString2ByteArray(order_Head);
		byte[] infoArray = DCCharUtils.hexString2ByteArray(order_Info);
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/',
				DCCharUtils.byte2char(headInfoArray[0]),
				DCCharUtils.byte2char(headInfoArray[1]), this.orderSSC,
				infoArray, (char) (3));

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG, "发送第 " + num + " 条指令结果>>>revBytes::"
				+ DCCharUtils.showResult16Str(receiveRes));

		z = praseRes2Bool(receiveRes, DCCharUtils.byte2char(headInfoArray[0]),
				DCCharUtils.byte2char(headInfoArray[1]));
		// Orders go one at a time, each waiting for its reply, and each recursion handles the
		// next. With three orders all accepted, num reaches 4, which is length + 1, and 0 is
		// returned.
		if (z) {
			DCCharUtils.showLogI(TAG, "发送第 " + num + " 条指令成功...");
			num++;
			if (num == (oLen + 1)) {
				return 0;
			}
			return sendOrderStep(orders, num);
		}
		DCCharUtils.showLogE(TAG, "发送第" + num + "条指令接收数据错误...");
		return num;
	}

	/***
	 * 计算MAC
	 */
	// Calculate the MAC
	public Map<String, String> calcMac(int keyIndex, byte[] macData,
			boolean isCalc) {
		DCCharUtils.showLogD(TAG, "calcMac...");
		Map<String, String> infoMap = new HashMap<String, String>();

		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}
		String macDataStr = DCCharUtils.showResult16Str(macData);
		this.orderSSC = dealSSC(this.orderSSC);
		// The 20th hex digit, the low half of the 10th byte, has its lowest bit cleared before
		// sending: 'b' (11) becomes 'a' (10), while 'a' stays 'a'. verifyMac sets that bit
		// instead.
		char wsk = macDataStr.substring(19, 20).charAt(0);
		int wskI = Integer.parseInt(wsk + "", 16) & 0x0E;
		String hexStr = macDataStr.substring(0, 19) + Integer.toHexString(wskI)
				+ macDataStr.substring(20);
		String vStr = packSendTLV("01", hexStr);
		// Tag 02 is the single character Z when isCalc is true and a backslash otherwise. The
		// request goes out as command 1E 05, the same command verifyMac uses.
		if (isCalc) {
			vStr = vStr
					+ packSendTLV("02", DCCharUtils.showResult16Str(DCCharUtils
							.StringToByteArray("Z")));
		} else {
			vStr = vStr
					+ packSendTLV("02", DCCharUtils.showResult16Str(DCCharUtils
							.StringToByteArray("\\")));
		}
		byte[] tlv_MAC = DCCharUtils.hexString2ByteArray(vStr);
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', (char) 0x1E,
				(char) 5, this.orderSSC, tlv_MAC, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (receiveRes == null) {
			infoMap.put("0000", "0001");
			return infoMap;
		}

		if (receiveRes.length == 2 && receiveRes[0] == 0x30
				&& receiveRes[1] == 0x37) {
			infoMap.put("0000", "0002");
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte SW1 = receiveRes[4];
			byte SW2 = receiveRes[5];
			if (SW1 == 0x30 && SW2 == 0x30) {
				infoMap.put("0000", "0000");
			} else {
				if (SW1 == 0x30 && SW2 == 0x37) {
					infoMap.put("0000", "0002");
				} else {
					infoMap.put("0000", "0001");
				}
				return infoMap;
			}

			int dataLen = receiveRes.length - 6;
			byte[] data = new byte[dataLen];
			System.arraycopy(receiveRes, 6, data, 0, dataLen);

			// Reply values are decoded into characters byte for byte.
			Map<String, String> map = list2Map(DCCharUtils.praseTLVStr(data), 1);
			infoMap.putAll(map);
			return infoMap;
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 校验MAC
	 */
	// Verify the MAC
	public boolean verifyMac(int keyIndex, byte[] macData, boolean isCalc) {
		DCCharUtils.showLogD(TAG, "calcMac...");
		char order0 = 0x1E;
		char order1 = 0x05;
		if (!this.isConnected) {
			return false;
		}
		boolean z = false;
		String macDataStr = DCCharUtils.showResult16Str(macData);
		// Fewer than 20 hex digits, that is 10 bytes, cannot hold the digit changed below, so the
		// call fails early.
		if (macDataStr.length() < 20) {
			return false;
		}
		char wsk = macDataStr.substring(19, 20).charAt(0);
		int wskI = Integer.parseInt(wsk + "", 16) & 0x0E;
		// Clearing and then adding 1 sets the lowest bit, so 'a' and 'b' both become 'b'.
		wskI++;
		String hexStr = macDataStr.substring(0, 19) + Integer.toHexString(wskI)
				+ macDataStr.substring(20);

		this.orderSSC = dealSSC(this.orderSSC);

		String vStr = packSendTLV("01", hexStr);
		if (isCalc) {
			vStr = vStr
					+ packSendTLV("02", DCCharUtils.showResult16Str(DCCharUtils
							.StringToByteArray("Z")));
		} else {
			vStr = vStr
					+ packSendTLV("02", DCCharUtils.showResult16Str(DCCharUtils
							.StringToByteArray("\\")));
		}
		byte[] tagString = DCCharUtils.hexString2ByteArray(vStr);
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tagString, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		// Only the command echo and status 00 decide the result; any data in the reply is not
		// read.
		z = praseRes2Bool(receiveRes, order0, order1);
		return z;
	}

	/***
	 * 终端初始化
	 * 
	 * @param initParamArray
	 *            11个参数,依次打包为标签01至0B
	 */
	// Device initialization order
	private boolean writeDeviceInfo(String[] initParamArray) {
		DCCharUtils.showLogD(TAG, "writeDeviceInfo...");

		char order0 = 0xF1;
		char order1 = 0x03;

		boolean z = false;

		int attNum = initParamArray.length;
		// Exactly 11 entries are required. They become tags 01 to 0B in order, and null or empty
		// entries are left out, so their tags are missing from the body.
		if (attNum != 11) {
			return z;
		}
		this.orderSSC = dealSSC(this.orderSSC);

		String item0 = initParamArray[0];
		String item1 = initParamArray[1];
		String item2 = initParamArray[2];

		String item3 = initParamArray[3];
		String item4 = initParamArray[4];
		String item5 = initParamArray[5];
		String item6 = initParamArray[6];
		String item7 = initParamArray[7];
		String item8 = initParamArray[8];
		String item9 = initParamArray[9];
		String item10 = initParamArray[10];

		String vStr0 = "";
		if (item0 != null && !"".equals(item0)) {
			vStr0 = packSendTLV("01", item0);
		}
		String vStr1 = "";
		if (item1 != null && !"".equals(item1)) {
			vStr1 = packSendTLV("02", item1);
		}
		String vStr2 = "";
		if (item2 != null && !"".equals(item2)) {
			vStr2 = packSendTLV("03", item2);
		}

		String vStr3 = "";
		if (item3 != null && !"".equals(item3)) {
			vStr3 = packSendTLV("04", item3);
		}
		String vStr4 = "";
		if (item4 != null && !"".equals(item4)) {
			vStr4 = packSendTLV("05", item4);
		}
		String vStr5 = "";

		if (item5 != null && !"".equals(item5)) {
			int il = item5.length();
			// Entry 5 is right-padded with F to 32 hex digits: 20 digits get 12 Fs, while 32 or
			// more are sent as given.
			for (int i = il; i < 32; i++) {
				item5 = item5 + "F";
			}
			vStr5 = packSendTLV("06", item5);
		}

		String vStr6 = "";
		if (item6 != null && !"".equals(item6)) {
			vStr6 = packSendTLV("07", item6);
		}

		String vStr7 = "";
		if (item7 != null && !"".equals(item7)) {
			vStr7 = packSendTLV("08", item7);
		}

		String vStr8 = "";
		if (item8 != null && !"".equals(item8)) {
			vStr8 = packSendTLV("09", item8);
		}

		String vStr9 = "";
		if (item9 != null && !"".equals(item9)) {
			vStr9 = packSendTLV("0A", item9);
		}

		String vStr10 = "";
		if (item10 != null && !"".equals(item10)) {
			vStr10 = packSendTLV("0B", item10);
		}

		String vStr = vStr0 + vStr1 + vStr2 + vStr3 + vStr4 + vStr5 + vStr6
				+ vStr7 + vStr8 + vStr9 + vStr10;

		byte[] initParam_TLV = DCCharUtils.hexString2ByteArray(vStr);

		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, initParam_TLV, (char) 3);
		DCCharUtils.showLogD(TAG, "sendMsg::" + this.sendMsg);
		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		z = praseRes2Bool(receiveRes, order0, order1);
		return z;
	}

	/***
	 * 获取pin密文
	 */
	// Get the PIN cipher text
	public Map<String, String> getPinBlock(int keyIndex, int encryptMode,
			String amount, int keyType) {
		DCCharUtils.showLogD(TAG, "getPinBlock...");
		char order0 = 0x1E;
		char order1 = 0x21;
		Map<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}
		this.orderSSC = dealSSC(this.orderSSC);

		// Any keyIndex other than 1 is sent as 0. encryptMode 2 is sent as mode 0, and every other
		// value gives mode 1.
		int kIndex = 0;
		if (keyIndex == 1) {
			kIndex = 1;
		}
		int mode = 1;
		if (encryptMode == 2) {
			mode = 0;
		}

		String amountTemp = "000000000000";
		// The amount is sent only for mode 0; mode 1 always sends twelve zeros.
		if (mode != 1) {
			amountTemp = DCCharUtils
					.dealMoneyStr(amount);
		}

		// Key type, key index and mode each go as a single byte under tags 01 to 03, and the
		// amount under 04, with command 1E 21.
		String vStr = packSendTLV("01", DCCharUtils
				.showResult16Str(DCCharUtils.StringToByteArray((char) keyType + "")));
		vStr = vStr
				+ packSendTLV("02", DCCharUtils.showResult16Str(DCCharUtils
						.StringToByteArray((char) kIndex + "")));
		vStr = vStr
				+ packSendTLV("03", DCCharUtils.showResult16Str(DCCharUtils
						.StringToByteArray((char) mode + "")));
		vStr = vStr + packSendTLV("04", amountTemp);

		byte[] tlv_MAC = DCCharUtils.hexString2ByteArray(vStr);
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tlv_MAC, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (checkData(infoMap, receiveRes, order0, order1)) {
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
				infoMap.put("0000", "0000");
				int dataLen = receiveRes.length - 6;
				byte[] dataArray = new byte[dataLen];
				System.arraycopy(receiveRes, 6, dataArray, 0, dataLen);

				List<TLVModel> list = DCCharUtils.praseTLVStr(dataArray);
				if (list == null) {
					infoMap.put("0000", "0001");
					return infoMap;
				}

				Map<String, String> map1 = list2Map(list, 2);
				if (map1 == null) {
					infoMap.put("0000", "0001");
					return infoMap;
				}
				infoMap.putAll(map1);
				return infoMap;
			}
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 获取pin密文
	 * @param str
	 *            明文数据
	 * @param keyIndex
	 */
	// Receive pin cipher
	public Map<String, String> getPinBlock(byte[] str, int keyIndex) {
		DCCharUtils.showLogD(TAG, "getPinBlock...");
		char order0 = 0x1A;
		char order1 = 0x21;

		Map<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}
		this.orderSSC = dealSSC(this.orderSSC);

		// Command 1A 21 carries the given data as hex under tag 01 and keyIndex as one byte under
		// 02. Reply values stay hex.
		String vStr = packSendTLV("01", DCCharUtils.showResult16Str(str));
		vStr = vStr
				+ packSendTLV("02", DCCharUtils.showResult16Str(DCCharUtils
						.StringToByteArray((char) keyIndex + "")));

		byte[] tlv_MAC = DCCharUtils.hexString2ByteArray(vStr);
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tlv_MAC, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (checkData(infoMap, receiveRes, order0, order1)) {
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
				infoMap.put("0000", "0000");
				int dataLen = receiveRes.length - 6;
				byte[] dataArray = new byte[dataLen];
				System.arraycopy(receiveRes, 6, dataArray, 0, dataLen);

				Map<String, String> map1 = list2Map(
						DCCharUtils.praseTLVStr(dataArray), 2);
				infoMap.putAll(map1);
				return infoMap;
			}
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 删除初始化数据
	 */
	public boolean deleteInitData() {
		DCCharUtils.showLogD(TAG, "deleteInitData...");
		// Command 1C 1A with no body. The result is true only when the reader echoes the command
		// with status 00.
		char order0 = 0x1C;
		char order1 = 0x1A;
		boolean z = false;

		if (!this.isConnected) {
			return false;
		}
		this.orderSSC = dealSSC(this.orderSSC);
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, null, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG, "receiveRes::" + receiveRes);
		z = praseRes2Bool(receiveRes, order0, order1);
		return z;
	}

	/***
	 * 提交pboc交易数据
	 */
	public Map<String, String> dealPBOCStandTransEMV(int type, String amount) {
		DCCharUtils.showLogD(TAG, "dealPBOCStandTrans...");
		char order0 = 0x1C;
		char order1 = 0x08;

		Map<String, String> infoMap = new HashMap<String, String>();

		String amountStr = "";
		String dolV1Str = "";
		// type picks the amount and the list sent under DF35. Type 4 sends a zero amount, and
		// types 2 and 3 send the formatted amount with different lists; any other type sends
		// neither tag.
		if (type == 4) {
			amountStr = "000000000000";
			dolV1Str = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
		} else if (type == 2) {
			amountStr = DCCharUtils.dealMoneyStr(amount);
			dolV1Str = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
		} else if (type == 3) {
			amountStr = DCCharUtils.dealMoneyStr(amount);
			dolV1Str = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F34";
		}

		String dateTimeStr = sdf_Tag_9A.format(new Date());
		String timeStr = sdf_Tag_9F21.format(new Date());
		String protocolTypeStr = "01";
		String doDOL_V1 = "00";
		String IsVerPin = "00";
		String dolV1 = "06";
		String req = "01";
		String dolV2Str = "";

		String vStr0 = "";
		if (dateTimeStr != null && !"".equals(dateTimeStr)) {
			vStr0 = packSendTLV("9A", dateTimeStr);
		}
		String vStr1 = "";
		if (timeStr != null && !"".equals(timeStr)) {
			vStr1 = packSendTLV("9F21", timeStr);
		}
		String vStr2 = "";
		if (amountStr != null && !"".equals(amountStr)) {
			vStr2 = packSendTLV("9F02", amountStr);
		}

		String vStr3 = "";
		String otherAmountStr = "000000000000";
		if (otherAmountStr != null && !"".equals(otherAmountStr)) {
			vStr3 = packSendTLV("9F03", otherAmountStr);
		}

		// 9C is always 00 here, while dealPBOCStandTrans picks it from type.
		String vStr4 = packSendTLV("9C", "00");
		String vStr5 = "";
		if (protocolTypeStr != null && !"".equals(protocolTypeStr)) {
			vStr5 = packSendTLV("DF7C", protocolTypeStr);
		}
		String vStr6 = "";
		if (doDOL_V1 != null && !"".equals(doDOL_V1)) {
			vStr6 = packSendTLV("DF70", doDOL_V1);
		}
		String vStr7 = "";
		if (dolV1 != null && !"".equals(dolV1)) {
			vStr7 = packSendTLV("DF71", dolV1);
		}
		String vStr8 = "";
		if (req != null && !"".equals(req)) {
			vStr8 = packSendTLV("DF72", req);
		}
		String vStr9 = "";
		if (IsVerPin != null && !"".equals(IsVerPin)) {
			vStr9 = packSendTLV("DF73", IsVerPin);
		}
		String vStr10 = "";
		if (dolV2Str != null && !"".equals(dolV2Str)) {
			vStr10 = packSendTLV("DF74", dolV2Str);
		}
		String vStr11 = "";
		if (dolV1Str != null && !"".equals(dolV1Str)) {
			vStr11 = packSendTLV("DF35", dolV1Str);
		}

		// The tags are joined in a fixed order and then wrapped as the value of tag 01, sent with
		// command 1C 08.
		String tlvStr = vStr0 + vStr1 + vStr2 + vStr3 + vStr4 + vStr5 + vStr6
				+ vStr7 + vStr8 + vStr9 + vStr10 + vStr11;

		DCCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

		byte[] tlv_MAC = DCCharUtils.hexString2ByteArray(packSendTLV("01",
				tlvStr));

		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tlv_MAC, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);
		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (checkData(infoMap, receiveRes, order0, order1)) {
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
				infoMap.put("0000", "0000");
				int dataLen = receiveRes.length - 6;
				byte[] dataArray = new byte[dataLen];
				System.arraycopy(receiveRes, 6, dataArray, 0, dataLen);

				// 解析结果里面的数据
				List<TLVModel> list = DCCharUtils.praseTLVStr(dataArray);
				if (list == null) {
					infoMap.put("0000", "0001");
					return infoMap;
				}

				// The first TLV of the reply holds further TLV data, which is parsed again with
				// hex values kept (mode 2).
				String field71Str = (list.get(0)).getValue();
				if (field71Str != null && !"".equals(field71Str)) {
					Map<String, String> map1 = list2Map(DCCharUtils
							.praseTLVStr(DCCharUtils.hexString2ByteArray(field71Str)), 2);
					if (map1 == null) {
						infoMap.put("0000", "0001");
						return infoMap;
					}
					// Tag 55 is built from the parsed tags and type by Command1C05Entity. 5F24 is
					// set to an empty string when absent, so the key is always there.
					String field55 = Command1C05Entity.get55Reg(map1, type);
					String field5F24 = (map1.get("5F24") == null) ? "" : map1.get("5F24");
					map1.put("55", field55);
					map1.put("5F24", field5F24);
					infoMap.putAll(map1);
					return infoMap;
				}
			}
		}

		// Reached also when the inner value is empty, which replaces the 0000 set above with 0001.
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 提交pboc交易数据
	 */
	public Map<String, String> dealPBOCStandTrans(int type, String amount) {
		DCCharUtils.showLogD(TAG, "dealPBOCStandTrans...");
		char order0 = 0x1C;
		char order1 = 0x05;

		Map<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}

		String amountStr = "";
		String timingStr = "";
		String dolV1Str = "";
		// Builds the same request as dealPBOCStandTransEMV but with command 1C 05, and 9C is
		// chosen by type: 31 for 4, 00 for 2 and 20 for 3. Other types leave out amount, 9C and
		// DF35.
		if (type == 4) {
			amountStr = "000000000000";
			timingStr = "31";
			dolV1Str = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
		} else if (type == 2) {

			amountStr = DCCharUtils.dealMoneyStr(amount);
			timingStr = "00";
			dolV1Str = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
		} else if (type == 3) {

			amountStr = DCCharUtils.dealMoneyStr(amount);
			timingStr = "20";
			dolV1Str = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F34";
		}

		String dateTimeStr = sdf_Tag_9A.format(new Date());
		String timeStr = sdf_Tag_9F21.format(new Date());
		String protocolTypeStr = "01";
		String doDOL_V1 = "00";
		String IsVerPin = "00";
		String dolV1 = "06";
		String req = "01";
		String dolV2Str = "";

		String vStr0 = "";
		if (dateTimeStr != null && !"".equals(dateTimeStr)) {
			vStr0 = packSendTLV("9A", dateTimeStr);
		}
		String vStr1 = "";
		if (timeStr != null && !"".equals(timeStr)) {
			vStr1 = packSendTLV("9F21", timeStr);
		}
		String vStr2 = "";
		if (amountStr != null && !"".equals(amountStr)) {
			vStr2 = packSendTLV("9F02", amountStr);
		}

		String vStr3 = "";
		String otherAmountStr = "000000000000";
		if (otherAmountStr != null && !"".equals(otherAmountStr)) {
			vStr3 = packSendTLV("9F03", otherAmountStr);
		}

		String vStr4 = "";
		String timingTemp = timingStr;
		if (timingTemp != null && !"".equals(timingTemp)) {
			vStr4 = packSendTLV("9C", timingTemp);
		}

		String vStr5 = "";
		if (protocolTypeStr != null && !"".equals(protocolTypeStr)) {
			vStr5 = packSendTLV("DF7C", protocolTypeStr);
		}
		String vStr6 = "";
		if (doDOL_V1 != null && !"".equals(doDOL_V1)) {
			vStr6 = packSendTLV("DF70", doDOL_V1);
		}
		String vStr7 = "";
		if (dolV1 != null && !"".equals(dolV1)) {
			vStr7 = packSendTLV("DF71", dolV1);
		}
		String vStr8 = "";
		if (req != null && !"".equals(req)) {
			vStr8 = packSendTLV("DF72", req);
		}
		String vStr9 = "";
		if (IsVerPin != null && !"".equals(IsVerPin)) {
			vStr9 = packSendTLV("DF73", IsVerPin);
		}
		String vStr10 = "";
		if (dolV2Str != null && !"".equals(dolV2Str)) {
			vStr10 = packSendTLV("DF74", dolV2Str);
		}
		String vStr11 = "";
		if (dolV1Str != null && !"".equals(dolV1Str)) {
			vStr11 = packSendTLV("DF35", dolV1Str);
		}

		String tlvStr = vStr0 + vStr1 + vStr2 + vStr3 + vStr4 + vStr5 + vStr6
				+ vStr7 + vStr8 + vStr9 + vStr10 + vStr11;

		DCCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

		byte[] tlv_MAC = DCCharUtils.hexString2ByteArray(packSendTLV("01",
				tlvStr));

		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tlv_MAC, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (checkData(infoMap, receiveRes, order0, order1)) {
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
				infoMap.put("0000", "0000");
				int dataLen = receiveRes.length - 6;
				byte[] dataArray = new byte[dataLen];
				System.arraycopy(receiveRes, 6, dataArray, 0, dataLen);

				// 解析结果里面的数据
				List<TLVModel> list = DCCharUtils.praseTLVStr(dataArray);
				if (list == null) {
					infoMap.put("0000", "0001");
					return infoMap;
				}

				String field71Str = (list.get(0)).getValue();
				if (field71Str != null && !"".equals(field71Str)) {
					Map<String, String> map1 = list2Map(DCCharUtils
							.praseTLVStr(DCCharUtils.hexString2ByteArray(field71Str)), 2);
					if (map1 == null) {
						infoMap.put("0000", "0001");
						return infoMap;
					}
					String field55 = Command1C05Entity.get55Reg(map1, type);
					String field5F24 = (map1.get("5F24") == null) ? "" : map1.get("5F24");
					map1.put("55", field55);
					map1.put("5F24", field5F24);
					infoMap.putAll(map1);
					return infoMap;
				}
			}
		}

		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 提交pboc交易第二次数据
	 * @param authRespCode
	 *            授权应答码
	 * @param issuerData
	 *            发卡行返回的TLV数据(71,72,91)
	 */
	public Map<String, String> dealPBOCStandTrans_Two(byte[] authRespCode,
			byte[] issuerData) {
		DCCharUtils.showLogD(TAG, "dealPBOCStandTrans_Two...");
		char order0 = 0x1C;
		char order1 = 0x06;

		HashMap<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}

		// With both inputs null, this second step is sent with no body. Otherwise the response
		// code goes under 8A, and tags 71, 72 and 91 taken from issuerData are copied across, each
		// only when present and non-empty.
		if (authRespCode == null && issuerData == null) {
			this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
					order1, this.orderSSC, null, (char) 3);
		} else {
			String authRespStr = DCCharUtils.showResult16Str(authRespCode);
			String field71Str = "";
			String field72Str = "";
			String field91Str = "";
			if (issuerData != null) {
				Map<String, String> map1 = list2Map(
						DCCharUtils.praseTLVStr(issuerData), 2);
				String t71 = map1.get("71");
				if (t71 != null && !"".equals(t71)) {
					field71Str = t71;
				}
				String t72 = map1.get("72");
				if (t72 != null && !"".equals(t72)) {
					field72Str = t72;
				}
				String t91 = map1.get("91");
				if (t91 != null && !"".equals(t91)) {
					field91Str = t91;
				}
			}

			String vStr0 = "";
			if (authRespStr != null && !"".equals(authRespStr)) {
				vStr0 = packSendTLV("8A", authRespStr);
			}
			String vStr1 = "";
			if (field71Str != null && !"".equals(field71Str)) {
				vStr1 = packSendTLV("71", field71Str);
			}
			String vStr2 = "";
			if (field72Str != null && !"".equals(field72Str)) {
				vStr2 = packSendTLV("72", field72Str);
			}
			String vStr3 = "";
			if (field91Str != null && !"".equals(field91Str)) {
				vStr3 = packSendTLV("91", field91Str);
			}

			String tlvStr = vStr0 + vStr1 + vStr2 + vStr3;
			DCCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

			// The collected tags are wrapped as one tag 01 value and sent with command 1C 06.
			byte[] tlvBytes = DCCharUtils.hexString2ByteArray(packSendTLV("01",
					tlvStr));
			this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
					order1, this.orderSSC, tlvBytes, (char) 3);
		}

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (receiveRes == null) {
			infoMap.put("0000", "0001");
			return infoMap;
		}

		if (receiveRes.length == 2 && receiveRes[0] == 0x30
				&& receiveRes[1] == 0x37) {
			infoMap.put("0000", "0002");
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
				infoMap.put("0000", "0000");
				int dataLen = receiveRes.length - 6;
				byte[] dataArray = new byte[dataLen];
				System.arraycopy(receiveRes, 6, dataArray, 0, dataLen);

				// 解析结果里面的数据
				List<TLVModel> list = DCCharUtils.praseTLVStr(dataArray);
				if (list == null) {
					infoMap.put("0000", "0001");
					return infoMap;
				}

				// Only the first TLV is used; its value is parsed again and decoded to characters
				// (mode 1). An empty value still returns 0000 with no data.
				String valueStr = (list.get(0)).getValue();
				if (valueStr != null && !"".equals(valueStr)) {
					infoMap.putAll(list2Map(DCCharUtils
							.praseTLVStr(DCCharUtils.hexString2ByteArray(valueStr)), 1));
				}
				return infoMap;
			}
			// Status "07" inside a valid frame maps to 0002, the same as checkData does elsewhere.
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x37) {
				infoMap.put("0000", "0002");
				return infoMap;
			}
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 冲正交易
	 */
	public Map<String, String> dealReversalTrans(int request) {
		DCCharUtils.showLogD(TAG, "reversalTrans...");
		Map<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}

		char order0 = 0x1C;
		char order1 = 0x09;

		// request goes as one hex byte under tag 01: 1 gives "01" and 10 gives "0a".
		String reqStr = Integer.toHexString(request);
		if (reqStr.length() == 1) {
			reqStr = "0" + reqStr;
		}
		String vStr = packSendTLV("01", reqStr);
		byte[] tagString = DCCharUtils.hexString2ByteArray(vStr);
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tagString, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (checkData(infoMap, receiveRes, order0, order1)) {
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
				infoMap.put("0000", "0000");
				// Request 0 returns only the status. Other requests also parse the nested first
				// TLV into characters.
				if (request == 0) {
					return infoMap;
				}
				int dataLen = receiveRes.length - 6;
				byte[] dataArray = new byte[dataLen];
				System.arraycopy(receiveRes, 6, dataArray, 0, dataLen);

				// 解析结果里面的数据
				List<TLVModel> list = DCCharUtils.praseTLVStr(dataArray);
				if (list == null) {
					infoMap.put("0000", "0001");
					return infoMap;
				}

				String field71Str = (list.get(0)).getValue();
				if (field71Str != null && !"".equals(field71Str)) {
					Map<String, String> map1 = list2Map(DCCharUtils
							.praseTLVStr(DCCharUtils.hexString2ByteArray(field71Str)), 1);
					infoMap.putAll(map1);
					return infoMap;
				}
			}
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 获取IC卡的卡号
	 */
	// Get IC card number
	public Map<String, String> getICCardNum() {
		DCCharUtils.showLogD(TAG, "getICCardNum...");
		// Command 1C 5A with no body. The card data sits inside the first TLV of the reply and
		// comes back with hex values.
		char order0 = 0x1C;
		char order1 = 0x5A;
		Map<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}

		this.orderSSC = dealSSC(this.orderSSC);
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, null, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (checkData(infoMap, receiveRes, order0, order1)) {
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
				infoMap.put("0000", "0000");
				int dataLen = receiveRes.length - 6;
				byte[] dataArray = new byte[dataLen];
				System.arraycopy(receiveRes, 6, dataArray, 0, dataLen);

				// 解析结果里面的数据
				List<TLVModel> list = DCCharUtils.praseTLVStr(dataArray);
				if (list == null) {
					infoMap.put("0000", "0001");
					return infoMap;
				}

				String field71Str = (list.get(0)).getValue();
				if (field71Str != null && !"".equals(field71Str)) {
					Map<String, String> map1 = list2Map(DCCharUtils
							.praseTLVStr(DCCharUtils.hexString2ByteArray(field71Str)), 2);
					infoMap.putAll(map1);
					return infoMap;
				}
			}
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 获取PIN输入状态
	 */
	public Map<String, String> getPINInputState() {
		DCCharUtils.showLogD(TAG, "getPINInputState...");
		char order0 = 0x1C;
		char order1 = 0x00;
		Map<String, String> infoMap = new HashMap<String, String>();
		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}

		// Builds a fixed request under command 1C 00, wrapped in tag 01: today's date and time,
		// zero amounts, 9C 31 and the same control tags the transaction commands use.
		String dateTimeStr = sdf_Tag_9A.format(new Date());
		String timeStr = sdf_Tag_9F21.format(new Date());

		String vStr0 = "";
		if (dateTimeStr != null && !"".equals(dateTimeStr)) {
			vStr0 = packSendTLV("9A", dateTimeStr);
		}
		String vStr1 = "";
		if (timeStr != null && !"".equals(timeStr)) {
			vStr1 = packSendTLV("9F21", timeStr);
		}

		String tlvStr = vStr0 + vStr1
				+ packSendTLV("9F02", "000000000000")
				+ packSendTLV("9F03", "000000000000")
				+ packSendTLV("9C", "31")
				+ packSendTLV("DF7C", "01")
				+ packSendTLV("DF70", "00")
				+ packSendTLV("DF71", "06")
				+ packSendTLV("DF72", "01")
				+ packSendTLV("DF73", "00")
				+ packSendTLV("DF35",
						"9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F24995F34");

		DCCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

		byte[] tlvBytes = DCCharUtils.hexString2ByteArray(packSendTLV("01",
				tlvStr));
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tlvBytes, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (checkData(infoMap, receiveRes, order0, order1)) {
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
				infoMap.put("0000", "0000");
				int dataLen = receiveRes.length - 6;
				byte[] dataArray = new byte[dataLen];
				System.arraycopy(receiveRes, 6, dataArray, 0, dataLen);

				// 解析结果里面的数据
				List<TLVModel> list = DCCharUtils.praseTLVStr(dataArray);
				if (list == null) {
					infoMap.put("0000", "0001");
					return infoMap;
				}

				String valueStr = (list.get(0)).getValue();
				if (valueStr != null && !"".equals(valueStr)) {
					Map<String, String> map1 = list2Map(DCCharUtils
							.praseTLVStr(DCCharUtils.hexString2ByteArray(valueStr)), 1);
					infoMap.putAll(map1);
					return infoMap;
				}
				// An empty inner value counts as failure here and replaces the 0000 set above.
				infoMap.put("0000", "0001");
				return infoMap;
			}
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 执行完毕
	 */
	// Execute, end of process
	public Map<String, String> pbocTransEnd(int request) {
		DCCharUtils.showLogD(TAG, "pbocTransEnd...");

		char order0 = 0x1C;
		char order1 = 0x07;

		Map<String, String> infoMap = new HashMap<String, String>();

		if (!this.isConnected) {
			infoMap.put("0000", "0004");
			return infoMap;
		}

		// request goes as one hex byte under tag 01 with command 1C 07. The reply's TLV values
		// come back as characters.
		String reqStr = Integer.toHexString(request);
		if (reqStr.length() == 1) {
			reqStr = "0" + reqStr;
		}

		String vStr = packSendTLV("01", reqStr);
		byte[] tagString = DCCharUtils.hexString2ByteArray(vStr);

		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tagString, (char) 3);
		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		if (checkData(infoMap, receiveRes, order0, order1)) {
			return infoMap;
		}

		if (receiveRes.length > 5) {
			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x30) {
				infoMap.put("0000", "0000");
				int dataLen = receiveRes.length - 6;
				byte[] dataArray = new byte[dataLen];
				System.arraycopy(receiveRes, 6, dataArray, 0, dataLen);

				Map<String, String> map1 = list2Map(
						DCCharUtils.praseTLVStr(dataArray), 1);
				infoMap.putAll(map1);
				return infoMap;
			}
		}
		infoMap.put("0000", "0001");
		return infoMap;
	}

	/***
	 * 导入交易信息
	 */
	// Import transaction information
	public boolean setTradeInfo(String[] infoArray) {
		DCCharUtils.showLogD(TAG, "setTradeInfo...");

		char order0 = 0x1C;
		char order1 = 0x12;

		boolean z = false;
		if (!this.isConnected) {
			return z;
		}
		// Needs exactly three entries, sent as 9F1A, 5F2A and 9F1E inside tag 01 with command 1C
		// 12. Null or empty entries are left out.
		int attNum = infoArray.length;
		if (attNum != 3) {
			return z;
		}
		String item0 = infoArray[0];
		String item1 = infoArray[1];
		String item2 = infoArray[2];

		String vStr0 = "";
		if (item0 != null && !"".equals(item0)) {
			vStr0 = packSendTLV("9F1A", item0);
		}
		String vStr1 = "";
		if (item1 != null && !"".equals(item1)) {
			vStr1 = packSendTLV("5F2A", item1);
		}

		String vStr2 = "";

		if (item2 != null && !"".equals(item2)) {
			vStr2 = packSendTLV("9F1E", item2);
		}
		String tlvStr = vStr0 + vStr1 + vStr2;

		DCCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

		byte[] tlv_MAC = DCCharUtils.hexString2ByteArray(packSendTLV("01",
				tlvStr));

		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tlv_MAC, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));

		z = praseRes2Bool(receiveRes, order0, order1);
		return z;
	}

	/***
	 * 导入TAC信息
	 */
	public boolean setTACInfo(String[] infoArray) {
		DCCharUtils.showLogD(TAG, "setTACInfo...");

		char order0 = 0x1C;
		char order1 = 0x10;

		boolean z = false;
		if (!this.isConnected) {
			return z;
		}
		// Needs exactly five entries, mapped in order to 9F06, 9F09, DF11, DF12 and DF13 inside
		// tag 01, with command 1C 10.
		int attNum = infoArray.length;
		if (attNum != 5) {
			return z;
		}
		String item0 = infoArray[0];
		String item1 = infoArray[1];
		String item2 = infoArray[2];
		String item3 = infoArray[3];
		String item4 = infoArray[4];

		String vStr0 = "";
		if (item0 != null && !"".equals(item0)) {
			vStr0 = packSendTLV("9F06", item0);
		}
		String vStr1 = "";
		if (item1 != null && !"".equals(item1)) {
			vStr1 = packSendTLV("9F09", item1);
		}
		String vStr2 = "";
		if (item2 != null && !"".equals(item2)) {
			vStr2 = packSendTLV("DF11", item2);
		}
		String vStr3 = "";
		if (item3 != null && !"".equals(item3)) {
			vStr3 = packSendTLV("DF12", item3);
		}
		String vStr4 = "";
		if (item4 != null && !"".equals(item4)) {
			vStr4 = packSendTLV("DF13", item4);
		}
		String tlvStr = vStr0 + vStr1 + vStr2 + vStr3 + vStr4;

		DCCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

		byte[] tlvBytes = DCCharUtils.hexString2ByteArray(packSendTLV("01",
				tlvStr));

		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tlvBytes, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));

		z = praseRes2Bool(receiveRes, order0, order1);
		return z;
	}

	/***
	 * 固件升级
	 */
	public boolean updateHardware() {
		DCCharUtils.showLogD(TAG, "updateHardware...");

		char order0 = 0x1D;
		char order1 = 0x09;

		boolean z = false;
		if (!this.isConnected) {
			return z;
		}
		// Sends a fixed body of tags 01 and 02 and an empty 03, whose length byte is 0, under
		// command 1D 09. The result only says whether the reader accepted it.
		this.orderSSC = dealSSC(this.orderSSC);
		byte[] tagString = DCCharUtils.hexString2ByteArray(packSendTLV("01", "01")
				+ packSendTLV("02", "00000000") + packSendTLV("03", ""));
		this.sendMsg = DCPackageOrder.getLRCSendOrder('L', 'K', '/', order0,
				order1, this.orderSSC, tagString, (char) 3);

		byte[] receiveRes = sendOrder(this.sendMsg, 0);

		DCCharUtils.showLogD(TAG,
				"receiveRes::" + DCCharUtils.showResult16Str(receiveRes));
		z = praseRes2Bool(receiveRes, order0, order1);
		return z;
	}

	/**
	 * TLV列表转换为map
	 */
	private Map<String, String> list2Map(List<TLVModel> tList, int type) {
		// A null list gives null. Otherwise each TLV becomes one map entry, with the value decoded
		// according to type.
		if (tList == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		int tLen = tList.size();
		for (int i = 0; i < tLen; i++) {
			TLVModel model = tList.get(i);
			int tagLen = model.getTLen();
			char ta = model.getTag();
			char tb = model.getTag2();
			int la = model.getLen();

			String va = "";
			// Mode 0 decodes the value bytes with the platform charset, mode 1 maps each byte to
			// one char, and any other mode keeps the hex text from the parser.
			if (type == 0) {
				va = new String(DCCharUtils.hexString2ByteArray(model
						.getValue()));
			} else if (type == 1) {
				va = new String(DCCharUtils.ByteToCharArray(DCCharUtils
						.hexString2ByteArray(model.getValue())));
			} else {
				va = model.getValue();
			}
			DCCharUtils.showLogD(TAG, "tLen::" + tagLen + ">>>T::"
					+ Integer.toHexString(ta) + ">>>T2::"
					+ Integer.toHexString(tb) + ">>>L::" + la + ">>>V::" + va);
			// Keys are the one or two tag bytes written in hex, which is why callers look up keys
			// such as "01" or "5F24". Entries with other tag lengths are dropped, and a repeated
			// tag keeps its last value.
			if (tagLen == 1) {
				String key = DCCharUtils.showResult16Str(DCCharUtils
						.StringToByteArray(ta + ""));
				map.put(key, va);
			} else if (tagLen == 2) {
				String key = DCCharUtils.showResult16Str(DCCharUtils
						.StringToByteArray(ta + "" + tb));
				map.put(key, va);
			}
		}
		return map;
	}

	/**
	 * 封装TLV
	 */
	// Encapsulation TLV
	private String packSendTLV(String k, String v) {
		// v is hex text, so its byte count is half its length. Up to 254 digits (127 bytes) take
		// one length byte, 256 to 510 digits take 81 plus one byte, and longer values take 82 plus
		// two bytes. For example, "00000000ffffff000000" has 20 digits, so its length value is 10.
		int vLen = v.length();
		String ltv = "";
		if (vLen <= 0xFE) { // 小于等于254
			ltv = k
					+ DCCharUtils.showResult16Str(DCCharUtils
							.StringToByteArray((char) (vLen / 2) + ""))
					+ v;
		} else if (0x100 <= vLen && vLen <= 0x1FE) {
			ltv = k
					+ "81"
					+ DCCharUtils.showResult16Str(DCCharUtils
							.StringToByteArray((char) (vLen / 2) + "")) + v;
		} else {
			// Two length bytes holding the value's byte count
			char vH = (char) ((vLen / 2) >> 8);
			// For 600 digits the byte count is 300, which splits into high 1 and low 44.
			char vL = (char) ((vLen / 2) - (vH << 8));
			ltv = k + "82" + DCCharUtils.showResult16Str(DCCharUtils
					.StringToByteArray(vH + "")) + DCCharUtils
					.showResult16Str(DCCharUtils
							.StringToByteArray(vL + ""))
					+ v;
		}
		return ltv;
	}

	/**
	 * 判断返回结果是否成功
	 */
	// Determines whether a result value is successful
	private boolean praseRes2Bool(byte[] revResponse, char order0, char order1) {
		// True only for a payload of at least six bytes whose bytes 1 and 2 echo the command sent
		// and whose bytes 4 and 5 are ASCII "00". Null, short or mismatched payloads and any other
		// status give false, including the bare "07" reply.
		if (revResponse == null) {
			return false;
		}

		if (revResponse.length < 6) {
			return false;
		}

		byte orderBit_XLa = revResponse[1];
		byte orderBit_XLb = revResponse[2];
		DCCharUtils.showLogD(TAG, "id::"
				+ DCCharUtils.showResult16Str(new byte[] { orderBit_XLa,
						orderBit_XLb }));
		if (DCCharUtils.byte2char(orderBit_XLa) != order0
				|| DCCharUtils.byte2char(orderBit_XLb) != order1) {
			return false;
		}

		byte dataBit_SW1 = revResponse[4];
		byte dataBit_SW2 = revResponse[5];
		DCCharUtils.showLogD(
				TAG,
				"id::"
						+ DCCharUtils.showResult16Str(new byte[] { dataBit_SW1,
								dataBit_SW2 }));
		if (DCCharUtils.byte2char(dataBit_SW1) != 0x30
				|| DCCharUtils.byte2char(dataBit_SW2) != 0x30) {
			return false;
		}
		return true;
	}

	/**
	 * 校验发送命令后的返回结果
	 */
	// Check the returned result after sending the command
	private boolean checkData(Map<String, String> infoMap, byte[] receiveRes,
			char order0, char order1) {
		// Returns true when it has written the final status and the caller returns at once: 0001
		// for no reply, 0002 for the bare "07" reply or status "07", 0006 for a different command
		// echo, 0003 for status "06" and 0005 for status "09". Anything else, including status
		// "00" and replies of five bytes or fewer, returns false.
		if (receiveRes == null) {
			infoMap.put("0000", "0001");
			return true;
		}

		if (receiveRes.length == 2 && receiveRes[0] == 0x30
				&& receiveRes[1] == 0x37) {
			infoMap.put("0000", "0002");
			return true;
		}

		if (receiveRes.length > 5) {
			byte orderBit_XLa = receiveRes[1];
			byte orderBit_XLb = receiveRes[2];
			DCCharUtils.showLogD(TAG, "id::"
					+ DCCharUtils.showResult16Str(new byte[] { orderBit_XLa,
							orderBit_XLb }));
			if (DCCharUtils.byte2char(orderBit_XLa) != order0
					|| DCCharUtils.byte2char(orderBit_XLb) != order1) {
				infoMap.put("0000", "0006");
				return true;
			}

			byte dataBit_SW1 = receiveRes[4];
			byte dataBit_SW2 = receiveRes[5];
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x37) {
				infoMap.put("0000", "0002");
				return true;
			}
			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x36) {
				infoMap.put("0000", "0003");
				return true;
			}

			if (dataBit_SW1 == 0x30 && dataBit_SW2 == 0x39) {
				infoMap.put("0000", "0005");
				return true;
			}
		}
		return false;
	}

	/**
	 * The last frame built. Each command stores its frame here before sending, so it holds
	 * whatever was sent most recently.
	 */
	private byte[] sendMsg = null;
	/**
	 * Sequence value put into each frame. Commands that call dealSSC move it on before building
	 * the frame.
	 */
	private char orderSSC = 0;

	/**
	 * Adds 2 to the counter, except that 0xFF restarts at 1: 0 gives 2, 2 gives 4, and 0xFF gives
	 * 1.
	 */
	private char dealSSC(char ssc) {
		char newssc = 0;
		if (ssc == (char) 0xFF) {
			newssc = (char) 1;
		} else {
			newssc = (char) (ssc + 2);
		}
		return newssc;
	}
}
