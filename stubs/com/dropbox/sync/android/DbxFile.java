/*
 * Stand-in for the Dropbox Sync SDK's DbxFile: a file opened in the Dropbox folder of this machine.
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DbxFile {

	private final File file;

	DbxFile(File file) {
		this.file = file;
	}

	/**
	 * Replaces the contents with a copy of localFile's (the app never lets it be moved).
	 */
	public void writeFromExistingFile(File localFile, boolean shouldSteal) throws IOException {
		// shouldSteal is ignored; the SDK may move localFile when it is true.
		Files.copy(localFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Every write is done when it returns, so nothing is left to release.
	 */
	public void close() {
	}
}
