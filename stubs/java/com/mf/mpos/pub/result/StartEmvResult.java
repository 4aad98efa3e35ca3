/* Stand-in for the MoreFun SDK's StartEmvResult: the outcome of the link and the reader's answer. */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class StartEmvResult {
	public CommEnum.COMMRET commResult;
	public CommEnum.STARTEMVRESULT execResult;
}
