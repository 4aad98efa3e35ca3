/*
 * Implements IComm over the headset jack using 8-bit mono PCM at 44.1 kHz. connect opens an
 * AudioTrack for output and an AudioRecord for input, and send writes straight to the track.
 * available drains whatever the recorder holds into the received array, and recv and clear consume
 * that array. connect, isConnected and send each re-read the latest headset-plug broadcast, so
 * once the jack is unplugged they report failure. available, recv, clear and disconnect are
 * synchronized on the instance, so the received array and the handles change together.
 */
package com.mf.mpos.message.comm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * 经耳机口与音频读卡器通讯：耳机口插着带麦克风的设备时，放音（AudioTrack）发往读卡器，录音（AudioRecord）收读卡器发来的字节。
 * 拔出后断开
 */
public class CommAudio implements IComm {

	private static final String TAG = "CommAudio";
	private static final int SAMPLE_RATE = 44100;

	private Context context;
	private AudioTrack track;
	private AudioRecord record;
	/** 已录到、未读出的字节 */
	private byte[] received = new byte[0];

	@Override
	public void init(Context context) {
		this.context = context;
	}

	/**
	 * 耳机口插着读卡器（带麦克风）时打开放音和录音；address 不用
	 */
	@Override
	public boolean connect(String address) {
		// Releases any handles from an earlier session before new ones are built.
		disconnect();
		if (!isPlugged()) {
			return false;
		}
		try {
			// getMinBufferSize returns a negative error code for unsupported settings. Taking the
			// max with 2048 keeps the buffer size positive and at least 2048 bytes.
			int playBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_8BIT);
			AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_8BIT, Math.max(playBuffer, 2048), AudioTrack.MODE_STREAM);
			// The track is stored before the recorder is built, so if AudioRecord construction
			// throws, the disconnect in the catch still releases the track.
			track = t;
			int recordBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_8BIT);
			AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_8BIT, Math.max(recordBuffer, 2048));
			record = r;
			t.play();
			r.startRecording();
			// Bytes recorded in a previous session are dropped.
			received = new byte[0];
			return true;
		} catch (Exception e) {
			Log.w(TAG, "connect failed: " + e.getMessage());
			disconnect();
			return false;
		}
	}

	/** 耳机口的最近一次插拔广播：插着带麦克风的设备 */
	private boolean isPlugged() {
		Context c = context;
		// Registering a null receiver returns the last sticky headset-plug Intent without
		// subscribing. A null context or no broadcast yet counts as unplugged.
		Intent plug = c == null ? null : c.registerReceiver(null, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		return plug != null && plug.getIntExtra("state", 0) == 1 && plug.getIntExtra("microphone", 0) == 1;
	}

	@Override
	public boolean isConnected() {
		return record != null && isPlugged();
	}

	@Override
	public synchronized int available() {
		AudioRecord r = record;
		if (r == null) {
			return 0;
		}
		byte[] buffer = new byte[1024];
		// The non-blocking read returns at once. A negative error code is ignored by the n > 0
		// test. Because at most 1024 bytes are pulled per call, the result can be smaller than
		// what the recorder holds.
		int n = r.read(buffer, 0, buffer.length, AudioRecord.READ_NON_BLOCKING);
		if (n > 0) {
			byte[] all = new byte[received.length + n];
			System.arraycopy(received, 0, all, 0, received.length);
			System.arraycopy(buffer, 0, all, received.length, n);
			received = all;
		}
		return received.length;
	}

	@Override
	public synchronized int recv(byte[] buffer, int offset, int length) {
		// available() is called first so that newly recorded bytes are pulled in before the copy.
		// Bytes come out in arrival order, and the remainder is moved into a fresh array.
		int n = Math.min(length, available());
		if (n <= 0) {
			return 0;
		}
		System.arraycopy(received, 0, buffer, offset, n);
		byte[] rest = new byte[received.length - n];
		System.arraycopy(received, n, rest, 0, rest.length);
		received = rest;
		return n;
	}

	@Override
	public int send(byte[] buffer, int offset, int length) {
		AudioTrack t = track;
		if (t == null || !isPlugged()) {
			return 0;
		}
		// AudioTrack.write returns a negative error code on failure, and it is reported as 0 bytes
		// sent.
		return Math.max(t.write(buffer, offset, length), 0);
	}

	@Override
	public synchronized void clear() {
		// Pulls pending recorder data first so it is discarded too, up to 1024 bytes per call.
		available();
		received = new byte[0];
	}

	@Override
	public synchronized void disconnect() {
		AudioTrack t = track;
		AudioRecord r = record;
		// The fields are nulled before release, so available and send see a closed channel.
		track = null;
		record = null;
		if (t != null) {
			t.release();
		}
		if (r != null) {
			r.release();
		}
	}

	@Override
	public void destory() {
		disconnect();
		context = null;
	}
}
