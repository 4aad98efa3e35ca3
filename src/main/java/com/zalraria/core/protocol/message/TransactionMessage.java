/*
 * Binds card transaction properties to numbered message fields, which the reflection in
 * AbstractISOMessage writes in pack and reads back in unpack. Requests and responses are built as
 * the nested TransactionRequest and TransactionResponse. Being direct subclasses lets that
 * reflection see these fields. createResponse pairs any instance with a new TransactionResponse.
 * Several properties start with initial values that pack sends unless they are replaced or
 * packFields leaves their number out. appFlowNo has no annotation, so it is neither packed nor
 * unpacked.
 */
package com.zalraria.core.protocol.message;

import com.zalraria.core.iso.ISOBasePackager;

public class TransactionMessage extends AbstractISOMessage implements
		Authentic {
	/**
	 * Being a direct subclass is what lets pack and unpack find the fields declared by
	 * TransactionMessage.
	 */
	public static class TransactionRequest extends TransactionMessage implements ISORequest{
		public TransactionRequest(){
			super();
		}
		public TransactionRequest(String mti){
			super(mti);
		}
		public TransactionRequest(String mti, int[] packFields){
			super(mti,packFields);
		}
	}
	/**
	 * Also a direct subclass, so unpack fills the annotated fields of TransactionMessage.
	 */
	public static class TransactionResponse extends TransactionMessage implements ISOResponse{
		
		public TransactionResponse(){
			// Starts with an empty MTI; newResp builds responses through this form.
			super("");
		}
		public TransactionResponse(String mti){
			super(mti);
		}
		public TransactionResponse(String mti, int[] packFields){
			super(mti,packFields);
		}

	}
	/**
	 * Every annotation here uses the defaults, BOTH and padding -1, so each field is both packed
	 * and unpacked and no padding is applied.
	 */
	@ISOField(fieldNum = 2)
	private String pan;
	@ISOField(fieldNum = 3)
	private String processCode;
	@ISOField(fieldNum = 4)
	private String amount;
	@ISOField(fieldNum = 13)
	private String date;
	@ISOField(fieldNum = 12)
	private String time;
	@ISOField(fieldNum = 11)
	private String traceNumber;
	@ISOField(fieldNum = 14)
	private String effectiveDate;
	@ISOField(fieldNum = 15)
	private String settleDate;
	/**
	 * An initial value like this is packed unless it is replaced, and unpack overwrites it with
	 * null when getValue yields null for field 22.
	 */
	@ISOField(fieldNum = 22)
	private String entryMode = "021";
	@ISOField(fieldNum = 23)
	private String cardSerialNum;
	/**
	 * Integer properties go through setInt and getInt; the others here are String or byte[].
	 */
	@ISOField(fieldNum = 25)
	private Integer serviceCondCode = 0;
	@ISOField(fieldNum = 26)
	private Integer pinCode = 12;
	@ISOField(fieldNum = 32)
	private String acquirerId;
	@ISOField(fieldNum = 33)
	private String forwardingId;
	@ISOField(fieldNum = 35)
	private String secondTrackData;
	@ISOField(fieldNum = 36)
	private String thirdTrackData;
	@ISOField(fieldNum = 37)
	private String refNo;
	@ISOField(fieldNum = 38)
	private String authorizationCode;
	@ISOField(fieldNum = 39)
	private String responseCode;
	@ISOField(fieldNum = 41)
	private String terminalNo;
	@ISOField(fieldNum = 42)
	private String merchantNo;
	@ISOField(fieldNum = 44)
	private String additionalResponseData;
	@ISOField(fieldNum = 48)
	private String additionalData; 
	@ISOField(fieldNum = 49)
	private String currencyCode="156";
	/**
	 * byte[] properties go through setBytes and getBytes.
	 */
	@ISOField(fieldNum = 52)
	private byte[] pin;
	@ISOField(fieldNum = 53)
	private String authentication="2600000000000000";
	@ISOField(fieldNum = 54)
	private String additionalAmount;
	@ISOField(fieldNum = 55)
	private byte[] icCardTranData;
	@ISOField(fieldNum = 59)
	private String reservedNational;
	@ISOField(fieldNum = 60)
	private String customField;
	@ISOField(fieldNum = 61)
	private String originalInfoDomain;
	/**
	 * Declaration order does not follow field numbers, as with 63 before 62 or 13 before 12; each
	 * value is set under its own fieldNum.
	 */
	@ISOField(fieldNum = 63)
	private String operatorNo;
	@ISOField(fieldNum = 62)
	private byte[] terminalKey;
	@ISOField(fieldNum = 64)
	private byte[] msgAuthCode;
	/**
	 * Plain bean state with no annotation, so the message reflection ignores it.
	 */
	private String appFlowNo;

	public TransactionMessage() {
		super();
	}

	public TransactionMessage(String mti) {
		super(mti);
	}

	/**
	 * The forms taking a packager use it in place of ISOEPAYPackager, which the other forms
	 * create.
	 */
	public TransactionMessage(String mti, ISOBasePackager packager) {
		super(mti, packager);
	}

	/**
	 * packFields limits pack to the listed numbers; for example {2, 4} sends only pan and amount
	 * among the annotated fields.
	 */
	public TransactionMessage(String mti, int[] packFields) {
		super(mti, packFields);
	}

	public TransactionMessage(String mti, int[] packFields,
			ISOBasePackager packager) {
		super(mti, packFields, packager);
	}

	public String getAcquirerId() {
		return acquirerId;
	}

	public String getAdditionalAmount() {
		return additionalAmount;
	}

	public String getAdditionalData() {
		return additionalData;
	}

	public String getAdditionalResponseData() {
		return additionalResponseData;
	}

	public String getAmount() {
		return amount;
	}

	public String getAppFlowNo() {
		return appFlowNo;
	}

	public String getAuthentication() {
		return authentication;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public String getCardSerialNum() {
		return cardSerialNum;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getCustomField() {
		return customField;
	}

	public String getDate() {
		return date;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public String getEntryMode() {
		return entryMode;
	}

	public String getForwardingId() {
		return forwardingId;
	}

	/**
	 * Returns the stored array itself, so changing its contents changes what the next pack sends.
	 */
	public byte[] getIcCardTranData() {
		return icCardTranData;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	/**
	 * Implements Authentic, and the value travels as field 64.
	 */
	public byte[] getMsgAuthCode() {
		return msgAuthCode;
	}

	public String getOperatorNo() {
		return operatorNo;
	}

	public String getOriginalInfoDomain() {
		return originalInfoDomain;
	}

	public String getPan() {
		return pan;
	}

	public byte[] getPin() {
		return pin;
	}

	/**
	 * Starts as 12 and may become null after an unpack, as described for field 22.
	 */
	public Integer getPinCode() {
		return pinCode;
	}

	public String getProcessCode() {
		return processCode;
	}

	public String getRefNo() {
		return refNo;
	}

	public String getReservedNational() {
		return reservedNational;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getSecondTrackData() {
		return secondTrackData;
	}

	public Integer getServiceCondCode() {
		return serviceCondCode;
	}

	public String getSettleDate() {
		return settleDate;
	}

	public byte[] getTerminalKey() {
		return terminalKey;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public String getThirdTrackData() {
		return thirdTrackData;
	}

	public String getTime() {
		return time;
	}

	public String getTraceNumber() {
		return traceNumber;
	}

	/**
	 * Each call returns a new TransactionResponse with an empty MTI and its own ISOEPAYPackager.
	 */
	@Override
	protected ISOResponse newResp() {
		return new TransactionResponse();
	}

	public void setAcquirerId(String acquirerId) {
		this.acquirerId = acquirerId;
	}

	public void setAdditionalAmount(String additionalAmount) {
		this.additionalAmount = additionalAmount;
	}

	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}

	public void setAdditionalResponseData(String additionalResponseData) {
		this.additionalResponseData = additionalResponseData;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAppFlowNo(String appFlowNo) {
		this.appFlowNo = appFlowNo;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public void setCardSerialNum(String cardSerialNum) {
		this.cardSerialNum = cardSerialNum;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setCustomField(String customField) {
		this.customField = customField;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setEntryMode(String entryMode) {
		this.entryMode = entryMode;
	}

	public void setForwardingId(String forwardingId) {
		this.forwardingId = forwardingId;
	}

	/**
	 * The array is kept as given, with no copy made.
	 */
	public void setIcCardTranData(byte[] icCardTranData) {
		this.icCardTranData = icCardTranData;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	/**
	 * pack sends this as field 64 unless packFields leaves 64 out.
	 */
	public void setMsgAuthCode(byte[] msgAuthCode) {
		this.msgAuthCode = msgAuthCode;
	}

	public void setOperatorNo(String operatorNo) {
		this.operatorNo = operatorNo;
	}

	public void setOriginalInfoDomain(String originalInfoDomain) {
		this.originalInfoDomain = originalInfoDomain;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	/**
	 * Setting null only stops pack from writing field 52; a value already in msg from an earlier
	 * call stays until resetMsg.
	 */
	public void setPin(byte[] pin) {
		this.pin = pin;
	}

	public void setPinCode(Integer pinCode) {
		this.pinCode = pinCode;
	}

	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}

	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}

	public void setReservedNational(String reservedNational) {
		this.reservedNational = reservedNational;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setSecondTrackData(String secondTrackData) {
		this.secondTrackData = secondTrackData;
	}

	/**
	 * A null here is skipped by pack, just as for the other properties.
	 */
	public void setServiceCondCode(Integer serviceCondCode) {
		this.serviceCondCode = serviceCondCode;
	}

	public void setSettleDate(String settleDate) {
		this.settleDate = settleDate;
	}

	public void setTerminalKey(byte[] terminalKey) {
		this.terminalKey = terminalKey;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public void setThirdTrackData(String thirdTrackData) {
		this.thirdTrackData = thirdTrackData;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Stored as given, with no length or format check; pack writes it as field 11.
	 */
	public void setTraceNumber(String traceNumber) {
		this.traceNumber = traceNumber;
	}

}
