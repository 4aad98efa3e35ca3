/*
 * Reads a flag byte and then, for flag 0x31–0x33, repeated groups of three items. Each item has
 * two leading bytes, a one-byte length and a value. The first two items of each group are joined
 * and stored in `rids`; the third is skipped.
 */
package com.zalraria.device.field;

import java.util.ArrayList;
import java.util.List;

public class Field_63_ICRIDParam {

    private byte flag; // 标志，0x31-0x33时解析后续数据
    private byte[] ridParams; // tlv
    private List<byte[]> rids;

    public Field_63_ICRIDParam(byte[] data) {
        this.ridParams = data;
        System.out.println("capsParams" + "总长度" + data.length);
	rids = new ArrayList<byte[]>();
	parse();
    }

    private void parse() {
	if (ridParams.length == 0) {
	    return;
	}
	flag = ridParams[0];
	if (flag == 0x31 || flag == 0x32 || flag == 0x33) {
	    // Byte 0 is the flag and bytes 1–2 lead the first item, so its length byte is at 3.
	    int i = 3;
	    while (i < ridParams.length) {
		int aidLength = ridParams[i] & 0xFF;
		if (i + 1 + aidLength > ridParams.length) {
		    break;
		}
		byte[] aid = new byte[aidLength + 3];
		System.arraycopy(ridParams, i - 2, aid, 0, aidLength + 3);
		i = i + aid.length;

		// Guards the read of the next item's length byte when input ends right after an item.
		if (i >= ridParams.length) {
		    break;
		}
		int lengthIndex = ridParams[i] & 0xFF;
		if (i + 1 + lengthIndex > ridParams.length) {
		    break;
		}
		byte[] index = new byte[lengthIndex + 3];
		System.arraycopy(ridParams, i - 2, index, 0, lengthIndex + 3);
		i = i + index.length;

		if (i >= ridParams.length) {
		    break;
		}
		// 第三项只跳过，不保存
		int result = ridParams[i] & 0xFF;
		// The skipped item is not bounds-checked; if it overruns the end, `i` passes the length
		// and the loop ends.
		i = i + (result + 3);
		
		// For example, an 8-byte first item and a 4-byte second item give a 12-byte entry, with
		// the first item's bytes first.
		byte[] aidIndexResult = new byte[aid.length + index.length];
		
		System.arraycopy(aid, 0, aidIndexResult, 0, aid.length);
		System.arraycopy(index, 0, aidIndexResult, aid.length, index.length);
		rids.add(aidIndexResult);
	    }
	}
    }

	public byte getFlag() {
		return flag;
	}

	public List<byte[]> getRids() {
		return rids;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setRids(List<byte[]> rids) {
		this.rids = rids;
	}

    

}
