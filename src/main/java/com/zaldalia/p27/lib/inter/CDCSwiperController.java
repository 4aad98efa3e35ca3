package com.zaldalia.p27.lib.inter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.model.BlueManager;
import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.DCPackageOrder;
import com.zaldalia.p26.mzf.lib.util.DcConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CDCSwiperController {

	/**
	 * 交易成功
	 */
	public static final int DCSWIPER_ERROR_OK = 0;
	/**
	 * 交易失败
	 */
	public static final int DCSWIPER_ERROR_FAILED = 10001;
	/**
	 * 读卡错误
	 */
	public static final int DCSWIPER_ERROR_READ_CARDNUMBER = 1002;
	/**
	 * 读卡一磁道信息错误
	 */
	public static final int DCSWIPER_ERROR_READ_TRACK1 = 1003;
	/**
	 * 读卡二磁道信息错误
	 */
	public static final int DCSWIPER_ERROR_READ_TRACK2 = 1004;
	/**
	 * 读卡三磁道信息错误
	 */
	public static final int DCSWIPER_ERROR_READ_TRACK3 = 1005;
	/**
	 * 不识别磁卡
	 */
	public static final int DCSWIPER_ERROR_SWIPER_IC = 1006;
	/**
	 * 设备忙
	 */
	public static final int DCSWIPER_ERROR_TRANSMITING = 1007;
	/**
	 * 请刷卡或插卡
	 */
	public static final int DCSWIPER_ERROR_OPERATE_CARD = 1008;
	/**
	 * 输入参数有误
	 */
	public static final int DCSWIPER_ERROR_PARAM = 1009;
	
	/**
	 * 请刷卡
	 */
	public static final int DCSWIPER_ERROR_NEED_SWIPER = 1010;

	/**
	 * PBOC交易拒绝。如需继续处理，请另行拔卡再重试 此错误并不影响后继交易。
	 */
	public static final int DCSWIPER_ERROR_TRANS_REFUSE = 2000;
	/**
	 * 该服务不允许，如需继续处理，请另行拔卡再重试 ，此错误并不影响后继交易。
	 */
	public static final int DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW = 2001;
	/**
	 * IC卡交易中止，如需继续处理，请另行拔卡再重试 此错误并不影响后继交易。
	 */
	public static final int DCSWIPER_ERROR_TRANS_EXCEPTION = 2002;

	/**
	 * 蓝牙服务不可用，如需继续，请打开蓝牙服务。
	 */
	public static final int DCSWIPER_ERROR_BLT_SERVICE_DONT_USE = 2003;
	// ///////////////////////////////////////////////////////////////
	private static final String TAG = "CDCSwiperController";
	private Context m_ctx = null;// 上下文对象
	private DCSwiperControllerListener m_swiperControllerListener = null;// 刷卡委托接口
	public static final String DCSWIPER_RETURN_MAP_KEY_TERMINALSN = "TERMINALSN";
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2 = "TRACK2";

	public static final String DCSWIPER_RETURN_MAP_KEY_EXPIRED = "EXPIRED";
	public static final String DCSWIPER_RETURN_MAP_KEY_RANDOM = "RANDOM";
	public static final String DCSWIPER_RETURN_MAP_KEY_NEEDPIN = "NEEDPIN";
	public static final String DCSWIPER_RETURN_MAP_KEY_ICDATA = "ICDATA";
	public static final String DCSWIPER_RETURN_MAP_KEY_BATTERY = "BATTERY";
	public static final String DCSWIPER_RETURN_MAP_KEY_CRDSQN = "CRDSQN";
	public static final String DCSWIPER_RETURN_MAP_KEY_CRADTYPE = "CRADTYPE";
	public static final String DCSWIPER_RETURN_MAP_KEY_CARDNUMBER = "CARDNUMBER";
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH = "TRACK2LENGTH";
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH = "TRACK3LENGTH";
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3 = "TRACK3";
	public static final String DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG = "ICCARDFLAG";
	// --------------------
	public static final String DCSWIPER_RETURN_MAP_KEY_KSN = "KSN";
	public static final String DCSWIPER_RETURN_MAP_POS_TYPE = "POSTYPE";

	// ///////////////////////////////////////////////////////////////

	private BluetoothAdapter m_bluetoothAdapter = null;
	private BlueManager m_blueManager = null;// 蓝牙管理

	private List<DcBleDevice> list = new ArrayList<DcBleDevice>(); // 设备列表

	private static CDCSwiperController cdcSwiperController;

	// 初始化蓝牙配置
	public CDCSwiperController(Context c) {

		this.m_ctx = c;
		m_blueManager = BlueManager.creatBlueManager(m_ctx, listener);
		m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	// 连接状态监听
	private BlueStateListener listener = new BlueStateListener() {
		@Override
		public void conDeviceState(int code, DcBleDevice device) {
			DCCharUtils.showLogD(TAG, "state::" + code);
			if (1 == code) {
				// 连接设备
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1001);
				}
			} else if (0 == code) {
				// 连接失败
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1002);
				}
			} else {
				if (mHandler != null) {
					// 断开连接
					mHandler.sendEmptyMessage(1004);
				}
			}
		}

		@Override
		public void scanDeviceState(int code, DcBleDevice device) {
			DCCharUtils.showLogD(TAG, "state::" + code);
			if (1 == code) {
				changeList();
				if (mHandler != null) {
					// 发现一个设备
					mHandler.sendEmptyMessage(1063);
				}
			} else if (0 == code) {
				if (mHandler != null) {
					// 扫描结束
					mHandler.sendEmptyMessage(1064);
				}
			}
		}

		@Override
		public void deviceNoConnect() {
			if (mHandler != null) {
				// 未连接设备
				mHandler.sendEmptyMessage(1003);
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001: // 连接成功
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onDeviceConnected();
				break;
			case 1004: // 断开连接
				isTransfering = false;
				DCCharUtils.showLogD(TAG, "DcConstant.STATE_DISCONNECTED");
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onDeviceDisconnected();
				break;
			case 1063: // 发现设备
				DCCharUtils.showLogD(TAG, "DcConstant.STATE_SCAN_SUCCESS");
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onDeviceListRefresh(list);
				break;
			case 1002: // 连接失败
				isTransfering = false;
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onDeviceConnectedFailed();
				break;
			case 1064: // 扫描结束
				DCCharUtils.showLogD(TAG, "DcConstant.STATE_SCAN_OVER");
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onDeviceScanStopped();
				break;
			case 1003: // 等待连接设备
				isTransfering = false;
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onWaitingForDevice();
				break;
			case 1068: // 超时
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onTimeout();
				break;
			case 1067: // 检测到卡
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onDetectedCard();
				break;
			case 1069: // 需要插入IC卡
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onNeedInsertICCard();
				break;
			case 1071: // 按下取消键
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onPressCancelKey();
				break;
			case 1022: // 磁条卡信息
				isTransfering = false;
				cardInfos = getTrackInfoTLV((Map<String, String>) msg.obj);
				if (cardInfos == null) {
					break;
				}
				m_cardType = '\u0001';
				cardInfos.put(DCSWIPER_RETURN_MAP_KEY_CRADTYPE, "1");
				cardInfos.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "1");
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onReturnCardInfo(cardInfos);
				break;
			case 1026: // PBOC IC卡信息
				isTransfering = false;
				cardInfos = dealPBOCTransTLV((Map<String, String>) msg.obj);
				if (cardInfos == null) {
					break;
				}
				m_cardType = '\u0002';
				cardInfos.put(DCSWIPER_RETURN_MAP_KEY_CRADTYPE, "0");
				cardInfos.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "2");
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onReturnCardInfo(cardInfos);
				break;
			case 1070: // EMV IC卡信息
				isTransfering = false;
				cardInfos = dealPBOCTransTLV((Map<String, String>) msg.obj);
				if (cardInfos == null) {
					break;
				}
				m_cardType = '\u0003';
				cardInfos.put(DCSWIPER_RETURN_MAP_KEY_CRADTYPE, "0");
				cardInfos.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "3");
				if (m_swiperControllerListener != null)
					m_swiperControllerListener.onReturnCardInfo(cardInfos);
				break;
			case 1032: // 密码密文
				isTransfering = false;
				dealPinBlockForListener((Map<String, String>) msg.obj);
				
				break;
			default:
				break;
			}
		};
	};
	// 异常回调
	private Handler errorHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (m_swiperControllerListener != null)
				m_swiperControllerListener.onError(msg.what);
			isTransfering = false;
		};
	};

	/**
	 * 处理打开设备指令
	 * 
	 * @param resMap
	 * @return
	 */
	private int dealOpenDevice(Map<String, String> resMap) {
		DCCharUtils.showLogD(TAG, "dealOpenDevice...");
		int mark = 0;
		if (resMap == null) {
			DCCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
		} else {
			// 处理错误代码
			if (checkError(resMap.get("0000"))) {
				String cardType = resMap.get("01");
				if (cardType != null) {
					if (cardType.charAt(0) == '\u0002') {
						mark = 2;
					} else if (cardType.charAt(0) == '\u0001') {
						mark = 1;
					} else if (cardType.charAt(0) == '\u0003') {
						mark = 3;
					} else if (cardType.charAt(0) == '\u0004') {
						mHandler.sendEmptyMessage(1071);
						return mark;
					}
					mHandler.sendEmptyMessage(1067);
				}
				String mainKey = resMap.get("02");
				if (mainKey != null) {
					DcConstant.MACKey = mainKey;
				}
			}
		}
		return mark;
	}

	/**
	 * 错误处理
	 * 
	 * @param errorcode
	 * @return
	 */
	private boolean checkError(String errorcode) {
		if ("0001".equals(errorcode)) {
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return false;
		} else if ("0002".equals(errorcode)) {
			// 超时
			mHandler.sendEmptyMessage(1068);
			return false;
		} else if ("0003".equals(errorcode)) {
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_OPERATE_CARD);
			return false;
		} else if ("0005".equals(errorcode)) {
			// 等待输入IC
			mHandler.sendEmptyMessage(1069);
			return false;
		} else if ("0000".equals(errorcode)) {
			// 成功
			return true;
		}
		return false;
	}

	/**
	 * 检验设备和状态
	 * 
	 * @return
	 */
	private boolean checkPOSStatus() {
		if (!isConnected()) {
			// 没有连接任何设备
			mHandler.sendEmptyMessage(1003);
			return true;
		}
		if (isTransfering) {
			// 正在处理中
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_TRANSMITING);
			return true;
		}
		return false;
	}

	/**
	 * 处理磁条卡返回的TLV域
	 * 
	 * @param resMap
	 * @return
	 */
	private Map<String, String> getTrackInfoTLV(Map<String, String> resMap) {
		Map<String, String> serverinfo = new HashMap<String, String>();
		DCCharUtils.showLogD(TAG, "getTrackInfoTLV...");
		if (resMap == null) {
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return null;
		}
		if (checkError(resMap.get("0000"))) {
			String readFlag = resMap.get("01");
			if (readFlag != null && !"00".equals(readFlag)) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
				return null;
			}
			// 随机数
			String random = resMap.get("04");
			if (random != null) {
				if (m_cardNumber == null) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
					return null;
				}
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_RANDOM, random);
			}
			// 卡号
			String cardNumber = resMap.get("05");
			if (cardNumber != null) {
				m_cardNumber = cardNumber.replaceAll("F", "");
				if (m_cardNumber == null) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
					return null;
				}
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_CARDNUMBER, m_cardNumber);
			}
			// 有效期
			String expired = resMap.get("06");
			if (expired == null) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
				return null;
			}
			serverinfo.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, expired);
			String track2Flag = resMap.get("08");
			if (track2Flag != null && ("00".equals(track2Flag) || "FF".equals(track2Flag))) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_TRACK2);
				return null;
			}
			// 二磁道
			String track2 = resMap.get("0A");
			if (track2 != null && track2.length() > 0) {
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK2, track2);
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH, String.valueOf(track2.length()));
			}
			// 三磁道
			String track3 = resMap.get("0B");
			if (track3 != null && track3.length() > 0) {
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK3, track3);
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH, String.valueOf(track3.length()));
			}
			serverinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "01");
			return serverinfo;
		}
		return null;
	}

	/**
	 * 处理PBOC/传统刷卡返回的TLV域
	 * 
	 * @param resMap
	 * @return
	 */
	private Map<String, String> dealPBOCTransTLV(Map<String, String> resMap) {
		DCCharUtils.showLogD(TAG, "dealPBOCTransTLV...");
		Map<String, String> serverinfo = new HashMap<String, String>();
		if (resMap == null) {
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return null;
		}
		if (checkError(resMap.get("0000"))) {
			if (resMap.get("57") != null) {
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH,
						String.valueOf(resMap.get("57").length()));
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK2, resMap.get("57"));
				// 卡号
				if (resMap.get("5A") != null) {
					m_cardNumber = resMap.get("5A").replaceAll("F", "");
					if (m_cardNumber == null || "".equals(m_cardNumber)) {
						m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
						return null;
					}
					serverinfo.put(DCSWIPER_RETURN_MAP_KEY_CARDNUMBER, m_cardNumber);
				}
				// 序列
				if (resMap.get("5F34") != null && !"".equals(resMap.get("5F34"))) {
					serverinfo.put(DCSWIPER_RETURN_MAP_KEY_CRDSQN, resMap.get("5F34"));
				} else {
					serverinfo.put(DCSWIPER_RETURN_MAP_KEY_CRDSQN, "00");
				}
				// 有效期
				if (resMap.get("5F24") != null && !"".equals(resMap.get("5F24"))) {
					serverinfo.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, resMap.get("5F24"));
				} else {
					serverinfo.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, "00");
				}
				// 交易结果码
				String trasferCode = resMap.get("DF75");
				if (trasferCode != null) {
					if ("09".equals(trasferCode)) {
						// 需要输密码
						String region_55_Str = resMap.get("55");// 55域TLV格式字符串
						DCCharUtils.showLogD(TAG, "region_55_Str::" + region_55_Str);
						serverinfo.put(DCSWIPER_RETURN_MAP_KEY_ICDATA, region_55_Str);
						serverinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "01"); 
					} else if ("03".equals(trasferCode)) {
						// 不需要输密码
						String region_55_Str = resMap.get("55");// 55域TLV格式字符串
						DCCharUtils.showLogD(TAG, "region_55_Str::" + region_55_Str);
						serverinfo.put(DCSWIPER_RETURN_MAP_KEY_ICDATA, region_55_Str);
						serverinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "00"); 
					} else if ("02".equals(trasferCode)) {
						// 交易拒绝
						m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
						return null;
					} else if ("05".equals(trasferCode)) {
                        // 服务不允许
                        m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW);
                        return null;
                    } else {
						// 其他
						m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_EXCEPTION);
						return null;
					}
				}
			} else {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_TRACK2);
				return null;
			}
			return serverinfo;
		}
		return null;
	}



	/**
	 * 处理获取密文
	 * 
	 * @param resMap
	 * @return
	 */
	private String dealPinBlock(Map<String, String> resMap) {
		DCCharUtils.showLogD(TAG, "dealPinBlock...");
		if (resMap == null) {
			return null;
		}
		if (checkError(resMap.get("0000"))) {
			String pinblock = resMap.get("01");
			if (pinblock == null) {
				return null;
			} else {
				return pinblock;
			}
		}
		return null;
	}

	/**
	 * 处理获取密文(返回给监听器)
	 * 
	 * @param resMap
	 * @return
	 */
	private void dealPinBlockForListener(Map<String, String> resMap) {

		DCCharUtils.showLogD(TAG, "dealPinBlockForListener...");
		if (resMap == null) {
			// 返回结果为空
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			
		} else {
			// 处理错误代码
			if (checkError(resMap.get("0000"))) {
				String flag = resMap.get("01");// 01 输密码
				
				if (flag != null) {
					if(flag.equals("00")){
						m_swiperControllerListener.onPressCancelKey();
					}else{
						String pinblock = resMap.get("02");
						if (pinblock == null) {
							// 没有密文
							m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
							
							
						} else {
							m_swiperControllerListener.onReturnPinBlock(pinblock);
						}
					}
				}
			}
		}
	}

	/**
	 * 处理计算MAC
	 * 
	 * @param resMap
	 * @return
	 */
	private String dealMacTLV(Map<String, String> resMap) {
		DCCharUtils.showLogD(TAG, "dealMacTLV...");
		if (resMap == null) {
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return null;
		}
		if (checkError(resMap.get("0000"))) {
			String macblock = resMap.get("01");
			return DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(macblock));
		}
		return null;
	}

	// //////////////////////////////////////////////////////////////

	/**
	 * 刷新扫描到的设备列表
	 */
	private void changeList() {
		try {
			list.clear();
			if (m_blueManager != null) {
				List<DcBleDevice> tempList = m_blueManager.getDeviceList();
				for (DcBleDevice device : tempList) {
					DCCharUtils.showLogE(TAG, "address::" + device.getAddress());
					list.add(device);
				}
			}
		} catch (Exception e) {
			DCCharUtils.showLogE(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 连接指定蓝牙设备
	 * 
	 * @param deviceAddress
	 *            设备地址
	 * @param timeout
	 *            连接超时时间（秒）
	 */
	public void connectDevice(String deviceAddress, long timeout) {
		DCCharUtils.showLogD(TAG, "enter connectDevice ......");
		if (!m_bluetoothAdapter.isEnabled()) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_BLT_SERVICE_DONT_USE);
		} else {
			m_blueManager.startConnect(deviceAddress, 1000 * timeout);
		}
	}

	/**
	 * 扫描蓝牙设备
	 * 
	 * @param scanFilter
	 *            过滤字符串
	 * @param timeout
	 *            停止扫描时间（秒）
	 */
	public void startScan(String[] scanFilter, long timeout) {
		DCCharUtils.showLogD(TAG, "enter startScan ......");
		if (m_bluetoothAdapter != null) {
			if (!m_bluetoothAdapter.isEnabled()) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_BLT_SERVICE_DONT_USE);
			} else {
				List<String> filter = null;
				if (scanFilter != null && scanFilter.length != 0) {
					filter = new ArrayList<String>();
					for (int i = 0; i < scanFilter.length; i++) {
						filter.add(scanFilter[i]);
					}
				}
				m_swiperControllerListener.onDeviceScanning();
				m_blueManager.setNameFilter(filter);
				// timeout秒后停止扫描
				m_blueManager.startDiscovery(1000 * timeout);
			}
		}
		return;
	}

	/**
	 * 停止扫描蓝牙设备。
	 */
	public void stopScan() {
		DCCharUtils.showLogD(TAG, "enter stopScan ......");
		if (m_blueManager != null)
			m_blueManager.stopDiscovery();
	}

	public void cancelTrans() {
		if (m_blueManager != null) {
			if (!m_blueManager.isConnected()) {
				m_swiperControllerListener.onWaitingForDevice();
			} else {
				m_blueManager.cancelTrans();
			}
		}
	}

	/**
	 * 判断蓝牙设备是否已经连接。
	 */
	public boolean isConnected() {
		if (m_blueManager != null) {
			return m_blueManager.isConnected();
		}
		return false;
	}

	/**
	 * 获取连接的蓝牙设备
	 * 
	 * @return
	 */
	public DcBleDevice getConnectDevice() {
		return m_blueManager.getConnectedDevice();
	}

	/**
	 * 断开已链接的蓝牙设备。
	 */
	public void disconnectDevice() {
		DCCharUtils.showLogD(TAG, "enter disconnectDevice ......");
		if (m_blueManager != null) {
			m_blueManager.disconnectDevice();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * 设置刷卡委托。
	 * 
	 * @param l
	 */
	public void setM_swiperControllerListener(DCSwiperControllerListener l) {
		m_swiperControllerListener = l;
	}

	// 写入终端参数，或者终端的密钥
	/**
	 * 主密钥写入
	 * 
	 * @param: mainKey
	 *             主密钥（十六进制字符串）
	 * @return：boolean true:成功，false:失败
	 */
	public boolean importMainKey(String mainKey) {
		DCCharUtils.showLogD(TAG, "enter importMainKey ......");
		int mkLength = 0;
		byte[] mainKeyB = null;

		boolean res = false;
		if (checkPOSStatus()) {
			return res;
		}
		if (mainKey != null) {
			mkLength = mainKey.length() / 2;
			mainKeyB = DCCharUtils.hexString2ByteArray(mainKey);// 解析成二进制数组
		}

		if (mkLength == 0) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
		} else {
			byte[] paramsByte = new byte[mkLength];

			if (mkLength != 0) {
				System.arraycopy(mainKeyB, 0, paramsByte, 0, mkLength);
			}
			isTransfering = true;
			res = m_blueManager.loadMainKey(1, paramsByte, null);
			isTransfering = false;
		}

		return res;
	}

	/**
	 * 工作密钥写入
	 * 
	 * @param: pinKey
	 *             pin加密key（十六进制字符串）
	 * @param: macKey
	 *             mac校验key（十六进制字符串）
	 * @param: trackKey
	 *             磁道数据加密key（十六进制字符串）
	 * @return：boolean true:成功，false:失败
	 */
	public boolean importWorkingKey(String pinKey, String macKey, String trackKey) {
		DCCharUtils.showLogD(TAG, "enter importWorkingKey ......");
		byte[] pinKeyB = null;
		byte[] macKeyB = null;
		byte[] trackKeyB = null;
		int pkLength = 0;
		int mkLength = 0;
		int tkLength = 0;
		boolean res = false;
		if (checkPOSStatus()) {
			return res;
		}
		// 转换成二进制数组
		if (pinKey != null) {
			pkLength = pinKey.length() / 2;
			pinKeyB = DCCharUtils.hexString2ByteArray(pinKey);
		}
		if (macKey != null) {
			mkLength = macKey.length() / 2;
			macKeyB = DCCharUtils.hexString2ByteArray(macKey);
		}
		if (trackKey != null) {
			tkLength = trackKey.length() / 2;
			trackKeyB = DCCharUtils.hexString2ByteArray(trackKey);
		}

		if (tkLength == 0 && pkLength == 0 && mkLength == 0) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
		} else {
			byte[] paramsByte = new byte[pkLength + mkLength + tkLength];
			if (pkLength != 0)
				System.arraycopy(pinKeyB, 0, paramsByte, 0, pkLength);

			if (mkLength != 0)
				System.arraycopy(macKeyB, 0, paramsByte, pkLength, mkLength);

			if (tkLength != 0)
				System.arraycopy(trackKeyB, 0, paramsByte, pkLength + mkLength, tkLength);
			isTransfering = true;
			res = m_blueManager.loadWorkKey(1, paramsByte, null);
			isTransfering = false;
		}
		return res;
	}

	/**
	 * 获取设备信息
	 */
	public void getDeviceInfo() {
		DCCharUtils.showLogD(TAG, "enter getDeviceInfo ......");
		if (checkPOSStatus())
			return;
		isTransfering = true;
		Map<String, String> resMap = m_blueManager.getDeviceInfo();
		isTransfering = false;
		if (resMap == null) {
			DCCharUtils.showLogD(TAG, "getDeviceInfo...resMap is null");
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
		} else {

			// 校验返回结果
			if (checkError(resMap.get("0000"))) {
				Map<String, String> serverinfo = new HashMap<String, String>();
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_TERMINALSN, resMap.get("01"));
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_KSN, resMap.get("06"));
				serverinfo.put(DCSWIPER_RETURN_MAP_POS_TYPE, resMap.get("08"));
				
				if (new String(DCCharUtils.ByteToCharArray(DCCharUtils.hexString2ByteArray("0001")))
						.equals(resMap.get("08"))) {
					serverinfo.put(DCSWIPER_RETURN_MAP_POS_TYPE, "84");
				} else {
					serverinfo.put(DCSWIPER_RETURN_MAP_POS_TYPE, "27");
				}

				// 返回结果
				m_swiperControllerListener.onReturnDeviceInfo(serverinfo);
			}
		}
	}

	/**
	 * 加密密码
	 * 
	 * @param pin
	 *            密码（明文）
	 * @return 密文，失败时返回null
	 */
	public String encryptPin(String pin) {
		String pinBlock = null;
		DCCharUtils.showLogD(TAG, "enter encryptPin ......");
		if (checkPOSStatus()) {
			return pinBlock;
		}
		int modeTemp = 0;
		if (m_cardType == '\u0001') {
			modeTemp = 1;
		} else if (m_cardType == '\u0002' || m_cardType == '\u0003') {
			modeTemp = 0;
		} else {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return pinBlock;
		}
		String pinBlockNoPan = DCPackageOrder.getPinBlockNoPan(pin);
		isTransfering = true;
		Map<String, String> pinBlockMap = m_blueManager.getPinBlock(DCCharUtils.hexString2ByteArray(pinBlockNoPan), modeTemp);
		isTransfering = false;
		pinBlock = dealPinBlock(pinBlockMap);
		return pinBlock;
	}

	/**
	 * 在设备上输入密码并获取密文，结果通过监听器返回
	 * 
	 * @param: timeOut
	 *             等待输密码超时时间
	 */
	public void getPinBlock(int timeOut) {
		DCCharUtils.showLogD(TAG, "enter getPinBlock ......");
		if (checkPOSStatus())
			return;
		if (m_cardType != '\u0001' && m_cardType != '\u0002' && m_cardType != '\u0003') {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}

		if (!(m_transType == 2 || m_transType == 4)) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}
		if (m_amount == null || m_amount.length() == 0) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}

		int modeTemp = 0;
		if (m_cardType == '\u0001') {
			modeTemp = 1;
		} else if (m_cardType == '\u0002' || m_cardType == '\u0003') {
			modeTemp = 0;
		} else {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}
		final int finalType = modeTemp;
		isTransfering = true;
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (m_blueManager != null) {
					mHandler.obtainMessage(1032, m_blueManager.getPinBlock(finalType, m_transType, m_amount, timeOut)).sendToTarget();
				} else {
					DCCharUtils.showLogE(TAG, "startCSwiper... m_blueManager is null");
				}
			}
		});

		thread.start();
	}

	/**
	 * startSwiper 刷卡
	 * 
	 * @param amount
	 *            交易金额
	 * @param timeOut
	 *            刷卡超时时间
	 */
	public void startSwiper(String amount, long timeOut) {
		DCCharUtils.showLogD(TAG, "enter startSwiper ......");
		if (checkPOSStatus())
			return;
		if (amount != null && !"".equals(amount)) {
			m_amount = amount;
		} else {
			m_amount = "0.01";
		}

		// 正在处理
		isTransfering = true;
		// 监听委托，提示用户操作
		m_swiperControllerListener.onWaitingForCardSwipe();
		new Thread(new Runnable() {
			public void run() {
				try {
					if (m_blueManager != null) {
						Map<String, String> swipeMap = m_blueManager.startCSwiper(m_amount, (char) 3, (int) timeOut);
						DCCharUtils.showLogD(TAG, "startCSwiper end......");
						int flag = dealOpenDevice(swipeMap);

						if (flag == 1) {
							mHandler.obtainMessage(1022, m_blueManager.getCardNumber()).sendToTarget();
						} else if (flag == 2) {
							mHandler.obtainMessage(1026, m_blueManager.dealPBOCStandTrans(m_transType, m_amount)).sendToTarget();
						} else if (flag == 3) {
							mHandler.obtainMessage(1070, m_blueManager.dealPBOCStandTransEMV(m_transType, m_amount)).sendToTarget();
						}

					} else {
						DCCharUtils.showLogE(TAG, "startCSwiper... m_blueManager is null");
					}
				} finally {
					isTransfering = false;
				}
			}
		}).start();// end run();
	}

	/**
	 * 处理PBOC标准交易第二步
	 * 
	 * @param: tagDF60Data
	 *             DF60标签数据
	 * @param: tlvData
	 *             TLV格式数据
	 * @return 去掉错误码后的返回结果集，失败时返回null
	 */
	public Map<String, String> dealPBOCStandTrans_Two(byte[] tagDF60Data, byte[] tlvData) {
		DCCharUtils.showLogD(TAG, "enter dealPBOCStandTrans_Two ......" + tlvData);
		if (checkPOSStatus())
			return null;
		if (tagDF60Data == null || tlvData == null) {
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_PARAM);
			return null;
		}
		// 正在处理
		isTransfering = true;
		Map<String, String> transMap = m_blueManager.dealPBOCStandTrans_Two(tagDF60Data, tlvData);
		isTransfering = false;
		if (transMap == null) {
			DCCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		} else {
			// 处理错误代码
			String errorcode = transMap.get("0000");

			if (checkError(errorcode)) {
				if (transMap.get("0000") != null)
					transMap.remove("0000");
			} else {
				return null;
			}
		}
		return transMap;
	}

	/**
	 * 计算MAC。
	 * 
	 * @param byteData
	 * @return MAC值。
	 */
	public String calcMac(byte[] byteData) {
		DCCharUtils.showLogD(TAG, "enter calcMac ......");
		String mac = null;
		if (checkPOSStatus()) {
			return mac;
		}
		if (byteData == null || byteData.length == 0) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
		} else {

			isTransfering = true;
			Map<String, String> macMap = m_blueManager.calcMac(1, byteData, true);
			isTransfering = false;

			// 校验返回结果
			mac = dealMacTLV(macMap);
		}
		return mac;
	}

	/**
	 * 获取电池信息
	 * 
	 * @return 1电池正常 0电池电量低 -1电池电量过低，10001获取失败
	 */
	public int getBatteryStatus()  {
		int mark = 10001;
		try{
		DCCharUtils.showLogD(TAG, "enter getBatteryStatus ......");
		if (checkPOSStatus())
			return mark;
		// 正在处理
		isTransfering = true;
		Map<String, String> batteryMap = m_blueManager.getBatteryStatus();
		isTransfering = false;
		if (batteryMap == null) {
			DCCharUtils.showLogD(TAG, "getBatteryStatus...resMap is null");
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return mark;
		} else {
			// 处理错误代码
			String errorcode = batteryMap.get("0000");
			if (checkError(errorcode)) {
				Map<String, String> serverinfo = new HashMap<String, String>();
				serverinfo.put(DCSWIPER_RETURN_MAP_KEY_BATTERY, batteryMap.get("01"));

				// 返回结果
				String batteryCode = serverinfo.get(DCSWIPER_RETURN_MAP_KEY_BATTERY);

				String batteryValueStr = batteryCode.substring(2, batteryCode.length());
				int batteryValue = Integer.parseInt(batteryValueStr, 16);
				if (batteryValue >= 2) {
					mark = 1;
				} else if (1 <= batteryValue && batteryValue < 2) {
					return 0;
				} else {
					return -1;
				}
			} else {
				return mark;
			}
		}
		}catch(Exception e){
			isTransfering = false;
			DCCharUtils.showLogE(TAG, e.getMessage());
		}
		return mark;
	}

	/**
	 * 修改交易参数
	 * 
	 * @param: paraID
	 *             参数id
	 * @param: value
	 *             值，整型/字符串
	 */
	public void setSwiperParameters(final int paraID, final Object value) {

		DCCharUtils.showLogD(TAG, "enter setSwiperParameters ......");
		switch (paraID) {
		// 交易类型
		case 1:
			m_transType = Integer.parseInt(String.valueOf(value));

			break;

		default:
			break;
		}
		return;
	}

	// 状态
	private final int BATTERYNORMAL = 1; // 正常
	private final int BATTERYLOW = 0; // 较低
	private final int BATTERYVLOW = -1; // 过低

	private Map<String, String> resMap = null;// 返回结果集
	private Map<String, String> cardInfos = null;// 返回结果集

	private boolean isTransfering = false;// 是否是处理中
	private Thread thread;
	private int m_transType = 0;
	private String m_amount = "";
	private char m_cardType = 0;
	private String m_cardNumber = "";

	public boolean isTransfering() {
		return isTransfering;
	}

	public void resetSwiperController() {

		isTransfering = false;

		list.clear();
		resMap = null;// 返回结果集
		cardInfos = null;// 返回结果集
		m_transType = 0;
		m_amount = "";
		m_cardType = 0;
		m_cardNumber = "";

		m_blueManager.onDestroy();
		m_blueManager = null;
		m_bluetoothAdapter = null;

		m_ctx = null;

	}
}
