package com.zenrebex.anf01.lib.util;

import com.zaldalia.p26.mzf.lib.util.DcConstant;

/**
 * 安付 SDK 对 DcConstant 的称呼：MACKey 等是同一份常量
 */
public class AFConstant extends DcConstant {
}
