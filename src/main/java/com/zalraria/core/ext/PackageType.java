/*
 * Holds the same "0" and "1" codes as Constants.PackageType.
 */
package com.zalraria.core.ext;

public class PackageType {
	/**
	 * ISO8583
	 */
	public static final String ISO = "0";
	
	/**
	 * 二进制打包
	 */
	public static final String BYTES = "1";
}
