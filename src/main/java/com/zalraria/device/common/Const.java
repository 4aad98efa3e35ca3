/*
 * Gathers the shared constants of the device layer: default key slot indexes, transaction timing
 * and retry values, string keys for bundled transaction data, and PIN length and padding settings.
 * Every member is static, so values are read without creating an instance.
 */
package com.zalraria.device.common;

/**
 * 常量定义
 */
public class Const {

	/**
	 * Not final, so any code can change this shared value at runtime; its unit is not fixed here.
	 */
	public static int TIME_OUT_DELAY = 100000;
	
	// ------------------------密钥索引定义--------------------------------------
	public static class MKIndexConst {
		/**
		 * Default slot numbers 1 to 5 for the main, PIN, MAC, track and mutual-auth keys; each
		 * default is distinct.
		 */
		public static final int DEFAULT_MK_INDEX = 1;
	}
	
	public static class PinWKIndexConst {
		public static final int DEFAULT_PIN_WK_INDEX = 2;
	}
	
	public static class MacWKIndexConst {
		public static final int DEFAULT_MAC_WK_INDEX = 3;
	}
	
	public static class DataEncryptWKIndexConst {
		public static final int DEFAULT_TRACK_WK_INDEX = 4;
		public static final int DEFAULT_MUTUALAUTH_WK_INDEX = 5;
	}
	// ------------------------------------------------------------------------

	public static final String KEY_BLUETOOTH_ADDRESS = "blueToothAddress";
	
	/**
	 * Passed as the timeout argument to OpenCardReader when the Morefun controller waits for a
	 * card.
	 */
	public static final int TRANS_CONNECT_TIMEOUT_MILL = 60;
	
	public static final int REVERSAL_TIMES = 3;
	
	/**
	 * Keys for storing and reading transaction values, so the code that writes a value and the
	 * code that reads it must use the same constant.
	 */
	public static class BundleKey{
		public static final String TRANS_ID = "trans_id";
		public static final String NAVIGATION_TITLE = "navigation_title";
		public static final String RESULT_TITLE = "result_title";
		public static final String CASH_SUCCESS = "cash_success";
		public static final String CONSUME_DETAILS = "consume_details";
		public static final String TRANS_DETAIL = "trans_detail";
		public static final String TRANS_MSG = "trans_msg";
		public static final String TRANS_DRIVER = "trans_driver";
		public static final String RATE = "rate";
		public static final String CARD_NO = "card_No";
		public static final String AMOUNT = "amount";
		public static final String MERCHANT_NAME = "merchantName";
		public static final String BALANCE = "balance";
		public static final String TRANS_DATE = "transDate";
		public static final String REF_NO = "refNo";
	}

    // 密码位数明文
    public static final int CIPHER_MAX_LEN = 6;
    // 密码位数不足需要补齐的数
    public static final byte[] CIPHER_PADDING = "F".getBytes();//0x46
	
}
