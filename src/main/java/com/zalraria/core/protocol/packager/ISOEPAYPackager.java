/*
 * Lays out the fields of an ISO 8583-style message as one table of field packagers, where each
 * packager's position in the table is its field number. Index 0 holds the message type indicator
 * and index 1 an 8-byte bitmap, and the table runs to index 64, which holds an 8-byte binary
 * authentication field: 65 entries in all. Each entry sets a maximum or fixed length and a
 * description for its field. The constructor installs the table in the base packager, and that
 * packager then drives packing and unpacking field by field.
 */
package com.zalraria.core.protocol.packager;

import com.zalraria.core.iso.IFB_BINARY;
import com.zalraria.core.iso.IFB_BITMAP;
import com.zalraria.core.iso.IFB_LLCHAR;
import com.zalraria.core.iso.IFB_LLLBINARY;
import com.zalraria.core.iso.IFB_LLLCHAR;
import com.zalraria.core.iso.IFB_LLLNUM;
import com.zalraria.core.iso.IFB_LLNUM;
import com.zalraria.core.iso.IFB_NUMERIC;
import com.zalraria.core.iso.IF_CHAR;
import com.zalraria.core.iso.ISOBasePackager;
import com.zalraria.core.message.packager.IFieldPackager;

/**
 * Adds no behaviour of its own and only supplies the field table; any change to a field's type or
 * length is made in the array below.
 */
public class ISOEPAYPackager extends ISOBasePackager
{
	/**
	 * Shared value for the padding argument of the numeric entries; the entries that pass a
	 * literal false (fields 2, 22, 23, 35, 60 and 61) are the ones that differ from it.
	 */
	private final static boolean pad = true;

	/**
	 * Adding or removing an entry shifts every later field number by one, so a field is changed in
	 * place and never inserted. Position 28 declares a length of 28 and position 48 a length of
	 * 256, and those values are what the packagers enforce.
	 */
	protected IFieldPackager fld[] = {

			new IFB_NUMERIC(4, "Message Type Indicator", pad), 
			new IFB_BITMAP(8, "Bitmap"),
			new IFB_LLNUM(19, "Primary Account number", false),
			new IFB_NUMERIC(6, "Processing Code", pad), 
			new IFB_NUMERIC(12, "Amount, Transaction", pad),
			new IFB_NUMERIC(12, "Amount, Settlement", pad), 
			new IFB_NUMERIC(12, "Amount, Cardholder billing", pad),
			new IFB_NUMERIC(10, "Date and time, transmission", pad),
			new IFB_NUMERIC(8, "Amount, Cardholder billing fee", pad), 
			new IFB_NUMERIC(8, "Conversion rate, Reconciliation", pad),
			new IFB_NUMERIC(2, "Conversion rate, Cardholder billing", pad), 
			new IFB_NUMERIC(6, "Systems trace audit number", pad),
			new IFB_NUMERIC(6, "Date and time, Local transaction", pad), 
			new IFB_NUMERIC(4, "Date, Effective", pad),
			new IFB_NUMERIC(4, "Date, Expiration", pad), 
			new IFB_NUMERIC(4, "Date, Settlement", pad),
			new IFB_NUMERIC(4, "Date, Conversion", pad), 
			new IFB_NUMERIC(4, "Date, Capture", pad),
			new IFB_NUMERIC(3, "Merchant type", pad), 
			new IFB_NUMERIC(3, "Country code, Acquiring institution", pad),
			new IF_CHAR(3, "Country code, Primary account number"),
			new IFB_NUMERIC(3, "Country code, Forwarding institution", pad), 
			new IFB_NUMERIC(3, "Point of service data code", false),
			new IFB_NUMERIC(3, "Card sequence number", false),
			new IFB_NUMERIC(3, "NETWORK INTERNATIONAL IDENTIFIEER", pad),
			new IFB_NUMERIC(2, "POINT OF SERVICE CONDITION CODE", pad),
			new IFB_NUMERIC(2, "POINT OF SERVICE PIN CAPTURE COD", pad),
			new IFB_NUMERIC(2, "AUTHORIZATION IDENTIFICATION RESP LEN", pad),
			new IFB_NUMERIC(28, "AMOUNT, TRANSACTION FEE", pad), 
			new IFB_NUMERIC(8, "AMOUNT, SETTLEMENT FEE", pad),
			new IFB_NUMERIC(8, "AMOUNT, TRANSACTION PROCESSING FEE", pad),
			new IFB_NUMERIC(8, "AMOUNT, SETTLEMENT PROCESSING FEE", pad),
			new IFB_LLNUM(11, "Acquirer institution ident code", pad),
			new IFB_LLNUM(11, "Forwarding institution ident code", pad),
			new IFB_LLCHAR(28, "PAN EXTENDED"),
			new IFB_LLNUM(37, "Track 2 data", false),
			new IFB_LLLNUM(104, "Track 3 data", pad),
			new IF_CHAR(12, "Retrieval reference number"),
			new IF_CHAR(6, "Approval code"), 
			new IF_CHAR(2, "RESPONSE CODE"),
			new IF_CHAR(3, "SERVICE RESTRICTION CODE"),
			new IF_CHAR(8, "Card acceptor terminal identification"),
			new IF_CHAR(15, "Card acceptor identification code"),
			new IFB_LLCHAR(40, "Card acceptor name/location"),
			new IFB_LLCHAR(25, "Additional response data"),
			new IFB_LLCHAR(76, "Track 1 data"),
			new IFB_LLLCHAR(999, "ADITIONAL DATA - ISO"),
			new IFB_LLLCHAR(999, "ADITIONAL DATA - NATIONAL"),
			new IFB_LLLNUM(256, "ADITIONAL DATA - PRIVATE", pad),
			new IF_CHAR(3, "Currency code, Transaction"), 
			new IF_CHAR(3, "CURRENCY CODE, SETTLEMENT"),
			new IF_CHAR(3, "Currency code, Cardholder billing"),
			new IFB_BINARY(8, "Personal identification number (PIN) data"),
			new IFB_NUMERIC(16, "Security related control information", pad),
			new IFB_LLLCHAR(20, "Amounts, additional"),
			new IFB_LLLBINARY(255, "RESERVED ISO"),
			new IFB_LLLCHAR(999, "RESERVED ISO"),
			new IFB_LLLCHAR(999, "RESERVED NATIONAL"),
			new IFB_LLLCHAR(255, "RESERVED NATIONAL"),
			new IFB_LLLCHAR(999, "RESERVED NATIONAL"),
			new IFB_LLLNUM(999, "RESERVED PRIVATE", false),
			new IFB_LLLNUM(999, "RESERVED PRIVATE", false),
			new IFB_LLLBINARY(512, "RESERVED PRIVATE"),
			new IFB_LLLCHAR(163, "RESERVED PRIVATE"),
			new IFB_BINARY(8, "Message authentication code field"), };

	/**
	 * Java runs instance initialisers only after super() returns, so the table is not yet built
	 * while the base constructor runs; the call after super() is what makes it visible to the base
	 * class.
	 */
	public ISOEPAYPackager()
	{
		super();
		this.setFieldPackager(fld);
	}
}
