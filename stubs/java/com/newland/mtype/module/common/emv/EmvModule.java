/* Stand-in for the Newland SDK's EMV module: the inserted card's chip transaction. */
package com.newland.mtype.module.common.emv;

public interface EmvModule {
	/** Runs the chip's part before going online: the transaction's EMV data (with 5A, 57, 5F24, 5F34), or null. */
	EmvTransInfo startEmv(long amount);

	/** Gives the chip the issuer's answer (8A and field 55): whether the chip accepts it. */
	boolean secondIssuance(byte[] issuerData);
}
