/*
 * Formats the current time with one of four patterns chosen by type 0 to 3; any other type returns
 * an empty string.
 */
package com.garrador.image;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampFormatter {

	public static String formatNow(int type) {
		SimpleDateFormat simpleDate = null;
		switch(type) {
		case 0:
			simpleDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			break;
		case 1:
			simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			break;
		case 2:
		    // Digits only, with no separators, so the result can serve as a folder name.
		    simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
		    break;
		case 3:
        	simpleDate = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss:SSS");
			break;
        default:
            break;
		}
		
		if(simpleDate == null) {
			return "";
		} else {
			return simpleDate.format(new Date());
		}
	}
}
