/*
 * Wraps JCE ciphers: DESede with a built-in key padded to 24 bytes, returning Base64 text; and DES
 * in CBC mode with a caller-supplied key and the static iv, with hex output through encryptByDES.
 * encrypt0, decrypt0 and decryptBy3DES catch their exceptions and return null, while the others
 * throw.
 */
package com.zalraria.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils {

	private static byte[] iv = new byte[8];
	private static final String TRANSFORMATION = "desede/CBC/PKCS5Padding";
	private static final String ALGORITHM = "desede"; // 定义 加密算法,可用
														// DES,DESede,Blowfish
	private static final String PRIVATE_KEY = "YOUR_SECRET_KEY_";

	/**
	 * Uses the provider's default mode and padding for "desede". Base64.DEFAULT adds line breaks,
	 * so callers must Base64-decode the text before passing it to decryptBy3DES.
	 */
	public static String encryptBy3DES(byte[] data, byte[] key) throws Exception {

		SecretKey deskey = new SecretKeySpec(key, ALGORITHM);
		Cipher c1 = Cipher.getInstance(ALGORITHM);
		// 初始化为加密模式
		c1.init(Cipher.ENCRYPT_MODE, deskey);
		byte[] retByteData = c1.doFinal(data);

		String strs = new String(Base64.encode(retByteData, Base64.DEFAULT), "UTF-8");
		return strs;
	}

	public static String encryptBy3DES(byte[] data) throws Exception {
		byte[] deskey = build3DesKey(PRIVATE_KEY);
		return encryptBy3DES(data, deskey);
	}

	public static byte[] decrypt0(byte[] src, String dutyNo) {
		byte[] bt = null;
		try {
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			// DESKeySpec takes the first 8 bytes of the key string in the platform charset. A
			// shorter key throws, which is caught, and the method returns null.
			DESKeySpec dks = new DESKeySpec(dutyNo.getBytes());
			// key的长度不能够小于8位字节
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
			bt = cipher.doFinal(src);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bt;
	}

	/**
	 * The UTF-8 key bytes are copied into a 24-byte array: longer keys are cut at 24 bytes, and
	 * shorter ones leave the trailing bytes zero, so a 10-byte key fills bytes 0 to 9.
	 */
	public static byte[] build3DesKey(String strKey) throws Exception {
		byte[] arrBTmp = strKey.getBytes("UTF-8");
		byte[] arrB = new byte[24]; // 创建一个空的24位字节数组（默认值为0）

		if (arrB.length > arrBTmp.length) {
			System.arraycopy(arrBTmp, 0, arrB, 0, arrBTmp.length); // 如果长度超出原始密钥,则只拷贝原始密钥长度
		} else {
			System.arraycopy(arrBTmp, 0, arrB, 0, arrB.length); // 否则按key的length来复制镜像
		}
		return arrB;
	}

	/**
	 * Mirrors decrypt0 with the same key rule and iv; any Throwable is caught, and the method then
	 * returns null.
	 */
	public static byte[] encrypt0(byte[] src, String dutyNo) {
		byte[] bt = null;
		try {
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			// 创建一个DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(dutyNo.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
			// 现在，获取数据并加密
			// 正式执行加密操作
			bt = cipher.doFinal(src);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bt;
	}

	public static byte[] decryptBy3DES(byte[] src) {

		byte[] bt = null;
		try {
			byte[] deskey = build3DesKey(PRIVATE_KEY);
			SecretKey key = new SecretKeySpec(deskey, ALGORITHM);
			// 创建密码器
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			// 初始化为解密模式
			cipher.init(Cipher.DECRYPT_MODE, key);
			// 执行解密操作
			bt = cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bt;
	}

	public static String encryptByDES(byte[] data) throws Exception {
		byte[] retByteData = encrypt0(data, PRIVATE_KEY);
		// encrypt0 signals failure with null, which is turned into an exception here.
		if (retByteData == null) {
			throw new Exception("DES encryption failed");
		}
		String retStr = hexString(retByteData);
		return retStr;
	}

	public static String hexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Each byte becomes two uppercase hex digits. Masking with 0xf handles negative bytes,
			// so -1 gives "FF" and 0x3A gives "3A".
			char upper = Character.forDigit((b[i] >> 4) & 0xf, 16);
			char lower = Character.forDigit(b[i] & 0xf, 16);
			sb.append(Character.toUpperCase(upper));
			sb.append(Character.toUpperCase(lower));
		}
		return sb.toString();
	}

}
