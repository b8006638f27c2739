package com.misadex.callrecorder.screens;

import static com.misadex.callrecorder.screens.RecordingMenuTest.click;
import static com.misadex.callrecorder.screens.RecordingMenuTest.db;
import static com.misadex.callrecorder.screens.RecordingMenuTest.dialog;
import static com.misadex.callrecorder.screens.RecordingMenuTest.idle;
import static com.misadex.callrecorder.screens.RecordingMenuTest.labels;
import static com.misadex.callrecorder.screens.RecordingMenuTest.menu;
import static com.misadex.callrecorder.screens.RecordingMenuTest.next;
import static com.misadex.callrecorder.screens.RecordingMenuTest.ok;
import static com.misadex.callrecorder.screens.RecordingMenuTest.record;
import static com.misadex.callrecorder.screens.RecordingMenuTest.waitFor;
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
import android.preference.Preference;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.TestState;
import com.misadex.callrecorder.data.CallRecord;
import com.sun.net.httpserver.HttpServer;

import drive.LocalDriveServer;

import java.io.File;
import java.nio.file.Files;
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
	private static final String[] PROPERTIES = {"dropbox.root", "skydrive.root", "drive.root", "drive.rootUrl"};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private File dropbox, skydrive, drive;

	@Before
	public void setUp() throws Exception {
		RecorderApplication.proPurchased = true;
		dropbox = root(PROPERTIES[0]);
		skydrive = root(PROPERTIES[1]);
		drive = root(PROPERTIES[2]);
		server = LocalDriveServer.start(0);
		System.setProperty(PROPERTIES[3], "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
	}

	private File root(String property) throws Exception {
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

	private static void linkDropbox() {
		RuntimeEnvironment.getApplication().getSharedPreferences("dropbox", 0).edit().putBoolean("linked", true).commit();
	}

	private static boolean dropboxLinked() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("dropbox", 0).getBoolean("linked", false);
	}

	/** Answers an account request of the activity, if it made one, as the account chooser does. */
	private static void chooseAccount(Activity a) {
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		if (request != null)
			shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
					new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
		idle();
	}

	private static void upload(RecordingMenuOptions m, int cloud) {
		click(m, 6);
		dialog().findViewById(cloud).performClick();
		idle();
	}

	private static CallRecord stored(int i) {
		return db().getRecords(1).get(i);
	}

	private static TreeSet<String> files(File folder) {
		TreeSet<String> names = new TreeSet<String>();
		for (File f : folder.listFiles())
			if (f.isFile())
				names.add(f.getName());
		return names;
	}

	@Test
	public void menuUploadsTheRecordingToEachCloud() throws Exception {
		linkDropbox();
		CallRecord r = record("up.3gp", 5000, false, false, false);
		byte[] bytes = Files.readAllBytes(new File(r.getRecordingFile()).toPath());
		RecordingMenuOptions m = menu(r, false);
		upload(m, R.id.upload_db);
		upload(m, R.id.upload_sd);
		waitFor(() -> stored(0).getSyncSd());
		upload(m, R.id.upload_gd);
		chooseAccount(m);
		waitFor(() -> stored(0).getSyncGd());
		assertTrue(stored(0).getSyncDb());
		assertArrayEquals(bytes, Files.readAllBytes(new File(dropbox, "MCR/up.3gp").toPath()));
		assertArrayEquals(bytes, Files.readAllBytes(new File(skydrive, "up.3gp").toPath()));
		assertArrayEquals(bytes, Files.readAllBytes(new File(drive, "up.3gp").toPath()));

		click(m, 5);
		SyncStatus s = Robolectric.buildActivity(SyncStatus.class, next(m)).setup().get();
		assertEquals("Skydrive|Dropbox|Google Drive|", labels(s));
	}

	/** Turns the cloud's box on in the settings and runs the sync service they start until each record holds its flag. */
	private static void sync(RecorderSettings settings, String box, int flag) throws Exception {
		Preference p = settings.findPreference(box);
		p.getOnPreferenceChangeListener().onPreferenceChange(p, true);
		ok();
		chooseAccount(settings);
		Intent start = shadowOf(settings).getNextStartedService();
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
		linkDropbox();
		// The unsynced record comes last, so the wait for it outlasts any wrong upload before it.
		record("d.3gp", 10, true, false, false);
		record("s.3gp", 10, false, true, false);
		record("g.3gp", 10, false, false, true);
		record("n.3gp", 10, false, false, false);
		RecorderSettings settings = Robolectric.buildActivity(RecorderSettings.class).setup().get();
		sync(settings, "dropboxSync", 0);
		assertEquals("[g.3gp, n.3gp, s.3gp]", files(new File(dropbox, "MCR")).toString());
		sync(settings, "skyDriveSync", 1);
		assertEquals("[d.3gp, g.3gp, n.3gp]", files(skydrive).toString());
		sync(settings, "googleDriveSync", 2);
		assertEquals("[d.3gp, n.3gp, s.3gp]", files(drive).toString());
	}

	@Test
	public void uploadNeedsProAndALinkedDropboxAndKeepsTheFlagOnFailure() throws Exception {
		CallRecord r = record("x.3gp", 10, false, false, false);
		RecordingMenuOptions m = menu(r, false);
		RecorderApplication.proPurchased = false;
		RecorderApplication.noAdsPurchased = true;
		click(m, 6);
		assertEquals(m.getString(R.string.upgrade_to_pro), shadowOf(dialog()).getTitle());
		Robolectric.buildService(com.misadex.callrecorder.service.SkyDriveSyncService.class, new Intent())
				.create().startCommand(0, 1);
		idle();

		RecorderApplication.proPurchased = true;
		upload(m, R.id.upload_db);
		assertTrue(dropboxLinked());
		assertFalse(new File(dropbox, "MCR").exists());
		// A name already in Dropbox is refused: the old file stays and the record stays unsynced.
		File taken = new File(dropbox, "MCR/x.3gp");
		taken.getParentFile().mkdirs();
		Files.write(taken.toPath(), new byte[] {1});
		upload(m, R.id.upload_db);
		assertArrayEquals(new byte[] {1}, Files.readAllBytes(taken.toPath()));
		assertFalse(stored(0).getSyncDb());
		assertEquals(0, skydrive.list().length);
	}
}
