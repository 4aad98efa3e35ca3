/*
 * Splits a field 63 byte array into thirteen fixed-width fields of 1 to 4 bytes each, 22 bytes in
 * all, read in a set order by the constructor. A static cursor that all instances share walks the
 * array. The constructor resets and advances the cursor under the class lock, the same lock
 * `getIndex` and `setIndex` take. Getters and setters only swap array references, and `toString`
 * prints each field as hex in layout order.
 */
package com.zalraria.device.field;

import com.newland.mtype.util.ISOUtils;

/**
 * 报文域63
 */
public class Field_63_ICCard {
	/**
	 * Read offset into the array being parsed. Because it is static, every instance shares it, and
	 * after a full parse it holds 22, the number of bytes consumed.
	 */
	private static int index = 0; // 下标
	private byte[] keyNum; // 密钥编号 1
	private byte[] terminalPerformance; // 终端性能 3
	private byte[] terminalCountry; // 终端国家代码 2
	private byte[] terminalType; // 终端类型 1
	private byte[] offlineMaxTran; // 电子现金脱机最大交易金额 2
	private byte[] offlineRepeatNum; // 电子现金脱机连续交易最大笔数 1
	private byte[] offlineNums; // 电子现金脱机最大累计金额 1
	private byte[] tranCurrencyIndex; // 交易货币小数点后位数 1
	private byte[] tranCurrencyCode; // 交易货币代码 2
	private byte[] tranCurrencyReferenceCode; // 交易货币参考代码 2
	private byte[] tranCurrencyReferenceIndex; // 交易货币参考小数点后位数 1
	private byte[] tranExchange; // 交易参考货币和交易货币之间的兑换系 4
	private byte[] aidNum; // aid组个数 1

	/**
	 * The array passed to the constructor, held by reference; `getData` copies slices out of it.
	 */
	private byte[] icCardParams;

	public Field_63_ICCard(byte[] data) {
		// A null `data` throws `NullPointerException` here, before the lock is taken.
		System.out.println("总长度" + data.length);
		// The class lock keeps the cursor reset and the thirteen reads together while another
		// thread constructs an instance or calls `getIndex`/`setIndex`.
		synchronized (Field_63_ICCard.class) {
			this.icCardParams = data;
			// Without this reset, a second instance would start reading where the previous parse
			// stopped.
			index = 0;
			// The read order fixes the offsets: keyNum 0, terminalPerformance 1–3, terminalCountry
			// 4–5, terminalType 6, offlineMaxTran 7–8, offlineRepeatNum 9, offlineNums 10,
			// tranCurrencyIndex 11, tranCurrencyCode 12–13, the reference code 14–15, the
			// reference index 16, tranExchange 17–20, aidNum 21; bytes past 21 are ignored.
			keyNum = getData(1);
			terminalPerformance = getData(3);
			terminalCountry = getData(2);
			terminalType = getData(1);
			offlineMaxTran = getData(2);
			offlineRepeatNum = getData(1);
			offlineNums = getData(1);
			tranCurrencyIndex = getData(1);
			tranCurrencyCode = getData(2);
			tranCurrencyReferenceCode = getData(2);
			tranCurrencyReferenceIndex = getData(1);
			tranExchange = getData(4);
			aidNum = getData(1);
		}

	}

	/**
	 * 取数据
	 * 
	 * @param length 长度
	 * @return 从当前下标起取出的数据
	 */
	private byte[] getData(int length) {
		// Called only from inside the constructor's synchronized block; returns a new array of
		// `length` bytes starting at the shared cursor.
		byte[] data = new byte[length];
		// If fewer than `length` bytes remain, this throws `IndexOutOfBoundsException`, so input
		// shorter than 22 bytes fails the constructor.
		System.arraycopy(this.icCardParams, index, data, 0, data.length);
		// Advancing the cursor here lets consecutive calls read adjacent fields.
		index = index + data.length;
		return data;
	}

	public static synchronized int getIndex() {
		return index;
	}

	/**
	 * The next constructor call overwrites the cursor with 0, so a value set here lasts only until
	 * then.
	 */
	public static synchronized void setIndex(int index) {
		Field_63_ICCard.index = index;
	}

	public byte[] getAidNum() {
		return aidNum;
	}

