package com.zalraria.ui.avalidations;

/**
 * Base of the validation executors.
 */
public abstract class ValidationUtil {
}
