/*
 * Stand-in for the audio-jack swiper (CSwiper), whose audio demodulation is not rebuilt: it
 * registers a CSwiperReceiver, keeps the plug and recording state, and relays each event the
 * receiver reports to its StateChangedListener.
 */
package com.elvotro.cswiper4;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvotro.android.lib.Logger;

public class CSwiper {

	public interface StateChangedListener {
		void onDevicePlugged();

		void onDeviceUnplugged();

		void onWaitingForDevice();

		void onWaitingForCardSwipe();

		void onCardSwipeDetected();

		void onDecodingStart();

		void onInterrupted();

		void onTimeout();

		void onError(int errorCode, String message);

		void onDecodeError(DecodeResult result);

		void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
				int track3Length, String randomNumber, String maskedPAN, String pan, String expiryDate,
				String cardHolderName, String mac, int cardType, byte[] cardSeriNo, byte[] cvm, byte[] ic55Data);
	}

	final Logger logger = Logger.getInstance(CSwiper.class);
	final StateChangedListener stateChangedListener;
	CSwiperControllerState state = CSwiperControllerState.STATE_IDLE;
	boolean devicestate;
	boolean paused;

	public CSwiper(Context context, StateChangedListener listener) {
		this.stateChangedListener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		filter.addAction("com.elvotro.cswiper4.STOP_RECORDING");
		context.registerReceiver(new CSwiperReceiver(this), filter);
	}

	void pausesCSwiper(boolean pause) {
		paused = pause;
	}

	void resetCSwiper() {
		state = CSwiperControllerState.STATE_IDLE;
	}

	void onWaitingForDevice() {
		stateChangedListener.onWaitingForDevice();
	}

	void onWaitingForCardSwipe() {
		state = CSwiperControllerState.STATE_RECORDING;
		stateChangedListener.onWaitingForCardSwipe();
	}

	void onCardSwipeDetected() {
		stateChangedListener.onCardSwipeDetected();
	}

	void onDecodingStart() {
		stateChangedListener.onDecodingStart();
	}

	void onInterrupted() {
		state = CSwiperControllerState.STATE_IDLE;
		stateChangedListener.onInterrupted();
	}

	void onTimeout() {
		state = CSwiperControllerState.STATE_IDLE;
		stateChangedListener.onTimeout();
	}

	void onError(int errorCode, String message) {
		stateChangedListener.onError(errorCode, message);
	}

	void onDecodeError(DecodeResult result) {
		stateChangedListener.onDecodeError(result);
	}

	void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN, String pan, String expiryDate,
			String cardHolderName, String mac, int cardType, byte[] cardSeriNo, byte[] cvm, byte[] ic55Data) {
		state = CSwiperControllerState.STATE_IDLE;
		stateChangedListener.onDecodeCompleted(formatID, ksn, encTracks, track1Length, track2Length, track3Length,
				randomNumber, maskedPAN, pan, expiryDate, cardHolderName, mac, cardType, cardSeriNo, cvm, ic55Data);
	}
}
