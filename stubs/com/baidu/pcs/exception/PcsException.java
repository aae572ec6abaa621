// Stand-in for the Baidu cloud storage SDK's error, which can't be had.
package com.baidu.pcs.exception;

public class PcsException extends Exception {
	private static final long serialVersionUID = 1L;

	public PcsException(String message) {
		super(message);
	}
}
