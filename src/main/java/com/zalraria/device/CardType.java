package com.zalraria.device;

/**
 * Coarse card kind: magnetic stripe or chip.
 */
public enum CardType {
    SWIPER, // 磁条卡
    ICCARD, // IC卡

}
