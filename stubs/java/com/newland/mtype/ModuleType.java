/* Stand-in for the Newland SDK's ModuleType: the reader modules the app asks for. */
package com.newland.mtype;

public enum ModuleType {
	COMMON_PININPUT, COMMON_CARDREADER, COMMON_EMV
}
