/*
 * Gathers EMV transaction values from an EmvTransInfo in the constructor, then pack() serializes
 * them into one TLV byte string for field 55. Tags written in decimal are two-byte hex tags, for
 * example 40755 = 0x9F33 and 40730 = 0x9F1A, as the inline notes show. pack reads only the
 * instance fields, so what the constructor stores is what gets packed. Some declared fields are
 * neither set by the constructor nor appended by pack, and the constructor stores
 * ecIssuerAuthorizationCode without pack writing it. Both the constructor and pack write a hex
 * dump to standard output.
 */
package com.zalraria.device.field;

import com.newland.mtype.module.common.emv.EmvTagDefined;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;

public class Field_55 {
	// 终端性能
	@EmvTagDefined(tag = 40755)
	private byte[] terminalCapabilities;
	// 终端验证结果
	@EmvTagDefined(tag = 0x95)
	private byte[] terminalVerificationResults;
	// 终端国家代码
	@EmvTagDefined(tag = 40730)//9F1A
	private String terminalCountryCode;
	// 交易日期
	@EmvTagDefined(tag = 0x9a)
	private String transactionDate;
	
	// 不可预知数
	@EmvTagDefined(tag = 40759)//9F37
	private byte[] unpredictableNumber;
	// 应用交互特征 
	@EmvTagDefined(tag = 0x82)
	private byte[] applicationInterchangeProfile;
	// 交易计数器
	@EmvTagDefined(tag = 40758)//9F36
	private byte[] appTransactionCounter;
	// 应用密文
	@EmvTagDefined(tag = 40742)//9F26
	private byte[] appCryptogram;
	// 发卡行应用数据
	@EmvTagDefined(tag = 40720)
	private byte[] issuerApplicationData;

	// 交易类型
	@EmvTagDefined(tag = 0x9C)
	private Integer transactionType;
	// 授权金额
	@EmvTagDefined(tag = 40706)//9F02
	private String amountAuthorisedNumeric;
	// 交易货币代码
	@EmvTagDefined(tag = 24362)//5f2a
	private String transactionCurrencyCode;
	// 其他金额
	@EmvTagDefined(tag = 40707)//9F03
	private String amountOtherNumeric;
	// CVM结果
	@EmvTagDefined(tag = 40756)
	private byte[] cvmRslt;
	// 密文信息数据
	@EmvTagDefined(tag = 40743)//9F27
	private byte cryptogramInformationData;
	// AID
	@EmvTagDefined(tag = 0x4F)
	private byte[] aid_card;
	// 终端类型
	@EmvTagDefined(tag = 40757)
	private String terminalType ;//9F35
	// 专用文件名称
	@EmvTagDefined(tag = 0x84)
	private byte[] dedicatedFileName;
	// 传输序列计数器
	@EmvTagDefined(tag = 40769)//9F41
	private byte[] transactionSequenceCounter;
	// 应用程序版本号（终端）
	@EmvTagDefined(tag = 40713)//9F09
	private byte[] appVersionNumberTerminal;
	
	@EmvTagDefined(tag = 0x91)
	private byte[] issuerAuthenticationData;
	@EmvTagDefined(tag = 0x71)
	private byte[] issuerScriptTemplate1;
	@EmvTagDefined(tag = 0xdf31)
	private byte[] scriptExecuteRslt;
	@EmvTagDefined(tag = 0x9f74)
	private byte[] ecIssuerAuthorizationCode;
	@EmvTagDefined(tag = 0x9f1e)
	private String interface_device_serial_number;

	/**
	 * 
	 * @param info
	 *            交易信息
	 */

