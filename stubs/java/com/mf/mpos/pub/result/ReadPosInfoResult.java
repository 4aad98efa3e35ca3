/* Stand-in for the MoreFun SDK's ReadPosInfoResult: the outcome of the link and the reader's answer. */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class ReadPosInfoResult {
	public CommEnum.COMMRET commResult;
	public String sn;
}
