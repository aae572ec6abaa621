/*
 * Holds one feedback message: its row id and its text.
 */
package com.privatra.entity;

/**
 * One feedback message sent by the user (table app_advice).
 */
public class AdviceEntity {
	public int id;
	public String adviceContent;
}
