/*
 * Stand-in for the Live SDK's LiveConnectClient: SkyDrive is a folder of this machine, named by the
 * system property "skydrive.root" (default: "skydrive" in java.io.tmpdir), the only path the app names
 * ("me/skydrive").
 */
package com.microsoft.live;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveConnectClient {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public LiveConnectClient(LiveConnectSession session) {
	}

	/**
	 * Writes input to name in the folder and answers the file's id and name; DoNotOverwrite refuses a
	 * name already there.
	 */
	public LiveOperation upload(String path, String name, InputStream input, OverwriteOption option)
			throws LiveOperationException {
		// path is ignored: every upload lands at the top of one folder, where the SDK uploads into
		// the folder that path names.
		File file = new File(root(), name);
		if (option == OverwriteOption.DoNotOverwrite && file.exists()) {
			throw new LiveOperationException("resource_already_exists: " + name);
		}
		root().mkdirs();
		try {
			Files.copy(input, file.toPath());
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage());
		}
		return answer("file." + name, name);
	}

	/**
	 * Makes the folder body "name" in the folder and answers its id and name to listener on the main
	 * thread; an existing folder is an error.
	 */
	public LiveOperation postAsync(String path, JSONObject body, final LiveOperationListener listener) {
		String name = body.optString("name");
		final LiveOperation operation = answer("folder." + name, name);
		// path is ignored here too: the folder is always made at the top.
		final boolean made = new File(root(), name).mkdirs();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (made) {
					listener.onComplete(operation);
				} else {
					listener.onError(new LiveOperationException("resource_already_exists"), operation);
				}
			}
		});
		return operation;
	}

	private static File root() {
		return new File(System.getProperty("skydrive.root",
				new File(System.getProperty("java.io.tmpdir"), "skydrive").getPath()));
	}

	private static LiveOperation answer(String id, String name) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("id", id);
		result.put("name", name);
		return new LiveOperation(new JSONObject(result));
	}
}
