/*
 * Drives the recording menu, the player and the sync status screen under Robolectric, building
 * each screen from the Intent the previous one started, so the tests follow the path a user takes.
 * The record helper writes a file of seeded random bytes to external storage and inserts its row
 * under kind 1, and media registers the file's playback length with the media player shadow before
 * any screen opens it. Clicks go through the menu's ListView by position and dialogs are read as
 * the latest one shown, so every click is followed by idling the main looper before its effects
 * are checked. State kept in the shared database helper and the static pro flag outlives a test,
 * which is why TestState.reset runs after each one.
 */
package com.misadex.callrecorder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.TestState;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.data.FilterEntry;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J10 a recording's menu, J11 the player, J18 the sync status screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordingMenuTest {

	/** The contacts provider: every number belongs to contact 7, "Ann". */
	public static class Contacts extends TestState.Contacts {
		/**
		 * The Uri, projection, selection and arguments are all ignored and a single row with id 7
		 * and a null photo is always returned, so every lookup, by number or by id, resolves to
		 * the same contact.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "photo_id"});
			c.addRow(new Object[] {7, "Ann", null});
			return c;
		}
	}

	@After
	public void tearDown() {
		TestState.reset();
	}

	/**
	 * Every helper reaches the one instance bound to the Robolectric application, so the rows
	 * inserted here are the ones the activities under test read.
	 */
	static DatabaseHelper db() {
		return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Stores a kind-1 record of Ann's incoming call with a file of random bytes in /mcr/; returns it with its id. */
	static CallRecord record(String name, int size, boolean db, boolean sd, boolean gd) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "mcr/" + name);
		file.getParentFile().mkdirs();
		// Seeding Random with the size makes the bytes repeatable for a given size; only the size
		// matters later, as the info dialog reports it (3000 bytes shown as 2 KB).
		byte[] bytes = new byte[size];
		new Random(size).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
		CallRecord r = new CallRecord("Ann", file.getPath(), "555", "2024_03_05_14_30_00", "incoming");
		r.setAudioSource(4);
		r.setSyncDb(db);
		r.setSyncSd(sd);
		r.setSyncGd(gd);
		// The inserted object is not read for its id; the record is read back from getRecords(1)
		// and the last row is taken, which relies on the new row being listed last.
		db().insertRecord(r, 1);
		List<CallRecord> all = db().getRecords(1);
		return all.get(all.size() - 1);
	}

	/** A playable file of ms length, whether opened by path or by file Uri. */
	static void media(String path, int ms) {
		// The shadow matches on the exact data source, so the length is registered under both the
		// plain path and the file Uri; MediaInfo(ms, 0) gives no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.fromFile(new File(path))), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	/** The menu as the inbox (fav false) or the favourites open it. */
	static RecordingMenuOptions menu(CallRecord r, boolean fav) {
		// setup() takes the activity through create, start and resume, so its header and option
		// list are filled before the test clicks.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RecordingMenuOptions.class);
		return Robolectric.buildActivity(RecordingMenuOptions.class,
				i.putExtra("MCR_User_Record", r).putExtra("MCR_isFavorite", fav)).setup().get();
	}

	/**
	 * The item click passes a null view and the position as both position and id, so the menu's
	 * listener is reached by position only; idling then runs what it posted.
	 */
	static void click(Activity m, int position) {
		((ListView) m.findViewById(R.id.option_items)).performItemClick(null, position, position);
		idle();
	}

	/**
	 * Only the most recently shown dialog is returned, so callers read it right after the click
	 * that opened it.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Each call removes one Intent from the shadow's queue, so two calls in a row return two
	 * different starts, or null once it is empty.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (at most 20 s). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of a 50 ms sleep give the 20 s bound; the closing assert fails the test if
		// the condition never held.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Each view's text gets a trailing bar, so three ids give "a|b|c|", which is why every
	 * expected string ends in a bar.
	 */
	static String text(Window w, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids)
			s.append(((TextView) w.findViewById(id)).getText()).append('|');
		return s.toString();
	}

	/** The recording files of kind 1 or 2, sorted. */
	static List<String> files(int kind) {
		List<String> files = new ArrayList<String>();
		for (CallRecord c : db().getRecords(kind))
			files.add(c.getRecordingFile());
		// Sorting makes the result independent of the order getRecords returns, so the inbox and
		// favourite lists can be compared as sets of files.
		Collections.sort(files);
		return files;
	}

	static void rename(RecordingMenuOptions m, String name) {
		// Rename is row 7 from the inbox and row 6 from the favourites, whose list has one row
		// fewer ahead of it; the dialog's custom view must hold the name field as its first child.
		click(m, m.isFavorite ? 6 : 7);
		((EditText) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText(name);
		ok();
	}

	@Test
	public void menuEntriesDoTheirJobs() throws Exception {
		// With every contacts query answering contact 7, the header, the view-contact Intent and
		// the filter entry all carry that id.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		CallRecord r = record("call.amr", 3000, false, false, false);
		File file = new File(r.getRecordingFile());
		media(file.getPath(), 125000);
		CallRecord other = record("other.3gp", 10, false, false, false);
		click(menu(other, false), 1); // saved first: its favourite row comes before r's
		RecordingMenuOptions m = menu(r, false);
		assertEquals("Ann|555|Mar 05, 2024 14:30:00 PM|",
				text(m.getWindow(), R.id.option_name, R.id.option_number, R.id.option_time));

		click(m, 0);
		Intent play = next(m);
		assertEquals(RecordingPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(file.getPath(), play.getStringExtra("MCRRecordingFileName"));
		// Row 1 is pressed twice on the same recording, yet kind 2 ends with two rows, one per
		// recording, so a second press adds no duplicate favourite.
		click(m, 1);
		click(m, 1);
		assertEquals(2, db().getRecords(2).size());

		// Without the pro flag, row 3 only shows the upgrade dialog; once the static flag is set,
		// the same row starts a chooser whose EXTRA_INTENT carries the file as an audio/amr
		// stream.
		click(m, 3);
		assertEquals(m.getString(R.string.upgrade_to_pro), shadowOf(dialog()).getTitle());
		RecorderApplication.proPurchased = true;
		click(m, 3);
		Intent share = next(m).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("audio/amr", share.getType());
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// The dialog derives its values: 125000 ms, about 2.08 minutes, shows as 2 min; 3000 bytes
		// shows as 2 KB; audio source 4, MediaRecorder's VOICE_CALL, reads as both sides of a
		// voice call.
		click(m, 4);
		assertEquals("Ann|555|Incoming|Mar 05, 2024 14:30|2 min|Voice call (both sides)|2 KB|amr|",
				text(dialog().getWindow(), R.id.info_contactname, R.id.info_contactnumber, R.id.info_state, R.id.info_time,
						R.id.info_duration, R.id.info_source, R.id.info_size, R.id.info_ext));

		// Renaming keeps the amr extension, moves the file on disk and updates the path in both
		// the inbox and the favourite row, which is why the sorted kind-1 and kind-2 lists must
		// match.
		rename(m, "meeting");
		File renamed = new File(Environment.getExternalStorageDirectory(), "mcr/meeting.amr");
		assertTrue(renamed.exists());
		assertFalse(file.exists());
		assertEquals(Arrays.asList(renamed.getPath(), other.getRecordingFile()), files(1));
		assertEquals(files(1), files(2));

		// Row 8 dials the stored number with ACTION_CALL, row 9 views the contact by the
		// provider's id, and row 10 stores a filter of type 1 with the name, number and contact id
		// 7.
		click(m, 8);
		Intent call = next(m);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555", call.getDataString());
		click(m, 9);
		assertEquals("content://com.android.contacts/contacts/7", next(m).getDataString());
		click(m, 10);
		FilterEntry filter = db().getFilterList().get(0);
		assertEquals("Ann 555 1 7", filter.getName() + " " + filter.getPhoneNumber() + " "
				+ filter.getFilterType() + " " + filter.getId());

		// From the inbox, delete drops its own two rows and the file; from the favourites, only the favourite.
		click(m, 2);
		ok();
		assertEquals(Arrays.asList(other.getRecordingFile()), files(2));
		assertEquals(files(2), files(1));
		assertFalse(renamed.exists());
		// The only favourite left is the other recording; renaming it from the favourites menu
		// still renames its inbox row, and in that menu row 1 is delete, which keeps the inbox row
		// and the file.
		RecordingMenuOptions fav = menu(db().getRecords(2).get(0), true);
		rename(fav, "kept");
		String kept = new File(Environment.getExternalStorageDirectory(), "mcr/kept.3gp").getPath();
		assertEquals(Arrays.asList(kept), files(1));
		assertEquals(files(1), files(2));
		click(fav, 1);
		ok();
		assertEquals("0 1", db().getRecords(2).size() + " " + db().getRecords(1).size());
		assertTrue(new File(kept).exists());
	}

	@Test
	public void renameKeepsLastExtensionAndInfoRoundsUnits() throws Exception {
		// The name has two dots, and 1048576 bytes is exactly 1024 KB, so this one record checks
		// both the extension rule and the size unit boundary.
		CallRecord r = record("a.b.3gp", 1048576, false, false, false);
		media(r.getRecordingFile(), 60000);
		RecordingMenuOptions m = menu(r, false);
		// An empty name leaves the stored path unchanged.
		rename(m, "");
		assertEquals(r.getRecordingFile(), db().getRecords(1).get(0).getRecordingFile());
		// Only the part after the last dot counts as the extension, so "x.y" gains it and becomes
		// x.y.3gp rather than replacing y.
		rename(m, "x.y");
		String path = new File(Environment.getExternalStorageDirectory(), "mcr/x.y.3gp").getPath();
		assertTrue(new File(path).exists());
		assertEquals(path, db().getRecords(1).get(0).getRecordingFile());
		// The shadow looks sources up by exact path, so the renamed file needs its length
		// registered again.
		media(path, 60000);
		click(m, 4);
		// At exactly 60 s and 1024 KB the smaller units stay; just past them, 119999 ms rounds
		// down to 1 min and 1572864 bytes (1.5 MB) down to 1 MB.
		assertEquals("60 sec|1024 KB|", text(dialog().getWindow(), R.id.info_duration, R.id.info_size));

		CallRecord big = record("big.mp4", 1572864, false, false, false);
		media(big.getRecordingFile(), 119999);
		click(menu(big, false), 4);
		assertEquals("1 min|1 MB|", text(dialog().getWindow(), R.id.info_duration, R.id.info_size));
	}

	/**
	 * The player is built from the Intent the menu's play row started, so it gets its file extra
	 * as in the app; the file is 100 bytes but plays for the registered ms.
	 */
	static RecordingPlayer player(int ms) throws Exception {
		CallRecord r = record("p.3gp", 100, false, false, false);
		media(r.getRecordingFile(), ms);
		RecordingMenuOptions m = menu(r, false);
		click(m, 0);
		return Robolectric.buildActivity(RecordingPlayer.class, next(m)).setup().get();
	}

	static void press(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Calling setProgress alone does not reach onStopTrackingTouch, where the player is expected
	 * to seek, so the test calls it directly with the bar.
	 */
	static void seek(RecordingPlayer p, int percent) {
		p.progressBar.setProgress(percent);
		p.onStopTrackingTouch(p.progressBar);
		idle();
	}

	static String progress(RecordingPlayer p) {
		// Advancing the clock 100 ms lets the player's periodic update run before the labels and
		// the bar are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return p.currentDurationLabel.getText() + "/" + p.totalDurationLabel.getText() + " "
				+ p.progressBar.getProgress() + "%";
	}

	@Test
	public void playerPlaysPausesSkipsAndShowsProgress() throws Exception {
		RecordingPlayer p = player(20000);
		assertTrue(p.mediaPlayer.isPlaying());
		// The 2900 ms here plus progress's own 100 ms makes 3000 of 20000 ms played, shown as 0:03
		// and 15%.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals("0:03/0:20 15%", progress(p));
		press(p, R.id.btnPlay);
		assertFalse(p.mediaPlayer.isPlaying());
		int at = p.mediaPlayer.getCurrentPosition();
		press(p, R.id.btnForward);
		// Forward adds 5000 ms to the paused position.
		assertEquals(at + 5000, p.mediaPlayer.getCurrentPosition());
		// From 8000 ms, two 5000 ms steps back would pass the start, yet the reading below is 0:00
		// and 0%, not less.
		press(p, R.id.btnBackward);
		press(p, R.id.btnBackward);
		assertEquals("0:00/0:20 0%", progress(p));
		// Half of 20000 ms puts playback at 10000 ms, shown as 0:10.
		seek(p, 50);
		assertEquals("0:10/0:20 50%", progress(p));
		press(p, R.id.btnPlay);
		assertTrue(p.mediaPlayer.isPlaying());
	}

	@Test
	public void syncStatusShowsWhichCloudsHoldTheRecording() throws Exception {
		// The record is stored with db and gd true and sd false; the status list shows its rows in
		// the order sd, db, gd and marks as not uploaded only the row whose flag is false.
		RecordingMenuOptions m = menu(record("s.3gp", 10, true, false, true), false);
		click(m, 5);
		SyncStatus s = Robolectric.buildActivity(SyncStatus.class, next(m)).setup().get();
		assertEquals("Skydrive (not uploaded)|Dropbox|Google Drive|", labels(s));
	}

	static String labels(SyncStatus s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 3; i++)
			b.append(((SyncStatusHolder) s.getListAdapter().getView(i, null, s.getListView()).getTag()).label.getText()).append('|');
		return b.toString();
	}
}
