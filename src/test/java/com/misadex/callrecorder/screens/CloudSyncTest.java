/*
 * Checks that one recording uploads from its menu to each of three clouds, and that the background
 * sync services upload records. Each cloud is a temporary folder whose path is put in a system
 * property, and Drive is also served by a local HTTP server. setUp must run first so the
 * properties, the server and a Google account exist. tearDown stops the server, clears the four
 * properties and calls TestState.reset. Screens ask for a sign-in or an account before uploading,
 * so each upload is followed by answer, and waitFor polls the stored record until its sync flag
 * turns true.
 */
package com.misadex.callrecorder.screens;

import static com.misadex.callrecorder.screens.RecordingMenuTest.click;
import static com.misadex.callrecorder.screens.RecordingMenuTest.db;
import static com.misadex.callrecorder.screens.RecordingMenuTest.dialog;
import static com.misadex.callrecorder.screens.RecordingMenuTest.idle;
import static com.misadex.callrecorder.screens.RecordingMenuTest.menu;
import static com.misadex.callrecorder.screens.RecordingMenuTest.ok;
import static com.misadex.callrecorder.screens.RecordingMenuTest.record;
import static com.misadex.callrecorder.screens.RecordingMenuTest.waitFor;
import static com.misadex.callrecorder.screens.SettingsTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.TestState;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.service.SkyDriveSyncService;
import com.dropbox.sync.android.DbxAuthActivity;
import com.sun.net.httpserver.HttpServer;

