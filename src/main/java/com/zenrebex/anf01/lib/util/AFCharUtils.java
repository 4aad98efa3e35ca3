package com.zenrebex.anf01.lib.util;

import com.zaldalia.p27.lib.util.DCCharUtils;

/**
 * 安付 SDK 对 DCCharUtils 的称呼：同一套字节、十六进制、TLV 和日志工具
 */
public class AFCharUtils extends DCCharUtils {
}
