package com.zalraria.core.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES helpers for key data sent to the card readers.
 */
public class DesUtils {

	/**
	 * 3DES (ECB, no padding) of data, a multiple of 8 bytes. A 16-byte key is used as K1 K2 K1.
	 */
	public static byte[] encodeDESede(byte[] data, byte[] key) throws Exception {
		byte[] desedeKey = new byte[24];
		System.arraycopy(key, 0, desedeKey, 0, 16);
		System.arraycopy(key, key.length == 16 ? 0 : 16, desedeKey, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desedeKey, "DESede"));
		return cipher.doFinal(data);
	}
}
