/*
 * Holds the values gathered from one card read in plain getters and setters with no validation:
 * card and read kinds, amount, track data, PIN bytes, card number and sequence number,
 * effectiveDate, field 55 bytes, and an extra params map. Byte arrays are stored and returned by
 * reference, so changes a caller makes to them show up in this object.
 */
package com.zalraria.device;

import java.util.HashMap;
import java.util.Map;

public class ReadCardResult {
    /**
     * Keys for the params map; the class never reads them itself, and because the map holds
     * Object, the caller decides each value's type.
     */
    public static final String KEY_RATE = "rate";
    public static final String KEY_SCENE_TYPE = "sceneType";

    private CardType cardType;
    private CheckCardType checkCardType;
    private String amount;//金额
    private byte[] firstTrackData;
    /**
     * Track two is kept as a String while tracks one and three are byte arrays, so callers must
     * handle each track's type separately.
     */
    private String secondTrackData;
    private byte[] thirdTrackData;
    private byte[] pin;
    private String cardNo;
    private String cardSequenceNumber;
    private String effectiveDate;
    private byte[] field55Data;

    private Map<String, Object> params;


    public String getAmount() {
        return amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    public CardType getCardType() {
        return cardType;
    }

    public CheckCardType getCheckCardType() {
        return checkCardType;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public byte[] getField55Data() {
        return field55Data;
    }

    public byte[] getFirstTrackData() {
        return firstTrackData;
    }

    public Map<String, Object> getParams() {
        // Created lazily, so getParams never returns null and callers may put entries into it
        // directly; after setParams(null), the next get starts a new empty map.
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    public byte[] getPin() {
        return pin;
    }

    public String getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardSequenceNumber(String cardSequenceNumber) {
        this.cardSequenceNumber = cardSequenceNumber;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setCheckCardType(CheckCardType checkCardType) {
        this.checkCardType = checkCardType;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setField55Data(byte[] field55Data) {
        this.field55Data = field55Data;
    }

    public void setFirstTrackData(byte[] firstTrackData) {
        this.firstTrackData = firstTrackData;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setPin(byte[] pin) {
        this.pin = pin;
    }

    public void setSecondTrackData(String secondTrackData) {
        this.secondTrackData = secondTrackData;
    }

    public void setThirdTrackData(byte[] thirdTrackData) {
        this.thirdTrackData = thirdTrackData;
    }
}