import drive.LocalDriveServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J10's upload entry and J15 the background sync, to the three clouds' folders on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
	private static final String ACCOUNT = "ann@example.com";
	/**
	 * The order matters: setUp reads the three folder roots by index 0 to 2, and index 3 is
	 * Drive's base URL, built from the server's port. tearDown clears all four, so none carries
	 * over to the next test.
	 */
	private static final String[] PROPERTIES = {"dropbox.root", "skydrive.root", "drive.root", "drive.rootUrl"};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private File dropbox, skydrive, drive;

	@Before
	public void setUp() throws Exception {
		// The upload entry needs Pro; the third test turns it off again to reach the upgrade
		// dialog.
		RecorderApplication.proPurchased = true;
		dropbox = root(PROPERTIES[0]);
		skydrive = root(PROPERTIES[1]);
		drive = root(PROPERTIES[2]);
		// Port 0 lets the system choose a free port, and the next line reads it back into the URL,
		// which ends with a slash.
		server = LocalDriveServer.start(0);
		System.setProperty(PROPERTIES[3], "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// The shadow AccountManager gets a Google account, so the Drive account request has an
		// account to return.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
	}

	private File root(String property) throws Exception {
		// The property name is also used as the folder name; TemporaryFolder removes the folder
		// after the test.
		File folder = tmp.newFolder(property);
		System.setProperty(property, folder.getPath());
		return folder;
	}

	@After
	public void tearDown() {
		server.stop(0);
		for (String property : PROPERTIES)
			System.clearProperty(property);
		TestState.reset();
	}

	/**
	 * Reads the Dropbox link from the "dropbox" preferences file; the answer is false when the key
	 * was never written.
	 */
	private static boolean dropboxLinked() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("dropbox", 0).getBoolean("linked", false);
	}

	/**
	 * Answers the sign-in or account request of the activity, if it made one: the Dropbox sign-in as its
	 * screen does, the account chooser with ACCOUNT; or, when cancelled, RESULT_CANCELED.
	 */
	private static void answer(Activity a, boolean cancelled) {
		// getNextStartedActivityForResult consumes the request, so each call answers one request,
		// and a screen that asked for nothing gives null and only idles.
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// A cancel is checked first, so any request, Dropbox or account chooser, gets
		// RESULT_CANCELED with no data.
		if (request != null && cancelled) {
			shadowOf(a).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		} else if (request != null && request.intent.getComponent().getClassName().equals(DbxAuthActivity.class.getName())) {
			// The Dropbox sign-in activity is really built and run, so the caller receives that
			// screen's own result code and intent.
			ShadowActivity signIn = shadowOf(Robolectric.buildActivity(DbxAuthActivity.class, request.intent).setup().get());
			shadowOf(a).receiveResult(request.intent, signIn.getResultCode(), signIn.getResultIntent());
		} else if (request != null) {
			// Any other request is taken to be the account chooser and is answered with ACCOUNT as
			// the chosen name.
			shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
					new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
		}
		// Idling lets the caller's result handling run before the test checks anything.
		idle();
	}

	private static void upload(RecordingMenuOptions m, int cloud) {
		// Menu position 6 opens the upload dialog; the view id passed as cloud picks the button
		// and so the target.
		click(m, 6);
		dialog().findViewById(cloud).performClick();
		idle();
	}

	private static CallRecord stored(int i) {
		// The list is read again on each call, so sync flags written after the record was made are
		// seen, not the stale CallRecord the test holds.
		return db().getRecords(1).get(i);
	}

	/**
	 * The TreeSet sorts the names so the assertion strings are stable. Directories such as MCR are
	 * skipped.
	 */
	private static TreeSet<String> files(File folder) {
		TreeSet<String> names = new TreeSet<String>();
		for (File f : folder.listFiles())
			if (f.isFile())
				names.add(f.getName());
		return names;
	}

	@Test
	public void menuUploadsTheRecordingToEachCloud() throws Exception {
		CallRecord r = record("up.3gp", 5000, false, false, false);
		// The original bytes are read before any upload so each cloud's copy can be compared byte
		// for byte.
		byte[] bytes = Files.readAllBytes(new File(r.getRecordingFile()).toPath());
		RecordingMenuOptions m = menu(r, false);
		// Dropbox is never polled here; its flag and file are only checked at the end, after the
		// SkyDrive and Drive waits.
		upload(m, R.id.upload_db);
		answer(m, false);
		// SkyDrive asks for nothing at this point, so no answer call is made; its flag is polled
		// instead.
		upload(m, R.id.upload_sd);
		waitFor(() -> stored(0).getSyncSd());
		upload(m, R.id.upload_gd);
		answer(m, false);
		waitFor(() -> stored(0).getSyncGd());
		assertTrue(stored(0).getSyncDb());
		// The Dropbox copy lands under MCR, while SkyDrive and Drive put the file at their root.
		assertArrayEquals(bytes, Files.readAllBytes(new File(dropbox, "MCR/up.3gp").toPath()));
		assertArrayEquals(bytes, Files.readAllBytes(new File(skydrive, "up.3gp").toPath()));
		assertArrayEquals(bytes, Files.readAllBytes(new File(drive, "up.3gp").toPath()));
	}

	/** Turns the cloud's box on in the settings and runs the sync service they start until each record holds its flag. */
	private static void sync(RecorderSettings settings, String box, int flag) throws Exception {
		// Ticking the box brings up a dialog that ok confirms, and then the sign-in that answer
		// completes.
		tap(settings, box);
		ok();
		answer(settings, false);
		assertTrue(((CheckBoxPreference) settings.findPreference(box)).isChecked());
		// Robolectric records started services but does not run them, so the service the settings
		// started is built and driven by hand.
		Intent start = shadowOf(settings).getNextStartedService();
		// The service class comes from the intent's component name, so one helper serves all three
		// clouds.
		Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
				.create().startCommand(0, 1);
		waitFor(() -> {
			for (CallRecord r : db().getRecords(1))
				if (!new boolean[] {r.getSyncDb(), r.getSyncSd(), r.getSyncGd()}[flag])
					return false;
			return true;
		});
	}

	/** Each service skips the records already in its cloud, whatever the other clouds hold. */
	@Test
	public void syncServicesUploadTheRecordsNotYetInTheirCloud() throws Exception {
		// The unsynced record comes last, so the wait for it outlasts any wrong upload before it.
		record("d.3gp", 10, true, false, false);
		// The three booleans match the Dropbox, SkyDrive and Drive flags; d.3gp, stored with the
		// first one set, is the file Dropbox skips.
		record("s.3gp", 10, false, true, false);
		record("g.3gp", 10, false, false, true);
		record("n.3gp", 10, false, false, false);
		RecorderSettings settings = Robolectric.buildActivity(RecorderSettings.class).setup().get();
		// MCR_Prefs holds the app's own dropboxAccount flag, kept apart from the link state in the
		// "dropbox" file.
		SharedPreferences prefs = settings.getSharedPreferences("MCR_Prefs", 0);
		// A cancelled Dropbox sign-in links nothing and leaves the box unticked.
		tap(settings, "dropboxSync");
		ok();
		answer(settings, true);
		assertFalse(((CheckBoxPreference) settings.findPreference("dropboxSync")).isChecked());
		// After the cancel, neither the link nor the app's account flag may be set.
		assertFalse(dropboxLinked() || prefs.getBoolean("dropboxAccount", false));
		// The same box is tried again, this time with the sign-in completed.
		sync(settings, "dropboxSync", 0);
		assertTrue(prefs.getBoolean("dropboxAccount", false));
		// Every record but d.3gp is uploaded, even g.3gp and s.3gp that other clouds already hold.
		assertEquals("[g.3gp, n.3gp, s.3gp]", files(new File(dropbox, "MCR")).toString());
		sync(settings, "skyDriveSync", 1);
		assertEquals("[d.3gp, g.3gp, n.3gp]", files(skydrive).toString());
		sync(settings, "googleDriveSync", 2);
		assertEquals("[d.3gp, n.3gp, s.3gp]", files(drive).toString());
	}

	@Test
	public void uploadNeedsProAndALinkedDropboxAndKeepsTheFlagOnFailureAndTheFirstSkyDriveSyncSignsIn() throws Exception {
		CallRecord r = record("x.3gp", 10, false, false, false);
		RecordingMenuOptions m = menu(r, false);
		// Without Pro, even with no-ads bought, the upload entry shows the upgrade dialog instead
		// of the cloud choice.
		RecorderApplication.proPurchased = false;
		RecorderApplication.noAdsPurchased = true;
		click(m, 6);
		assertEquals(m.getString(R.string.upgrade_to_pro), shadowOf(dialog()).getTitle());
		Robolectric.buildService(SkyDriveSyncService.class, new Intent()).create().startCommand(0, 1);
		idle();
		// The SkyDrive service without Pro writes nothing, not even its folder.
		assertEquals(0, skydrive.list().length);

		RecorderApplication.proPurchased = true;
		upload(m, R.id.upload_db);
		answer(m, true); // the sign-in cancelled: nothing linked, nothing uploaded
		assertFalse(dropboxLinked());
		assertFalse(new File(dropbox, "MCR").exists());
		// A name already in Dropbox is refused: the old file stays and the record stays unsynced.
		File taken = new File(dropbox, "MCR/x.3gp");
		taken.getParentFile().mkdirs();
		// One marker byte stands in for the existing file, so an overwrite would show.
		Files.write(taken.toPath(), new byte[] {1});
		upload(m, R.id.upload_db);
		answer(m, false);
		assertArrayEquals(new byte[] {1}, Files.readAllBytes(taken.toPath()));
		// The refused upload leaves the Dropbox flag false.
		assertFalse(stored(0).getSyncDb());

		// with Pro, a sync with no client yet signs in, then uploads through the new one into its folder
		Robolectric.buildService(SkyDriveSyncService.class, new Intent()).create().startCommand(0, 1);
		waitFor(() -> stored(0).getSyncSd());
		// list() includes directories, so the sign-in's MCR folder shows next to the file.
		assertEquals("[MCR, x.3gp]", new TreeSet<String>(Arrays.asList(skydrive.list())).toString());
	}
}
