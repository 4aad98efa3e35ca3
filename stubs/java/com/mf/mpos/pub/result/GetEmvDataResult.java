/* Stand-in for the MoreFun SDK's GetEmvDataResult: the outcome of the link and the reader's answer. */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class GetEmvDataResult {
	public CommEnum.COMMRET commResult;
	public String pan;
	public String pansn;
	public String track2;
	public String expiredate;
	public byte[] tlvData;
}
