/* Stand-in for the Newland SDK's Device: a connected reader, as its driver returns it. */
package com.newland.mtype;

import com.newland.mtype.conn.DeviceConnParams;

public interface Device {
	void setBundle(DeviceConnParams connParams);

	/** The module of the given type, e.g. a PinInput for COMMON_PININPUT. */
	Object getStandardModule(ModuleType type);

	boolean isAlive();

	void destroy();

	String getSerialNumber();
}
