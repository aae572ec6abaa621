// Stand-in for the Baidu cloud storage SDK's client, whose service can't be had: a small working
// replacement that keeps the cloud files in a local folder (setFolder; by default "baidu-pcs" in
// the temp folder). Remote paths such as "/apps/hsapp/a.txt" are taken under that folder; the
// app's own folder (appRoot) is there from the start. The access token is only required to be there.
package com.baidu.pcs;

import com.baidu.pcs.exception.PcsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PcsClient {
	private static File folder = new File(System.getProperty("java.io.tmpdir"), "baidu-pcs");
	private final String accessToken;
	private final String appRoot;

	public PcsClient(String accessToken, String appRoot) {
		this.accessToken = accessToken;
		this.appRoot = appRoot;
	}

	/** The local folder that holds the cloud files. */
	public static void setFolder(File dir) {
		folder = dir;
	}

	/** The entries of a folder, newest first, at most 100. */
	public List<PcsFileEntry> list(String remoteDir) throws PcsException {
		File[] files = local(remoteDir).listFiles();
		if (files == null && remoteDir.equals(appRoot)) {
			files = new File[0];
		}
		if (files == null) {
			throw new PcsException("no such folder: " + remoteDir);
		}
		List<PcsFileEntry> entries = new ArrayList<PcsFileEntry>();
		String base = remoteDir.endsWith("/") ? remoteDir : remoteDir + "/";
		for (File f : files) {
			PcsFileEntry entry = new PcsFileEntry();
			entry.setPath(base + f.getName());
			entry.setServerFilename(f.getName());
			entry.setDir(f.isDirectory());
			entry.mtime = f.lastModified();
			entries.add(entry);
		}
		Collections.sort(entries, new Comparator<PcsFileEntry>() {
			public int compare(PcsFileEntry a, PcsFileEntry b) {
				return Long.compare(b.mtime, a.mtime);
			}
		});
		return entries.size() > 100 ? new ArrayList<PcsFileEntry>(entries.subList(0, 100)) : entries;
	}

	public void uploadFile(String localPath, String remoteDir, String remoteName) throws PcsException {
		File dir = local(remoteDir);
		dir.mkdirs();
		copy(new File(localPath), new File(dir, remoteName));
	}

	public void downloadToFile(String remotePath, String localPath) throws PcsException {
		copy(local(remotePath), new File(localPath));
	}

	public void mkdir(String remoteDir) throws PcsException {
		File dir = local(remoteDir);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new PcsException("cannot make folder: " + remoteDir);
		}
	}

	public void move(String from, String to) throws PcsException {
		File target = local(to);
		target.getParentFile().mkdirs();
		if (!local(from).renameTo(target)) {
			throw new PcsException("cannot move " + from + " to " + to);
		}
	}

	private File local(String remotePath) throws PcsException {
		if (accessToken == null) {
			throw new PcsException("no access_token set");
		}
		return new File(folder, remotePath);
	}

	private static void copy(File from, File to) throws PcsException {
		try {
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new PcsException(e.getMessage());
		}
	}
}
