/* Stand-in for the MoreFun SDK's ReadMagcardResult: the outcome of the link and the reader's answer. */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class ReadMagcardResult {
	public CommEnum.COMMRET commResult;
	public String sPan;
	public String sTrack2;
	public String sExpData;
}
