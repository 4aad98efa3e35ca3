package com.zenrebex.anf01.lib.util;

import com.zaldalia.p27.lib.util.DCPackageOrder;

/**
 * 安付 SDK 对 DCPackageOrder 的称呼：同样的指令帧和 PIN 明文块
 */
public class AFPackageOrder extends DCPackageOrder {
}
