/*
 * Reads a TLV-encoded response and keeps three values: tag 0x9F36 (written as 40758), 0x91 and
 * 0x72. The TLV package comes from the inherited getExternalPackage, and all unpacking happens in
 * the constructor. A null input leaves all three fields null.
 */
package com.zalraria.device.field;

import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.EmvTagDefined;
import com.newland.mtype.tlv.TLVPackage;

public class Field_55_Load extends AbstractEmvPackage {

	// 交易计数器
	@EmvTagDefined(tag = 40758)
	private byte[] appTransactionCounter;
	@EmvTagDefined(tag = 0x91)
	private byte[] issuerAuthenticationData;
	@EmvTagDefined(tag = 0x72)
	private byte[] issuerScriptTemplate2;

	public Field_55_Load(byte[] unPackValue) {
		TLVPackage tlvPackage = getExternalPackage();
		// With null input nothing is unpacked, and the getters return null.
		if (null != unPackValue) {
			tlvPackage.unpack(unPackValue);
			appTransactionCounter = tlvPackage.getValue(40758);
			issuerAuthenticationData = tlvPackage.getValue(0x91);
			issuerScriptTemplate2 = tlvPackage.getValue(0x72);
		}
	}

	public byte[] getAppTransactionCounter() {
		return appTransactionCounter;
	}

	public byte[] getIssuerAuthenticationData() {
		return issuerAuthenticationData;
	}

	public byte[] getIssuerScriptTemplate2() {
		return issuerScriptTemplate2;
	}

	public void setAppTransactionCounter(byte[] appTransactionCounter) {
		this.appTransactionCounter = appTransactionCounter;
	}

	public void setIssuerAuthenticationData(byte[] issuerAuthenticationData) {
		this.issuerAuthenticationData = issuerAuthenticationData;
	}

	public void setIssuerScriptTemplate2(byte[] issuerScriptTemplate2) {
		this.issuerScriptTemplate2 = issuerScriptTemplate2;
	}

}
