/* Stand-in for the Newland SDK's WorkingKeyType: the kinds of working key. */
package com.newland.mtype.module.common.pin;

public enum WorkingKeyType {
	MAC, PININPUT, DATAENCRYPT
}
