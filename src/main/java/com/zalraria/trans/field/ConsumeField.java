/*
 * Fills a TransactionRequest for a card purchase from a ReadCardResult and the terminal's
 * DeviceParams. The constructor takes the controller and device parameters from
 * TradeProcess.instance, so that object must be ready before construction. setConsumeField is the
 * public entry point: it runs each private setter in a fixed order, and each setter copies a card,
 * device or constant value into the request. Order matters in two places: the field 60 setter
 * reads the entry mode written by the field 22 setter, and the message authentication code step
 * runs last.
 */
package com.zalraria.trans.field;

import android.util.Log;

import com.zalraria.Constants;
import com.zalraria.core.exception.TransResponseException;
import com.zalraria.core.protocol.message.TransactionMessage;
import com.zalraria.device.CardType;
import com.zalraria.device.CheckCardType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.controller.DeviceController;
import com.zalraria.device.field.Field_64;
import com.zalraria.model.DeviceParams;
import com.zalraria.trans.TradeProcess;

public class ConsumeField
{
    private static final String TAG = ConsumeField.class.getSimpleName();
    private int[] packFields;
    private DeviceController controller;
    private TransactionMessage.TransactionRequest transactionRequest;
    private DeviceParams deviceParams;
    private ReadCardResult readCardResult;// 交易前先要读卡

    public ConsumeField(int[] packFields, TransactionMessage.TransactionRequest transactionRequest, ReadCardResult readCardResult)
    {
        this.controller = TradeProcess.instance.getController();
        this.deviceParams = TradeProcess.instance.getDeviceParams();
        this.packFields = packFields;
        this.transactionRequest = transactionRequest;
        this.readCardResult = readCardResult;
    }

    /**
     * Returns four characters for the effective date. An effectiveDate longer than four characters
     * gives its first four; a four-character or shorter value falls through to the track data
     * path. That path takes the first four characters after the first '=' and accepts them only
     * when their last two digits are 12 or less: '=2512...' gives 2512 % 100 = 12 and returns
     * '2512', while '=2513...' gives 13 and returns '0000'.
     */
    private static String getCardEffectiveDate(String effectiveDate, String trackData)
    {
        if (effectiveDate != null && effectiveDate.length() > 4)
        {
            return effectiveDate.substring(0, 4);
        }
        else
        {
            // A null track, a track with no '=', a segment shorter than four characters or
            // non-digits all end in '0000', either through the catch or the final return.
            try
            {
                String[] values = trackData.split("=");
                if (values.length >= 2)
                {
                    int month = Integer.parseInt(values[1].substring(0, 4)) % 100;
                    if (month <= 12)
                        return values[1].substring(0, 4);
                    else
                        return "0000";
                }
            }
            catch (Exception ex)
            {
                return "0000";
            }
        }
        return "0000";
    }

    private void setField11()
    {
        transactionRequest.setTraceNumber(deviceParams.getTraceNo());
    }

    private void setField14()
    {
        // Any exception is logged and swallowed, so the effective date stays unset and the rest of
        // the build continues.
        try
        {
            transactionRequest.setEffectiveDate(getCardEffectiveDate(readCardResult.getEffectiveDate(), readCardResult.getSecondTrackData()));
        }
        catch (Exception ex)
        {
            Log.e(TAG, "取不到二磁道有效期数据");
        }
    }

    private void setField2()
    {
        transactionRequest.setPan(readCardResult.getCardNo());
    }

    private void setField22()
    {
        // Contactless IC reads get '071', contact IC reads get '051' and swiped cards get '021';
        // any other card type leaves the entry mode unset.
        if (readCardResult.getCardType() == CardType.ICCARD)
        {
            if (readCardResult.getCheckCardType() == CheckCardType.RFCard)
            {
                transactionRequest.setEntryMode("071");
            }
            else
            {
                transactionRequest.setEntryMode("051");
            }
        }
        else if (readCardResult.getCardType() == CardType.SWIPER)
        {
            transactionRequest.setEntryMode("021");
        }
    }

    private void setField23()
    {
        // Only IC cards carry a card sequence number; swiped cards leave it unset.
        if (readCardResult.getCardType() == CardType.ICCARD)
        {
            transactionRequest.setCardSerialNum(readCardResult.getCardSequenceNumber());
        }
    }

    private void setField25()
    {
        transactionRequest.setServiceCondCode(0);
    }

    private void setField3()
    {
        transactionRequest.setProcessCode("000000");
    }

    private void setField35()
    {
        transactionRequest.setSecondTrackData(readCardResult.getSecondTrackData());
    }

    private void setField4()
    {
        transactionRequest.setAmount(readCardResult.getAmount());
    }

    private void setField41()
    {
        transactionRequest.setTerminalNo(deviceParams.getChTerminalNo());
    }

    private void setField42()
    {
        transactionRequest.setMerchantNo(deviceParams.getChMerchantNo());
    }

    private void setField48()
    {
        // Runs only when the read result has a sceneType parameter. Its value is turned into a
        // string and parsed as an int, so a non-numeric value throws out of setConsumeField.
        // Scenes 2 to 5 map to their own digit, scene 6 gets Constants.MISSIONIDID appended, and
        // any other number sets null.
        if (readCardResult.getParams().containsKey("sceneType"))
        {
            String field = "" + readCardResult.getParams().get("sceneType");
            String value = null;
            switch (Integer.parseInt(field))
            {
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
            }
            transactionRequest.setAdditionalData(value);
            Log.d(TAG, "48域 = " + value);
        }
    }

    private void setField49()
    {
        transactionRequest.setCurrencyCode("156");
    }

    private void setField52()
    {
        transactionRequest.setPin(readCardResult.getPin());
    }

    private void setField55()
    {
        if (readCardResult.getCardType() == CardType.ICCARD)
        {
            transactionRequest.setIcCardTranData(readCardResult.getField55Data());
        }
    }

    private void setField60()
    {
        // The value is '22', then the batch number, then a suffix: contact IC reads end in
        // '000500' and non-IC cards in '000600'. A contactless read gets '000600' only because
        // setField22 has already stored an entry mode starting with '07'.
        String value = null;
        if (readCardResult.getCardType() == CardType.ICCARD)
        {
            if (readCardResult.getCheckCardType() == CheckCardType.RFCard)
            {
                if (transactionRequest.getEntryMode().substring(0, 2).equals("07"))
                {
                    value = "22" + deviceParams.getBatchNo() + "000600";
                }
            }
            else
            {
                value = "22" + deviceParams.getBatchNo() + "000500";
            }
        }
        else
        {
            value = "22" + deviceParams.getBatchNo() + "000600";
        }
        transactionRequest.setCustomField(value);
        Log.d("TAG", "60域 = " + value);
    }

    private void setField64() throws Exception
    {
        // The request is passed as it stands, so this step must stay after every other field is
        // set. A null code stops the build with TransResponseException.
        byte[] msgCode = Field_64.getMsgAuthCode(controller, transactionRequest);
        if (msgCode == null)
            throw new TransResponseException("设备通讯失败，请检测设备是否有电");
        transactionRequest.setMsgAuthCode(msgCode);
    }

    /**
     * setField22 must run before setField60, and setField64 must stay last. An exception from
     * setField48 or setField64 reaches the caller with the request only partly filled.
     */
    public void setConsumeField() throws Exception
    {
        setField2();
        setField3();
        setField4();
        setField11();
        setField14();
        setField22();
        setField23();
        setField25();
        setField35();
        setField41();
        setField42();
        setField48();
        setField49();
        setField52();
        setField55();
        setField60();
        setField64();
    }
}
