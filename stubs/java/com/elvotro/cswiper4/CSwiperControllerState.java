/* Stand-in for the audio-jack swiper's state (CSwiper): idle, or recording while a swipe is awaited. */
package com.elvotro.cswiper4;

public enum CSwiperControllerState {
	STATE_IDLE, STATE_RECORDING
}
