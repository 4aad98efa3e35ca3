/*
 * Builds the terminal's payment and management messages, posts each one to the payment server over
 * HTTP and keeps the last request and reply in static fields. Each send method fills a
 * TransactionRequest from the card read and from TradeProcess.instance's device parameters.
 * Financial messages are signed with a MAC from the device. The request is then packed into a
 * RequestData envelope, the optional listener is notified, and the envelope goes to
 * sendResponseData, which posts it and parses the JSON reply. Consume and revoke requests are kept
 * in lastCanReversalRequest so that sendReversalRequest can later rebuild a reversal from the same
 * values. The statics are plain unsynchronized state, so the send methods rely on being called one
 * at a time.
 */
package com.zalraria.trans;

import android.util.Base64;

import com.zalraria.App;
import com.zalraria.Constants;
import com.zalraria.core.RequestData;
import com.zalraria.core.ResponseData;
import com.zalraria.core.exception.NetworkRequestException;
import com.zalraria.core.exception.TransResponseException;
import com.zalraria.core.protocol.message.TransactionMessage.TransactionRequest;
import com.zalraria.core.protocol.message.TransactionMessage.TransactionResponse;
import com.zalraria.device.CardType;
import com.zalraria.device.CheckCardType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.controller.DeviceController;
import com.zalraria.device.field.Field_64;
import com.zalraria.model.DeviceParams;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.ui.module.my.transdetail.TransDetail;
import com.zalraria.utils.DateUtils;
import com.zalraria.utils.HttpUtil;
import com.zalraria.utils.PayUtils;
import com.zalraria.utils.json.JsonUtil;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler {

	/**
	 * The last consume or revoke request, replaced by each sendConsumeRequest and
	 * sendRevokeRequest call. sendReversalRequest copies its PAN, trace number, amount, entry
	 * mode, chip data, field 60 and flow number, so it must be set before any reversal is sent.
	 */
	public static TransactionRequest lastCanReversalRequest;
	/**
	 * The request most recently handed to the server. Every send method clears it first and sets
	 * it only just before posting, so it stays null if building the message throws.
	 */
	public static TransactionRequest lastIsoRequest;

	/**
	 * Reply of the latest send. Every send method except sendReversalRequest clears it first, so
	 * after a failed post it is null while lastIsoRequest still holds the request that was tried.
	 */
	public static ResponseData lastResponseData;


	/**
	 * Returns four characters for the effective date. When field14 is longer than four characters,
	 * its first four are used; otherwise the four after the first "=" of the second track are
	 * used, with "0000" whenever that cannot be read. The last two digits are checked as a month:
	 * "...=2512..." gives "2512" (2512 % 100 = 12, kept), while "=2513" gives 13 and falls back to
	 * "0000". A field14 of exactly four characters is skipped in favour of the track; a null
	 * track, a short part or non-digits are caught and give "0000".
	 */
	private static String getCardEffectiveDate(String field14,String secondTrackData){
		String effectiveDate = "0000";
		if(field14 != null && field14.length() > 4){
			effectiveDate = field14.substring(0,4);
		}else{
			try{
				String array[] = secondTrackData.split("=");
				if(array.length >= 2) {
					effectiveDate = array[1].substring(0, 4);
					int month = Integer.parseInt(effectiveDate)%100;
					if( month > 12){
						effectiveDate = "0000";
					}
				}
			}catch(Exception e){
				effectiveDate = "0000";
			}
		}
		return effectiveDate;
	}



	/**
	 * Applies PayUtils.base64Encode to the envelope's package data. When that yields bytes, they
	 * are unpacked into a full TransactionResponse, and any unpack error becomes a
	 * TransResponseException. When it yields null, the response carries only the envelope's
	 * response code.
	 */
	public static TransactionResponse parseResponseData(ResponseData rd) throws TransResponseException {

		TransactionResponse response = new TransactionResponse();

		byte[] bs = PayUtils.base64Encode(rd.getPackageData());
		if(bs != null ){
			try{
				response.unpack(bs);
			}catch(Exception ioe) {
				throw new TransResponseException("解包失败");
			}
		}else{
			response.setResponseCode(rd.getRespCode());
		}

		return response;
	}

	/**
	 * Sends an 0800 management message whose terminal key is the caller's AID bytes and whose
	 * field 60 is "00", the batch number and "380". Like the other management messages, it uses a
	 * fresh UUID as flow number and carries no MAC.
	 */
	public static ResponseData sendAIDMsg(byte[] aid, ITransaction.RequestListener requestListener) throws Exception {
		lastResponseData = null;
		lastIsoRequest = null;

		DeviceParams deviceParams = TradeProcess.instance.getDeviceParams();

		TransactionRequest transactionRequest = new TransactionRequest("0800", new int[]{41, 42, 60, 62});
		transactionRequest.setMerchantNo(deviceParams.getChMerchantNo());
		transactionRequest.setTerminalNo(deviceParams.getChTerminalNo());
		String batchNo = deviceParams.getBatchNo();
		transactionRequest.setCustomField("00" + batchNo + "380");
		String sn = deviceParams.getSN();
		transactionRequest.setTerminalKey(aid);

		RequestData requestData = new RequestData();
		requestData.setAppTag(appTag);
		requestData.setTransType("7");
		requestData.setPlatform(platform);
		requestData.setSerialNo(sn);
		requestData.setReqDate(DateUtils.getShortDate());
		requestData.setReqTime(DateUtils.getShortTime());
		requestData.setPackageType(packageType);
		requestData.setPackageData(transactionRequest.pack());
		requestData.setAppFlowNo(PayUtils.getUUID());
		if (requestListener != null) {
			requestListener.request(transactionRequest, requestData);
		}

		lastIsoRequest = transactionRequest;
		lastResponseData = sendResponseData(requestData);
		return lastResponseData;
	}

	/**
	 * Builds and sends the consume request, keeps it in lastCanReversalRequest so it can be
	 * reversed, and returns the server envelope without unpacking it.
	 */
	public static ResponseData sendConsumeRequest(ReadCardResult readCardResult, ITransaction.RequestListener requestListener) throws Exception {
		lastResponseData = null;
		lastIsoRequest = null;
		DeviceController deviceController = TradeProcess.instance.controller;
		DeviceParams deviceParams = TradeProcess.instance.getDeviceParams();

		// Assigned to the static before any field is set, because setField48 and setField60 write
		// to lastCanReversalRequest directly rather than to a parameter.
		lastCanReversalRequest = new TransactionRequest(bit_mti, new int[]{2,3,4,11,12,13,14,15,22,23,25,26,32,35,36,37,38,39,41,42,44,48,49,52,53,55,60,62,63,64 });
		lastCanReversalRequest.setPan(readCardResult.getCardNo());
		lastCanReversalRequest.setProcessCode("000000");
		lastCanReversalRequest.setAmount(readCardResult.getAmount());
		lastCanReversalRequest.setTraceNumber(deviceParams.getTraceNo());
		// The date helper already catches its own errors, so this catch only covers the setter or
		// the card read; a failure just logs, and the request is still sent without an effective
		// date.
		try{
			lastCanReversalRequest.setEffectiveDate(getCardEffectiveDate(readCardResult.getEffectiveDate(), readCardResult.getSecondTrackData()));
		}catch(Exception e){
			System.out.println("取不到二磁道有效期数据");
		}

		//判断磁条卡或者IC卡
		if(readCardResult.getCardType() == CardType.SWIPER ){ //磁条卡
			// Magnetic stripe reads get "021"; chip reads get "071" when contactless and "051"
			// otherwise. Only chip reads carry a card sequence number.
			lastCanReversalRequest.setEntryMode("021");
		}else{ //IC卡
			if(readCardResult.getCheckCardType() == CheckCardType.RFCard ){ //闪卡或者NFC
				lastCanReversalRequest.setEntryMode("071");
			}else{
				lastCanReversalRequest.setEntryMode("051");
			}
			lastCanReversalRequest.setCardSerialNum(readCardResult.getCardSequenceNumber());
		}

		lastCanReversalRequest.setServiceCondCode(0);
		lastCanReversalRequest.setSecondTrackData(readCardResult.getSecondTrackData());
		lastCanReversalRequest.setTerminalNo(deviceParams.getChTerminalNo());
		lastCanReversalRequest.setMerchantNo(deviceParams.getChMerchantNo());
		lastCanReversalRequest.setCurrencyCode("156");
		lastCanReversalRequest.setPin(readCardResult.getPin());

		// These run after the entry mode is set because setField60 reads the entry mode back from
		// the request.
		setField48(readCardResult);
		setField60(readCardResult, deviceParams);

		// The device computes the MAC over the request as filled so far, so every field meant to
		// be covered must be set before this call. A null result means the device did not answer,
		// and nothing is posted.
		byte []msgAuthCode = Field_64.getMsgAuthCode(deviceController, lastCanReversalRequest);
		if(msgAuthCode == null){
			throw new TransResponseException("设备通讯失败，请检测设备是否有电");
		}
		lastCanReversalRequest.setMsgAuthCode(msgAuthCode);  // 64


		RequestData requestData = new RequestData();
		requestData.setAppTag(appTag);
		requestData.setTransType("2");
		requestData.setPlatform(platform);
		requestData.setSerialNo(TradeProcess.instance.getDeviceParams().getSN());
		requestData.setReqDate(DateUtils.getShortDate());
		requestData.setReqTime(DateUtils.getShortTime());
		requestData.setPackageType(packageType);
		requestData.setPackageData(lastCanReversalRequest.pack());
		// The flow number comes from the current trade info rather than a new UUID. It is also
		// stored on the request so a later reversal posts under the same transNo.
		requestData.setAppFlowNo(App.instance.getTradeInfo().appFlowNo);

		lastCanReversalRequest.setAppFlowNo(App.instance.getTradeInfo().appFlowNo);
		if(requestListener != null){
			requestListener.request(lastCanReversalRequest, requestData);
		}

		lastIsoRequest = lastCanReversalRequest;
		lastResponseData = sendResponseData(requestData);
		return lastResponseData;
	}

	/**
	 * Writes field 60 of lastCanReversalRequest as "22", the batch number and a suffix: "000500"
	 * for contact chip reads and "000600" for contactless or non-chip reads. For example, batch
	 * "000001" with a contact chip card gives "22000001000500". Chip reads also get their chip
	 * data here.
	 */
	private static void setField60(ReadCardResult readCardResult, DeviceParams deviceParams) {
		String field60 = null;
		if(readCardResult.getCardType() == com.zalraria.device.CardType.ICCARD){ //IC卡 或者闪卡
			lastCanReversalRequest.setIcCardTranData(readCardResult.getField55Data());
			if(readCardResult.getCheckCardType() == CheckCardType.RFCard){
				// In a consume, the contactless branch always set entry mode "071" earlier, so
				// this prefix check holds on that path.
				if( lastCanReversalRequest.getEntryMode().substring(0,2).equals("07") ) {
					field60 = "22" + deviceParams.getBatchNo()+"000600";
				}
			}else{
				field60 = "22" + deviceParams.getBatchNo()+"000500";
			}
		}else{
			field60 = "22" + deviceParams.getBatchNo() + "000600";
		}
		lastCanReversalRequest.setCustomField(field60);// 60
	}

	/**
	 * Sets the additional data only when the card read's params hold a "sceneType" entry. The
	 * value is turned into text and parsed as an int, so a non-numeric value throws
	 * NumberFormatException out of the send.
	 */
	private static void setField48(ReadCardResult readCardResult) {
		if(readCardResult.getParams().containsKey("sceneType")) {
			String sceneType = "" + readCardResult.getParams().get("sceneType");
			String value = null;
			// Scene types 2 to 5 and 7 are sent as the bare digit. Type 6 is followed by
			// Constants.MISSIONIDID, so sceneType 6 yields "6" plus that constant.
			switch (Integer.parseInt(sceneType)) {
				case 2:
					value = "2";
					break;
				case 3:
					value = "3";
					break;
				case 4:
					value = "4";
					break;
				case 5:
					value = "5";
					break;
				case 6:
					value = "6" + Constants.MISSIONIDID;
					break;
				case 7:
					value = "7";
					break;
			}
			lastCanReversalRequest.setAdditionalData(value);
		}
	}



	/**
	 * Sends an 0820 message with field 60 ending in "102". Its terminal key holds the encrypted
	 * key bytes followed by the length-prefixed serial number.
	 */
	public static ResponseData sendDownMasterKeyMsg(byte[] masterKeyEncText, ITransaction.RequestListener requestListener) throws Exception {
		lastResponseData = null;
		lastIsoRequest = null;
		DeviceParams deviceParams = TradeProcess.instance.getDeviceParams();

		TransactionRequest transactionRequest = new TransactionRequest("0820", new int[]{41, 42, 60, 62});
		transactionRequest.setMerchantNo(deviceParams.getChMerchantNo());
		transactionRequest.setTerminalNo(deviceParams.getChTerminalNo());
		String batchNo = deviceParams.getBatchNo();
		transactionRequest.setCustomField("00" + batchNo + "102");
		String sn = deviceParams.getSN();


		// two-digit length prefix followed by the serial number
		String lengthAndSn = sn.length() > 9?sn.length()+sn:"0"+sn.length()+sn;
		// A serial "AB123456" (8 characters) gives the suffix "08AB123456", and a 12-character
		// serial starts with "12". The buffer holds 100 bytes, so a longer key plus suffix throws
		// BufferOverflowException. position() gives the count actually written, and only those
		// bytes are copied out.
		ByteBuffer bb = ByteBuffer.allocate(100);
		bb.put(masterKeyEncText);
		bb.put(lengthAndSn.getBytes());
		byte[] newKey =new byte[bb.position()];
		System.arraycopy(bb.array(), 0, newKey, 0, newKey.length);
		transactionRequest.setTerminalKey(newKey);

		RequestData requestData = new RequestData();
		requestData.setAppTag(appTag);
		requestData.setTransType("1");
		requestData.setPlatform(platform);
		requestData.setSerialNo(sn);
		requestData.setReqDate(DateUtils.getShortDate());
		requestData.setReqTime(DateUtils.getShortTime());
		requestData.setPackageType(packageType);
		requestData.setPackageData(transactionRequest.pack());
		requestData.setAppFlowNo(PayUtils.getUUID());
		if (requestListener != null) {
			requestListener.request(transactionRequest, requestData);
		}

		lastIsoRequest = transactionRequest;
		lastResponseData = sendResponseData(requestData);
		return lastResponseData;
	}

	/**
	 * Queries or loads one RID parameter entry. A query is an 0800 without a terminal key and with
	 * field 60 ending "371". A load is an 0820 ending "372" whose terminal key is "1" plus the
	 * index padded to two digits, so currentRID 5 gives "105".
	 */
	public static ResponseData sendICRIDParamsMsg(int currentRID,boolean isQuery, ITransaction.RequestListener requestListener) throws Exception {
		lastResponseData = null;
		lastIsoRequest = null;

		DeviceParams deviceParams = TradeProcess.instance.getDeviceParams();

		TransactionRequest transactionRequest;
		if(isQuery){
			transactionRequest = new TransactionRequest("0800", new int[]{41, 42, 60});
		}else{
			transactionRequest = new TransactionRequest("0820", new int[]{41, 42, 60, 62});
			transactionRequest.setTerminalKey(("1"+String.format("%02d",currentRID)).getBytes());
		}
		transactionRequest.setMerchantNo(deviceParams.getChMerchantNo());
		transactionRequest.setTerminalNo(deviceParams.getChTerminalNo());
		String batchNo = deviceParams.getBatchNo();
		transactionRequest.setCustomField("00" + batchNo + (isQuery?"371":"372"));
		String sn = deviceParams.getSN();

		RequestData requestData = new RequestData();
		requestData.setAppTag(appTag);
		requestData.setTransType("7");
		requestData.setPlatform(platform);
		requestData.setSerialNo(sn);
		requestData.setReqDate(DateUtils.getShortDate());
		requestData.setReqTime(DateUtils.getShortTime());
		requestData.setPackageType(packageType);
		requestData.setPackageData(transactionRequest.pack());
		requestData.setAppFlowNo(PayUtils.getUUID());
		if (requestListener != null) {
			requestListener.request(transactionRequest, requestData);
		}

		lastIsoRequest = transactionRequest;
		lastResponseData = sendResponseData(requestData);
		return lastResponseData;
	}

	/**
	 * Same shape as sendICRIDParamsMsg but for CA public key entries, with field 60 ending "381"
	 * for a query and "382" for a load. Index 12 gives the key "112"; indexes of 100 or more give
	 * three digits.
	 */
	public static ResponseData sendICTrmnlParamsMsg(int currentCaPublicKey,boolean isQuery, ITransaction.RequestListener requestListener) throws Exception {
		lastResponseData = null;
		lastIsoRequest = null;

		DeviceParams deviceParams = TradeProcess.instance.getDeviceParams();

		TransactionRequest transactionRequest;
		if(isQuery){
			transactionRequest = new TransactionRequest("0800", new int[]{41, 42, 60});
		}else{
			transactionRequest = new TransactionRequest("0820", new int[]{41, 42, 60, 62});
			transactionRequest.setTerminalKey(("1"+String.format("%02d",currentCaPublicKey)).getBytes());
		}
		transactionRequest.setMerchantNo(deviceParams.getChMerchantNo());
		transactionRequest.setTerminalNo(deviceParams.getChTerminalNo());
		String batchNo = deviceParams.getBatchNo();
		transactionRequest.setCustomField("00" + batchNo + (isQuery?"381":"382"));
		String sn = deviceParams.getSN();

		RequestData requestData = new RequestData();
		requestData.setAppTag(appTag);
		requestData.setTransType("7");
		requestData.setPlatform(platform);
		requestData.setSerialNo(sn);
		requestData.setReqDate(DateUtils.getShortDate());
		requestData.setReqTime(DateUtils.getShortTime());
		requestData.setPackageType(packageType);
		requestData.setPackageData(transactionRequest.pack());
		requestData.setAppFlowNo(PayUtils.getUUID());
		if (requestListener != null) {
			requestListener.request(transactionRequest, requestData);
		}

		lastIsoRequest = transactionRequest;
		lastResponseData = sendResponseData(requestData);
		return lastResponseData;
	}

	/**
	 * Sends an 0200 with process code "310000" and no amount. It leaves lastCanReversalRequest
	 * untouched, so a reversal sent afterwards still refers to the last consume or revoke.
	 */
	public static ResponseData sendQueryRequest(ReadCardResult readCardResult, ITransaction.RequestListener requestListener) throws Exception {
		lastResponseData = null;
		lastIsoRequest = null;
		DeviceController deviceController = TradeProcess.instance.controller;
		DeviceParams deviceParams = TradeProcess.instance.getDeviceParams();

		TransactionRequest transactionRequest = new TransactionRequest(bit_mti, new int[]{2,3,11,12,13,14,22,23,25,26,32,35,36,37,38,39,41,42,44,46,49,52,53,54,55,60,62,64 });
		transactionRequest.setPan(readCardResult.getCardNo());
		String processCode = "310000";
		transactionRequest.setProcessCode(processCode);
		transactionRequest.setTraceNumber(deviceParams.getTraceNo());
		try{
			transactionRequest.setEffectiveDate(getCardEffectiveDate(readCardResult.getEffectiveDate(), readCardResult.getSecondTrackData()));
		}catch(Exception e){
			System.out.println("取不到有效期数据");
		}

		//判断磁条卡或者IC卡
		if(readCardResult.getCardType() == CardType.SWIPER ){ //磁条卡
			transactionRequest.setEntryMode("021");
		}else{ //IC卡
			if(readCardResult.getCheckCardType() == CheckCardType.RFCard ){ //闪卡或者NFC
				transactionRequest.setEntryMode("071");
			}else{
				transactionRequest.setEntryMode("051");
			}
			transactionRequest.setCardSerialNum(readCardResult.getCardSequenceNumber());
		}

		transactionRequest.setSecondTrackData(readCardResult.getSecondTrackData());
		transactionRequest.setTerminalNo(deviceParams.getChTerminalNo());
		transactionRequest.setMerchantNo(deviceParams.getChMerchantNo());
		transactionRequest.setPin(readCardResult.getPin());
		// Field 60 is "01", the batch number and "00060" for chip reads, or "0000" for other
		// reads.
		if(readCardResult.getCardType() == com.zalraria.device.CardType.ICCARD){ //IC卡 或者闪卡
			transactionRequest.setIcCardTranData(readCardResult.getField55Data());
			transactionRequest.setCustomField("01" + deviceParams.getBatchNo() + "00060");


		}else{
			transactionRequest.setCustomField("01" + deviceParams.getBatchNo() + "0000");
		}


		byte[] msgAuthCode = Field_64.getMsgAuthCode(deviceController, transactionRequest);
		if (msgAuthCode == null) {
			throw new TransResponseException("设备通讯失败，请检测设备是否有电");
		}
		transactionRequest.setMsgAuthCode(msgAuthCode);  // 64
		String sn = deviceParams.getSN();


		RequestData requestData = new RequestData();
		requestData.setAppTag(appTag);
		requestData.setTransType("4");
		requestData.setPlatform(platform);
		requestData.setSerialNo(sn);
		requestData.setReqDate(DateUtils.getShortDate());
		requestData.setReqTime(DateUtils.getShortTime());
		requestData.setPackageType(packageType);
		requestData.setPackageData(transactionRequest.pack());
		// A fresh UUID is used as flow number, so this message is not tied to the trade info's
		// flow number.
		requestData.setAppFlowNo(PayUtils.getUUID());
		if (requestListener != null) {
			requestListener.request(transactionRequest, requestData);
		}

		lastIsoRequest = transactionRequest;
		lastResponseData = sendResponseData(requestData);
		return lastResponseData;
	}


	/**
	 * Sends an 0800 with field 60 ending "370" and a terminal key made of the RID bytes the caller
	 * already assembled.
	 */
	public static ResponseData sendRIDMsg(byte [] rid, ITransaction.RequestListener requestListener) throws Exception {
		lastResponseData = null;
		lastIsoRequest = null;

		DeviceParams deviceParams = TradeProcess.instance.getDeviceParams();

		TransactionRequest transactionRequest = new TransactionRequest("0800", new int[]{41, 42, 60, 62});
		transactionRequest.setMerchantNo(deviceParams.getChMerchantNo());
		transactionRequest.setTerminalNo(deviceParams.getChTerminalNo());
		String batchNo = deviceParams.getBatchNo();
		transactionRequest.setCustomField("00" + batchNo + "370");
		String sn = deviceParams.getSN();
		transactionRequest.setTerminalKey(rid);//在外部计算

		RequestData requestData = new RequestData();
		requestData.setAppTag(appTag);
		requestData.setTransType("7");
		requestData.setPlatform(platform);
		requestData.setSerialNo(sn);
		requestData.setReqDate(DateUtils.getShortDate());
		requestData.setReqTime(DateUtils.getShortTime());
		requestData.setPackageType(packageType);
		requestData.setPackageData(transactionRequest.pack());
		requestData.setAppFlowNo(PayUtils.getUUID());
		if (requestListener != null) {
			requestListener.request(transactionRequest, requestData);
		}

		lastIsoRequest = transactionRequest;
		lastResponseData = sendResponseData(requestData);
		return lastResponseData;
	}

	/**
	 * Turns the envelope into form parameters, posts them to
	 * App.instance.getRequestUrl().pospUrl() with HttpUtil, and parses the JSON body into a
	 * ResponseData. Unpacking the ISO data is left to parseResponseData.
	 */
	public static ResponseData sendResponseData(RequestData requestData) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("appTag", requestData.getAppTag());
		params.put("transType", requestData.getTransType());
		params.put("serialNo", requestData.getSerialNo());
		params.put("reqDate", requestData.getReqDate());
		params.put("reqTime", requestData.getReqTime());
		// Location is sent only when the app has one, as "latitude,longitude" with up to 20
		// decimals and no trailing zeros. For example, 31.5 and 121.25 give "31.5,121.25".
		if(App.instance.getLocation() != null){
			DecimalFormat df = new DecimalFormat("#.####################");
			params.put("location",df.format(App.instance.getLocation().getLatitude())+","+df.format(App.instance.getLocation().getLongitude()));
		}
		if(requestData.getAppFlowNo() != null){
			params.put("transNo", requestData.getAppFlowNo());
		}
		params.put("packageType", requestData.getPackageType());
		// Android's Base64.DEFAULT wraps its output with line breaks every 76 characters, so
		// longer packets are posted with embedded newlines.
		params.put("packageData", new String(Base64.encode(requestData.getPackageData(), Base64.DEFAULT)));
		ResponseData responseData = null;
		try{
			String ret = HttpUtil.httpPost(App.instance.getRequestUrl().pospUrl(), params);
			responseData = JsonUtil.fromJson(ret, ResponseData.class);
			// The progress tip runs on the UI thread, and any error it raises there is swallowed
			// so it cannot fail the request. getCurrentActivity itself is called inside the outer
			// try, so a failure there does become a network error.
			App.instance.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						TradeProcessDialog.getInstance().setTip("请求已响应，正在处理中");
					}catch (Exception e){

					}
				}
			});
			return responseData;
		} catch (Exception ex){
			NetworkRequestException nse = new NetworkRequestException("网络请求异常");
			throw nse;
		}
	}

	/**
	 * Builds an 0400 reversal from lastCanReversalRequest, which must be non-null. It therefore
	 * reverses whichever consume or revoke was built last.
	 */
	public static ResponseData sendReversalRequest( ITransaction.RequestListener requestListener) throws Exception {
		lastIsoRequest = null;
		DeviceController deviceController = TradeProcess.instance.controller;
		DeviceParams deviceParams = TradeProcess.instance.getDeviceParams();

		TransactionRequest transactionRequest = new TransactionRequest("0400", new int[]{2,3,4,11,12,13,14,15,22,23,25,32,37,38,39,41,42,44,49,55,60,62,64 });
		transactionRequest.setPan(lastCanReversalRequest.getPan());

		transactionRequest.setMerchantNo(deviceParams.getChMerchantNo());
		transactionRequest.setTerminalNo(deviceParams.getChTerminalNo());
		transactionRequest.setTraceNumber(lastCanReversalRequest.getTraceNumber());
		// The response code is fixed to "06" for every reversal.
		transactionRequest.setResponseCode("06");
		transactionRequest.setCardSerialNum(lastCanReversalRequest.getCardSerialNum());
		transactionRequest.setEffectiveDate(lastCanReversalRequest.getEffectiveDate());
		transactionRequest.setProcessCode(lastCanReversalRequest.getProcessCode());
		transactionRequest.setCurrencyCode(lastCanReversalRequest.getCurrencyCode());
		transactionRequest.setEntryMode(lastCanReversalRequest.getEntryMode());
		transactionRequest.setServiceCondCode(lastCanReversalRequest.getServiceCondCode());
		transactionRequest.setAmount(lastCanReversalRequest.getAmount());
		transactionRequest.setIcCardTranData(lastCanReversalRequest.getIcCardTranData());
		transactionRequest.setCustomField(lastCanReversalRequest.getCustomField());
		// The reversal gets its own MAC, computed over its copied fields before packing.
		byte[] msgAuthCode = Field_64.getMsgAuthCode(deviceController, transactionRequest);
		if (msgAuthCode == null) {
			throw new TransResponseException("设备通讯失败，请检测设备是否有电");
		}
		transactionRequest.setMsgAuthCode(msgAuthCode);  // 64

		String sn = deviceParams.getSN();
		RequestData requestData = new RequestData();
		requestData.setAppTag(appTag);
		requestData.setTransType("5");
		requestData.setPlatform(platform);
		requestData.setSerialNo(sn);
		requestData.setReqDate(DateUtils.getShortDate());
		requestData.setReqTime(DateUtils.getShortTime());
		requestData.setPackageType(packageType);
		requestData.setPackageData(transactionRequest.pack());
		// Reuses the original request's flow number, so the reversal is posted under the same
		// transNo as the request it undoes.
		requestData.setAppFlowNo(lastCanReversalRequest.getAppFlowNo());
		if (requestListener != null) {
			requestListener.request(lastCanReversalRequest, requestData);
		}
		lastIsoRequest = transactionRequest;
		lastResponseData = sendResponseData(requestData);
		return lastResponseData;
	}

	/**
	 * Builds an 0200 with process code "200000" against an earlier transaction, taking the
	 * reference number and original info from transDetail. It also becomes lastCanReversalRequest,
	 * so a later reversal undoes this request.
	 */
	public static ResponseData sendRevokeRequest(ReadCardResult readCardResult, TransDetail transDetail, ITransaction.RequestListener requestListener) throws Exception {
		lastResponseData = null;
		lastIsoRequest = null;
		DeviceController deviceController = TradeProcess.instance.controller;
		DeviceParams deviceParams = TradeProcess.instance.getDeviceParams();

		lastCanReversalRequest = new TransactionRequest(bit_mti, new int[]{2,3,4,11,12,13,14,15,22,23,25,26,32,35,36,37,38,39,41,42,44,49,52,53,55,60,61,63,64 });
		lastCanReversalRequest.setPan(readCardResult.getCardNo());
		lastCanReversalRequest.setProcessCode("200000");
		lastCanReversalRequest.setAmount(readCardResult.getAmount());
		lastCanReversalRequest.setTraceNumber(deviceParams.getTraceNo());
		try{
			lastCanReversalRequest.setEffectiveDate(getCardEffectiveDate(readCardResult.getEffectiveDate(), readCardResult.getSecondTrackData()));
		}catch(Exception e){
			System.out.println("取不到有效期数据");
		}

		//判断磁条卡或者IC卡
		if(readCardResult.getCardType() == CardType.SWIPER ){ //磁条卡
			lastCanReversalRequest.setEntryMode("021");
		}else{ //IC卡
			if(readCardResult.getCheckCardType() == CheckCardType.RFCard ){ //闪卡或者NFC
				lastCanReversalRequest.setEntryMode("071");
			}else{
				lastCanReversalRequest.setEntryMode("051");
			}
			lastCanReversalRequest.setCardSerialNum(readCardResult.getCardSequenceNumber());
		}
		lastCanReversalRequest.setTerminalNo(deviceParams.getChTerminalNo());
		lastCanReversalRequest.setMerchantNo(deviceParams.getChMerchantNo());
		lastCanReversalRequest.setCurrencyCode("156");
		lastCanReversalRequest.setAuthorizationCode("000000");
		lastCanReversalRequest.setRefNo(transDetail.getRefNo());
		lastCanReversalRequest.setServiceCondCode(0);

		lastCanReversalRequest.setSecondTrackData(readCardResult.getSecondTrackData());
		lastCanReversalRequest.setPin(readCardResult.getPin());
		if(readCardResult.getCardType() == com.zalraria.device.CardType.ICCARD){ //IC卡 或者闪卡
			lastCanReversalRequest.setIcCardTranData(readCardResult.getField55Data());
			// Field 60 starts with "23" instead of the consume's "22", followed by the batch
			// number and "000500000" for chip reads or "000000000" otherwise.
			String field60 = "23" + deviceParams.getBatchNo()+"000500000";
			lastCanReversalRequest.setCustomField(field60);// 60
		}else{
			String field60 = "23" + deviceParams.getBatchNo() + "000000000";
			lastCanReversalRequest.setCustomField(field60);
		}

		// The original batch number directly followed by its trace number, with no separator
		// between them.
		String field61 = String.valueOf(transDetail.getBatchNo())+transDetail.getTraceNo();
		lastCanReversalRequest.setOriginalInfoDomain(field61);

		byte[] msgAuthCode = Field_64.getMsgAuthCode(deviceController, lastCanReversalRequest);
		if (msgAuthCode == null) {
			throw new TransResponseException("设备通讯失败，请检测设备是否有电");
		}
		lastCanReversalRequest.setMsgAuthCode(msgAuthCode);  // 64

		String sn = deviceParams.getSN();


		// No flow number is set on this envelope or on the request.
		RequestData requestData = new RequestData();
		requestData.setAppTag(appTag);
		requestData.setTransType("3");
		requestData.setPlatform(platform);
		requestData.setSerialNo(sn);
		requestData.setReqDate(DateUtils.getShortDate());
		requestData.setReqTime(DateUtils.getShortTime());
		requestData.setPackageType(packageType);
		requestData.setPackageData(lastCanReversalRequest.pack());
		if (requestListener != null) {
			requestListener.request(lastCanReversalRequest, requestData);
		}

		lastIsoRequest = lastCanReversalRequest;
		lastResponseData = sendResponseData(requestData);
		return lastResponseData;
	}

	/**
	 * Sends the 0800 sign-in message with the current trace number, the operator number, field 60
	 * ending "003", and a terminal key holding the length-prefixed serial number.
	 */
	public static ResponseData sendSigninRequest(ITransaction.RequestListener requestListener) throws Exception {
		lastResponseData = null;
		lastIsoRequest = null;

		DeviceParams deviceParams = TradeProcess.instance.getDeviceParams();

		TransactionRequest transactionRequest = new TransactionRequest("0800", new int[]{11, 41, 42, 60, 62, 63});
		transactionRequest.setMerchantNo(deviceParams.getChMerchantNo());
		transactionRequest.setTerminalNo(deviceParams.getChTerminalNo());
		transactionRequest.setTraceNumber(deviceParams.getTraceNo());

		transactionRequest.setCustomField("00" + deviceParams.getBatchNo() + "003");
		transactionRequest.setOperatorNo(deviceParams.getOperatorNo());
		String sn = deviceParams.getSN();
		// two-digit length prefix followed by the serial number
		sn = sn.length() > 9?sn.length()+sn:"0"+sn.length()+sn;
		// sn now holds the prefixed form, so the envelope below reads the raw serial again from
		// deviceParams.
		transactionRequest.setTerminalKey(sn.getBytes());
		RequestData requestData = new RequestData();
		requestData.setAppTag(appTag);
		requestData.setTransType("0");
		requestData.setPlatform(platform);
		requestData.setSerialNo(deviceParams.getSN());
		requestData.setReqDate(DateUtils.getShortDate());
		requestData.setReqTime(DateUtils.getShortTime());
		requestData.setPackageType(packageType);
		requestData.setPackageData(transactionRequest.pack());
		requestData.setAppFlowNo(PayUtils.getUUID());
		if (requestListener != null) {
			requestListener.request(transactionRequest, requestData);
		}

		lastIsoRequest = transactionRequest;
		lastResponseData = sendResponseData(requestData);
		return lastResponseData;
	}

	/**
	 * Values put into every RequestData envelope built by the send methods above.
	 */
	public static final String packageType = "0";
	public static final String platform = "ANDROID";
	public static final String appTag = "1";

	/**
	 * Message type shared by the consume, query and revoke requests.
	 */
	public final static String bit_mti = "0200";
}
