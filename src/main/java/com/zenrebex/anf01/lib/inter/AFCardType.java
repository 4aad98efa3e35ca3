package com.zenrebex.anf01.lib.inter;

/**
 * 刷卡类型。序号作为取 PIN 块时的卡类型送给设备：IC 卡 0，磁条卡 1，非接卡 2
 */
public enum AFCardType {
	IC_CARD, MAGNETIC_CARD, RF_CARD
}
