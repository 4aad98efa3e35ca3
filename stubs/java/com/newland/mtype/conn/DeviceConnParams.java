/* Stand-in for the Newland SDK's DeviceConnParams: how a reader is reached. */
package com.newland.mtype.conn;

public interface DeviceConnParams {
}
