/*
 * Stand-in for the Dropbox Sync SDK's DbxPath: a path in the account's Dropbox, such as "/MCR/name".
 */
package com.dropbox.sync.android;

public class DbxPath {

	private final String path;

	public DbxPath(String path) {
		// Kept as given, unchecked; the SDK rejects invalid paths.
		this.path = path;
	}

	@Override
	public String toString() {
		return path;
	}
}
