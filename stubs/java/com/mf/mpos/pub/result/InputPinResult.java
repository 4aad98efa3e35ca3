/* Stand-in for the MoreFun SDK's InputPinResult: the outcome of the link and the reader's answer. */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class InputPinResult {
	public CommEnum.COMMRET commResult;
	public CommEnum.POSKEYTYPE keyType;
	public byte[] pinBlock;
	public int pwdLen;
}
