/*
 * Holds static values shared across the library: runtime flags and key strings, trade result
 * codes, message-state codes, device command bytes and APDU status bytes. There are no methods;
 * other classes read the fields directly, and LogWriter.open reads isWriterLog to decide whether
 * to open a log file. Many fields are public and non-final, so any caller can change them at
 * runtime and every later reader sees the new value. The two encryption key strings are computed
 * once, in the static initializer, when the class is first loaded.
 */
package com.zaldalia.p26.mzf.lib.util;

import com.zaldalia.p27.lib.util.DCCharUtils;

public class DcConstant {

	public static boolean isDebug = true; // 是否显示debug
	/**
	 * Read by LogWriter.open only at the moment it is called: turning this on later takes effect
	 * at the next open, and turning it off does not close a writer that is already open.
	 */
	public static boolean isWriterLog = false;// 是否记录日志

	/**
	 * Public and non-final like the key strings below, so it can be replaced at runtime and
	 * readers get whatever was last assigned.
	 */
	public static String MACKey = "12345678";// /MAC加密密钥
	/**
	 * Built during class initialization: the hex literal becomes bytes, then chars, then a String
	 * through DCCharUtils, so an exception from those helpers would surface as
	 * ExceptionInInitializerError on first use of DcConstant. PIN_ENCKey is built the same way
	 * from an identical literal.
	 */
	public static String REGION_55_ENCKey = new String(
			DCCharUtils.ByteToCharArray(DCCharUtils
					.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));// /55域报文加密密钥
	public static String PIN_ENCKey = new String(
			DCCharUtils.ByteToCharArray(DCCharUtils
					.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));// /PIN加密密钥

	/**
	 * The tag and the success value are the same string, so a check on content alone cannot tell
	 * them apart; failure codes count up from 0001.
	 */
	public static final String TRADE_STATE_TAG = "0000"; // 交易响应标签
	public static final String TRADE_VALUE_SUCCESS = "0000"; // 交易成功
	public static final String TRADE_VALUE_EXCEPTION_ERROR = "0001"; // 异常
	public static final String TRADE_VALUE_EXCEPTION_OUTTIME = "0002"; // 收发超时
	public static final String TRADE_VALUE_EXCEPTION_CARD = "0003"; // 卡片操作不正确
	public static final String TRADE_VALUE_EXCEPTION_NOCONNECT = "0004"; // 音频线没连接好

	public static String SERVER_IP = "192.168.2.115";

	public static String SYSPREFERENCE = "com.zaldalia.p26.mzf";
	public static String SYSPREFERENCE_TIME = "signtime";	
	public static String SYSPREFERENCE_60_2 = "region_60_2";

	public static boolean PosIsNotInit = false;
	/**
	 * Held as char, which is unsigned, so 0xFF stays 255 when widened to int; a byte would hold -1
	 * and fail an equality check against 0xFF.
	 */
	public static char PosInitStateFF = 0xFF;
	public static char PosInitState00 = 0x00;
	public static char PosInitState01 = 0x01;

	/**
	 * 0x80 and 0x40 are different single bits, so both flags fit in one byte and can be combined
	 * with | and tested with &.
	 */
	public final static char TAG_DEAL_MAC = 0x80;// MAC指令
	public final static char TAG_DEAL_PSW = 0x40;// 密码指令

	// ************************接收报文的状态************************
	public static final int STATE_CONNECT_SUCCESS = 1001; // 连接成功
	public static final int STATE_CONNECT_FAIL = 1002; // 连接失败
	public static final int STATE_NO_CONNECTED = 1003; // 未连接
	public static final int STATE_DISCONNECTED = 1004; // 断开连接

