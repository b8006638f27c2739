/*
 * Exercises the main screen's inbox and favourites lists, its menu and the sort comparator, using
 * records written straight into DatabaseHelper as kind 1 (inbox) or kind 2 (favourites). The lists
 * load in the background, so waitLoaded polls until the list's progress bar is gone before
 * anything is checked. The static helpers start, idle, click and press are shared with other test
 * classes, and tearDown calls TestState.reset.
 */
package com.misadex.callrecorder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.TestState;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J7 inbox, J8 favourites, J9 main menu, and the sort and auto-clean rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000.
	 */
	static final long DAY = 86400000L;

	final DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		TestState.reset();
	}

	static String time(long ms) {
		// Call times are stored in this pattern; the inbox test parses one back with the same
		// pattern to build the displayed form.
		return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(ms);
	}

	/** Stores a record of the kind with its file (created when withFile) under /mcr/. */
	CallRecord add(int kind, String name, long ageMs, String state, boolean withFile) throws Exception {
		// Files go under the external storage's mcr folder, named from the name plus the kind. For
		// example, "Ann" of kind 1 becomes Ann1.3gp, so an inbox record and a favourite with the
		// same name never share a file.
		File dir = new File(Environment.getExternalStorageDirectory(), "mcr");
		dir.mkdirs();
		File f = new File(dir, name + kind + ".3gp");
		if (withFile)
			f.createNewFile();
		// The number is "555" plus the name's length, so "Ann" gets "5553", as the inbox test
		// expects.
		CallRecord r = new CallRecord(name, f.getAbsolutePath(), "555" + name.length(),
				time(System.currentTimeMillis() - ageMs), state);
		r.setId(db.getRecords(1).size() + db.getRecords(2).size() + 1); // a favourite keeps its recording's id
		db.insertRecord(r, kind);
		return r;
	}

	/** Starts the main screen with the SD card in place. */
	static MainActivity start() {
		// External storage must read as mounted before the activity is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the list's load has finished (bounded). */
	static void waitLoaded(FavoritesFragment f) throws Exception {
		// The check runs at most 100 times with 50 ms sleeps, so it gives up after about five
		// seconds plus idle time.
		for (int i = 0; i < 100; i++) {
			idle();
			if (f.progressBar.getVisibility() == View.GONE)
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("list did not load");
	}

	static MCRFragment menu(MainActivity a) {
		return (MCRFragment) a.getSupportFragmentManager().findFragmentByTag("mcr_menu");
	}

	static void click(ListView lv, int position) {
		// A fresh row view is built for the click, and the position doubles as the item id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the latest dialog; its listener runs from the main looper. */
	static void press(int button) {
		// The button is clicked through the dialog's real view, then the looper is idled so the
		// listener's work is done on return.
		dialog().getButton(button).performClick();
		idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void inboxListsCleansOpensMenuAndDeletesAll() throws Exception {
		// With this clean setting, the start purges the 8-day-old record and its file, while the
		// 1-day-old one stays.
		RuntimeEnvironment.getApplication().getSharedPreferences("MCR_Prefs", 0).edit()
				.putInt("MCR_Record_CleanInterval_Allowed", 2).commit();
		CallRecord kept = add(1, "Ann", 0, "incoming", true);
		add(1, "Bo", DAY, "outgoing", true);
		// Gone has no file on disk, and the start drops it too. That leaves 2 of the 4: Ann and
		// Bo.
		add(1, "Gone", 0, "incoming", false);
		CallRecord old = add(1, "Old", 8 * DAY, "incoming", true);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = screen.get();
		InboxFragment inbox = menu(a).inboxFragment;
		waitLoaded(inbox);
		assertEquals(2, db.getRecords(1).size());
		assertFalse(new File(old.getRecordingFile()).exists());
		ListView list = inbox.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// The newest record comes first, so Ann, aged 0, is row 0 and Bo, aged one day, is row 1.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ann", text(row, R.id.record_name));
		assertEquals("5553", text(row, R.id.record_number));
		assertEquals(new SimpleDateFormat("MMM dd, yyyy HH:mm").format(
				new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").parse(kept.getCallTime())), text(row, R.id.record_time));
		assertEquals(R.drawable.incoming_call, shadowOf(((ImageView) row.findViewById(R.id.record_state))
				.getDrawable()).getCreatedFromResId());
		View row2 = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.outgoing_call, shadowOf(((ImageView) row2.findViewById(R.id.record_state))
				.getDrawable()).getCreatedFromResId());

		// Clicking a row opens RecordingMenuOptions with that record.
		click(list, 0);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(RecordingMenuOptions.class.getName(), opened.getComponent().getClassName());
		// The default passed is true, so this passes only if the extra is set to false.
		assertFalse(opened.getBooleanExtra("MCR_isFavorite", true));
		assertEquals("Ann", ((CallRecord) opened.getSerializableExtra("MCR_User_Record")).getName());

		// after a rotation the menu deletes through the inbox the system restored
		a = screen.recreate().get();
		inbox = menu(a).inboxFragment;
		waitLoaded(inbox);
		list = inbox.getListView();
		// Menu row 5 is delete-all; the positive button confirms it for the list that is showing.
		click(menu(a).getListView(), 5);
		press(AlertDialog.BUTTON_POSITIVE);
		waitLoaded(inbox);
		assertTrue(db.getRecords(1).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		// Deleting a record removes its recording file as well.
		assertFalse(new File(kept.getRecordingFile()).exists());
	}

	@Test
	public void favouritesListDeleteSeveralAndDeleteAll() throws Exception {
		add(2, "Ann", 0, "incoming", true);
		add(2, "Bo", DAY, "incoming", true);
		add(2, "Cy", 2 * DAY, "outgoing", true);
		// One inbox record lets the end of the test show that deleting all favourites leaves the
		// inbox alone.
		add(1, "Inbox", 0, "incoming", true);
		MainActivity a = start();
		MCRFragment menu = menu(a);
		// Menu row 1 switches to favourites.
		click(menu.getListView(), 1);
		FavoritesFragment fav = menu.favFragment;
		waitLoaded(fav);
		ListView list = fav.getListView();
		assertEquals("Ann", text(list.getAdapter().getView(0, null, list), R.id.record_name));
		assertEquals(3, list.getAdapter().getCount());

		click(menu.getListView(), 5);
		// The neutral button of the delete dialog starts selection. Rows 0 and 2 (Ann and Cy) are
		// then picked and deleted, which leaves Bo.
		press(AlertDialog.BUTTON_NEUTRAL);
		click(list, 0);
		click(list, 2);
		fav.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
		waitLoaded(fav);
		List<CallRecord> left = db.getRecords(2);
		assertEquals(1, left.size());
		assertEquals("Bo", left.get(0).getName());
		assertEquals(1, list.getAdapter().getCount());

		click(menu.getListView(), 5);
		press(AlertDialog.BUTTON_POSITIVE);
		waitLoaded(fav);
		assertTrue(db.getRecords(2).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(1, db.getRecords(1).size());
		fav.loaderThread.join(5000); // its late database call would outlive the test
	}

	static void assertRows(ListView rows, int array) {
		// The row count is checked against the array first, so a missing or extra row fails before
		// the titles are compared.
		String[] names = rows.getResources().getStringArray(array);
		assertEquals(names.length, rows.getAdapter().getCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], text(rows.getAdapter().getView(i, null, rows), R.id.txtTitle));
	}

	@Test
	public void mainMenuSortsGoesProRatesAndOpensCarMode() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MCR_Prefs", 0);
		add(1, "Bob", 0, "incoming", true);
		add(1, "amy", DAY, "outgoing", true);
		MainActivity a = start();
		MCRFragment menu = menu(a);
		ListView rows = menu.getListView();
		assertRows(rows, R.array.itemsListBasic);
		waitLoaded(menu.inboxFragment);
		// The default order puts Bob first because he is the newest.
		assertEquals("Bob", menu.inboxFragment.pendingRecords.get(0).getName());

		// Row 4 opens the sort choice, where option 0 sorts A to Z ignoring case. It is stored
		// under the inbox key and reorders the list to put amy first.
		click(rows, 4);
		click(dialog().getListView(), 0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, prefs.getInt("MCR_Record_Sorting_Inbox_Allowed", -1));
		assertEquals("amy", menu.inboxFragment.pendingRecords.get(0).getName());
		// With favourites showing, the same row writes the favourites key and leaves the inbox key
		// at 0.
		click(rows, 1);
		click(rows, 4);
		click(dialog().getListView(), 1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, prefs.getInt("MCR_Record_Sorting_Fav_Allowed", -1));
		assertEquals(0, prefs.getInt("MCR_Record_Sorting_Inbox_Allowed", -1));
		// Waits for the favourites loader so its database work ends inside this test.
		menu.favFragment.loaderThread.join(5000);

		// a restart as ProPlus keeps the sort and opens car mode
		RecorderApplication.proPlusPurchased = true;
		MainActivity b = start();
		menu = menu(b);
		rows = menu.getListView();
		assertRows(rows, R.array.itemsListProPlus);
		waitLoaded(menu.inboxFragment);
		// The new activity reads the stored inbox sort, so amy still comes first.
		assertEquals("amy", menu.inboxFragment.pendingRecords.get(0).getName());
		click(rows, 6);
		assertEquals(CarModeSettings.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		click(rows, 2);
		assertEquals("market://details?id=" + b.getPackageName(), shadowOf(b).getNextStartedActivity().getDataString());
	}

	static CallRecord rec(String name, long ageMs) {
		// A record with an empty file path and number "1", whose call time lies ageMs in the past.
		return new CallRecord(name, "", "1", time(System.currentTimeMillis() - ageMs), "incoming");
	}

	static String names(List<CallRecord> records) {
		StringBuilder b = new StringBuilder();
		for (CallRecord r : records)
			b.append(r.getName()).append(' ');
		// A null name appends "null", and an empty name adds only its space, which is why one
		// expected string has two spaces.
		return b.toString().trim();
	}

	@Test
	public void sortModesOrderByNameOrTimeAndPutUnnamedFirstAndUnknownTimesAsEqual() {
		FavoritesFragment f = new FavoritesFragment();
		SortComparator c = new SortComparator(f);
		CallRecord bob = rec("Bob", 0), amy = rec("amy", DAY), cy = rec("Cy", 2 * DAY);
		// Mode 0 sorts by name A to Z ignoring case, and mode 1 is the reverse. Mode 2 puts the
		// oldest first (Cy 2 days, amy 1, Bob 0), and mode 3 puts the newest first.
		String[] expected = {"amy Bob Cy", "Cy Bob amy", "Cy amy Bob", "Bob amy Cy"};
		for (int mode = 0; mode < 4; mode++) {
			f.sortMode = mode;
			// Each mode starts again from the same unsorted list, bob, cy, amy.
			List<CallRecord> list = new ArrayList<CallRecord>(Arrays.asList(bob, cy, amy));
			Collections.sort(list, c);
			assertEquals(expected[mode], names(list));
		}
		// records without a name (null or "") come first from A to Z, last from Z to A
		for (int mode = 0; mode < 2; mode++) {
			f.sortMode = mode;
			List<CallRecord> list = new ArrayList<CallRecord>(Arrays.asList(bob, rec(null, 0), amy, rec("", 0)));
			Collections.sort(list, c);
			assertEquals(mode == 0 ? "null  amy Bob" : "Bob amy null", names(list));
		}
		// "yesterday" does not fit the time pattern, so it compares equal to bob whichever side it
		// is on.
		CallRecord noTime = new CallRecord("Al", "", "1", "yesterday", "incoming");
		f.sortMode = 2;
		assertEquals(0, c.compare(noTime, bob));
		f.sortMode = 3;
		assertEquals(0, c.compare(bob, noTime));
	}
}
