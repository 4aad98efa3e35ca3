/* Stand-in for the Newland SDK's AbstractEmvPackage: base of EMV data read from TLV. */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;

public abstract class AbstractEmvPackage {

	private final TLVPackage externalPackage = new TLVPackage();

	public TLVPackage getExternalPackage() {
		return externalPackage;
	}
}
