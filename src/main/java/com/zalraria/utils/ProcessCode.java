package com.zalraria.utils;

/**
 * 交易码：
 *  消费：00 , 撤销：02 , 批结算:60 , 查询：31 , 脱机：96 , 作废：20
 */
public class ProcessCode {

    /** 消费 00 **/
    public static final int COMSUME = 0;
    /** 撤销 02 **/
    public static final int REVOKE = 2;
    /** 作废 20 **/
    public static final int REJECT = 20;
    /** 批结算 60 **/
	public static final int LOAD = 60;
    /** 查询  31 **/
    public static final int QUERY = 31;
    /** 脱机  96 **/
    public static final int OFFLINE = 96;
}
