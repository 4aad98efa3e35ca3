/*
 * Collects the app's shared constant values: one-digit transaction type codes, package type codes,
 * activity result and request codes, Bundle and Intent extra keys, OEM organization ids with a
 * low-rate check, and numbered positions in ControlBitmap. The one method, getVoucherUrl, reads
 * the web app base URL from App.instance, so the application object must be set before it runs.
 */
package com.zalraria;

import android.os.Environment;

public class Constants {

	public static final String PLATFORM = "ANDROID";
	public static final String APP_TAG = "1";
	/**
	 * Not final, unlike the other top-level fields, so any code can reassign it at runtime and
	 * every later reader sees the new value.
	 */
	public static String MISSIONIDID = "400002";

    /**
     * Each code is a one-character string from "0" to "8". Because they are Strings, compare them
     * with equals rather than ==.
     */
    public static class TransType {
        public static final String SIGN_IN = "0";
        public static final String MAIN_KEY_DOWN = "1";
        public static final String CONSUME = "2";
        public static final String REVOKE = "3";
        public static final String QUERY = "4";
        public static final String REVERSAL = "5";
        public static final String SIGNATURE = "6";
        public static final String IC_PARAMS_DOWN = "7";
        public static final String ONLINE_SIGNATURE = "8";
    }

    /**
     * Has the same values as com.zalraria.core.ext.PackageType. Change both together.
     */
    public static class PackageType {
        public static final String ISO = "0";
        public static final String BYTES = "1";
    }

    /**
     * This is a non-static inner class, but its fields are compile-time constants, so
     * Constants.ResultCode.RESULT_OK works without an instance. RESULT_OK -1 and RESULT_CANCELED 0
     * equal Android's Activity values of the same names. The custom codes start at 1001 and so
     * differ from both.
     */
    public class ResultCode {
        public static final int RESULT_OK = -1;
        public static final int RESULT_CANCELED = 0;
        public static final int RESULT_LOGIN_FOTGET_PASSWORD = 1001;
        public static final int RESULT_LOGIN_CHANGE_OTHER_LOGIN = 1002;
    }

    /**
     * These are keys for Bundle extras, so the writing side and the reading side must use exactly
     * the same string.
     */
    public static class BundleKey {
        public static final String IS_SHOW_RESULT_MESSAGE = "isShowResultMessage";
        public static final String IS_SHOW_SUCCESS_MESSAGE = "isShowSuccessMessage";
        public static final String IS_SHOW_FAIL_MESSAGE = "isShowFailMessage";
    }

	/**
	 * 安装包SD下保存APK的路径
	 */
	public static final String APK_SAVE_PATH = Environment.getExternalStorageDirectory().toString();

    public static class IntentKey {
        public static final String MERCHANT_INFO = "merchantInfo";
        public static final String TRADE_INFO = "tradeInfo";
        public static final String CARD_NO = "cardNo";
        public static final String AMOUNT = "amount";
        public static final String KEY_KICK_LOGIN = "KICK_LOGIN";
        public static final String KEY_REG_USER = "REG_USER";
        public static final String KEY_LOCK_PATTERN_STATUS = "LOCK_PATTERN_STATUS";

    }

    /**
     * Like ResultCode, this is a non-static inner class holding compile-time constants. Its codes
     * 2001 to 2003 differ from every ResultCode value.
     */
    public  class RequestCode {
        public static final int REQUEST_LOGIN_LOCK_PATTERN = 2001;
        public static final int REQUEST_REG_USER = 2002;
        public static final int REQUEST_LOCK_PATTERN = 2003;
    }

