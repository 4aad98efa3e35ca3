/*
 * Serves as the base for message headers. pack() calls the subclass's pack0() and logs a hex dump
 * of the result; unpack() copies exactly getLength() bytes from the given offset and hands them to
 * unpack0(). Helpers convert between strings and ISO-8859-1 bytes, between yyyyMMddHHmmss text and
 * Date, and to and from padded fields using a shared space-char padder. Checked errors from these
 * helpers are rethrown as RuntimeException.
 */
package com.zalraria.core.ext.header;

import com.zalraria.core.iso.LeftPadder;
import com.zalraria.core.iso.Padder;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.util.ISOUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 报文头抽象类.
 */
public abstract class AbstractHeader implements Header {

	protected abstract byte[] pack0();

	/**
	 * Subclasses cannot reach this field because it is private. setLogger replaces only this
	 * logger, so a subclass that keeps its own logger still logs there.
	 */
	private Logger logger = Logger.getLogger(AbstractHeader.class);

	private static final char C_PAD = ' ';

	private static final Padder padder = new LeftPadder(C_PAD);

	public byte[] pack() {
		byte[] data = pack0();
		// A null from pack0 is returned as is, without logging.
		if (data != null) {
			logger.info("报文头 封包:[" + ISOUtils.Dump.getHexDump(data) + "]");
		}
		return data;
	}

	/**
	 * Delegates to the shared padder built with a space pad character. A MessageException from it
	 * is wrapped in a RuntimeException, so callers need no checked handling.
	 */
	protected String padStr(String s, int length) {
		try {
			return padder.pad(s, length);
		} catch (MessageException e) {
			throw new RuntimeException("填充报文头字段错误!" + e.getMessage(), e);
		}

	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	protected Date toDateTime(String s) {
		// The method creates a new formatter on each call rather than sharing one, because
		// SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			return sdf.parse(s);
		} catch (ParseException e) {
			throw new RuntimeException("格式化日期异常!" + s + "," + e.getMessage(), e);
		}
	}

	protected String toString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(date);
	}

	protected String toStringByAscii(byte[] bin, int offset, int length) {
		String value;
		try {
			// ISO-8859-1 maps each byte to exactly one char, so length bytes give a string of
			// length chars.
			value = new String(bin, offset, length, "ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return value;
	}

	protected byte[] toascii(String s) {
		byte[] value;
		try {
			value = s.getBytes("iso8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return value;
	}

	public int unpack(byte[] header, int offset) {
		int result;
		// The buffer needs getLength() bytes from offset. With a 5-byte header and a 10-byte
		// buffer, offset 3 copies bytes 3 to 7 and returns 5. Offset 7 would need 12 bytes, so the
		// method returns -1 and nothing is unpacked.
		if (header.length >= this.getLength() + offset) {
			byte[] buf = new byte[getLength()];
			System.arraycopy(header, offset, buf, 0, getLength());
			logger.info("报文头内容:[" + ISOUtils.Dump.getHexDump(buf) + "]");
			unpack0(buf);
			logger.info("报文头解包:[" + this.toString() + "]");
			result = getLength();
		}else{
			result = -1;
		}
		return result;
	}

	protected abstract void unpack0(byte[] header);

    protected String unpadStr(String s) throws MessageException {
        try {
            return padder.unpad(s);
        } catch (MessageException e) {
            throw new RuntimeException("解报文头字段错误!" + e.getMessage(), e);
        }

    }

}
