/* Stand-in for the Newland SDK's DeviceOutofLineException: the reader is not connected. */
package com.newland.mtype;

public class DeviceOutofLineException extends RuntimeException {

	public DeviceOutofLineException(String message) {
		super(message);
	}
}
