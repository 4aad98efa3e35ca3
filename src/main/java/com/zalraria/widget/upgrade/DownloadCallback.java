/*
 * Callbacks a download reports to: start, progress, completion and cancel polling.
 */
package com.zalraria.widget.upgrade;

public interface DownloadCallback {
	
	public void onDownloadPreare();

	public void onChangeProgress(int progress);
	
	public void onCompleted(boolean isSuccess,String msg);
	
	public boolean onCancel();
}
