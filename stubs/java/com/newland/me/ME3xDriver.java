/*
 * Stand-in for the Newland SDK's driver of its audio-jack ME readers (ME11): when a device with a microphone is in
 * the jack (the last ACTION_HEADSET_PLUG broadcast), plays what it sends the reader (android.media.AudioTrack) and
 * records what the reader sends (android.media.AudioRecord), the bytes as they are; the reader is a LinkDevice on that
 * link, which drops when the jack is unplugged.
 */
package com.newland.me;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ME3xDriver implements DeviceDriver {

	private static final int SAMPLE_RATE = 44100;

	@Override
	public Device connect(final Context context, DeviceConnParams connParams, DeviceEventListener<ConnectionCloseEvent> closeListener) {
		if (!plugged(context)) {
			throw new DeviceRTException(1003, "no reader in the audio jack");
		}
		final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_8BIT, 2048, AudioTrack.MODE_STREAM);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_8BIT, 2048);
		track.play();
		record.startRecording();
		final InputStream in = new InputStream() {
			/** recorded, not yet read */
			private byte[] heard = new byte[0];

			@Override
			public synchronized int available() {
				byte[] b = new byte[1024];
				int n = record.read(b, 0, b.length, AudioRecord.READ_NON_BLOCKING);
				if (n > 0) {
					byte[] all = new byte[heard.length + n];
					System.arraycopy(heard, 0, all, 0, heard.length);
					System.arraycopy(b, 0, all, heard.length, n);
					heard = all;
				}
				return heard.length;
			}

			@Override
			public int read() throws IOException {
				byte[] one = new byte[1];
				return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
			}

			@Override
			public synchronized int read(byte[] b, int off, int len) throws IOException {
				while (available() == 0) {
					if (!plugged(context)) {
						throw new IOException("unplugged");
					}
					try {
						wait(10);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
				int n = Math.min(len, heard.length);
				System.arraycopy(heard, 0, b, off, n);
				byte[] rest = new byte[heard.length - n];
				System.arraycopy(heard, n, rest, 0, rest.length);
				heard = rest;
				return n;
			}
		};
		final OutputStream out = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				if (!plugged(context) || track.write(b, off, len) != len) {
					throw new IOException("unplugged");
				}
			}
		};
		return new LinkDevice(closeListener) {
			@Override
			InputStream in() {
				return in;
			}

			@Override
			OutputStream out() {
				return out;
			}

			@Override
			boolean linked() {
				return plugged(context);
			}

			@Override
			void close() {
				track.release();
				record.release();
			}
		};
	}

	private static boolean plugged(Context context) {
		Intent plug = context.registerReceiver(null, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		return plug != null && plug.getIntExtra("state", 0) == 1 && plug.getIntExtra("microphone", 0) == 1;
	}
}
