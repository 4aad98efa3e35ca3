/*
 * Its ordinal goes to the reader as one byte, so PROTOCOL_32 is sent as 0.
 */
package com.elvotro.protol.android;

/**
 * 读卡器的协议版本
 */
public enum ProtocolType {
	PROTOCOL_32
}
