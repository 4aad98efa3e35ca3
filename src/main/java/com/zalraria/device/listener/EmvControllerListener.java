/*
 * Callbacks from an EMV card flow: fallback, online request, completion with a read result, and
 * errors.
 */
package com.zalraria.device.listener;

import com.zalraria.device.ReadCardResult;

public interface EmvControllerListener {
	void onFallback() throws Exception;//降级处理

	void onRequestOnline(ReadCardResult result)throws Exception;

	void onEmvFinished(boolean isSuccess,ReadCardResult readCardResult)throws Exception;

	void onError(Exception e);
}
