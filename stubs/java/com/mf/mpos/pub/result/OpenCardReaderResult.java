/* Stand-in for the MoreFun SDK's OpenCardReaderResult: the outcome of the link and the reader's answer. */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class OpenCardReaderResult {
	public CommEnum.COMMRET commResult;
	public CommEnum.SWIPECARDTYPE cardType;
}
