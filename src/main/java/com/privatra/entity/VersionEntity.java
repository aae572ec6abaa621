package com.privatra.entity;

/**
 * The service's answer about the newest version (WebServiceClient.getVersion), read by
 * VersionCheckTask.
 */
public class VersionEntity {
	public int VersionCode;
	public int IsMandatory;
}
