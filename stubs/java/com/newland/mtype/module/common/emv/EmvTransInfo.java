/*
 * Stand-in for the Newland SDK's EmvTransInfo: the EMV data of one card transaction, read from
 * the TLV data the reader returns. Numeric (n) tags come back as their digits.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

public class EmvTransInfo {

	private final TLVPackage tlv = new TLVPackage();

	public EmvTransInfo(byte[] emvData) {
		tlv.unpack(emvData);
	}

	private String digits(int tag) {
		byte[] v = tlv.getValue(tag);
		return v == null ? null : ISOUtils.hexString(v);
	}

	public byte[] getTerminal_capabilities() {
		return tlv.getValue(0x9F33);
	}

	public byte[] getTerminalVerificationResults() {
		return tlv.getValue(0x95);
	}

	public String getTerminalCountryCode() {
		return digits(0x9F1A);
	}

	public String getTransactionDate() {
		return digits(0x9A);
	}

	public byte[] getUnpredictableNumber() {
		return tlv.getValue(0x9F37);
	}

	public byte[] getApplicationInterchangeProfile() {
		return tlv.getValue(0x82);
	}

	public byte[] getAppTransactionCounter() {
		return tlv.getValue(0x9F36);
	}

	public byte[] getAppCryptogram() {
		return tlv.getValue(0x9F26);
	}

	public byte[] getIssuerApplicationData() {
		return tlv.getValue(0x9F10);
	}

	public Integer getTransactionType() {
		String type = digits(0x9C);
		return type == null ? null : Integer.valueOf(type);
	}

	public String getAmountAuthorisedNumeric() {
		return digits(0x9F02);
	}

	public String getTransactionCurrencyCode() {
		return digits(0x5F2A);
	}

	public String getAmountOtherNumeric() {
		return digits(0x9F03);
	}

	public byte[] getCvmRslt() {
		return tlv.getValue(0x9F34);
	}

	public byte getCryptogramInformationData() {
		byte[] v = tlv.getValue(0x9F27);
		return v == null ? 0 : v[0];
	}

	public byte[] getAid_card() {
		return tlv.getValue(0x4F);
	}

	public String getTerminalType() {
		return digits(0x9F35);
	}

	public byte[] getDedicatedFileName() {
		return tlv.getValue(0x84);
	}

	public byte[] getTransactionSequenceCounter() {
		return tlv.getValue(0x9F41);
	}

	public byte[] getAppVersionNumberTerminal() {
		return tlv.getValue(0x9F09);
	}

	public byte[] getEcIssuerAuthorizationCode() {
		return tlv.getValue(0x9F74);
	}

	/** 5A, F padding left on. */
	public String getCardNo() {
		return digits(0x5A);
	}

	/** 57: D as separator, F padding left on. */
	public String getTrack2() {
		return digits(0x57);
	}

	/** 5F24: YYMMDD. */
	public String getCardExpirationDate() {
		return digits(0x5F24);
	}

	public String getCardSequenceNumber() {
		return digits(0x5F34);
	}
}
