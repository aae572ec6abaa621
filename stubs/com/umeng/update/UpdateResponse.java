// Stand-in for the update SDK's answer (UpdateResponse): the newer version on offer.
package com.umeng.update;

public class UpdateResponse {
	/** The newer version's name, e.g. "2.0". */
	public String version;

	/**
	 * Holds only the version name; the SDK's answer also carries the update log and the download
	 * path.
	 */
	public UpdateResponse(String version) {
		this.version = version;
	}
}
