/*
 * Holds the access and refresh token strings of an OAuth reply.
 */
package com.privatra.entity;

/**
 * The Baidu OAuth token reply.
 */
public class BaiduAccessEntity {
	public String access_token;
	public String refresh_token;
}
