/*
 * Stand-in for the MoreFun SDK's CommEnum: the constants the app passes and compares. Besides
 * those, STARTEMVRESULT.ONLINE, EMVDEALONLINERSP.FAIL and POSKEYTYPE.CANCEL name the outcomes the
 * app tells apart from REJECT/FAIL, SUCC and OK. Values travel to the reader as their ordinal.
 */
package com.mf.mpos.pub;

public class CommEnum {
	public enum COMMRET { NOERROR, TIMEOUT, CANCEL, CONNFAIL, CONNDISCONNECT, OTHERERR }

	public enum CONNECTMODE { AUDIO, BLUETOOTH }

	public enum SWIPECARDTYPE { MAGCARD, ICCARD, FORCEIC, TIMEOVER, USERCACEL }

	public enum STARTEMVRESULT { ONLINE, REJECT, FAIL }

	public enum TRANSTYPE { FUNC_SALE, FUNC_VOID_SALE, FUNC_BALANCE }

	public enum EMVDEALONLINERSP { SUCC, FAIL }

	public enum POSKEYTYPE { OK, CANCEL }

	public enum MAINKEYENCRYPT { PLAINTEXT }

	public enum KEYINDEX { INDEX0 }

	public enum MAINKEYTYPE { DOUBLE }

	public enum WORKKEYTYPE { DOUBLE }

	public enum MACALG { UCB }

	public enum OPENCARDTYPE { COMBINED }

	public enum READCARDTRACK { COMBINED_N }

	public enum PANMASK { NOMASK }

	public enum ECASHPERMIT { FORBIT }

	public enum EMVEXECTYPE { FULL }

	public enum FORCEONLINE { NO }
}
