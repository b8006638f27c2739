/*
 * Streams a recording's file to the "me/skydrive" folder with the Live Connect client, then marks
 * the recording as synced there in the database.
 */
package com.misadex.callrecorder.screens;

import com.microsoft.live.OverwriteOption;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.utils.MediaUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

class UploadToSkyDriveTask implements Runnable {

	final RecordingMenuOptions menu;

	UploadToSkyDriveTask(RecordingMenuOptions menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		try {

			String path = menu.recording.getRecordingFile();
			// The file is read through a file URL, which also supplies the upload name.
			URL url = new URL("file://" + path);

			InputStream stream = url.openConnection().getInputStream();

			String fileName = MediaUtils.getFileName(url);

			JSONObject response;
			try {
				response = ((RecorderApplication) menu.getApplication())
						.getLiveConnectClient()
						.upload("me/skydrive", fileName, stream,
								OverwriteOption.DoNotOverwrite).getResult();
			} finally {
				// Closing in finally releases the file stream even when the upload throws.
				stream.close();
			}

			System.out.println(response);

			// Skipped on any exception, so a failed upload leaves the record as it was.
			menu.recording.setSyncSd(true);

			DatabaseHelper.getInstance(menu).updateRecord(menu.recording, 1);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
