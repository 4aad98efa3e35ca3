package com.zalraria.ui.avalidations;

/**
 * The listener of view value change
 */
public interface ViewValueChangeListener {
	/**
	 * Value change
	 */
	void valueChange();
}
