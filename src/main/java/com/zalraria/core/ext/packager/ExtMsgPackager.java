package com.zalraria.core.ext.packager;

import com.zalraria.core.ext.msg.ExtMsg;
import com.zalraria.core.message.MessageException;

/**
 * 公共的报文解析器
 * 
 *
 * @param <T> 报文类型
 */
public interface ExtMsgPackager<T extends ExtMsg<?>> {
	// 将报文打包
	public byte[] pack(T msg) throws MessageException;

	/**
	 * Give the request and response message instances that the packager fills for packing or
	 * unpacks into.
	 */
	public T createReqMsg();

	public T createResqMsg();

	/**
	 * 解析报文
	 * @param msg
	 *            解析结果写入的报文
	 * @param b
	 *            收到的数据
	 * @param offset
	 *            起始偏移量
	 * @return 读取的字节数，数据不完整时为-1
	 * @throws MessageException
	 */
	public int unpack(T msg, byte[] b, int offset) throws MessageException;
}
