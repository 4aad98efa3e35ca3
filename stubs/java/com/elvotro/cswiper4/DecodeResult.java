/* Stand-in for the audio-jack swiper's decode failures (CSwiper). */
package com.elvotro.cswiper4;

public enum DecodeResult {
	DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR
}
