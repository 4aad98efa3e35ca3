package com.elvotro.protol.android;

/**
 * 一条指令的应答。Return_Result 为 0 表示成功；其余字段按指令填写，没有的为 null 或 0
 */
public class CommandReturn {
	/** 结果码：0 成功，-1 通讯失败，-2 超时，其他为读卡器返回的错误码 */
	public int Return_Result;
	/** 卡号（ASCII） */
	public byte[] Return_CardNo;
	/** 二磁道（BCD） */
	public byte[] Return_PSAMTrack;
	/** 一、二、三磁道的字节数 */
	public byte[] trackLengths;
	/** 有效期（每位数字一个字节，十六进制的奇数位为数字） */
	public byte[] cardexpiryDate;
	/** 卡类型：0 磁条卡，1 IC 卡，2 其他 */
	public int CardType;
	/** 卡片序列号 */
	public byte[] CardSerial;
	/** IC 卡 55 域数据 */
	public byte[] emvDataInfo;
	/** IC 卡处理联机结果：0 成功 */
	public int resultIC;
	public byte[] ksn;
	/** 转加密后的 PIN 密文 */
	public byte[] transPin;
	public byte[] Return_PSAMMAC;
}