    /**
     * ZALRARIA and RONGYIZHIFU share the value 20130001. Any check for one of them also matches the
     * other.
     */
    public static class OemOrganId {
        public static final String OEM_ORGAN_ID_VSHUA = "20030001";
        public static final String OEM_ORGAN_ID_ZALRARIA = "20130001";
        public static final String OEM_ORGAN_ID_CHUANBAIWANGLIAN = "20100001";
        public static final String OEM_ORGAN_ID_YIQIFU = "20060001";
        public static final String OEM_ORGAN_ID_QIANFUTONG = "20050001";
        public static final String OEM_ORGAN_ID_SHANGFUBAO = "20010001";
        public static final String OEM_ORGAN_ID_YOUYOUWEI = "20110001";
        public static final String OEM_ORGAN_ID_WANGLIANWEILAI = "20040001";
        public static final String OEM_ORGAN_ID_WANGLIANSHIDAI = "20070001";
        public static final String OEM_ORGAN_ID_SHUAKALA = "20080001";
        public static final String OEM_ORGAN_ID_ZHIXINZHIFU = "20090001";
        public static final String OEM_ORGAN_ID_ZHIHUIWANGLIAN = "20120001";
        /**
         * This is the only id here that does not follow the 20xx0001 form.
         */
        public static final String OEM_ORGAN_ID_YINSHOUBAO = "88888888";
        public static final String OEM_ORGAN_ID_RONGYIZHIFU = "20130001";
        public static final String OEM_ORGAN_ID_VSHUASW = "20150001";
        public static final String OEM_ORGAN_ID_LIANSHUA = "20140001";

        /**
         * Matches exactly four ids, compared with equals. A null id returns false. Because of the
         * shared value, the ZALRARIA id also returns true.
         */
        public static boolean isLowRateOrganId(String oemOrganId) {
            boolean flag = OEM_ORGAN_ID_RONGYIZHIFU.equals(oemOrganId)
                    || OEM_ORGAN_ID_ZHIXINZHIFU.equals(oemOrganId)
                    || OEM_ORGAN_ID_LIANSHUA.equals(oemOrganId)
                    || OEM_ORGAN_ID_VSHUASW.equals(oemOrganId);

            return flag;
        }


    }

    /**
     * The fields are non-final and filled in the static block below. They hold these values once
     * the class loads, but code can still reassign them. The numbers run from 0 to 14, and no
     * field is given 13.
     */
    public static class ControlBitmap {
        public static int POS_PAY;
        public static int ONLINE_PAY;
        public static int WEIXIN_PAY;
        public static int QUICK_PAY;
        public static int LOAN;
        public static int SHOP;
        public static int QUERY_BALANCE;
        public static int CONVENIENT_LIFE;
        /**
         * 流量池
         */
        public static  int FUND_POOL_WARNING ;
        public static int ONLINE_WITHDRAW;
        public static int OFFLINE_WITHDRAW;
        /**
         * 聚合支付
         */
        public static int MULTI_PAY;
        /**
         * 账户推荐
         */
        public static int RECOMMEND;

        public static int ALIPAY_PAY;

        static {
            POS_PAY = 0;
            ONLINE_PAY = 1;
            WEIXIN_PAY = 2;
            QUICK_PAY = 3;
            LOAN = 4;
            SHOP = 5;
            QUERY_BALANCE = 6;
            CONVENIENT_LIFE = 7;
            FUND_POOL_WARNING = 8;
            ONLINE_WITHDRAW = 9;
            OFFLINE_WITHDRAW = 10;
            MULTI_PAY = 11;
            RECOMMEND = 12;
            ALIPAY_PAY = 14;
        }
    }


    /**
     * Formats the base URL plus the query template, filling the three %s slots with transId,
     * chType and Math.random() in that order. For transId "T01" and chType "2" the result is base
     * + "?cmd=getVoucher&transId=T01&chType=2&rnd=0.42…". Each call draws a new rnd value, so
     * repeated calls give different strings.
     */
    public static String getVoucherUrl(String transId, String chType) {
        String voucherUrl = "?cmd=getVoucher"
                + "&transId=%s"
                + "&chType=%s"
                + "&rnd=%s";
        String url = String.format(App.instance.getRequestUrl().webappUrl() + voucherUrl, transId, chType, Math.random());
        return url;
    }
}
