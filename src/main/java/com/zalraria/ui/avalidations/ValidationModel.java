package com.zalraria.ui.avalidations;

import android.view.View;

/**
 * Base class
 */
public abstract class ValidationModel {
	/**
	 * The listener is also attached to the view through valueChange.
	 */
	private ViewValueChangeListener valueChangeListener;
	private ValidationExecutor      validationExecutor;
	private View                    view;

	/**
	 * Class constructor
	 */
	public ValidationModel() {
	}

	/**
	 * Class constructor
	 *
	 * @param v                 view
	 * @param validationExecutor validation executor
	 */
	public ValidationModel(View v, ValidationExecutor validationExecutor) {
		this.view = v;
		this.validationExecutor = validationExecutor;
	}

	/**
	 * Get validation executor
	 *
	 * @return validation executor
	 */
	public ValidationExecutor getValidationExecutor() {
		return validationExecutor;
	}

	/**
	 * Get the value of view
	 *
	 * @return value of string
	 */
	public abstract String getValue();

	/**
	 * Get the listener of value change
	 *
	 * @return listener of value change
	 */
	public ViewValueChangeListener getValueChangeListener() {
		return valueChangeListener;
	}

	/**
	 * Get the view instance
	 *
	 * @return view instance
	 */
	public View getView() {
		return view;
	}

	/**
	 * Whether the value of the view is empty
	 *
	 * @return is the value empty
	 */
	public abstract boolean isValueEmpty();

	/**
	 * Set the instance of validation executor
	 *
	 * @param validationExecutor validation executor
	 * @return the instance of validation model
	 */
	public ValidationModel setValidationExecutor(ValidationExecutor validationExecutor) {
		this.validationExecutor = validationExecutor;
		return this;
	}

	/**
	 * Set the listener of value change
	 *
	 * @param valueChangeListener listener of value change
	 */
	public void setValueChangeListener(ViewValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
		// Attaches to the view at once, so the view must already be set; every call adds a
		// watcher.
		this.valueChange(valueChangeListener);
	}

	/**
	 * Set the view instance
	 *
	 * @param view view instance
	 * @return the instance of validation model
	 */
	public ValidationModel setView(View view) {
		// Watchers already attached to the previous view stay there.
		this.view = view;
		return this;
	}


	/**
	 * Value change listener
	 *
	 * @param valueChangeListener listener of value change
	 */
	public abstract void valueChange(ViewValueChangeListener valueChangeListener);
}
