/*
 * Builds a hex string of EMV field-55 TLV records from a map of tag to hex value, for the
 * transaction type given in transAttr. Each tag's value is looked up and packed as tag, one length
 * byte, then value. Types 4 and 2 give identical output. Type 3 drops 9F35, 9F41 and the fixed
 * tail, and ends with 9F74. Any other type yields "".
 */
package com.zaldalia.p27.lib.model;

import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.Global;

import java.util.Map;

public class Command1C05Entity {
    public static String get55Reg(Map<String, String> posTransData, int transAttr) {
        // Values that getTagValue maps to "" still produce a record, with a length of 0 and no
        // value, instead of failing on null in pack55PartTlv.
        String tagValue82 =getTagValue(posTransData.get("82"));
        String tagValue84 =getTagValue(posTransData.get("84"));
        String tagValue95 =getTagValue(posTransData.get("95"));
        String tagValue9A =getTagValue(posTransData.get("9A"));
        String tagValue9C =getTagValue(posTransData.get("9C"));
        String tagValue5F2A =getTagValue(posTransData.get("5F2A"));
        String tagValue9F02 =getTagValue(posTransData.get("9F02"));
        String tagValue9F03 =getTagValue(posTransData.get("9F03"));
        String tagValue9F10 =getTagValue(posTransData.get("9F10"));
        String tagValue9F1A =getTagValue(posTransData.get("9F1A"));
        String tagValue9F26 =getTagValue(posTransData.get("9F26"));
        String tagValue9F27 =getTagValue(posTransData.get("9F27"));
        String tagValue9F33 =getTagValue(posTransData.get("9F33"));
        String tagValue9F34 =getTagValue(posTransData.get("9F34"));
        String tagValue9F35 =getTagValue(posTransData.get("9F35"));
        String tagValue9F36 =getTagValue(posTransData.get("9F36"));
        String tagValue9F37 =getTagValue(posTransData.get("9F37"));
        String tagValue9F41 = getTagValue(posTransData.get("9F41"));

        String regionValue = "";

        // 9F41 is left-padded before packing: for "1234", "00000000".substring(0, 4) gives "0000",
        // so the result is "00001234". A value longer than 8 characters makes the end index
        // negative and throws StringIndexOutOfBoundsException.
        if (transAttr == 4) {
            // left-pad with zeros to 8 characters
            tagValue9F41 = "00000000".substring(0, 8 - tagValue9F41.length()) + tagValue9F41;

            // This concatenation fixes the record order, not the map. The constant tail is
            // appended unchanged after the 9F41 record.
            regionValue = pack55PartTlv("9F33", tagValue9F33) + pack55PartTlv("95", tagValue95)
                    + pack55PartTlv("9F1A", tagValue9F1A) + pack55PartTlv("9A", tagValue9A)
                    + pack55PartTlv("9F37", tagValue9F37) + pack55PartTlv("82", tagValue82)
                    + pack55PartTlv("9F36", tagValue9F36) + pack55PartTlv("9F26", tagValue9F26)
                    + pack55PartTlv("9F10", tagValue9F10) + pack55PartTlv("9C", tagValue9C)
                    + pack55PartTlv("9F02", tagValue9F02) + pack55PartTlv("5F2A", tagValue5F2A)
                    + pack55PartTlv("9F03", tagValue9F03) + pack55PartTlv("9F34", tagValue9F34)
                    + pack55PartTlv("9F27", tagValue9F27) + pack55PartTlv("84", tagValue84)
                    + pack55PartTlv("9F35", tagValue9F35) + pack55PartTlv("9F41", tagValue9F41)
                    + "9F090200019F1E083132333435363738";
        } else if (transAttr == 2) {
            // left-pad with zeros to 8 characters
            tagValue9F41 = "00000000".substring(0, 8 - tagValue9F41.length()) + tagValue9F41;

            regionValue = pack55PartTlv("9F33", tagValue9F33) + pack55PartTlv("95", tagValue95)
                    + pack55PartTlv("9F1A", tagValue9F1A) + pack55PartTlv("9A", tagValue9A)
                    + pack55PartTlv("9F37", tagValue9F37) + pack55PartTlv("82", tagValue82)
                    + pack55PartTlv("9F36", tagValue9F36) + pack55PartTlv("9F26", tagValue9F26)
                    + pack55PartTlv("9F10", tagValue9F10) + pack55PartTlv("9C", tagValue9C)
                    + pack55PartTlv("9F02", tagValue9F02) + pack55PartTlv("5F2A", tagValue5F2A)
                    + pack55PartTlv("9F03", tagValue9F03) + pack55PartTlv("9F34", tagValue9F34)
                    + pack55PartTlv("9F27", tagValue9F27) + pack55PartTlv("84", tagValue84)
                    + pack55PartTlv("9F35", tagValue9F35) + pack55PartTlv("9F41", tagValue9F41)
                    + "9F090200019F1E083132333435363738";
        } else if (transAttr == 3) {
            // 9F74 is read directly rather than through getTagValue, so only a null entry is
            // replaced with "".
            String tagValue9F74 = posTransData.get("9F74") == null ? "" : posTransData.get("9F74");

            // Up to tag 84 the order matches the other two types, so only the end of the string
            // differs.
            regionValue = pack55PartTlv("9F33", tagValue9F33) + pack55PartTlv("95", tagValue95)
                    + pack55PartTlv("9F1A", tagValue9F1A) + pack55PartTlv("9A", tagValue9A)
                    + pack55PartTlv("9F37", tagValue9F37) + pack55PartTlv("82", tagValue82)
                    + pack55PartTlv("9F36", tagValue9F36) + pack55PartTlv("9F26", tagValue9F26)
                    + pack55PartTlv("9F10", tagValue9F10) + pack55PartTlv("9C", tagValue9C)
                    + pack55PartTlv("9F02", tagValue9F02) + pack55PartTlv("5F2A", tagValue5F2A)
                    + pack55PartTlv("9F03", tagValue9F03) + pack55PartTlv("9F34", tagValue9F34)
                    + pack55PartTlv("9F27", tagValue9F27) + pack55PartTlv("84", tagValue84)
                    + pack55PartTlv("9F74", tagValue9F74);
        }

        // Any transAttr other than 2, 3 or 4 leaves this empty, so callers get "" rather than an
        // error.
        return regionValue;
    }

    /**
     * Replaces values that Global.isEmpty reports as empty with "", so pack55PartTlv can call
     * length() on the result.
     */
    private static String getTagValue(String tagValue) {
        return Global.isEmpty(tagValue) ? "" : tagValue;
    }

    /**
     * The value is read as hex, two characters per byte, so length / 2 is the byte count. For
     * "0A1B2C" the count is 3; char 3 is converted to bytes and shown as hex, and the record is
     * tag, then that, then the value. An odd length rounds the count down.
     */
    private static String pack55PartTlv(String tag, String value) {
        // length byte is the value's byte count, encoded as a single char
        return tag + (DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray("" + (char) (value.length() / 2)))) + value;
    }
}
