/*
 * Defines integer message codes for device connection, card reading, PIN entry and transaction
 * results.
 */
package com.zalraria.device;

public class Msg {
	/**
	 * All values are distinct; the gaps 11–13, 15–17, 23–24, 33, 35–37 and 42–47 are unused, so a
	 * new code can take one without clashing.
	 */
	public static final int CONNECT_DEVICE = 1;                          //连接设备
	public static final int DISCONNECT_DEVICE = 2;						//断开蓝牙连接
	public static final int CONNECT_TIMEOUT = 3;						//连接超时
	public static final int CONNECT_SUCCESSED = 4;						//连接成功
	/**
	 * Shares its comment with DISCONNECT_DEVICE but has a different value, 5 rather than 2, so the
	 * two are separate events.
	 */
	public static final int CONNECT_LOST_BY_USER = 5;					//断开蓝牙连接
	public static final int CONNECT_LOST = 6;                            //断开连接提示
	public static final int CONNECT_FAILED = 7;							//连接失败
	public static final int RECONNECT_DEVICE = 8;						//重连设备
	public static final int CANCEL_CONNECT = 9;							//取消连接
	public static final int NETWORK_CONNECT = 10;						//网络连接
	
	public static final int CARD_READING = 14;							//读卡中
	public static final int CONSUME = 18;								//消费
	public static final int SWIPE = 19;									//刷卡
	public static final int CIPHER = 20;								//密码
	public static final int REVERSAL = 21;								//冲正
	public static final int REVOKE = 22;								//撤销
	
	/**
	 * Reading outcomes 25–28 and PIN outcomes 29–32 each form a contiguous block of success,
	 * timeout, cancel and error.
	 */
	public static final int SWIPE_SUCCESS = 25;						//刷卡成功 25
	public static final int CARD_READ_TIMEOUT = 26;					//读卡超时
	public static final int CARD_READ_CANCEL = 27;						//读卡取消
	
	public static final int SWIPE_EXCEPTION = 28;						//刷卡异常
	public static final int CIPHER_SUCCESS = 29;						//输入密码完成
	public static final int CIPHER_TIMEOUT = 30;						//密码输入超时 
	public static final int CIPHER_CANCEL = 31;						//取消密码输入
	public static final int CIPHER_ERROR = 32;							//输入密码异常
	
	public static final int QUERY = 34;								//查询显示查询界面
	
	public static final int OPEN_CARDREADER = 38;						//打开传统的读卡器
	public static final int PLUG_IN = 39;                                //插入设备
	public static final int BALANCE = 40;//查询余额
	public static final int SIGNATURE_TRAN = 41;//电子签名
	
	
	//返回结果信息
	public static final int TRANS_RESULT_INFO = 48;						//交易结果
	/**
	 * Failure and success are separate codes, 49 and 50, next to the general result code 48.
	 */
	public static final int TRANS_FAIL = 49;							//交易失败									
	public static final int TRANS_SUCCESS = 50;						//交易成功
	
	
}
