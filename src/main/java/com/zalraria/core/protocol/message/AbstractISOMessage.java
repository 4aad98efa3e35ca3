/*
 * Maps bean properties to numbered fields of an ISOMsg through the ISOField annotation and
 * reflection. pack copies annotated REQUEST or BOTH properties, optionally filtered by packFields,
 * into msg through setValue, then has the packager encode msg. unpack has the packager decode
 * bytes into msg, then writes every annotated property back through getValue. The packager creates
 * msg and both paths share it, so values put into msg remain until resetMsg swaps in a fresh one
 * with the same MTI. Failures surface as RuntimeException.
 */
package com.zalraria.core.protocol.message;

import com.zalraria.core.iso.ISOBasePackager;
import com.zalraria.core.iso.ISOMsg;
import com.zalraria.core.message.FieldNotFound;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.protocol.packager.ISOEPAYPackager;
import com.zalraria.utils.BeanUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class AbstractISOMessage implements ISOMessage, ISORequest,
		ISOResponse, Cloneable {
	/**
	 * Creates msg and encodes or decodes it; it is an ISOEPAYPackager unless a constructor
	 * receives one.
	 */
	ISOBasePackager packager;
	protected ISOMsg msg;
	/**
	 * Field numbers that pack is limited to; null means every annotated request field, and unpack
	 * never consults it.
	 */
	protected int[] packFields;

	/**
	 * This form sets no MTI on msg.
	 */
	public AbstractISOMessage() {
		this.packager = new ISOEPAYPackager();
		this.msg = packager.createISOMsg();
	}

	protected AbstractISOMessage(String mti) {
		this.packager = new ISOEPAYPackager();
		this.msg = packager.createISOMsg();
		try {
			// A MessageException from setMTI is rethrown unchecked, so construction fails instead
			// of yielding a message without its MTI.
			msg.setMTI(mti);
		} catch (MessageException e) {
			throw new RuntimeException("failed to packup mti!", e);
		}
	}

	protected AbstractISOMessage(String mti, ISOBasePackager packager) {
		this.packager = packager;
		this.msg = this.packager.createISOMsg();
		try {
			msg.setMTI(mti);
		} catch (MessageException e) {
			throw new RuntimeException("failed to packup mti!", e);
		}
	}

	protected AbstractISOMessage(String mti, int[] packFields) {
		this.packFields = packFields;
		this.packager = new ISOEPAYPackager();
		this.msg = packager.createISOMsg();
		try {
			msg.setMTI(mti);
		} catch (MessageException e) {
			throw new RuntimeException("failed to packup mti!", e);
		}
	}

	protected AbstractISOMessage(String mti, int[] packFields,
			ISOBasePackager packager) {
		this.packFields = packFields;
		this.packager = packager;
		this.msg = this.packager.createISOMsg();
		try {
			msg.setMTI(mti);
		} catch (MessageException e) {
			throw new RuntimeException("failed to packup mti!", e);
		}
	}

	/**
	 * Linear scan, where an empty array yields false; for example contains({2, 3, 4}, 3) stops at
	 * the second element and returns true.
	 */
	public static boolean contains(int[] fieldNums, int fieldNum) {
		boolean found = false;
		for (int item : fieldNums) {
			if (item == fieldNum) {
				found = true;
				break;
			}
		}
		return found;
	}

	protected abstract ISOResponse newResp();

	/**
	 * Object.clone is shallow, so the copy shares msg, packager and packFields with this object.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * The response comes from newResp, so it uses the packager its own constructor picks, not this
	 * message's packager.
	 */
	public ISOResponse createResponse(final byte[] data, int offset, int lenght) {
		ISOResponse response = newResp();
		response.unpack(data, offset, lenght);
		return response;
	}

	@Override
	public Set<Integer> getFieldNumbers() {
		return msg.getFieldNumbers();
	}

	/**
	 * Returns null when msg reports a MessageException.
	 */
	public String getMTI() {
		String mti = null;
		try {
			mti = msg.getMTI();
		} catch (MessageException e) {
			// ignore
		}
		return mti;
	}

	public ISOMsg getMsg() {
		return msg;
	}

	public int[] getPackFields() {
		return packFields;
	}

	public ISOBasePackager getPackager() {
		return packager;
	}

	/**
	 * Chooses the ISOMsg getter by the requested type, and array types go through getBytes; a
	 * FieldNotFound leaves the result null, while an unsupported type throws RuntimeException.
	 */
	protected <T> T getValue(int fieldNum, Class<T> type) {
		Object value = null;
		try {
			if (type.equals(BigDecimal.class)) {
				value = msg.getDecimal(fieldNum);
			} else if (type.equals(String.class)) {
				value = msg.getString(fieldNum);
			} else if (type.equals(Integer.class)) {
				value = new Integer(msg.getInt(fieldNum));
			} else if (type.equals(Date.class)) {
				value = msg.getDate(fieldNum);
			} else if (type.equals(Boolean.class)) {
				value = new Boolean(msg.getBoolean(fieldNum));
			} else if (type.equals(Character.class)) {
				value = new Character(msg.getChar(fieldNum));
			
			} 
			else if (type.isArray()) {
				value = msg.getBytes(fieldNum);
			}else {
				throw new RuntimeException("not supported type!"
						+ type.getName());
			}
		} catch (FieldNotFound e) {
			// just ignore
		}
		return (T) value;
	}

	public byte[] pack() {
		try {
			// Only fields declared by the direct superclass of the runtime class are read, so
			// annotated fields are found when the object is a direct subclass of their declaring
			// class, as TransactionRequest is of TransactionMessage.
			Field[] fields = getClass().getSuperclass().getDeclaredFields();
			for (Field field : fields) {
				ISOField isoField = field.getAnnotation(ISOField.class);
				if (isoField != null) {
					int fieldNum = isoField.fieldNum();
					// With packFields {2, 4}, field 3 is skipped; with null it is kept. Fields
					// typed RESPONSE are never packed.
					if ((packFields == null) || contains(packFields, fieldNum)) {
						if ((isoField.fieldType() == ISOFieldType.BOTH)
								|| (isoField.fieldType() == ISOFieldType.REQUEST)) {
							Object value = BeanUtils.forceGetProperty(this,
									field.getName());
							// The property is read by the Java field's name; a null value sets
							// nothing, so anything msg already held for that number stays.
							setValue(fieldNum, value, isoField.padding());

						}
					}
				}
			}
			// Runs after every value is set and before encoding, so it sees the final set of
			// fields.
			msg.recalcBitMap();
			byte[] data = packager.pack(msg);
			return data;
		} catch (Exception e) {
			// Any failure, packager errors included, is printed and rethrown as RuntimeException.
			System.out.println(e.getMessage());
			throw new RuntimeException("failed to packup !", e);
		}
	}

	/**
	 * Replaces msg with a new one from the current packager and carries the MTI over, discarding
	 * earlier field values; if reading the MTI fails, msg is left as it was.
	 */
	public ISOMsg resetMsg() {
		try {
			String mti = msg.getMTI();
			msg = packager.createISOMsg();
			msg.setMTI(mti);
		} catch (MessageException e) {
			// ignore
		}
		return msg;
	}

	public void setLogger(Logger logger) {
		packager.setLogger(logger);
	}

	public void setMTI(String mti) {
		if (msg != null) {
			try {
				msg.setMTI(mti);
			} catch (MessageException e) {
				// ignore
			}
		}
	}

	public void setPackFields(int[] packFields) {
		this.packFields = packFields;
	}

	/**
	 * msg is not recreated here, so it still comes from the previous packager until resetMsg runs.
	 */
	public void setPackager(ISOBasePackager packager) {
		this.packager = packager;
	}

	/**
	 * padding is passed only for BigDecimal and only when positive, so the ISOField default of -1
	 * selects the plain setter. Null sets nothing, and arrays are cast to byte[].
	 */
	protected void setValue(int fieldNum, Object value, int padding) {
		try {
			if (value != null) {
              if(value instanceof BigDecimal){
            	if(padding > 0){
            		msg.setBigDecimal(fieldNum, (BigDecimal)value,padding);
            	}else{
                	msg.setBigDecimal(fieldNum, (BigDecimal)value);
            	}
              }else if  (value instanceof String) {
					msg.setString(fieldNum, (String) value);
				} else if (value instanceof Integer) {
					msg.setInt(fieldNum, (Integer) value);
				} else if (value instanceof Date) {
					msg.setDate(fieldNum, (Date) value);
				} else if (value instanceof Boolean) {
					msg.setBoolean(fieldNum, (Boolean) value);
				} else if (value instanceof Character) {
					msg.setChar(fieldNum, (Character) value);
				} else if (value.getClass().isArray()) {
					msg.setBytes(fieldNum, (byte[]) value);
				}  else {
					throw new RuntimeException("not supported type!"
							+ value.getClass().getName());
				}
			}
		} catch (MessageException e) {
			throw new RuntimeException("set value failed!", e);
		}
	}

	public void unpack(final byte[] data) {
		// Decodes the whole array starting at offset 0.
		unpack(data, 0, data.length);
	}

	public void unpack(final byte[] data, int offset, int length) {
		try {
			// msg must be filled first, because the reflective loop below reads from it.
			packager.unpack(msg, data, offset, length);

			Field[] fields = this.getClass().getSuperclass()
					.getDeclaredFields();
			for (Field field : fields) {
				ISOField isoField = field.getAnnotation(ISOField.class);
				if (isoField != null) {
					int fieldNum = isoField.fieldNum();
					// Every annotated field is read whatever its fieldType; a value getValue
					// returns as null is still written, replacing any initializer default.
					Object value = getValue(fieldNum, field.getType());
					BeanUtils.forceSetProperty(this, field.getName(), value);
				}
			}
		} catch (Exception e) {
			// The stack trace is printed and the failure rethrown; properties set before the
			// failure keep their new values.
			e.printStackTrace();
			throw new RuntimeException("failed to unpack !", e);
		}
	}

}
