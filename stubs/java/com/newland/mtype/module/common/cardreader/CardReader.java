/* Stand-in for the Newland SDK's card reader module: waits for a card and reads its stripe. */
package com.newland.mtype.module.common.cardreader;

public interface CardReader {
	int SWIPED = 1;
	int INSERTED = 2;
	int TIMEOUT = 0;
	int CANCELLED = -1;

	/** Waits for a card: SWIPED, INSERTED, TIMEOUT or CANCELLED. */
	int openCardReader(long amount, int timeoutSeconds);

	void cancelCardRead();

	/** The stripe of the card swiped last: PAN, track 2 ('=' as separator), expiry (YYMM). */
	String[] readStripe();
}
