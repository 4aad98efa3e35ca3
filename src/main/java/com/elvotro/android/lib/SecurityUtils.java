/*
 * Encrypts with the platform Cipher: single DES in ECB mode to derive a session key, and
 * double-length 3DES in CBC mode. Both run through crypt, which turns checked crypto errors into
 * unchecked ones.
 */
package com.elvotro.android.lib;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 过程密钥的分散和 PIN 的双倍长密钥加密
 */
public class SecurityUtils {

	/**
	 * 分散密钥：用 8 字节 key 对 data 做 DES（ECB）加密，得到与 data 等长的过程密钥
	 */
	public byte[] subKey(byte[] data, byte[] key) {
		// With NoPadding, data must be a multiple of 8 bytes, or crypt throws
		// IllegalArgumentException.
		return crypt("DES/ECB/NoPadding", new SecretKeySpec(key, "DES"), null, data);
	}

	/**
	 * 用 16 字节双倍长密钥（K1K2，按 K1K2K1 使用）做 3DES CBC 加密，初始向量全 0
	 */
	public byte[] encryptoCBCKey2(byte[] data, byte[] key) {
		// Builds a K1 K2 K1 key: bytes 0 to 15 of key, then bytes 0 to 7 again at offset 16.
		byte[] key24 = new byte[24];
		System.arraycopy(key, 0, key24, 0, 16);
		System.arraycopy(key, 0, key24, 16, 8);
		return crypt("DESede/CBC/NoPadding", new SecretKeySpec(key24, "DESede"), new IvParameterSpec(new byte[8]), data);
	}

	private static byte[] crypt(String transformation, SecretKeySpec key, IvParameterSpec iv, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			if (iv == null) {
				cipher.init(Cipher.ENCRYPT_MODE, key);
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			}
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// The cause is kept, so callers see one unchecked exception type for a bad key, bad
			// length or missing algorithm.
			throw new IllegalArgumentException(e);
		}
	}
}