	public static final int STATE_SEND_ORDER = 1005; // 发送命令
	public static final int STATE_RECEIVE_MSG = 1006; // 接收信息
	/**
	 * From here on each operation takes an odd code and its result the next even one, e.g. 1049
	 * calculate MAC and 1050 its result; the connection states and 1005/1006 above stand alone.
	 */
	public static final int STATE_ENC_DATA = 1007; // 加密数据
	public static final int STATE_ENC_RESULT = 1008; // 加密结果
	public static final int STATE_DEC_DATA = 1009; // 解密数据
	public static final int STATE_DEC_RESULT = 1010; // 解密结果
	public static final int STATE_GET_DEVICEINFO = 1011; // 获取设备信息
	public static final int STATE_GET_DEVICEINFO_RESULT = 1012; // 获取设备结果
	public static final int STATE_OPEN_DEVICE_ICORUP = 1013; // 获取磁道信息 和IC卡判断
	public static final int STATE_OPEN_DEVICE_ICORUP_RESULT = 1014; // 获取磁道信息和IC卡判断结果
	public static final int STATE_OPEN_DEVICE_IC = 1015; // 获取磁道信息 和IC卡判断
	public static final int STATE_OPEN_DEVICE_IC_RESULT = 1016; // 获取磁道信息和IC卡判断结果
	public static final int STATE_OPEN_DEVICE_UP = 1017; // 获取磁道信息
	public static final int STATE_OPEN_DEVICE_UP_RESULT = 1018; // 磁道结果
	public static final int STATE_GET_ICCARD_NUMBER = 1019; // 获取IC卡号
	public static final int STATE_GET_ICCARD_NUMBER_RESULT = 1020; // IC卡号结果
	public static final int STATE_GET_UPCARD_NUMBER = 1021; // 获取磁道卡号
	public static final int STATE_GET_UPCARD_NUMBER_RESULT = 1022; // 磁道卡号结果
	public static final int STATE_CANCLE_OPER = 1023; // 取消操作
	public static final int STATE_CANCLE_OPER_RESULT = 1024; // 取消操作结果
	public static final int STATE_DEAL_PBOC_TRANSMIT = 1025; // IC交易发送
	public static final int STATE_DEAL_PBOC_TRANSMIT_RESULT = 1026; // IC交易报文响应
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT = 1027; // 流程二交易
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT_RESULT = 1028; // 流程二交易
	public static final int STATE_DELETE_INITDATA_TRANSMIT = 1029; // 流程二清除初始化数据
	public static final int STATE_DELETE_INITDATA_TRANSMIT_RESULT = 1030; // 流程二清除初始化数据指令
	public static final int STATE_ENC_PINBLOCK_TRANSMIT = 1031;
	public static final int STATE_ENC_PINBLOCK_TRANSMIT_RESULT = 1032;
	public static final int STATE_PBOC_END_TRANSMIT = 1033; // ISO传输
	public static final int STATE_PBOC_END_TRANSMIT_RESULT = 1034; // ISO响应
	public static final int STATE_GET_REVERSAL_TRANSMIT = 1035; // 圈存查询
	public static final int STATE_GET_REVERSAL_TRANSMIT_RESULT = 1036; // 圈存查询指令
	public static final int STATE_DEL_REVERSAL_TRANSMIT = 1037; // 清除圈存
	public static final int STATE_DEL_REVERSAL_TRANSMIT_RESULT = 1038; // 清除圈存结果
	public static final int STATE_SET_TAC_TRANSMIT = 1039; // 插入TAC
	public static final int STATE_SET_TAC_TRANSMIT_RESULT = 1040; // 插入TAC结果
	public static final int STATE_SET_TRADEINFO_TRANSMIT = 1041; // 获取交易信息
	public static final int STATE_SET_TRADEINFO_TRANSMIT_RESULT = 1042; // 获取交易信息结果
	public static final int STATE_GET_PIN_STATE_TRANSMIT = 1043; // 获取PIN状态
	public static final int STATE_GET_PIN_STATE_TRANSMIT_RESULT = 1044;
	public static final int STATE_LOAD_MAINKEY_TRANSMIT = 1045;// 灌主密钥
	public static final int STATE_LOAD_MAINKEY_TRANSMIT_RESULT = 1046;
	public static final int STATE_LOAD_WORKKEY_TRANSMIT = 1047;// 灌工作密钥
	public static final int STATE_LOAD_WORKKEY_TRANSMIT_RESULT = 1048;
	public static final int STATE_CALCMAC_TRANSMIT = 1049;// 计算MAC
	public static final int STATE_CALCMAC_TRANSMIT_RESULT = 1050;
	public static final int STATE_VERIFYMAC_TRANSMIT = 1051;// Verify MAC
	public static final int STATE_VERIFYMAC_TRANSMIT_RESULT = 1052;
	public static final int STATE_WRITE_USERINFO = 1053;// 写用户自定义信息
	public static final int STATE_WRITE_USERINFO_RESULT = 1054;
	public static final int STATE_READ_USERINFO = 1055;// 读用户自定义信息
	public static final int STATE_READ_USERINFO_RESULT = 1056;
	public static final int STATE_GET_IC_CARDNUM = 1057;// IC卡序列号
	public static final int STATE_GET_IC_CARDNUM_RESULT = 1058;
	public static final int STATE_WRITE_DEVICEINFO = 1059;// 写设备信息
	public static final int STATE_WRITE_DEVICEINFO_RESULT = 1060;
	public static final int STATE_UPDATE_HARDWARE = 1061;// 更新硬件
	public static final int STATE_UPDATE_HARDWARE_RESULT = 1062;

	/**************** Send to PRO P26 ****************/

