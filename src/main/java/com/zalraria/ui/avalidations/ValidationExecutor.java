package com.zalraria.ui.avalidations;

import android.content.Context;

/**
 * One rule per field; returning false stops ViewValidator.validate at that field.
 */
public abstract class ValidationExecutor extends ValidationUtil {
	/**
	 * Class constructor
	 */
	public ValidationExecutor() {}

	/**
	 * Do the validation
	 *
	 * @param context Context
	 * @param value   The value is validated
	 * @return Is validation successful
	 */
	public abstract boolean doValidate(Context context, String value);
}
