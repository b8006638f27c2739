/*
 * Exercises the settings screen, its preference change listeners, the password dialog and the
 * contact filter picker under Robolectric. Choices land in the MCR_Prefs shared preferences, and
 * passwords and filters in the shared DatabaseHelper; the tests then check that other parts read
 * them: the recorder service, the splash lock and a restarted settings screen. Rows are tapped by
 * finding the Preference object in the screen's ListView, and each dialog is read as the latest
 * shown, so every tap is followed by idling the main looper. The default Locale is saved when the
 * test object is built and put back after each test, so a language switch cannot carry over.
 */
package com.misadex.callrecorder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.TestState;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.data.FilterEntry;
import com.misadex.callrecorder.service.CallRecorderService;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J12 settings, J13 contact filter, and the rules their listeners apply. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * JUnit builds a new instance for each test, so this holds the default in force before that
	 * test's body ran.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		TestState.reset();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Mode 0 is MODE_PRIVATE; this is the file the listeners write their chosen values into.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MCR_Prefs", 0);
	}

	/** Opens the settings as the main menu's Settings row does. */
	private static RecorderSettings openSettings() {
		// Going through the main screen proves its menu fragment, found by the mcr_menu tag, leads
		// here: row 3 is clicked and the settings are built from the Intent that click started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MCRFragment menu = (MCRFragment) main.getSupportFragmentManager().findFragmentByTag("mcr_menu");
		menu.getListView().performItemClick(null, 3, 3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		RecorderSettings settings = Robolectric.buildActivity(RecorderSettings.class, intent).setup().get();
		idle();
		return settings;
	}

	/** Taps the preference's row in the screen's list. */
	static void tap(RecorderSettings s, String key) {
		// Rows are matched against the Preference object itself, so the search does not depend on
		// its position; a key with no row fails with an AssertionError naming it.
		ListView list = s.getListView();
		Preference p = s.findPreference(key);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == p) {
				list.performItemClick(null, i, 0);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + key);
	}

	/** Picks a value in a list preference's own dialog. */
	private static void choose(RecorderSettings s, String key, String value) {
		tap(s, key);
		// findIndexOfValue turns the value into its row in the preference's entries dialog, so the
		// click goes through the same change path as a user's pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.clickOnItem(((ListPreference) s.findPreference(key)).findIndexOfValue(value));
		idle();
	}

	/** Fills and confirms the password dialog; returns the toast it left. */
	private static String setPassword(RecorderSettings s, String password, String answer) {
		// Clearing the toasts first means the returned text belongs to this confirmation, or is
		// null when it showed none.
		ShadowToast.reset();
		tap(s, "password");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.settings_password_text)).setText(password);
		((EditText) dialog.findViewById(R.id.settings_answer_text)).setText(answer);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void settingsStoreChoicesForRecordingLockAndLanguage() {
		RecorderSettings s = openSettings();
		choose(s, "fileFormat", "mp4");
		choose(s, "audioSource", "mic");
		// Format values map 3gp to 1, mp4 to 2 and amr to 3, so picking mp4 stores 2.
		assertEquals(2, prefs().getInt("MCR_Record_CallFormat_Allowed", 0));
		assertEquals(s.getString(R.string.file_format_mp4), s.findPreference("fileFormat").getSummary());
		assertEquals(s.getString(R.string.source_mic), s.findPreference("audioSource").getSummary());

		// The next recording takes the stored format and source.
		Intent call = new Intent().putExtra("PhoneNumber", "5550100").putExtra("CallType", "1")
				.putExtra("ContactName", "Ann");
		// A call of type 1 started through the service produces a new kind-1 record whose file
		// extension and audio source come from the values just stored.
		Robolectric.buildService(CallRecorderService.class, call).create().startCommand(0, 1);
		CallRecord record = DatabaseHelper.getInstance(s).getLatestRecord(1);
		assertTrue(record.getRecordingFile().endsWith(".mp4"));
		assertEquals(android.media.MediaRecorder.AudioSource.MIC, record.getAudioSource());

		// Security on with a password: the next start asks for it.
		tap(s, "Misadex_Call_Recorder_Security");
		// Tapping the checkbox row turns it on and stores true under the same key.
		assertTrue(prefs().getBoolean("Misadex_Call_Recorder_Security", false));
		assertEquals(s.getString(R.string.password_set), setPassword(s, "Secret1", "Blue"));
		RecorderApplication.proPurchased = true;
		// The splash is built with the pro flag on, as in SplashTest's locked case, and must then
		// show the password field.
		RecorderSplash splash = Robolectric.buildActivity(RecorderSplash.class).setup().get();
		assertNotNull(splash.findViewById(R.id.password));

		// German restarts the screen, which then shows German titles.
		tap(s, "language");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.settings_language_spinner)).setSelection(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Spinner position 1 is stored as German; confirming finishes this screen and starts a
		// fresh copy, built here from the next started Intent, whose titles must come from the
		// German resources.
		assertTrue(s.isFinishing());
		assertEquals("German", prefs().getString("Misadex_Call_Recorder_Selected_Language", null));
		RecorderSettings german = Robolectric
				.buildActivity(RecorderSettings.class, shadowOf(s).getNextStartedActivity()).setup().get();
		assertEquals("Dateiformat", german.findPreference("fileFormat").getTitle().toString());
	}

	@Test
	public void listenersMapEachValueAndFallBack() {
		RecorderSettings s = Robolectric.buildActivity(RecorderSettings.class).setup().get();
		// Each case is the preference key, the stored key, the picked value, the int it must store
		// and the summary string; callInterval "10" has no number of its own and falls back to 0
		// with the complete-call summary.
		Object[][] cases = {
				{ "callType", "MCR_Record_Calltype_Allowed", "both", 2, R.string.call_type_summary_both },
				{ "callType", "MCR_Record_Calltype_Allowed", "outgoing", 1, R.string.call_type_summary_out },
				{ "callType", "MCR_Record_Calltype_Allowed", "incoming", 0, R.string.call_type_summary_in },
				{ "fileFormat", "MCR_Record_CallFormat_Allowed", "3gp", 1, R.string.file_format_3gp },
				{ "fileFormat", "MCR_Record_CallFormat_Allowed", "amr", 3, R.string.file_format_amr },
				{ "audioSource", "MCR_Record_CallSource_Allowed", "line", 4, R.string.source_line },
				{ "audioSource", "MCR_Record_CallSource_Allowed", "uplink", 2, R.string.source_uplink },
				{ "audioSource", "MCR_Record_CallSource_Allowed", "downlink", 3, R.string.source_downlink },
				{ "callInterval", "MCR_Record_CallInterval_Allowed", "1", 1, R.string.time_limit_1 },
				{ "callInterval", "MCR_Record_CallInterval_Allowed", "2", 2, R.string.time_limit_2 },
				{ "callInterval", "MCR_Record_CallInterval_Allowed", "5", 5, R.string.time_limit_5 },
				{ "callInterval", "MCR_Record_CallInterval_Allowed", "10", 0, R.string.time_limit_complete },
				{ "cleanInterval", "MCR_Record_CleanInterval_Allowed", "2days", 1, R.string.auto_clean_time1 },
				{ "cleanInterval", "MCR_Record_CleanInterval_Allowed", "1week", 2, R.string.auto_clean_time2 },
				{ "cleanInterval", "MCR_Record_CleanInterval_Allowed", "2weeks", 3, R.string.auto_clean_time3 },
				{ "cleanInterval", "MCR_Record_CleanInterval_Allowed", "1month", 4, R.string.auto_clean_time4 },
				{ "cleanInterval", "MCR_Record_CleanInterval_Allowed", "never", 5, R.string.auto_clean_time5 } };
		for (Object[] c : cases) {
			Preference p = s.findPreference((String) c[0]);
			// The listener is called directly rather than through a dialog; it must return true,
			// so the value is accepted, and write the int and set the summary itself.
			assertTrue(p.getOnPreferenceChangeListener().onPreferenceChange(p, c[2]));
			// The picked value is the assertion message, so a failure names its case.
			assertEquals(c[2].toString(), c[3], prefs().getInt((String) c[1], -1));
			assertEquals(s.getString((Integer) c[4]), p.getSummary());
		}
	}

	@Test
	public void passwordNeedsFourCharactersAndAnAnswer() {
		RecorderSettings s = Robolectric.buildActivity(RecorderSettings.class).setup().get();
		DatabaseHelper db = DatabaseHelper.getInstance(s);
		// Checks run in this order: an empty password, then one under four characters ("abc" has
		// 3), then an empty answer, each with its own toast and nothing stored.
		assertEquals(s.getString(R.string.specify_password1), setPassword(s, "", "Blue"));
		assertEquals(s.getString(R.string.password_length), setPassword(s, "abc", "Blue"));
		assertEquals(s.getString(R.string.specify_forgot), setPassword(s, "abcd", ""));
		assertFalse(db.hasPassword());
		assertEquals(s.getString(R.string.password_set), setPassword(s, "abcd", "Blue"));
		// A second valid pair replaces the first rather than being refused; element 0 of
		// getRecoveryInfo holds the answer.
		assertEquals(s.getString(R.string.password_set), setPassword(s, "efgh", "Red"));
		assertEquals("efgh", db.getPassword());
		assertEquals("Red", db.getRecoveryInfo()[0]);
	}

	@Test
	public void contactFilterStoresTheCheckedContacts() throws Exception {
		// Uses this file's three-contact provider, not RecordingMenuTest's single-contact one.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		RecorderSettings s = Robolectric.buildActivity(RecorderSettings.class).setup().get();
		DatabaseHelper db = DatabaseHelper.getInstance(s);
		// A filter already stored for contact 2 makes its row, position 1, start checked.
		db.insertFilter(new FilterEntry(2, "Bob", "5550102", 1));
		tap(s, "contactFilter");
		ContactListActivity contacts = Robolectric
				.buildActivity(ContactListActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		// The adapter may be set only after later work, so the loop sleeps 20 ms and idles up to
		// 100 times before reading the list.
		for (int i = 0; i < 100 && contacts.contactListView.getAdapter() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		ListView list = contacts.contactListView;
		assertEquals(3, list.getCount());
		for (int i = 0; i < 3; i++) // each row shows its contact's name
			assertEquals(Contacts.NAMES[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		assertTrue(list.isItemChecked(1));
		// Clicking row 0 checks the first contact and clicking row 1 unchecks the preselected
		// second, so only the first remains checked.
		list.performItemClick(null, 0, 1);
		list.performItemClick(null, 1, 2);
		// The select button is the second child of btn_layout; pressing it replaces the stored
		// filters with the checked contacts and finishes the screen.
		View select = ((android.view.ViewGroup) contacts.findViewById(R.id.btn_layout)).getChildAt(1);
		select.performClick();
		List<FilterEntry> filters = db.getFilterList();
		assertEquals(1, filters.size());
		assertEquals("Ann", filters.get(0).getName());
		assertEquals("5550101", filters.get(0).getPhoneNumber());
		assertTrue(contacts.isFinishing());
	}

	/** Contacts with phones: three contacts (ids 1..3), each with one phone row. */
	public static class Contacts extends TestState.Contacts {
		private static final String[] NAMES = { "Ann", "Bob", "Cid" };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Phone queries come on a path under /data/phones and are narrowed by the contact id
			// in args[0], giving one row whose number is 555010 followed by that id; any other Uri
			// lists all three contacts with id and name only.
			boolean phones = uri.getPath().startsWith("/data/phones");
			MatrixCursor c = new MatrixCursor(phones
					? new String[] { "_id", "contact_id", "display_name", "data1" }
					: new String[] { "_id", "display_name" });
			for (int i = 1; i <= NAMES.length; i++) {
				if (!phones)
					c.addRow(new Object[] { i, NAMES[i - 1] });
				else if (args[0].equals("" + i))
					c.addRow(new Object[] { i, i, NAMES[i - 1], "555010" + i });
			}
			return c;
		}
	}
}