	public Field_55(EmvTransInfo info) {
		// Each field holds whatever the matching EmvTransInfo getter returns. pack appends these
		// values later, so the constructor must run before pack for every tag it writes.
		terminalCapabilities = info.getTerminal_capabilities();
		terminalVerificationResults = info.getTerminalVerificationResults();
		terminalCountryCode = info.getTerminalCountryCode();
		transactionDate = info.getTransactionDate();

		unpredictableNumber = info.getUnpredictableNumber();
		applicationInterchangeProfile = info.getApplicationInterchangeProfile();
		appTransactionCounter = info.getAppTransactionCounter();
		// Logs the transaction counter as a hex dump every time an instance is built.
		System.out.println("交易计数器appTransactionCounter:"+Dump.getHexDump(appTransactionCounter));
		appCryptogram = info.getAppCryptogram();
		issuerApplicationData = info.getIssuerApplicationData();

		transactionType = info.getTransactionType();
		amountAuthorisedNumeric = info.getAmountAuthorisedNumeric();
		transactionCurrencyCode = info.getTransactionCurrencyCode();
		amountOtherNumeric = info.getAmountOtherNumeric();
		cvmRslt = info.getCvmRslt();
		cryptogramInformationData = info.getCryptogramInformationData();
		aid_card = info.getAid_card();
		terminalType = info.getTerminalType();
		dedicatedFileName = info	.getDedicatedFileName();
		transactionSequenceCounter = info.getTransactionSequenceCounter();
		appVersionNumberTerminal = info.getAppVersionNumberTerminal();

		ecIssuerAuthorizationCode = info.getEcIssuerAuthorizationCode();


	}

	/**
	 * Each call builds a new TLV package, appends the tags in the fixed order below and returns
	 * the bytes that tlvp.pack() produces. Calling it twice therefore gives two independent
	 * results.
	 */
	public byte[] pack() {
		TLVPackage tlvp = ISOUtils.newTlvPackage();
		tlvp.append(40755, terminalCapabilities);
		tlvp.append(0x95, terminalVerificationResults);
		tlvp.append(40730, terminalCountryCode);
		tlvp.append(0x9a, transactionDate);

		tlvp.append(40759, unpredictableNumber);// 9F37 不可预知数
		tlvp.append(0x82,applicationInterchangeProfile);
		tlvp.append(40758, appTransactionCounter);
		tlvp.append(40742, appCryptogram);// 应用密文
		tlvp.append(40720, issuerApplicationData);

		// transactionType is an Integer. String.valueOf turns a null value into the text "null",
		// and that text is what gets appended.
		tlvp.append(0x9c, String.valueOf(transactionType)); // 9C 交易类型
		// 9F02 授权金额
	
		tlvp.append(40706,	ISOUtils.intToBCD(Integer.parseInt(amountAuthorisedNumeric), 12, true));
		// 5F2A 交易货币代码
		tlvp.append(24362, transactionCurrencyCode);
		// Both amounts pass through Integer.parseInt before conversion to a 12-digit BCD value.
		// For example, "1500" becomes 1500, and text that is not a number, or is larger than
		// Integer.MAX_VALUE, throws NumberFormatException. The authorised amount above is
		// converted unconditionally, so it must be non-null. The other amount is appended only
		// when it is present.
		if(amountOtherNumeric!=null){
			tlvp.append(40707, ISOUtils.intToBCD(	Integer.parseInt(amountOtherNumeric), 12, true));		
		}
		tlvp.append(40756, cvmRslt);// 9F34   
		// The cryptogram information data is a single primitive byte, so it is wrapped in a
		// one-byte array for the TLV value.
		tlvp.append(40743, new byte[] { cryptogramInformationData });
		tlvp.append(0x84, dedicatedFileName);
		tlvp.append(40757, terminalType);// 9F35
		tlvp.append(40769, transactionSequenceCounter);// 9F41
		tlvp.append(40713, appVersionNumberTerminal); //终端应用版本号 9F09
		
		byte[] result = tlvp.pack();
		// Logs the packed field 55 bytes as a hex dump before returning them.
		System.out.println("55域打包:"+Dump.getHexDump(result));
		return result;
	}

}
