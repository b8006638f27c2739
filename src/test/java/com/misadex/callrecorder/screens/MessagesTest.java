/*
 * Checks the update and promo dialogs that the main screen shows at start from records on the
 * parse-server named by the parse.server property. call is a small REST client, using the master
 * key, that the tests use to write and wipe MCR_UPD_PROM. clearRecords runs before and after each
 * test, so no records carry over. The last test points the app at a closed port and restarts the
 * application to check that a failure is only logged.
 */
package com.misadex.callrecorder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.TestState;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * J17: MainActivity shows the update and promo messages that the local parse-server holds in
 * MCR_UPD_PROM; the test writes those records itself through the server's REST API.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * The property is joined straight onto "classes/…", so it must end with a slash, as the value
	 * in the server-down test does.
	 */
	static final String RECORDS = System.getProperty("parse.server") + "classes/MCR_UPD_PROM";
	MainActivity activity;

	static String call(String method, String url, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		// The master key lets the test list and delete every record, whatever its access rules.
		c.setRequestProperty("X-Parse-Master-Key", System.getProperty("parse.masterKey"));
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			// Only POST sends a body; GET and DELETE pass null.
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an error status, so a failed seed or delete fails the test at
		// once.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Stores a record; Version goes as a string, as the app reads it. */
	static void add(String type, String message, String version) throws Exception {
		// JSONObject.put with a null value removes the key, so a null type or version leaves that
		// field out of the record.
		call("POST", RECORDS, new JSONObject().put("MsgType", type).put("Message", message).put("Version", version));
	}

	@Before
	@After
	public void clearRecords() throws Exception {
		// The records come from the "results" array of the class query, and each is deleted by its
		// objectId.
		JSONArray records = new JSONObject(call("GET", RECORDS, null)).getJSONArray("results");
		for (int i = 0; i < records.length(); i++)
			call("DELETE", RECORDS + "/" + records.getJSONObject(i).getString("objectId"), null);
	}

	@After
	public void tearDown() {
		TestState.reset();
	}

	/** Starts the main screen and waits (bounded) until a dialog shows the message; returns all shown. */
	List<String> startAndWaitFor(String message) throws Exception {
		activity = MainScreenTest.start();
		List<String> shown = new ArrayList<String>();
		// The check runs up to 300 times at 50 ms, about 15 seconds. The list is rebuilt on each
		// pass, so it always matches the dialogs shown so far.
		for (int i = 0; i < 300 && !shown.contains(message); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			shown.clear();
			for (Dialog d : ShadowDialog.getShownDialogs())
				shown.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		}
		return shown;
	}

	@Test
	public void startShowsUpdateAndPromoAndUpdateNowOpensStore() throws Exception {
		add("update", "Version 2.4 is out", "2.3.4");
		add("promo", "Half price today", null);
		// The promo was added last, so waiting for it gives the update time to show as well.
		List<String> shown = startAndWaitFor("Half price today");
		assertTrue(shown.containsAll(Arrays.asList("Version 2.4 is out", "Half price today")));

		// shown was built in the same order as getShownDialogs, so the index of a message finds
		// its dialog.
		AlertDialog update = (AlertDialog) ShadowDialog.getShownDialogs().get(shown.indexOf("Version 2.4 is out"));
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.market_url), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void updateForAnotherVersionEmptyMessagesAndMissingFieldsShowNothing() throws Exception {
		// None of the first five is shown: an update with no version, a record with no type, an
		// update for 2.3.3 and two empty messages. Only the last promo is shown, so the list must
		// be exactly ["Shown"].
		add("update", "No version", null);
		add(null, "No type", "2.3.4");
		add("update", "Version 2.3.3 is out", "2.3.3");
		add("update", "", "2.3.4");
		add("promo", "", null);
		add("promo", "Shown", null);
		assertEquals(Arrays.asList("Shown"), startAndWaitFor("Shown"));
	}

	/** Sets the delay before Parse's first retry (it doubles for each of its four retries). */
	static void retryDelay(long ms) throws Exception {
		ReflectionHelpers.callStaticMethod(Class.forName("com.parse.ParseRequest"), "setDefaultInitialRetryDelay",
				ClassParameter.from(long.class, ms));
	}

	@Test
	public void serverDownStillOpensTheScreenAndOnlyLogsTheError() throws Exception {
		String server = System.getProperty("parse.server");
		int closedPort;
		// The socket is closed once the try block ends, so the port it got is free and nothing
		// listens on it.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		// the application is already up: start it again pointed at the closed port
		TestState.reset();
		System.setProperty("parse.server", "http://127.0.0.1:" + closedPort + "/parse/");
		// A 1 ms first retry keeps the doubling retries short, so the error is logged within the
		// wait.
		retryDelay(1);
		try {
			RuntimeEnvironment.getApplication().onCreate();
			activity = MainScreenTest.start();
			// The check runs up to 200 times at 50 ms, until something is logged under the "score"
			// tag.
			for (int i = 0; i < 200 && ShadowLog.getLogsForTag("score").isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(ShadowLog.getLogsForTag("score").get(0).msg.startsWith("Error: "));
			assertFalse(activity.isFinishing());
			assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		} finally {
			// The real server and the 1000 ms retry delay are put back even when an assertion
			// fails.
			System.setProperty("parse.server", server);
			retryDelay(1000);
		}
	}
}
