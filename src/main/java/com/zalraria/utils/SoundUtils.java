/*
 * Plays short spoken prompts through one SoundPool. init loads every clip and keeps the sound IDs
 * it returns; each voice method passes its ID to play.
 */
package com.zalraria.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalraria.oemtwo.R;

/**
 * 交易过程的语音提示（res/raw 中的声音）
 */
public class SoundUtils {

	private SoundPool soundPool;
	private int cardRead1;
	private int cardRead2;
	private int pin;
	private int request;
	private int reversal;
	private int success;
	private int selectBluetoothDevice;

	/**
	 * 载入声音；在此之前的播放请求不出声
	 */
	public void init(Context context) {
		// Up to four clips can play at once on the music stream.
		SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		cardRead1 = pool.load(context, R.raw.cardread, 1);
		cardRead2 = pool.load(context, R.raw.cardread2, 1);
		pin = pool.load(context, R.raw.pin, 1);
		request = pool.load(context, R.raw.request, 1);
		reversal = pool.load(context, R.raw.reversal, 1);
		success = pool.load(context, R.raw.success, 1);
		selectBluetoothDevice = pool.load(context, R.raw.selectbluetoothdevice, 1);
		// Releasing the old pool only after the swap leaves the field pointing at an unreleased
		// pool throughout.
		SoundPool old = soundPool;
		soundPool = pool;
		if (old != null) {
			old.release();
		}
	}

	private void play(int soundId) {
		if (soundPool != null) {
			// Full volume on both channels, priority 0, no loop, normal speed.
			soundPool.play(soundId, 1, 1, 0, 0, 1);
		}
	}

	/** raw/cardread */
	public void cardRead1Voice() {
		play(cardRead1);
	}

	/** raw/cardread2 */
	public void cardRead2Voice() {
		play(cardRead2);
	}

	/** raw/pin */
	public void pinVoice() {
		play(pin);
	}

	/** raw/request */
	public void requstVoice() {
		play(request);
	}

	/** raw/reversal */
	public void reversalVoice() {
		play(reversal);
	}

	/** raw/success */
	public void successSound() {
		play(success);
	}

	/** raw/selectbluetoothdevice */
	public void selectBluetoothDevceVoice() {
		play(selectBluetoothDevice);
	}
}
