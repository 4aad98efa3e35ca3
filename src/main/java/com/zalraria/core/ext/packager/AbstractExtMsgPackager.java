/*
 * Frames extension messages with a length prefix and turns framed bytes back into messages,
 * leaving the body encoding to subclasses through pack0 and unpack0. Packing encodes the body,
 * prepends the TPDU header for TpduAware messages, and then prepends the length. Unpacking reads
 * the length and rejects it above getMaxAccepted. It returns -1 until the whole frame is present,
 * then has preUnpack parse the TPDU header into the message and skip an optional LRI block before
 * unpack0 sees the rest.
 */
package com.zalraria.core.ext.packager;

import com.zalraria.core.ext.header.TPDUHeader;
import com.zalraria.core.ext.msg.ExtMsg;
import com.zalraria.core.ext.msg.TpduAware;
import com.zalraria.core.log.ILoggerSetter;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.util.ISOUtils;

import java.util.Arrays;

import org.apache.log4j.Logger;

public abstract class AbstractExtMsgPackager<T extends ExtMsg<?>> implements
		ExtMsgPackager<T> ,ILoggerSetter{
	protected Logger logger=Logger.getLogger(AbstractExtMsgPackager.class);
	private static final int LEN_LENGTH = 2;
	private static final byte[] LRI_SIGN="LRI".getBytes();

	protected byte[] aftPackup(T msg, byte[] body) {
		byte[] rtn=body;
		if (msg instanceof TpduAware){
			TpduAware tpduAware=(TpduAware) msg;
			rtn=ISOUtils.concat(tpduAware.getTpduHeader().pack(), rtn);
		}
		return rtn;
	}

	protected abstract int getMaxAccepted();

	/**
	 * The length is prefixed last, so it counts the TPDU header as well as the body.
	 */
	public byte[] pack(T msg) throws MessageException {
		byte[] oriData= pack0(msg);
		byte[] retData = aftPackup(msg,oriData);
		logger.debug((Object) ("完成封包:" + ISOUtils.Dump.getHexDump(retData)));
		return packLenInto(retData);
	}

	protected abstract byte[] pack0(T msg);

	protected byte[] packLenInto(byte[] msgBs) {
		return ISOUtils.concat(ISOUtils.len2TBytes(msgBs.length, true), msgBs);
	}

	/**
	 * 预解析
	 * @param msg
	 * @param data
	 * @param offset
	 * @return 所占位数
	 */
	protected int preUnpack(T msg, byte[] data,int offset){
		// The skip count is the TPDU header bytes for TpduAware messages, plus, when "LRI"
		// follows, 3 marker bytes, 2 length bytes and the LRI length. For example, no TPDU and an
		// LRI length of 10 give 15.
		int rtn=0;
		if (msg instanceof TpduAware){
			TPDUHeader tpduHeader=new TPDUHeader();
			rtn+=tpduHeader.unpack(data, offset);
			((TpduAware)msg).setTpduHeader(tpduHeader);
		}
		int start=offset+rtn;
		// The buffer stays all zero when fewer than three bytes remain, so no LRI match is made.
		byte[] tmp= new byte[LRI_SIGN.length];
		if (start >= 0 && data.length >= start + tmp.length) {
			System.arraycopy(data, start, tmp, 0, tmp.length);
		}
		if (Arrays.equals(tmp, LRI_SIGN)){
			logger.info((Object) ("find out a LRI,offset:" + start));
			rtn+=LRI_SIGN.length;
			start+=LRI_SIGN.length;
			byte[] lenbs=new byte[2];
			if (data.length < start + lenbs.length) {
				throw new RuntimeException("LRI长度字段不完整,偏移量:" + start);
			}
			System.arraycopy(data, start, lenbs, 0, lenbs.length);
			logger.info((Object) ("LRI lenbs:" + ISOUtils.Dump.getHexDump(lenbs)));
			int lriLen=ISOUtils.bytesToLen(lenbs, true, 0);
			logger.info((Object) ("parse LRI len:" + lriLen));
			// Rejects an LRI length that would run past the end of the data.
			if (lriLen < 0 || lriLen > data.length - start - lenbs.length) {
				throw new RuntimeException("LRI长度超出报文范围:" + lriLen);
			}
			rtn+=lriLen+lenbs.length;
		}
		logger.info((Object) ("跳过报文头:" + rtn));
		return rtn;
	}
	
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}
	
	public int unpack(T msg, byte[] data, int offset) throws MessageException {
		int readIn=-1;
		// With fewer than two bytes, nothing is read and -1 is returned.
		if (data.length >= offset + LEN_LENGTH) {
			logger.info((Object) ("收到报文:" + ISOUtils.Dump.getHexDump(data)));
			int len = ISOUtils.bytesToLen(data, true, offset);
			if (len > getMaxAccepted()) {
				throw new RuntimeException("报文长度不能大于：" + getMaxAccepted()
						+ "实际的长度:" + len);
			}
			logger.info((Object) ("报文体长度:" + len));
			int start = offset + LEN_LENGTH;
			// An incomplete frame also returns -1, as ExtMsgPackager specifies for incomplete
			// data.
			if (data.length >= start + len) {
				logger.info((Object) ("报文体内容:" + ISOUtils.Dump.getHexDump(data,start,len)));
				int skip=preUnpack(msg, data, start);
				if (skip < 0 || skip > len) {
					throw new RuntimeException("报文头长度超出报文长度:" + skip
							+ ",报文长度:" + len);
				}
				// Passes the len - skip bytes after the headers; for example, len 40 and skip 15
				// give 25 bytes starting at start + 15.
				unpack0(msg, ISOUtils.subarray(data, skip>0?start+skip:start, len - skip));
				// The consumed count includes the two-byte length prefix.
				readIn = len + LEN_LENGTH;
			} else {
				logger.warn("未获得完整报文! 偏移量:" + start + ",总长度:" + len + ",实际长度:"
						+ data.length + ".");
				readIn=-1;
			}
		}
		return readIn;
	}

	protected abstract void unpack0(T msg, byte[] data);

}
