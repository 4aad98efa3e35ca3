/*
 * Holds a terminal's merchant, terminal, operator and serial numbers, its key-loaded, IC-parameter
 * and sign-in flags (all false at first), and its batch and trace numbers.
 */
package com.zalraria.model;

public class DeviceParams {
	private String merchantNo;
	private String terminalNo;
	private String operatorNo;
	private String sn;
	private boolean isMainKeyLoaded = false;
	private boolean isIcParamLoaded = false;
	private boolean isSignIn = false;
	/**
	 * Kept as a string so leading zeros survive, as in the six-digit default.
	 */
	private String batchNo;
	private String traceNo;
	private String chTerminalNo;
	private String chMerchantNo;

	/**
	 * A null or empty batch number is replaced by "000001" and written back, so setBatchNo("")
	 * followed by getBatchNo() returns "000001" and the field now holds that value.
	 */
	public String getBatchNo() {
		if (batchNo == null || "".equals(batchNo))
			batchNo = "000001";
		return batchNo;
	}

	public String getChMerchantNo() {
		return chMerchantNo;
	}

	public String getChTerminalNo() {
		return chTerminalNo;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public String getOperatorNo() {
		return operatorNo;
	}

	public String getSN() {
		return sn;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	/**
	 * Same fallback as getBatchNo; this getter never returns null or empty and does not advance
	 * the number, which only setTraceNo changes.
	 */
	public String getTraceNo() {
		if (traceNo == null || "".equals(traceNo))
			traceNo = "000001";
		return traceNo;
	}

	public boolean isIcParamLoaded() {
		return isIcParamLoaded;
	}

	public boolean isMainKeyLoaded() {
		return isMainKeyLoaded;
	}

	public boolean isSignIn() {
		return isSignIn;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setChMerchantNo(String chMerchantNo) {
		this.chMerchantNo = chMerchantNo;
	}

	public void setChTerminalNo(String chTerminalNo) {
		this.chTerminalNo = chTerminalNo;
	}

	public void setIcParamLoaded(boolean isIcParamLoaded) {
		this.isIcParamLoaded = isIcParamLoaded;
	}

	public void setMainKeyLoaded(boolean isMainKeyLoaded) {
		this.isMainKeyLoaded = isMainKeyLoaded;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public void setOperatorNo(String operatorNo) {
		this.operatorNo = operatorNo;
	}

	public void setSN(String sn) {
		this.sn = sn;
	}

	public void setSignIn(boolean isSignIn) {
		this.isSignIn = isSignIn;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

}
