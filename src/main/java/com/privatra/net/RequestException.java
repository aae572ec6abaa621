/*
 * Signals a request that failed below the service: no connection, a timeout, or an unreadable
 * answer.
 */
package com.privatra.net;

/**
 * The request did not reach the service or its answer could not be read.
 */
public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
