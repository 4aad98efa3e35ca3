/* Stand-in for the MoreFun SDK's CalMacResult: the outcome of the link and the reader's answer. */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class CalMacResult {
	public CommEnum.COMMRET commResult;
	public byte[] macvalue;
}
