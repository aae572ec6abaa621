package com.privatra.entity;

/**
 * Carries the service's answer text and status back to the caller.
 */
public class MessageEntity {
	public String message;
	public int status;
	public int intParam1;
}