	public byte[] getIcCardParams() {
		return icCardParams;
	}

	public byte[] getKeyNum() {
		return keyNum;
	}

	public byte[] getOfflineMaxTran() {
		return offlineMaxTran;
	}

	public byte[] getOfflineNums() {
		return offlineNums;
	}

	public byte[] getOfflineRepeatNum() {
		return offlineRepeatNum;
	}

	public byte[] getTerminalCountry() {
		return terminalCountry;
	}

	public byte[] getTerminalPerformance() {
		return terminalPerformance;
	}

	public byte[] getTerminalType() {
		return terminalType;
	}

	public byte[] getTranCurrencyCode() {
		return tranCurrencyCode;
	}

	public byte[] getTranCurrencyIndex() {
		return tranCurrencyIndex;
	}

	public byte[] getTranCurrencyReferenceCode() {
		return tranCurrencyReferenceCode;
	}

	public byte[] getTranCurrencyReferenceIndex() {
		return tranCurrencyReferenceIndex;
	}

	public byte[] getTranExchange() {
		return tranExchange;
	}

	public void setAidNum(byte[] aidNum) {
		this.aidNum = aidNum;
	}

	/**
	 * Replacing the array does not re-parse it; the parsed fields keep their earlier values.
	 */
	public void setIcCardParams(byte[] icCardParams) {
		this.icCardParams = icCardParams;
	}

	public void setKeyNum(byte[] keyNum) {
		this.keyNum = keyNum;
	}

	public void setOfflineMaxTran(byte[] offlineMaxTran) {
		this.offlineMaxTran = offlineMaxTran;
	}

	public void setOfflineNums(byte[] offlineNums) {
		this.offlineNums = offlineNums;
	}

	public void setOfflineRepeatNum(byte[] offlineRepeatNum) {
		this.offlineRepeatNum = offlineRepeatNum;
	}

	public void setTerminalCountry(byte[] terminalCountry) {
		this.terminalCountry = terminalCountry;
	}

	public void setTerminalPerformance(byte[] terminalPerformance) {
		this.terminalPerformance = terminalPerformance;
	}

	public void setTerminalType(byte[] terminalType) {
		this.terminalType = terminalType;
	}

	public void setTranCurrencyCode(byte[] tranCurrencyCode) {
		this.tranCurrencyCode = tranCurrencyCode;
	}

	public void setTranCurrencyIndex(byte[] tranCurrencyIndex) {
		this.tranCurrencyIndex = tranCurrencyIndex;
	}

	public void setTranCurrencyReferenceCode(byte[] tranCurrencyReferenceCode) {
		this.tranCurrencyReferenceCode = tranCurrencyReferenceCode;
	}

	public void setTranCurrencyReferenceIndex(byte[] tranCurrencyReferenceIndex) {
		this.tranCurrencyReferenceIndex = tranCurrencyReferenceIndex;
	}

	public void setTranExchange(byte[] tranExchange) {
		this.tranExchange = tranExchange;
	}

	@Override
	public String toString() {
		// One labelled hex line per field, in the same order the constructor reads them.
		return "keyNum：" + ISOUtils.hexString(keyNum) 
				+ "\nterminalPerformance：" + ISOUtils.hexString(terminalPerformance)
				+ "\nterminalCountry：" + ISOUtils.hexString(terminalCountry)
				+ "\nterminalType：" + ISOUtils.hexString(terminalType)
				+ "\nofflineMaxTran：" + ISOUtils.hexString(offlineMaxTran)
				+ "\nofflineRepeatNum：" + ISOUtils.hexString(offlineRepeatNum)
				+ "\nofflineNums：" + ISOUtils.hexString(offlineNums)
				+ "\ntranCurrencyIndex：" + ISOUtils.hexString(tranCurrencyIndex)
				+ "\ntranCurrencyCode：" + ISOUtils.hexString(tranCurrencyCode)
				+ "\ntranCurrencyReferenceCode：" + ISOUtils.hexString(tranCurrencyReferenceCode)
				+ "\ntranCurrencyReferenceIndex：" + ISOUtils.hexString(tranCurrencyReferenceIndex)
				+ "\ntranExchange：" + ISOUtils.hexString(tranExchange) 
				+ "\naidNum：" + ISOUtils.hexString(aidNum);
	}

}
