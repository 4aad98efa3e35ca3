/* Stand-in for the MoreFun SDK's LoadMainKeyResult: the outcome of the link and the reader's answer. */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class LoadMainKeyResult {
	public CommEnum.COMMRET commResult;
	public boolean loadResult;
}
