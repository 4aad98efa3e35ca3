/* Stand-in for the Newland SDK's DeviceEventListener: receives device events on a handler. */
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T> {
	void onEvent(T event, Handler handler);

	Handler getUIHandler();
}
