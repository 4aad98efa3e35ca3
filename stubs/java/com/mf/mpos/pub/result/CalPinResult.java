/* Stand-in for the MoreFun SDK's CalPinResult: the outcome of the link and the reader's answer. */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class CalPinResult {
	public CommEnum.COMMRET commResult;
	public byte[] pinBlock;
}
