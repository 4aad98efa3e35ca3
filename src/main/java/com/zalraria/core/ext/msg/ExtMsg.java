package com.zalraria.core.ext.msg;

import com.zalraria.core.ext.header.AbstractHeader;
import com.zalraria.core.log.ILoggerSetter;

/**
 * 所有类型报文的基本接口
 * 
 * @param <T> 报文头类型
 */
public interface ExtMsg<T extends AbstractHeader> extends ILoggerSetter {
	/**
	 * Header of this message, typed by T.
	 */
	public T getHeader();

	/**
	 * 重新计算body 长度等数据
	 */
	public void reCalc();
}
