/*
 * Lists the three card kinds, RFCard, MagCard and ICCard, that ReadCardResult can record.
 */
package com.zalraria.device;

public enum CheckCardType {
	RFCard,
	MagCard,
	ICCard
}
