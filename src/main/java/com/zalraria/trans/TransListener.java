/*
 * Two callbacks that tell a caller whether a transaction succeeded or failed.
 */
package com.zalraria.trans;

public interface TransListener {
	public void onTransSucceed();
	public void onTransFailed();
}
