/*
 * Packs a BigDecimal money amount as a count of hundredths, and unpacks it back into the same
 * unit. On packing, the value is multiplied by 100 and then formatted by the decimal parent. On
 * unpacking, the parent parses the text and the result is divided by 100. For example, 12.34 is
 * written as 1234 when the padding is 0, and text 1234 reads back as 12.34.
 */
package com.zalraria.core.tlv;

import com.zalraria.core.message.Field;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;

import java.math.BigDecimal;

public class AmountFieldPackager extends DecimalFieldPackager
{
	/**
	 * A padding of 0 means the scaled amount is formatted with no decimal places.
	 */
	public AmountFieldPackager(int length, String description){
		super(length, description, 0);
	}
	
	/**
	 * The two-argument parent constructor sets padding to 2 first, so setPadding here replaces
	 * that default with the caller's value.
	 */
	public AmountFieldPackager(int length, String description, int padding){
		super(length, description);
		
		setPadding(padding);
	}
	
	
	@Override
	protected String getAsString(IField<?> f) {
		BigDecimal amount = (BigDecimal) f.getValue();
		BigDecimal original = amount;
		// The scaled amount is written into the field for packing, and the original value is
		// restored afterwards so that packing again gives the same result.
		amount = amount.multiply(new BigDecimal("100"));
		
		try {
			((Field) f).setValue(amount);
		} catch (MessageException e) {
			e.printStackTrace();
		}
		
		try {
			return super.getAsString(f);
		} finally {
			// The restore sits in a finally block, so it also runs when the parent's formatting
			// throws.
			try {
				((Field) f).setValue(original);
			} catch (MessageException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回bigdecimal,相比父类，再除以100
	 */
	@Override
	protected void setFieldValue(IField<?> f,String value)
			throws MessageException {
		super.setFieldValue(f, value);
		
		BigDecimal amount = (BigDecimal) f.getValue();
		// Dividing by 100 always gives a terminating decimal, so this exact divide, which has no
		// rounding mode, cannot throw ArithmeticException.
		amount = amount.divide(new BigDecimal("100"));
		
		try {
			((Field) f).setValue(amount);
		} catch (MessageException e) {
			e.printStackTrace();
		}
	}

}
