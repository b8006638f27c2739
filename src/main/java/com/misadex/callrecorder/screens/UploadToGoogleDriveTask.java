/*
 * Uploads a recording's file to Google Drive with a MIME type chosen from its output format, then
 * marks the recording as synced to Drive in the database. If Drive needs the user to grant access,
 * the task launches the permission screen instead.
 */
package com.misadex.callrecorder.screens;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.utils.MediaUtils;

import java.io.File;
import java.io.IOException;

class UploadToGoogleDriveTask implements Runnable {

	final RecordingMenuOptions menu;

	UploadToGoogleDriveTask(RecordingMenuOptions menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		try {

			String path = menu.recording.getRecordingFile();

			File localFile = new File(path);
			FileContent fileContent = new FileContent("audio/3gp", localFile);
			// Defaults to audio/3gp for any format that the checks below do not recognize.
			String type = "audio/3gp";

			if (MediaUtils.getOutputFormat(menu.recording.getRecordingFile()).equals(
					"THREE_GPP")) {
				type = "audio/3gp";
				fileContent = new FileContent("audio/3gp", localFile);
			} else if (MediaUtils.getOutputFormat(menu.recording.getRecordingFile()).equals(
					"MPEG_4")) {
				type = "audio/mp4";
				fileContent = new FileContent("audio/mp4", localFile);
			} else if (MediaUtils.getOutputFormat(menu.recording.getRecordingFile()).equals("AMR")) {
				type = "audio/amr";
				fileContent = new FileContent("audio/amr", localFile);
			}

			// The Drive entry takes the local file name as its title.
			com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
			body.setTitle(localFile.getName());
			body.setMimeType(type);

			((RecorderApplication) menu.getApplication()).getDriveService().files()
					.insert(body, fileContent).execute();

			// Reached only after execute returns, so a failed upload leaves the flag and the
			// record unchanged.
			menu.recording.setSyncGd(true);

			DatabaseHelper.getInstance(menu).updateRecord(menu.recording, 1);

		} catch (UserRecoverableAuthIOException exception) {

			// The exception's intent asks the user to grant access; request code 2 lets the menu
			// screen recognize the result.
			menu.startActivityForResult(exception.getIntent(), 2);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
