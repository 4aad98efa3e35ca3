/*
 * Callback through which a fragment passes an integer flag and arbitrary data.
 */
package com.zalraria.ui;

public interface FragmentHandlerListener{
	public void handler(int flag, Object data);
}
