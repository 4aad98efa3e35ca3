/*
 * Formats a byte count as a megabyte or kilobyte string, rounded up to two decimals.
 */
package com.zalraria.utils;

import java.math.BigDecimal;

public class ByteUtils {
	public static String byteToKbAndMb(long byteData)
	{
		BigDecimal databig = new BigDecimal(byteData);
		float size = databig.divide(new BigDecimal(1024*1024),2,BigDecimal.ROUND_UP).floatValue();
		//文件大于1MB
		if(size > 1)
		{
			return size+"MB";
		}
		else
		{
			// Exactly 1048576 bytes gives 1.00, which is not above 1, so the result is "1024.0KB".
			size = databig.divide(new BigDecimal(1024),2,BigDecimal.ROUND_UP).floatValue();
			return size+"KB";
		}
	}
	
}
