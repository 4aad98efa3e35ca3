/*
 * Holds one transaction record through public fields with no accessors; amount and dateTime are
 * unparsed Strings, and the fixed serialVersionUID keeps its serialized form stable.
 */
package com.zalraria.model;

import java.io.Serializable;

/**
 * List Item
 *
 */
public class TradeInfo implements Serializable {

	private static final long serialVersionUID = 2661603082054582093L;
	public String appFlowNo;
	public String dateTime;
	public String amount;
	public String statusText;
	public String refNo;
	public boolean canWithdraw;
	public boolean isSign;
	public String merchantName;
	public String cardNo;
	public String chType;


}
