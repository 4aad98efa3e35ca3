/*
 * Holds one withdrawal record through public fields; the boolean isSuccess sits beside the
 * statusText string, and the fixed serialVersionUID keeps its serialized form stable.
 */
package com.zalraria.model;

import java.io.Serializable;

/**
 * List Item
 *
 */
public class WithdrawInfo implements Serializable {


	private static final long serialVersionUID = 2668769052054582093L;
	public String batchNo;
	public String createDate;
	public String amount;
	public String cardNo;
	public String accName;
	public String branch;
	public String statusText;
	public boolean isSuccess;
	public String tip;

}
