/*
 * Takes a flag byte followed by records; each record has two leading bytes, a one-byte length and
 * that many value bytes. When the flag is 0x31, 0x32 or 0x33, each whole record goes into `aids`.
 */
package com.zalraria.device.field;

import java.util.ArrayList;
import java.util.List;

public class Field_63_ICCardParam {

    private byte flag; // 标志，0x31-0x33时解析后续数据
    private byte[] aidParams; // tlv
    private List<byte[]> aids;

    public Field_63_ICCardParam(byte[] data) {
        this.aidParams = data;
        System.out.println("capsParams" + "总长度" + data.length);
	aids = new ArrayList<byte[]>();
	parse();
    }

    private void parse() {
	// Empty input leaves the flag at 0 and the list empty.
	if (aidParams.length == 0) {
	    return;
	}
	flag = aidParams[0];
	if (flag == 0x31 || flag == 0x32 || flag == 0x33) {
	    // Index 3 is the first record's length byte, since byte 0 is the flag and bytes 1–2 lead
	    // that record. For example, a length of 5 gives an 8-byte record and moves `i` from 3 to
	    // 11.
	    int i = 3;
	    while (i < aidParams.length) {
		int length = aidParams[i] & 0xFF;
		// A record whose declared length runs past the end is dropped, and the parse stops there.
		if (i + 1 + length > aidParams.length) {
		    break;
		}
		byte[] aid = new byte[length + 3];
		System.arraycopy(aidParams, i - 2, aid, 0, length + 3);
		i = i + aid.length;
		aids.add(aid);
	    }
	}
    }

    public List<byte[]> getAids() {
	return aids;
    }

    public byte getFlag() {
	return flag;
    }

    public void setAids(List<byte[]> aids) {
	this.aids = aids;
    }

    public void setFlag(byte flag) {
	this.flag = flag;
    }

}