	public final static char OrderEndTAG = 0x03;
	public final static char START_CHAR_1_4C = 0x4C;
	public final static char START_CHAR_2_4B = 0x4B;

	/**
	 * OrderId_1_1A and OrderId_2_1A hold the same value, as do OrderId_2_03 and OrderEndTAG, so a
	 * byte matched against these constants by value alone cannot distinguish the pairs.
	 */
	public final static char OrderId_1_F1 = 0xF1; // Reset Flg
	public final static char OrderId_1_D1 = 0xD1; // AK
	public final static char OrderId_1_1E = 0x1E; // AK
	public final static char OrderId_1_1D = 0x1D; // AK
	public final static char OrderId_1_1C = 0x1C; // AK
	public final static char OrderId_1_1A = 0x1A; // AK

	public final static char IndicatingBit_2F = 0x2F;
	public final static char IndicatingBit_3F = 0x3F;
	public final static char IndicatingBit_4F = 0x4F;
	public final static char OrderId_2_22 = 0x22; // Rsa
	public final static char OrderId_2_21 = 0x21;
	public final static char OrderId_2_1A = 0x1A; // GetDate
	public final static char OrderId_2_12 = 0x12; // Printer
	public final static char OrderId_2_10 = 0x10; // Screen
	public final static char OrderId_2_09 = 0x09; // Beep
	public final static char OrderId_2_08 = 0x08; // ClearDisplay
	public final static char OrderId_2_07 = 0x07; // LED
	public final static char OrderId_2_06 = 0x06; // GetUuid
	public final static char OrderId_2_05 = 0x05; // GetSpe
	public final static char OrderId_2_04 = 0x04;
	public final static char OrderId_2_03 = 0x03;
	public final static char OrderId_2_02 = 0x02; // MainKey / WorkKey
	public final static char OrderId_2_01 = 0x01; // WAKEUP
	public final static char OrderId_2_00 = 0x00; // Check Battery
	public final static char OrderId_2_5A = 0x5A; // StartAudioconnect
	public final static int PARTPAKAGELEN = 256;
	
	/**
	 * 播放音频所在的状态
	 */
	public final static String AUDIOSTATEPREFERENCES = "com.zaldalia.cswiperapi.audiopreferences";

	/**
	 * APDU-Response
	 */
	public final static char APDU_SW1_63 = 0x63;
	public final static char APDU_SW1_93 = 0x93;
	public final static char APDU_SW1_94 = 0x94;
	/**
	 * Written as char literals; each letter has the code point named in its trailing comment ('g'
	 * is 0x67), so comparisons give the same result as the hex form.
	 */
	public final static char APDU_SW1_67 = 'g';//0x67;
	public final static char APDU_SW1_6D = 'm';//0x6D;
	public final static char APDU_SW1_6E = 'n';//0x6E;
	public final static char APDU_SW1_6F = 'o';//0x6F;
	public final static char APDU_SW1_69 = 'i';//0x69;

	public final static char APDU_SW2_81 = 0x81;
	public final static char APDU_SW2_82 = 0x82;
	public final static char APDU_SW2_83 = 0x83;
	public final static char APDU_SW2_86 = 0x86;
	public final static char APDU_SW2_87 = 0x87;
	public final static char APDU_SW2_00 = 0x00;
	public final static char APDU_SW2_03 = 0x03;
	public final static char APDU_SW1_65 = 'e';//0x65;
	public final static char APDU_SW1_62 = 'b';//0x62;
	public final static char APDU_SW1_6A = 'j';//0x6A;
	public final static char APDU_SW2_85 = 0x85;
	/**
	 * With APDU_SW2_00 this forms the 90 00 status pair that ISO 7816 defines as normal
	 * completion.
	 */
	public static final char APDU_SW1_90 = 0x90;
	/**
	 * A plain int of seconds, so a caller needing milliseconds must scale it: 30 * 1000 = 30000.
	 */
	public static final int TOTime = 30;//超时时间默认30秒

	/**
	 * Static and non-final, so one counter value, starting at 0 on class load, is shared by every
	 * user of the class in the process.
	 */
	public static int MESSAGE_SSC = 0;
	private static final String playNeedStop = ",ZTE N881E,CoolPad8020+,HUAWEI D2-2010,";  //播放音频完毕后 发送结束指令
	private static final String rValue0Str = ",GT-N7000,SCH-I699,GT-S5831i,HUAWEI G700-T00,HTC T329t,Lenovo K860i,ZTE N5,8720,Lenovo S898t,K-Touch U86,8150D,HTC 606w,GT-I9308,SCH-N719,SM-N9008V,";
	private static final String rValue1Str ="," +
			"HUAWEI D2-2010," +
			"ZTE U950,HUAWEI A199,HUAWEI P6-U06,";
}
