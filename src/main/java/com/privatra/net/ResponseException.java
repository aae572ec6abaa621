/*
 * Signals a request the service answered with a refusal, carrying the service's own text.
 */
package com.privatra.net;

/**
 * The service refused the request; the message is the service's own text, e.g.
 * "Chapter is Not Free!", "Insufficient balance!" or "Need Login!".
 */
public class ResponseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ResponseException(String message) {
		super(message);
	}
}
