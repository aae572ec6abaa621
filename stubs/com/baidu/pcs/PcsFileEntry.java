// Stand-in for the Baidu cloud storage SDK's file entry, which can't be had.
package com.baidu.pcs;

public class PcsFileEntry {
	private String path;
	private String serverFilename;
	private boolean dir;
	long mtime;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getServerFilename() {
		return serverFilename;
	}

	public void setServerFilename(String serverFilename) {
		this.serverFilename = serverFilename;
	}

	public boolean isDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}
}
