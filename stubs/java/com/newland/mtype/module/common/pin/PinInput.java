/* Stand-in for the Newland SDK's PinInput module of a reader: its keys, PIN blocks and MACs. */
package com.newland.mtype.module.common.pin;

public interface PinInput {
	/**
	 * Loads a working key (cipher under main key mainKeyIndex) into slot workingKeyIndex and
	 * returns the check value the reader computes for it.
	 */
	byte[] loadWorkingKeyAndVerify(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex,
			byte[] keyCipher, byte[] checkValue);

	/** Loads a main key given in clear; false when the reader refuses it (its check value does not match). */
	boolean loadMainKey(int mainKeyIndex, byte[] key, byte[] checkValue);

	/** The MAC (8 bytes, UnionPay ECB) of data under the working key of the slot, or null. */
	byte[] calcMac(int workingKeyIndex, byte[] data);

	/** The PIN block of a PIN typed on the phone, for the card read last, or null. */
	byte[] encryptPin(int workingKeyIndex, String pin);

	/**
	 * The PIN block of the PIN the cardholder enters on the reader's keypad, or null when the cardholder cancelled;
	 * a DeviceRTException when the time ran out.
	 */
	byte[] inputPin(int workingKeyIndex, int timeoutSeconds);

	void cancelPinInput();
}
