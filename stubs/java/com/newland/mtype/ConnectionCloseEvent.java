/* Stand-in for the Newland SDK's ConnectionCloseEvent: a closed link and its cause, if any. */
package com.newland.mtype;

public class ConnectionCloseEvent {

	private final Throwable exception;

	public ConnectionCloseEvent(Throwable exception) {
		this.exception = exception;
	}

	public Throwable getException() {
		return exception;
	}
}
