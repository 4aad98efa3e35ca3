/* Stand-in for the Newland SDK's DeviceDriver: connects a reader and reports its closing. */
package com.newland.mtype;

import android.content.Context;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public interface DeviceDriver {
	Device connect(Context context, DeviceConnParams connParams,
			DeviceEventListener<ConnectionCloseEvent> closeListener);
}
