/*
 * Holds the terminal's EMV settings for one application identifier, one field per setting, written
 * and read through plain setters and getters with no validation. Byte-array settings are kept by
 * reference, so the caller's array and this object share contents.
 */
package com.zalraria.device.resources.emv;

public class AIDConfig {
	/**
	 * Protected rather than private, so subclasses can read and set the identifier directly
	 * without the accessors.
	 */
	protected byte[] aid;
	/**
	 * Numeric settings use Integer, so an unset value stays null and differs from zero; callers
	 * that unbox one to int must check it for null first.
	 */
	private Integer appSelectIndicator;
	private byte[] appVersionNumberTerminal;
	private Integer coreConfigType;
	private byte[] defaultDDOL;
	private Integer ecCapability;
	/**
	 * Amount limits and thresholds are raw byte arrays; this class fixes neither their length nor
	 * their encoding and leaves both to whoever fills and reads them.
	 */
	private byte[] ecTransLimit;
	/**
	 * Goes with targetPercentageForRandomSelection and the threshold array; nothing here keeps
	 * this maximum at or above the target.
	 */
	private Integer maxTargetPercentageForBiasedRandomSelection;
	private byte[] nciccCVMLimit;
	private byte[] nciccOffLineFloorLimit;
	private byte[] nciccTransLimit;
	private Integer onLinePinCapability;
	/**
	 * The default, denial and online action-code arrays are set independently; nothing here
	 * requires all three to be present together.
	 */
	private byte[] tacDefault;
	private byte[] tacDenial;
	private byte[] tacOnLine;
	private Integer targetPercentageForRandomSelection;
	private byte[] terminalFloorLimit;
	private byte[] thresholdValueForBiasedRandomSelection;
	/**
	 * Unlike the Integer settings this is a primitive int, so an unset transaction type reads as 0
	 * rather than null.
	 */
	private int transactionType;

	public byte[] getAid() {
		return aid;
	}

	public Integer getAppSelectIndicator() {
		return appSelectIndicator;
	}

	public byte[] getAppVersionNumberTerminal() {
		return appVersionNumberTerminal;
	}

	public Integer getCoreConfigType() {
		return coreConfigType;
	}

	public byte[] getDefaultDDOL() {
		return defaultDDOL;
	}

	public Integer getEcCapability() {
		return ecCapability;
	}

	public byte[] getEcTransLimit() {
		return ecTransLimit;
	}

	public Integer getMaxTargetPercentageForBiasedRandomSelection() {
		return maxTargetPercentageForBiasedRandomSelection;
	}

	public byte[] getNciccCVMLimit() {
		return nciccCVMLimit;
	}

	public byte[] getNciccOffLineFloorLimit() {
		return nciccOffLineFloorLimit;
	}

	public byte[] getNciccTransLimit() {
		return nciccTransLimit;
	}

	public Integer getOnLinePinCapability() {
		return onLinePinCapability;
	}

	public byte[] getTacDefault() {
		return tacDefault;
	}

	public byte[] getTacDenial() {
		return tacDenial;
	}

	public byte[] getTacOnLine() {
		return tacOnLine;
	}

	public Integer getTargetPercentageForRandomSelection() {
		return targetPercentageForRandomSelection;
	}

	public byte[] getTerminalFloorLimit() {
		return terminalFloorLimit;
	}

	public byte[] getThresholdValueForBiasedRandomSelection() {
		return thresholdValueForBiasedRandomSelection;
	}

	public int getTransactionType() {
		return transactionType;
	}

	/**
	 * Stores the caller's array itself; copy it first if the source buffer will be reused.
	 */
	public void setAid(byte[] aid) {
		this.aid = aid;
	}

	public void setAppSelectIndicator(Integer appSelectIndicator) {
		this.appSelectIndicator = appSelectIndicator;
	}

	public void setAppVersionNumberTerminal(byte[] appVersionNumberTerminal) {
		this.appVersionNumberTerminal = appVersionNumberTerminal;
	}

	public void setCoreConfigType(Integer coreConfigType) {
		this.coreConfigType = coreConfigType;
	}

	public void setDefaultDDOL(byte[] defaultDDOL) {
		this.defaultDDOL = defaultDDOL;
	}

	public void setEcCapability(Integer ecCapability) {
		this.ecCapability = ecCapability;
	}

	public void setEcTransLimit(byte[] ecTransLimit) {
		this.ecTransLimit = ecTransLimit;
	}

	public void setMaxTargetPercentageForBiasedRandomSelection(
			Integer maxTargetPercentageForBiasedRandomSelection) {
		this.maxTargetPercentageForBiasedRandomSelection = maxTargetPercentageForBiasedRandomSelection;
	}

	public void setNciccCVMLimit(byte[] nciccCVMLimit) {
		this.nciccCVMLimit = nciccCVMLimit;
	}

	public void setNciccOffLineFloorLimit(byte[] nciccOffLineFloorLimit) {
		this.nciccOffLineFloorLimit = nciccOffLineFloorLimit;
	}

	public void setNciccTransLimit(byte[] nciccTransLimit) {
		this.nciccTransLimit = nciccTransLimit;
	}

	public void setOnLinePinCapability(Integer onLinePinCapability) {
		this.onLinePinCapability = onLinePinCapability;
	}

	public void setTacDefault(byte[] tacDefault) {
		this.tacDefault = tacDefault;
	}

	public void setTacDenial(byte[] tacDenial) {
		this.tacDenial = tacDenial;
	}

	public void setTacOnLine(byte[] tacOnLine) {
		this.tacOnLine = tacOnLine;
	}

	public void setTargetPercentageForRandomSelection(
			Integer targetPercentageForRandomSelection) {
		this.targetPercentageForRandomSelection = targetPercentageForRandomSelection;
	}

	public void setTerminalFloorLimit(byte[] terminalFloorLimit) {
		this.terminalFloorLimit = terminalFloorLimit;
	}

	public void setThresholdValueForBiasedRandomSelection(
			byte[] thresholdValueForBiasedRandomSelection) {
		this.thresholdValueForBiasedRandomSelection = thresholdValueForBiasedRandomSelection;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}
}
