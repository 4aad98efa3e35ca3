/* Stand-in for the MoreFun SDK's ConnectPosResult: whether the reader was reached. */
package com.mf.mpos.pub.result;

public class ConnectPosResult {
	public boolean bConnected;
}
