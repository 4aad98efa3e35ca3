package com.zalraria.core.log;

import org.apache.log4j.Logger;

/**
 * Packagers, headers and messages that write to a log4j Logger let the caller replace it.
 */
public interface ILoggerSetter {
	public void setLogger(Logger logger);
}
