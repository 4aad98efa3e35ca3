package com.zenrebex.anf01.lib.inter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.model.BlueManager;
import com.zaldalia.p27.lib.model.TLVModel;
import com.zenrebex.anf01.lib.util.AFCharUtils;
import com.zenrebex.anf01.lib.util.AFConstant;
import com.zenrebex.anf01.lib.util.AFPackageOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CAFSwiperController {
    private static final String TAG = "CAFSwiperController";

    // 基础错误码
    public static final int AF_ERRORCODE_OK = 0;  //成功
    public static final int AF_ERRORCODE_FAILED = 1001;//操作失败
    public static final int AF_ERRORCODE_READ_CARDNUMBER = 1002;//读卡号失败
    public static final int AF_ERRORCODE_BLT_SERVICE_NOTOPEN = 1003;//未开蓝牙
    public static final int AF_ERRORCODE_TRANS_REFUSE = 1004;//交易拒绝
    public static final int AF_ERRORCODE_TRANS_SERVICE_NOTALLOW = 1005;//暂不支持此类服务
    public static final int AF_ERRORCODE_TRANS_EXCEPTION = 1006;//交易异常
    public static final int AF_ERRORCODE_SWIPER_IC = 1007;//刷的为IC卡
    public static final int AF_ERRORCODE_TRANSMITING = 1008;//正在交易中
    // 底层返回错误码
    public static final int AF_ERRORCODE_READ_TRACK1 = 2001;//读1磁道失败
    public static final int AF_ERRORCODE_READ_TRACK2 = 2002;//读2磁道失败
    public static final int AF_ERRORCODE_READ_TRACK3 = 2003;//读3磁道失败
    public static final int AF_ERRORCODE_PARAM = 2004;//参数错误
    public static final int AF_ERRORCODE_OPERATE_MSCARD = 2005;//操作磁卡异常
    public static final int AF_ERRORCODE_OPERATE_ICCARD = 2006;//操作IC卡异常
    public static final int AF_ERRORCODE_NEED_SWIPER = 2007;//需要先刷卡
    public static final int AF_ERRORCODE_NO_RECEIVE_DATA = 2008;//交易服务器无回复数据

    //返回map的key值
    public static final String AF_RETURN_MAP_KEY_TRACK1 = "TRACK1";
    public static final String AF_RETURN_MAP_KEY_TRACK2 = "TRACK2";
    public static final String AF_RETURN_MAP_KEY_TRACK3 = "TRACK3";
    public static final String AF_RETURN_MAP_KEY_TRACK1LENGTH = "TRACK1LENGTH";
    public static final String AF_RETURN_MAP_KEY_TRACK2LENGTH = "TRACK2LENGTH";
    public static final String AF_RETURN_MAP_KEY_TRACK3LENGTH = "TRACK3LENGTH";
    public static final String AF_RETURN_MAP_KEY_CARDNUMBER = "CARDNUMBER";
    public static final String AF_RETURN_MAP_KEY_CRDSQN = "CRDSQN";
    public static final String AF_RETURN_MAP_KEY_EXPIRED = "EXPIRED";
    public static final String AF_RETURN_MAP_KEY_ENCTRACK = "ENCTRACK";
    public static final String AF_RETURN_MAP_KEY_RANDOM = "RANDOM";
    public static final String AF_RETURN_MAP_KEY_KSN = "KSN";
    public static final String AF_RETURN_MAP_KEY_PINBLOCK = "PINBLOCK";
    public static final String AF_RETURN_MAP_KEY_NEEDPIN = "NEEDPIN";
    public static final String AF_RETURN_MAP_KEY_ICDATA = "ICDATA";
    public static final String AF_RETURN_MAP_KEY_TERMINALSN = "TERMINALSN";
    public static final String AF_RETURN_MAP_KEY_INIT = "INIT";
    public static final String AF_RETURN_MAP_KEY_ICCARDFLAG = "ICCARDFLAG";

    private Context m_ctx = null;
    private AFSwiperControllerListener m_swiperControllerListener = null;
    private BlueManager m_blueManager = null;
    private BluetoothAdapter m_bluetoothAdapter = null;
    private List<AFBleDevice> list = new ArrayList<>();
    private Map<String, String> resMap = null;
    private Map<String, String> cardInfos = null;

    private boolean isCancleTrade = false;
    private boolean isStartCSwipe = false;
    private boolean isTransfering = false;
    private int m_transType = 0;            // 交易类型
    private String m_amount = "";           // 交易金额
    private String m_transDate = "";        // 交易日期
    private String m_transTime = "";        // 交易时间
    private AFCardType m_cardType;          // 刷卡类型
    private String m_cardNumber = "";       //卡号

    public CAFSwiperController(Context ctx, AFSwiperControllerListener listener) {
        m_ctx = ctx;
        m_swiperControllerListener = listener;
        // 提前初始化BlueManager
        m_blueManager = BlueManager.creatBlueManager(m_ctx, this.listener);
        m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }


    private BlueStateListener listener = new BlueStateListener() {
        @Override
        public void scanDeviceState(int state, AFBleDevice device) {
            AFCharUtils.showLogD(TAG, "state::" + state);
            if (state == 1) {
                // 连接设备列表变化
                changeList();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1063);
                }
            } else if (state == 0 && mHandler != null) {
                // 设备连接列表结束
                mHandler.sendEmptyMessage(1064);
            }
        }

        @Override
        public void conDeviceState(int state, AFBleDevice device) {
            AFCharUtils.showLogD(TAG, "state::" + state);
            // 连接设备状态
            if (state == 0) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1002);
                }
            } else if (state == 1) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1001);
                }
            } else if (mHandler != null) {
                mHandler.sendEmptyMessage(1004);
            }
        }

        @Override
        public void deviceNoConnect() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1003);
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: // 已连接
                    m_swiperControllerListener.onDeviceConnected();
                    break;
                case 1002: // 连接失败
                    isTransfering = false;
                    m_swiperControllerListener.onDeviceConnectedFailed();
                    break;
                case 1004: // 已断开
                    isTransfering = false;
                    AFCharUtils.showLogD(TAG, "AFConstant.STATE_DISCONNECTED");
                    m_swiperControllerListener.onDeviceDisconnected();
                    break;
                case 1003: // 设备未连接
                    isTransfering = false;
                    m_swiperControllerListener.onWaitingForDevice();
                    break;
                case 1063: // 扫描到设备
                    AFCharUtils.showLogD(TAG, "AFConstant.STATE_SCAN_SUCCESS");
                    m_swiperControllerListener.onDeviceListRefresh(list);
                    break;
                case 1064: // 扫描结束
                    AFCharUtils.showLogD(TAG, "AFConstant.STATE_SCAN_OVER");
                    m_swiperControllerListener.onDeviceScanStopped();
                    break;
                case 1014: // 刷卡结果
                    isTransfering = false;
                    dealOpenDevice(resMap);
                    break;
                case 1021: // 读取磁条卡信息
                    isTransfering = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.obtainMessage(1022, m_blueManager.getCardNumber()).sendToTarget();
                        }
                    }).start();
                    break;
                case 1022: // 磁条卡信息返回
                    isTransfering = false;
                    cardInfos = getTrackInfoTLV((Map<String, String>) msg.obj);
                    if (cardInfos != null) {
                        m_swiperControllerListener.onReturnCardInfo(cardInfos);
                    }
                    break;
                case 1025: // IC卡PBOC交易
                    isTransfering = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AFCharUtils.showLogD(TAG, "dealPBOCStandTrans before..." + String.valueOf(m_transType));
                            mHandler.obtainMessage(1026, m_blueManager.dealPBOCStandTrans(m_transType, m_amount, m_transDate, m_transTime)).sendToTarget();
                        }
                    }).start();
                    break;
                case 1026: // PBOC交易结果
                    isTransfering = false;
                    cardInfos = dealPBOCTransTLV((Map<String, String>) msg.obj);
                    if (cardInfos != null) {
                        cardInfos.put(AF_RETURN_MAP_KEY_ICCARDFLAG, "01");
                        m_swiperControllerListener.onReturnCardInfo(cardInfos);
                    }
                    break;
                case 1028: // 联机结果返回
                    isTransfering = false;
                    dealPBOCTransTwoTLV(resMap);
                    break;
                case 1032: // PinBlock返回
                    isTransfering = false;
                    dealPinBlockForListener(resMap);
                    break;
                case 1068: // 金额返回
                    isTransfering = false;
                    dealMoneyForListener(resMap);
                    break;
                case 1065: // 终止交易
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            m_blueManager.cancleTrans();
                        }
                    }).start();
                    break;
                case 1066: // 终止交易仅发送指令
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            m_blueManager.cancleTrans_onlySend();
                        }
                    }).start();
                    break;
                case 1069: // 非接卡PBOC交易
                    isTransfering = true;
                    new Thread(new Runnable() {
                        public void run() {
                            AFCharUtils.showLogD(TAG, "dealPBOCStandTrans before..." + String.valueOf(m_transType));
                            mHandler.obtainMessage(1026, m_blueManager.dealPBOCStandTrans_RFCard(m_transType, m_amount, m_transDate, m_transTime)).sendToTarget();
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * cancleTrade:终止交易
     */
    private void cancleTrade() {
        mHandler.sendEmptyMessage(1065);
    }

    /**
     * cancleTrade_onlySend:终止交易仅仅发送指令
     */
    private void cancleTrade_onlySend() {
        mHandler.sendEmptyMessage(1066);
    }


    /**
     * changeList:更新设备列表.
     */
    private void changeList() {
        list.clear();
        for (AFBleDevice device : m_blueManager.getDeviceList()) {
            AFCharUtils.showLogE(TAG, "address::" + device.getAddress());
            list.add(device);
        }
    }

    /**
     * @param resMap
     * @Description: 处理输入金额的结果
     */
    private void dealMoneyForListener(Map<String, String> resMap) {
        AFCharUtils.showLogD(TAG, "dealMoneyBlock...");
        /*0001,底层返回失败*/
        /*0002,输入超时*/
        /*0006,按取消键*/
        String type = resMap.get("0000");
        if ("0001".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
        } else if ("0002".equals(type)) {
            m_swiperControllerListener.onTimeout();
        } else if ("0006".equals(type)) {
            m_swiperControllerListener.onPressCancleKey();
        } else {
            String res = resMap.get("01");
            if (res == null) {
                m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
            } else {
                m_swiperControllerListener.onReturnMoney(res);
            }
        }
    }

    /**
     * @param resMap
     * @return String
     * @Title: dealTime
     * @Description: 获取时间
     */
    private String dealGetTime(Map<String, String> resMap) {
        AFCharUtils.showLogD(TAG, "dealGetTime...");
        /*0001,底层返回失败*/
        /*0002,交易超时*/
        String type = resMap.get("0000");
        String res = null;
        if ("0001".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
        } else if ("0002".equals(type)) {
            m_swiperControllerListener.onTimeout();
        } else {
            res = resMap.get("01");
        }
        return res;
    }

    /**
     * @param resMap
     * @return boolean
     * @Title: dealSetTime
     * @Description: 设置时间
     */
    private boolean dealSetTime(Map<String, String> resMap) {
        AFCharUtils.showLogD(TAG, "dealMoneyBlock...");
        /*0001,底层返回失败*/
        /*0002,交易超时*/
        String type = resMap.get("0000");

        if ("0001".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
            return false;
        } else if ("0002".equals(type)) {
            m_swiperControllerListener.onTimeout();
            return false;
        }
        return true;
    }

    /**
     * @param resMap
     * @return String
     * @Description: 计算MAC
     */
    private String dealMacTLV(Map<String, String> resMap) {
        AFCharUtils.showLogD(TAG, "dealMacTLV...");
        /*0001,底层返回失败*/
        /*0002,交易超时*/
        String type = resMap.get("0000");
        String res = null;
        if ("0001".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
        } else if ("0002".equals(type)) {
            m_swiperControllerListener.onTimeout();
        } else {
            res = resMap.get("01");
        }
        return res;
    }

    /**
     * @param resMap
     * @return String
     * @Description: 获取PinBlock
     */
    private String dealPinBlock(Map<String, String> resMap) {
        AFCharUtils.showLogD(TAG, "dealPinBlock...");
        /*0001,底层返回失败*/
        /*0002,交易超时*/
        String type = resMap.get("0000");
        String res = null;
        if ("0001".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
        } else if ("0002".equals(type)) {
            m_swiperControllerListener.onTimeout();
        } else {
            res = resMap.get("01");
        }
        return res;
    }

    /**
     * @param resMap
     * @Description: 处理PinBlock结果并通知监听
     */
    private void dealPinBlockForListener(Map<String, String> resMap) {
        AFCharUtils.showLogD(TAG, "dealPinBlock...");
        if (resMap == null) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
            return;
        }
        /*0001,底层返回失败*/
        /*0002,交易超时*/
        /*0006,按取消键*/
        /*0007,断开设备*/
        String type = resMap.get("0000");
        HashMap<String, String> returnMap = new HashMap<String, String>();
        if ("0001".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
        } else if ("0002".equals(type)) {
            m_swiperControllerListener.onTimeout();
        } else if ("0006".equals(type)) {
            m_swiperControllerListener.onPressCancleKey();
        } else if ("0007".equals(type)) {
            m_swiperControllerListener.onCancleSwiper();
        } else {
            String pinBlock = resMap.get("01");
            if (pinBlock == null) {
                m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
            } else {
                returnMap.put(AF_RETURN_MAP_KEY_PINBLOCK, pinBlock);
                m_swiperControllerListener.onReturnPinBlock(returnMap);
            }
        }
    }


    /**
     * @param resMap
     * @Description: 处理刷卡结果，按卡类型继续交易
     */
    private void dealOpenDevice(Map<String, String> resMap) {
        AFCharUtils.showLogD(TAG, "dealOpenDevice...");
        if (resMap == null) {
            AFCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
            return;
        }

        /*0001,底层返回失败*/
        /*0002,输入超时*/
        /*0006,按取消键*/
        /*0007,断开设备*/
        String type = resMap.get("0000");
        if ("0001".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
        } else if ("0002".equals(type)) {
            m_swiperControllerListener.onTimeout();
        } else if ("0006".equals(type)) {
            m_swiperControllerListener.onPressCancleKey();
        } else if ("0007".equals(type)) {
            m_swiperControllerListener.onCancleSwiper();
        } else {
            String str = resMap.get("01");
            if (str != null) {
                if (str.charAt(0) == '\u0002') {
                    m_cardType = AFCardType.IC_CARD;
                    if (!isTransfering) {
                        mHandler.sendEmptyMessage(1025);
                    }
                } else if (str.charAt(0) == '\u0001') {
                    m_cardType = AFCardType.MAGNETIC_CARD;
                    if (!isTransfering) {
                        mHandler.sendEmptyMessage(1021);
                    }
                } else if (str.charAt(0) == '\u0003') {
                    m_cardType = AFCardType.RF_CARD;
                    if (!isTransfering) {
                        mHandler.sendEmptyMessage(1069);
                    }
                } else {
                    m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
                    return;
                }
                m_swiperControllerListener.onDetectedCard(m_cardType);
            }

            String macKey = resMap.get("02");
            if (macKey != null) {
                AFConstant.MACKey = macKey;
            }
        }
    }


    /**
     * @param resMap
     * @return Map<String, String>
     * @Description: parse swiper return data
     */
    private Map<String, String> getTrackInfoTLV(Map<String, String> resMap) {
        AFCharUtils.showLogD(TAG, "getTrackInfoTLV...");
        /*0001,底层返回失败*/
        /*0002,交易超时*/
        /*0003,交易无卡*/
        /*0005,IC卡交易*/
        Map<String, String> returnMap;
        returnMap = new HashMap<String, String>();
        String type = resMap.get("0000");
        if ("0001".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
            return null;
        } else if ("0002".equals(type)) {
            m_swiperControllerListener.onTimeout();
            return null;
        } else if ("0003".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_OPERATE_MSCARD);
            return null;
        } else if ("0005".equals(type)) {
            m_swiperControllerListener.onNeedInsertICCard();
            return null;
        } else {
            String errorCode = resMap.get("01");
            if (errorCode != null) {
                if (!"00".equals(errorCode)) {
                    m_swiperControllerListener.onError(AF_ERRORCODE_READ_CARDNUMBER);
                    return null;
                }
            }

            String cardNumber = resMap.get("05");
            if (cardNumber != null) {
                m_cardNumber = cardNumber.replaceAll("F", "");
                if (m_cardNumber == null) {
                    m_swiperControllerListener.onError(AF_ERRORCODE_READ_CARDNUMBER);
                    return null;
                }
                returnMap.put(AF_RETURN_MAP_KEY_CARDNUMBER, m_cardNumber);
            }

            String expired = resMap.get("06");
            if (expired != null) {
                returnMap.put(AF_RETURN_MAP_KEY_EXPIRED, expired);
            } else {
                m_swiperControllerListener.onError(AF_ERRORCODE_READ_CARDNUMBER);
                return null;
            }

            String flag1 = resMap.get("08");
            if (flag1 != null && (flag1 == null || "00".equals(flag1) || "FF".equals(flag1))) {
                m_swiperControllerListener.onError(AF_ERRORCODE_READ_TRACK2);
                return null;
            }

            String flag2 = resMap.get("09");
            if (flag2 != null && (flag2 != null && !"00".equals(flag2) && !"FF".equals(flag2))) {
                // 3磁道状态暂不处理
            }

            String track2 = resMap.get("0A");
            if (track2 != null && track2.length() > 0) {
                returnMap.put(AF_RETURN_MAP_KEY_TRACK2, track2);
                returnMap.put(AF_RETURN_MAP_KEY_TRACK2LENGTH, String.valueOf(track2.length()));
            }

            String track3 = resMap.get("0B");
            if (track3 != null) {
                returnMap.put(AF_RETURN_MAP_KEY_TRACK3, track3);
                returnMap.put(AF_RETURN_MAP_KEY_TRACK3LENGTH, String.valueOf(track3.length()));
            }

            returnMap.put(AF_RETURN_MAP_KEY_NEEDPIN, "01");
        }
        return returnMap;

    }

    /**
     * @param resMap
     * @return Map<String, String>
     * @Description: parse swiper return data
     */
    private Map<String, String> dealPBOCTransTLV(Map<String, String> resMap) {
        AFCharUtils.showLogD(TAG, "dealPBOCTransTLV...");
        /*0001,底层返回失败*/
        /*0002,交易超时*/
        /*0003,IC卡交易失败*/
        Map<String, String> returnMap = new HashMap<String, String>();
        String type = resMap.get("0000");
        if ("0001".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
            return null;
        } else if ("0002".equals(type)) {
            m_swiperControllerListener.onTimeout();
            return null;
        } else if ("0003".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_OPERATE_ICCARD);
            return null;
        } else {
            String track2 = resMap.get("57");
            if (track2 != null) {
                returnMap.put(AF_RETURN_MAP_KEY_TRACK2LENGTH, String.valueOf(track2.length()));
                returnMap.put(AF_RETURN_MAP_KEY_TRACK2, track2);
            } else {
                m_swiperControllerListener.onError(AF_ERRORCODE_READ_TRACK2);
                return null;
            }

            String cardNumber = resMap.get("5A");
            if (cardNumber != null) {
                m_cardNumber = cardNumber.replaceAll("F", "");
                if (m_cardNumber == null || "".equals(m_cardNumber)) {
                    m_swiperControllerListener.onError(AF_ERRORCODE_READ_CARDNUMBER);
                    return null;
                }
                returnMap.put(AF_RETURN_MAP_KEY_CARDNUMBER, m_cardNumber);
            }

            String crdsqn = resMap.get("5F34");
            if (crdsqn != null && !"".equals(crdsqn)) {
                returnMap.put(AF_RETURN_MAP_KEY_CRDSQN, crdsqn);
            } else {
                returnMap.put(AF_RETURN_MAP_KEY_CRDSQN, "00");
            }
            String expired = resMap.get("5F24");
            if (expired != null && !"".equals(expired)) {
                returnMap.put(AF_RETURN_MAP_KEY_EXPIRED, expired);
            } else {
                returnMap.put(AF_RETURN_MAP_KEY_EXPIRED, "00");
            }

            String flag = resMap.get("DF75");
            if (flag != null) {
                if ("09".equals(flag)) {
                    String region_55_Str = resMap.get("55");
                    AFCharUtils.showLogD(TAG, "region_55_Str::" + region_55_Str);
                    returnMap.put(AF_RETURN_MAP_KEY_ICDATA, region_55_Str);
                    returnMap.put(AF_RETURN_MAP_KEY_NEEDPIN, "01");
                } else if ("03".equals(flag)) {
                    String region_55_Str = resMap.get("55");
                    AFCharUtils.showLogD(TAG, "region_55_Str::" + region_55_Str);

                    byte[] region_95_ByteArr = AFCharUtils.hexString2ByteArray(region_55_Str);
                    char[] region_55_charArr = AFCharUtils.ByteToCharArray(region_95_ByteArr);
                    region_55_Str = new String(region_55_charArr);
                    returnMap.put(AF_RETURN_MAP_KEY_ICDATA, region_55_Str);
                    returnMap.put(AF_RETURN_MAP_KEY_NEEDPIN, "00");
                } else if ("02".equals(flag)) {
                    m_swiperControllerListener.onError(AF_ERRORCODE_TRANS_REFUSE);
                    return null;
                } else if ("05".equals(flag)) {
                    m_swiperControllerListener.onError(AF_ERRORCODE_TRANS_SERVICE_NOTALLOW);
                    return null;
                } else {
                    m_swiperControllerListener.onError(AF_ERRORCODE_TRANS_EXCEPTION);
                    return null;
                }
            }

        }
        return returnMap;
    }

    /**
     * @param resMap
     * @Description: parse swiper return data
     */
    private void dealPBOCTransTwoTLV(Map<String, String> resMap) {
        AFCharUtils.showLogD(TAG, "dealPBOCTransTwoTLV...");
        /*0001,底层返回失败*/
        /*0002,交易超时*/
        /*0003,IC卡交易失败*/
        String type = resMap.get("0000");
        if ("0001".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
        } else if ("0002".equals(type)) {
            m_swiperControllerListener.onTimeout();
        } else if ("0003".equals(type)) {
            m_swiperControllerListener.onError(AF_ERRORCODE_OPERATE_ICCARD);
        } else {
            //解析TLV模型
            String remoteReturnStr = resMap.get("cardReturn");
            if (remoteReturnStr != null && remoteReturnStr.length() != 0) {
                byte[] remoteReturnByte = AFCharUtils.hexString2ByteArray(remoteReturnStr);
                ArrayList<TLVModel> list = AFCharUtils.praseTLVStr(remoteReturnByte);
                Map<String, String> reMap = list2Map(list, 2);
                String flag = resMap.get("DF75");
                if (flag != null) {
                    if (flag.equals("01")) {
                        m_swiperControllerListener.onPBOCTwo(1, reMap);
                    } else if (flag.equals("02")) {
                        m_swiperControllerListener.onPBOCTwo(2, reMap);
                    } else if (flag.equals("04")) {
                        m_swiperControllerListener.onPBOCTwo(2, reMap);
                    } else if (flag.equals("05")) {
                        m_swiperControllerListener.onError(AF_ERRORCODE_TRANS_SERVICE_NOTALLOW);
                    } else {
                        m_swiperControllerListener.onError(AF_ERRORCODE_TRANS_EXCEPTION);
                    }
                }
            } else {
                m_swiperControllerListener.onError(AF_ERRORCODE_NO_RECEIVE_DATA);
            }
        }
    }


    /**
     * @param list
     * @param flag 0：按字节转字符串 1：按字符数组转字符串 其他：保持原值
     * @return Map<String, String>
     * @Title: list2Map
     * @Description: TLV列表转为以标签为key的Map
     */
    private Map<String, String> list2Map(ArrayList<TLVModel> list, int flag) {
        if (list != null) {
            Map<String, String> map = new HashMap<String, String>();
            TLVModel model = null;
            int tLen;
            char tag;
            char tag2;
            int len;
            int size = list.size();
            String value = "";
            for (int i = 0; i < size; i++) {
                model = list.get(i);
                tLen = model.getTLen();
                tag = model.getTag();
                tag2 = model.getTag2();
                len = model.getLen();
                if (flag == 0) {
                    value = new String(AFCharUtils.hexString2ByteArray(model.getValue()));
                } else if (flag == 1) {
                    byte[] bb = AFCharUtils.hexString2ByteArray(model.getValue());
                    value = new String(AFCharUtils.ByteToCharArray(bb));
                } else {
                    value = model.getValue();
                }
                AFCharUtils.showLogD(TAG, "tLen::" + tLen + ">>>T::" + Integer.toHexString(tag) + ">>>T2::" + Integer.toHexString(tag2) + ">>>L::" + len + ">>>V::" + value);
                if (tLen == 1) {
                    map.put(AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray(tag + "")), value);
                } else if (tLen == 2) {
                    map.put(AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray(tag + "" + tag2)), value);

                }
            }
            return map;
        }
        return null;
    }


    /**
     * 连接设备
     * @param address
     * @param timeout 超时时间（秒）
     */
    public void connectDevice(String address, long timeout) {
        AFCharUtils.showLogD(TAG, "enter connectDevice ......");
        if (!m_bluetoothAdapter.isEnabled()) {
            m_swiperControllerListener.onError(AF_ERRORCODE_BLT_SERVICE_NOTOPEN);
        } else {
            m_blueManager.startConnect(address, timeout * 1000);
        }
    }


    /**
     * 主动去断开连接设备
     */
    public void disconnectDevice() {
        AFCharUtils.showLogD(TAG, "enter disconnectDevice ......");
        if (m_blueManager != null) {
            m_blueManager.cancleTrans();
            m_blueManager.disconnectDevice();
        }
    }

    /**
     * 是否已连接设备
     * @return boolean
     */
    public boolean isConnected() {
        return m_blueManager != null && m_blueManager.isConnected();
    }

    /**
     * 清理控制器，释放BlueManager
     */
    public void clearController() {
        isTransfering = false;
        list.clear();
        resMap = null;
        cardInfos = null;
        m_transType = 0;
        m_amount = "";
        m_cardNumber = "";
        m_blueManager.onDestroy();
        m_blueManager = null;
        m_bluetoothAdapter = null;
        m_ctx = null;
    }


    /**
     * 获取输入的金额
     * @param timeout 超时时间
     */
    public void getMoney(int timeout) {
        AFCharUtils.showLogD(TAG, "enter getMoney ......");
        if (!m_blueManager.isConnected()) {
            m_swiperControllerListener.onWaitingForDevice();
        } else if (isTransfering) {
            m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
        } else {
            isTransfering = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (m_blueManager != null) {
                        resMap = m_blueManager.getMoney(timeout);
                        mHandler.sendEmptyMessage(1068);
                    } else {
                        AFCharUtils.showLogE(TAG, "startCSwiper... m_blueManager is null");
                    }
                }
            }).start();
        }
    }

    /**
     * 发现设备
     * @param names
     */
    public void startScanDevice(String[] names) {
        AFCharUtils.showLogD(TAG, "enter startScanDevice ......");
        List<String> list = null;
        if (m_bluetoothAdapter != null) {
            if (!m_bluetoothAdapter.isEnabled()) {
                AFCharUtils.showLogD(TAG, "please Open blueTooth...");
                m_swiperControllerListener.onError(AF_ERRORCODE_BLT_SERVICE_NOTOPEN);
            } else {
                if (names != null && names.length != 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        list.add(names[i]);
                    }
                }
                m_swiperControllerListener.onDeviceScanning();
                m_blueManager.setNameFilter(list);
                m_blueManager.startDiscovery();
            }
        }
    }

    /**
     * 停止发现蓝牙设备
     */
    public void stopScanDevice() {
        AFCharUtils.showLogD(TAG, "enter stopScanDevice ......");
        if (m_blueManager != null) {
            m_blueManager.stopDiscovery();
        }
    }

    /**
     * 设置交易参数
     * @param type 1：交易类型 2：交易日期 3：交易时间
     * @param value
     */
    public void setTradeParam(int type, Object value) {
        AFCharUtils.showLogD(TAG, "enter setSwiperParameters ......");
        switch (type) {
            case 1:
                m_transType = Integer.parseInt(String.valueOf(value));
                break;
            case 2:
                m_transDate = String.valueOf(value);
                break;
            case 3:
                m_transTime = String.valueOf(value);
                break;
            default:
                break;
        }
    }

    /**
     * 开始刷卡
     * @param str_value 金额
     * @param timeOut   超时时间
     */
    public void startPos(final String str_value, final long timeOut) {
        AFCharUtils.showLogD(TAG, "enter startPos ......");
        if (!m_blueManager.isConnected()) {
            m_swiperControllerListener.onWaitingForDevice();
            return;
        }
        if (isTransfering) {
            m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
            return;
        }
        if (m_transDate == null || m_transDate.length() != 6) {
            m_swiperControllerListener.onError(AF_ERRORCODE_PARAM);
            return;
        }
        if (m_transTime == null || m_transTime.length() != 6) {
            m_swiperControllerListener.onError(AF_ERRORCODE_PARAM);
            return;
        }
        if (str_value == null || "".equals(str_value)) {
            m_amount = "0.00";
        } else {
            m_amount = str_value;
        }
        isTransfering = true;
        isCancleTrade = false;
        m_swiperControllerListener.onWaitingForCardSwipe();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (m_blueManager != null) {
                    isStartCSwipe = true;
                    if (isCancleTrade) {
                        isCancleTrade = false;
                        isStartCSwipe = false;
                        Map<String, String> cancelMap = new HashMap<String, String>();
                        cancelMap.put("0000", "0007");
                        resMap = cancelMap;
                        mHandler.sendEmptyMessage(1014);
                        return;
                    }
                    resMap = m_blueManager.startCSwiper(3, m_amount, (int) timeOut, m_transType);
                    isStartCSwipe = false;
                    AFCharUtils.showLogD(TAG, "startCSwiper end......");
                    mHandler.sendEmptyMessage(1014);
                } else {
                    AFCharUtils.showLogE(TAG, "startCSwiper... m_blueManager is null");
                }
            }
        }).start();
    }

    /**
     * 终止刷卡流程
     */
    public void cancleSwipe() {
        if (isStartCSwipe) {
            // 执行中，发送指令终止交易
            cancleTrade_onlySend();
        } else {
            // 未执行，设置标识位
            isCancleTrade = true;
        }
    }

    /**
     * 导入主密钥
     * @param key 十六进制密钥
     * @return boolean
     */
    public boolean importMainKey(String key) {
        AFCharUtils.showLogD(TAG, "enter importMainKey ......");
        if (!m_blueManager.isConnected()) {
            m_swiperControllerListener.onWaitingForDevice();
            return false;
        }
        if (isTransfering) {
            m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
            return false;
        }
        if (key == null || key.length() == 0) {
            m_swiperControllerListener.onError(AF_ERRORCODE_PARAM);
            return false;
        }
        byte[] mainKeyByteDes = null;
        byte[] keyEncryKeyByte = null;
        int length = 0;
        length = key.length() / 2;
        mainKeyByteDes = new byte[length];
        System.arraycopy(AFCharUtils.hexString2ByteArray(key), 0, mainKeyByteDes, 0, mainKeyByteDes.length);
        boolean keyFlag = false;
        isTransfering = true;
        keyFlag = m_blueManager.loadMainKey(0, mainKeyByteDes, keyEncryKeyByte);
        isTransfering = false;
        return keyFlag;
    }


    /**
     * 导入session密钥
     * @param pinKey
     * @param macKey
     * @param fieldKey
     * @return boolean
     */
    public boolean importSessionKey(String pinKey, String macKey, String fieldKey) {
        AFCharUtils.showLogD(TAG, "enter importSessionKey ......");
        if (!m_blueManager.isConnected()) {
            m_swiperControllerListener.onWaitingForDevice();
            return false;
        }
        if (isTransfering) {
            m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
            return false;
        }
        byte[] pinKeyByte = null;
        byte[] macKeyByte = null;
        byte[] fieldKeyByte = null;
        int pinKeyLen = 0;
        int macKeyLen = 0;
        int fieldKeyLen = 0;
        if (pinKey != null) {
            pinKeyLen = (pinKey.length()) / 2;
            pinKeyByte = AFCharUtils.hexString2ByteArray(pinKey);
        }
        if (macKey != null) {
            macKeyLen = macKey.length() / 2;
            macKeyByte = AFCharUtils.hexString2ByteArray(macKey);
        }

        if (fieldKey != null) {
            fieldKeyLen = fieldKey.length() / 2;
            fieldKeyByte = AFCharUtils.hexString2ByteArray(fieldKey);
        }

        if (fieldKeyLen == 0 && pinKeyLen == 0 && macKeyLen == 0) {
            m_swiperControllerListener.onError(AF_ERRORCODE_PARAM);
            return false;
        }

        byte[] allSessionKey = new byte[pinKeyLen + macKeyLen + fieldKeyLen];
        if (pinKeyLen != 0)
            System.arraycopy(pinKeyByte, 0, allSessionKey, 0, pinKeyLen);

        if (macKeyLen != 0)
            System.arraycopy(macKeyByte, 0, allSessionKey, pinKeyLen, macKeyLen);

        if (fieldKeyLen != 0)
            System.arraycopy(fieldKeyByte, 0, allSessionKey, pinKeyLen + macKeyLen, fieldKeyLen);

        isTransfering = true;
        boolean keyFlag = m_blueManager.loadWorkKey(1, allSessionKey, null);
        isTransfering = false;
        return keyFlag;
    }

    /**
     * 在线结果 应答 ic卡
     * @param result
     * @param field55
     */
    public void sendOnlineTransResult(int result, final String field55) {
        if (field55 == null || field55.compareTo("") == 0) {
            m_swiperControllerListener.onError(AF_ERRORCODE_PARAM);
            return;
        }
        if (isTransfering) {
            m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
        } else {
            isTransfering = true;
            final int ic_result = result;
            new Thread(new Runnable() {
                public void run() {
                    resMap = m_blueManager.dealPBOCStandTrans_Two(ic_result, field55);
                    mHandler.sendEmptyMessage(1028);

                }
            }).start();
        }
    }


    /**
     * 计算MAC
     * @param remoteReturn 十六进制数据
     * @return String
     */
    public String getMac(String remoteReturn) {
        String type = "01";
        AFCharUtils.showLogD(TAG, "enter getMac ......");
        String macBlock = null;
        if (!m_blueManager.isConnected()) {
            m_swiperControllerListener.onWaitingForDevice();
        } else if (isTransfering) {
            m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
        } else if (remoteReturn == null || remoteReturn.length() == 0 || remoteReturn.length() % 2 != 0) {
            m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
        } else {
            isTransfering = true;
            Map<String, String> map = m_blueManager.calcMac(Integer.parseInt(type),
                    AFCharUtils.hexString2ByteArray(remoteReturn), true);
            isTransfering = false;
            macBlock = dealMacTLV(map);
        }
        return macBlock;
    }

    /**
     * 获取PinBlock
     * @param timeout
     */
    public void getPinBlock(int timeout) {
        AFCharUtils.showLogD(TAG, "enter getPinBlock ......");
        if (!m_blueManager.isConnected()) {
            m_swiperControllerListener.onWaitingForDevice();
            return;
        }
        if (isTransfering) {
            m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
        } else if (m_transType != 2 && m_transType != 4) {
            m_swiperControllerListener.onError(AF_ERRORCODE_NEED_SWIPER);
        } else if (m_amount == null || m_amount.length() == 0) {
            m_swiperControllerListener.onError(AF_ERRORCODE_NEED_SWIPER);
        } else if (m_cardType == null) {
            m_swiperControllerListener.onError(AF_ERRORCODE_NEED_SWIPER);
        } else {
            isTransfering = true;
            final int timeOut = timeout;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (m_blueManager != null) {
                        isStartCSwipe = true;
                        resMap = m_blueManager.getPinBlock(timeOut, m_cardType.ordinal(), m_transType, m_amount);
                        isStartCSwipe = false;
                        mHandler.sendEmptyMessage(1032);
                    } else {
                        AFCharUtils.showLogE(TAG, "startCSwiper... m_blueManager is null");
                    }
                }
            }).start();
        }
    }


    /**
     * 获取PinBlock
     * @param pin
     * @return String
     */
    public String getPinBlock(String pin) {
        AFCharUtils.showLogD(TAG, "enter getPinBlock ......");
        String pinBlock = null;
        if (!m_blueManager.isConnected()) {
            m_swiperControllerListener.onWaitingForDevice();
        } else if (isTransfering) {
            m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
        } else if (m_cardType == AFCardType.MAGNETIC_CARD || m_cardType == AFCardType.IC_CARD ||
                m_cardType == AFCardType.RF_CARD) {
            String pinBlockStr_00 = AFPackageOrder.getPinBlockNoPan(pin);
            isTransfering = true;
            Map<String, String> map = m_blueManager.getPinBlock(
                    AFCharUtils.hexString2ByteArray(pinBlockStr_00), m_cardType.ordinal());
            isTransfering = false;
            pinBlock = dealPinBlock(map);
        } else {
            m_swiperControllerListener.onError(AF_ERRORCODE_NEED_SWIPER);
        }
        return pinBlock;
    }

    /**
     * 获取设备信息
     * @return Map<String, String>
     */
    public Map<String, String> getDeviceInfo() {
        AFCharUtils.showLogD(TAG, "enter getDeviceInfo ......");
        Map<String, String> infos = null;
        if (!m_blueManager.isConnected()) {
            m_swiperControllerListener.onWaitingForDevice();
        } else if (isTransfering) {
            m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
        } else {
            isTransfering = true;
            Map<String, String> resMap = m_blueManager.getDeviceInfo();
            isTransfering = false;
            if (resMap == null) {
                AFCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
                m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
                return null;
            }
            String type = resMap.get("0000");
            if ("0001".equals(type)) {
                m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
            } else if ("0002".equals(type)) {
                m_swiperControllerListener.onTimeout();
            } else {
                infos = new HashMap<String, String>();
                String terminalSN = resMap.get("01");
                infos.put(AF_RETURN_MAP_KEY_TERMINALSN, terminalSN);

                String init = resMap.get("02");
                infos.put(AF_RETURN_MAP_KEY_INIT, init);

                String ksn = resMap.get("06");
                infos.put(AF_RETURN_MAP_KEY_KSN, ksn);
            }
        }
        return infos;
    }


}
