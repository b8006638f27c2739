/*
 * Stand-in for the Dropbox Sync SDK's DbxFileSystem: the account's Dropbox is a folder of this machine,
 * named by the system property "dropbox.root" (default: "dropbox" in java.io.tmpdir).
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.IOException;

public class DbxFileSystem {

	private final File root;

	private DbxFileSystem(File root) {
		this.root = root;
	}

	public static DbxFileSystem forAccount(DbxAccount account) {
		// The account is ignored, so all accounts share one folder.
		return new DbxFileSystem(new File(System.getProperty("dropbox.root",
				new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath())));
	}

	public boolean exists(DbxPath path) {
		return new File(root, path.toString()).exists();
	}

	public void createFolder(DbxPath path) throws IOException {
		if (!new File(root, path.toString()).mkdirs()) {
			throw new IOException("Cannot create folder " + path);
		}
	}

	/**
	 * Creates the new, empty file (and its parent folders) and opens it for writing; an existing
	 * file is refused.
	 */
	public DbxFile create(DbxPath path) throws IOException {
		File file = new File(root, path.toString());
		file.getParentFile().mkdirs();
		if (!file.createNewFile()) {
			throw new IOException(path + " already exists");
		}
		return new DbxFile(file);
	}
}
