/* Stand-in for the Newland SDK's PinInput module of a reader. */
package com.newland.mtype.module.common.pin;

public interface PinInput {
	/**
	 * Loads a working key (cipher under main key mainKeyIndex) into slot workingKeyIndex and
	 * returns the check value the reader computes for it.
	 */
	byte[] loadWorkingKeyAndVerify(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex,
			byte[] keyCipher, byte[] checkValue);
}
