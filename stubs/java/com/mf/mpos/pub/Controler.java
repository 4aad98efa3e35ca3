/*
 * Stand-in for the MoreFun SDK's Controler: each call is one command to the reader through
 * MessageComm (frame in MessageSend). Command data and answers are TLV items with 1-byte tags
 * (1, 2, 3 ... in the order of the parameters and result fields below); enum values are sent as
 * their ordinal, texts as UTF-8, amounts as decimal text. The reader's result byte says whether
 * keys were loaded.
 */
package com.mf.mpos.pub;

import android.content.Context;

import com.mf.mpos.message.MessageComm;
import com.mf.mpos.message.MessageRecv;
import com.mf.mpos.message.MessageSend;
import com.mf.mpos.pub.result.CalMacResult;
import com.mf.mpos.pub.result.CalPinResult;
import com.mf.mpos.pub.result.ConnectPosResult;
import com.mf.mpos.pub.result.EmvDealOnlineRspResult;
import com.mf.mpos.pub.result.GetEmvDataResult;
import com.mf.mpos.pub.result.InputPinResult;
import com.mf.mpos.pub.result.LoadMainKeyResult;
import com.mf.mpos.pub.result.LoadWorkKeyResult;
import com.mf.mpos.pub.result.OpenCardReaderResult;
import com.mf.mpos.pub.result.ReadMagcardResult;
import com.mf.mpos.pub.result.ReadPosInfoResult;
import com.mf.mpos.pub.result.StartEmvResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Controler {

	public interface IControlerListener {
		void device_Plugout(String address);

		void device_Plugin(String address);
	}

	public static IControlerListener listener;

	private static String address = "";

	public static void Init(Context context, CommEnum.CONNECTMODE mode) {
		MessageComm.init(context, mode);
	}

	public static ConnectPosResult connectPos(String addr) {
		ConnectPosResult result = new ConnectPosResult();
		result.bConnected = MessageComm.connect(addr);
		if (result.bConnected) {
			address = addr;
			if (listener != null) {
				listener.device_Plugin(addr);
			}
		}
		return result;
	}

	public static boolean posConnected() {
		return MessageComm.isConnected();
	}

	/** Drops the link; the listener hears of it as an unplug. */
	public static void disconnectPos() {
		MessageComm.disconnect();
		if (listener != null) {
			listener.device_Plugout(address);
		}
	}

	public static void CancelComm() {
		MessageComm.setcancel(true);
	}

	public static void Destory() {
		MessageComm.destory();
	}

	public static void ResetPos() {
		call(0x1102, 5000);
	}

	public static void EndEmv() {
		call(0x1404, 5000);
	}

	/** Answer: 1 serial number. */
	public static ReadPosInfoResult ReadPosInfo() {
		Answer a = call(0x1101, 5000);
		ReadPosInfoResult r = new ReadPosInfoResult();
		r.commResult = a.commResult;
		r.sn = a.text(1);
		return r;
	}

	public static LoadMainKeyResult LoadMainKey(CommEnum.MAINKEYENCRYPT encrypt, CommEnum.KEYINDEX index,
			CommEnum.MAINKEYTYPE type, byte[] key1, byte[] key2, byte[] checkValue) {
		Answer a = call(0x1201, 5000, ord(encrypt), ord(index), ord(type), key1, key2, checkValue);
		LoadMainKeyResult r = new LoadMainKeyResult();
		r.commResult = a.commResult;
		r.loadResult = a.succeeded();
		return r;
	}

	public static LoadWorkKeyResult LoadWorkKey(CommEnum.KEYINDEX index, CommEnum.WORKKEYTYPE type, byte[] keys,
			int length) {
		Answer a = call(0x1202, 5000, ord(index), ord(type), part(keys, length));
		LoadWorkKeyResult r = new LoadWorkKeyResult();
		r.commResult = a.commResult;
		r.loadResult = a.succeeded();
		return r;
	}

	/** Answer: 1 MAC. */
	public static CalMacResult CalMac(CommEnum.MACALG algorithm, byte[] data, int length) {
		Answer a = call(0x1203, 5000, ord(algorithm), part(data, length));
		CalMacResult r = new CalMacResult();
		r.commResult = a.commResult;
		r.macvalue = a.items.get(1);
		return r;
	}

	/** Answer: 1 PIN block. */
	public static CalPinResult CalPin(byte[] pin, String cardNo) {
		Answer a = call(0x1204, 5000, pin, text(cardNo));
		CalPinResult r = new CalPinResult();
		r.commResult = a.commResult;
		r.pinBlock = a.items.get(1);
		return r;
	}

	/** Waits timeoutSeconds for a card. Answer: 1 card type. */
	public static OpenCardReaderResult OpenCardReader(String transName, long amount, int timeoutSeconds,
			CommEnum.OPENCARDTYPE type, String screenShow) {
		Answer a = call(0x1301, timeoutSeconds * 1000 + 5000, text(transName), text(String.valueOf(amount)),
				new byte[] { (byte) timeoutSeconds }, ord(type), text(screenShow));
		OpenCardReaderResult r = new OpenCardReaderResult();
		r.commResult = a.commResult;
		Integer cardType = a.number(1);
		r.cardType = cardType == null ? null : CommEnum.SWIPECARDTYPE.values()[cardType];
		return r;
	}

	/** Answer: 1 PAN, 2 track 2, 3 expiry date. */
	public static ReadMagcardResult ReadMagcard(CommEnum.READCARDTRACK track, CommEnum.PANMASK mask) {
		Answer a = call(0x1302, 5000, ord(track), ord(mask));
		ReadMagcardResult r = new ReadMagcardResult();
		r.commResult = a.commResult;
		r.sPan = a.text(1);
		r.sTrack2 = a.text(2);
		r.sExpData = a.text(3);
		return r;
	}

	/** Answer: 1 execution result. */
	public static StartEmvResult StartEmv(long amount, long otherAmount, CommEnum.TRANSTYPE type,
			CommEnum.ECASHPERMIT ecash, CommEnum.EMVEXECTYPE execType, CommEnum.FORCEONLINE forceOnline) {
		Answer a = call(0x1401, 30000, text(String.valueOf(amount)), text(String.valueOf(otherAmount)), ord(type),
				ord(ecash), ord(execType), ord(forceOnline));
		StartEmvResult r = new StartEmvResult();
		r.commResult = a.commResult;
		Integer exec = a.number(1);
		r.execResult = exec == null ? CommEnum.STARTEMVRESULT.FAIL : CommEnum.STARTEMVRESULT.values()[exec];
		return r;
	}

	/** Answer: 1 PAN, 2 PAN sequence number, 3 track 2, 4 expiry date, 5 field 55 TLV. */
	public static GetEmvDataResult GetEmvData(CommEnum.TRANSTYPE type, boolean field55) {
		Answer a = call(0x1402, 5000, ord(type), new byte[] { (byte) (field55 ? 1 : 0) });
		GetEmvDataResult r = new GetEmvDataResult();
		r.commResult = a.commResult;
		r.pan = a.text(1);
		r.pansn = a.text(2);
		r.track2 = a.text(3);
		r.expiredate = a.text(4);
		r.tlvData = a.items.get(5);
		return r;
	}

	/** Answer: 1 the card's decision. */
	public static EmvDealOnlineRspResult EmvDealOnlineRsp(boolean approved, byte[] field55, int length) {
		Answer a = call(0x1403, 10000, new byte[] { (byte) (approved ? 1 : 0) }, part(field55, length));
		EmvDealOnlineRspResult r = new EmvDealOnlineRspResult();
		r.commResult = a.commResult;
		Integer auth = a.number(1);
		r.authResult = auth == null ? null : CommEnum.EMVDEALONLINERSP.values()[auth];
		return r;
	}

	/** PIN entry on the reader's keypad. Answer: 1 key pressed, 2 PIN block, 3 PIN length. */
	public static InputPinResult InputPin(byte maxLength, byte timeoutSeconds, String cardNo) {
		Answer a = call(0x1501, timeoutSeconds * 1000 + 5000, new byte[] { maxLength }, new byte[] { timeoutSeconds },
				text(cardNo));
		InputPinResult r = new InputPinResult();
		r.commResult = a.commResult;
		Integer key = a.number(1);
		r.keyType = key == null ? null : CommEnum.POSKEYTYPE.values()[key];
		r.pinBlock = a.items.get(2);
		Integer length = a.number(3);
		r.pwdLen = length == null ? 0 : length;
		return r;
	}

	/** One answer: the link's outcome, the reader's result byte and its TLV items by tag. */
	private static class Answer {
		CommEnum.COMMRET commResult;
		int result;
		Map<Integer, byte[]> items = new HashMap<Integer, byte[]>();

		boolean succeeded() {
			return commResult == CommEnum.COMMRET.NOERROR && result == 0;
		}

		String text(int tag) {
			byte[] v = items.get(tag);
			return v == null ? null : new String(v, StandardCharsets.UTF_8);
		}

		Integer number(int tag) {
			byte[] v = items.get(tag);
			return v == null || v.length == 0 ? null : v[0] & 0xFF;
		}
	}

	private static Answer call(int command, int timeoutMillis, byte[]... params) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int i = 0; i < params.length; i++) {
			if (params[i] != null) {
				data.write(i + 1);
				if (params[i].length > 0x7F) {
					data.write(0x82);
					data.write(params[i].length >> 8);
				}
				data.write(params[i].length);
				data.write(params[i], 0, params[i].length);
			}
		}
		MessageRecv recv = MessageComm.blue_comm_prc(new MessageSend(command, data.toByteArray()), timeoutMillis);
		Answer a = new Answer();
		a.commResult = recv.getCommRet();
		a.result = recv.getResult();
		byte[] d = recv.getData();
		int i = 0;
		while (i + 2 <= d.length) {
			int tag = d[i++] & 0xFF;
			int len = d[i++] & 0xFF;
			if (len == 0x82 && i + 2 <= d.length) {
				len = ((d[i] & 0xFF) << 8) | (d[i + 1] & 0xFF);
				i += 2;
			}
			if (i + len > d.length) {
				break;
			}
			byte[] v = new byte[len];
			System.arraycopy(d, i, v, 0, len);
			a.items.put(tag, v);
			i += len;
		}
		return a;
	}

	private static byte[] ord(Enum<?> value) {
		return new byte[] { (byte) value.ordinal() };
	}

	private static byte[] text(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] part(byte[] b, int length) {
		if (b == null) {
			return null;
		}
		byte[] p = new byte[Math.min(length, b.length)];
		System.arraycopy(b, 0, p, 0, p.length);
		return p;
	}
}
