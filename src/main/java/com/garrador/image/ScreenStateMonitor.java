/*
 * Notifies a ScreenOffListener when the screen turns off, using an inner BroadcastReceiver
 * registered for ACTION_SCREEN_OFF on the given context. Set the listener before calling register,
 * because the receiver calls it without a null check.
 */
package com.garrador.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenStateMonitor {

	private static final String TAG = ScreenStateMonitor.class.getSimpleName();

	private Context context;
	private IntentFilter filter;
	private ScreenOffReceiver receiver;
	private ScreenOffListener listener;

	/*
	 * Constructor
	 */
	public ScreenStateMonitor(Context context) {
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		receiver = new ScreenOffReceiver();
	}
	
	public void register() {
		if (receiver != null) context.registerReceiver(receiver, filter);
	}
	
	public void setReceiver(ScreenOffReceiver receiver) {
		this.receiver = receiver;
	}

	public void setListener(ScreenOffListener listener) {
		this.listener = listener;
	}

	public static interface ScreenOffListener {
		void onScreenOff();
	}

	public void unregister() {
		// Unregisters whichever receiver is current, so replace it with setReceiver only while
		// unregistered.
		if (receiver != null) context.unregisterReceiver(receiver);
	}
	
	public ScreenOffReceiver getReceiver() {
		return receiver;
	}

	class ScreenOffReceiver extends BroadcastReceiver {

		final String keyReason = "reason";
		
		final String keyGlobalActions = "globalactions";
		
		final String keyRecentApps = "recentapps";
		
		final String keyHomeKey = "homekey";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				listener.onScreenOff();
			}

			// One intent can pass both checks and so call onScreenOff twice.
			String reason = intent.getStringExtra(keyReason);
			if (reason != null && reason.equalsIgnoreCase("lock")) {
				listener.onScreenOff(); // the screen was locked
			}
		}
	}
}
