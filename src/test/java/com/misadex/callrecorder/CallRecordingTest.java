/*
 * Runs whole calls through the app's broadcast receivers under Robolectric. A test sets
 * preferences in MCR_Prefs, sends a phone-state or outgoing-call broadcast, and moves the shadow
 * TelephonyManager through off-hook and idle. It then checks the started recorder service, its
 * MediaRecorder, the stored records and the notifications. A fake contacts provider, registered
 * before each test, answers the app's PhoneLookup queries. Each helper idles the main looper after
 * its step, because receivers and posted work run only then.
 */
package com.misadex.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.data.FilterEntry;
import com.misadex.callrecorder.screens.PromptUser;
import com.misadex.callrecorder.service.CallRecorderService;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** J3, J4: calls recorded from the app's own call receivers, and the rules they apply. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {
	public static final String NUMBER = "5551234";
	public static final String ALICE = "5550000";
	public static final String NAMELESS = "5550001";
	private Application app;
	private SharedPreferences prefs;
	private TelephonyManager tm;
	private NotificationManager nm;

	/** The phone's contacts: ALICE is "Alice", NAMELESS a contact without a name. */
	public static class Contacts extends TestState.Contacts {
		/**
		 * Rows follow the requested projection order of id, name and photo id. lookupContact
		 * therefore reads ALICE as id "7" named "Alice" and NAMELESS as id "8" with a null name.
		 * Any other number gets an empty cursor and so counts as no contact.
		 */
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(columns);
			if (uri.getLastPathSegment().equals(ALICE)) cursor.addRow(new Object[] { "7", "Alice", null });
			if (uri.getLastPathSegment().equals(NAMELESS)) cursor.addRow(new Object[] { "8", null, null });
			return cursor;
		}
	}

	/** Sets up the contacts. */
	public static void resetPhone() {
		// Registering under ContactsContract.AUTHORITY sends the app's PhoneLookup queries to
		// Contacts.query.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
	}

	public static void send(Intent broadcast) {
		RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
		// Idling runs the receivers, and anything they post, before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent ringing(String number) {
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
	}

	private static Intent outgoing(String number) {
		return new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
	}

	@Before
	public void setUp() {
		resetPhone();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("MCR_Prefs", 0);
		tm = app.getSystemService(TelephonyManager.class);
		nm = app.getSystemService(NotificationManager.class);
	}

	@After
	public void tearDown() {
		TestState.reset();
	}

	private void callState(int state) {
		shadowOf(tm).setCallState(state);
		// The idle lets whatever the state change posts to the main thread run before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One call through the receivers: the recorder intent its off-hook starts, or null. */
	private Intent call(Intent broadcast) {
		send(broadcast);
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		// The started intent is taken while off-hook, before idle ends the call.
		// getNextStartedService also removes it from the queue, so the next call sees only its
		// own.
		Intent started = shadowOf(app).getNextStartedService();
		callState(TelephonyManager.CALL_STATE_IDLE);
		return started;
	}

	/** Runs the recorder for a call of that contact name as PhoneListener starts it. */
	private ShadowMediaRecorder record(String name) {
		Intent start = new Intent(app, CallRecorderService.class).putExtra("PhoneNumber", NUMBER)
				.putExtra("CallType", "Incoming").putExtra("ContactName", name);
		CallRecorderService service = Robolectric.buildService(CallRecorderService.class, start)
				.create().startCommand(0, 1).get();
		MediaRecorder recorder = ReflectionHelpers.getField(service, "recorder");
		// A null field means the service made no recorder, as happens for a name that leaves the
		// folder.
		return recorder == null ? null : shadowOf(recorder);
	}

	private List<CallRecord> records() {
		return DatabaseHelper.getInstance(app).getRecords(1);
	}

	@Test
	public void callIsRecordedNotifiedAndDeletedOnPromptNo() throws Exception {
		// With the prompt preference on, the ended call leads to PromptUser, which keeps or
		// deletes the recording.
		prefs.edit().putBoolean("Misadex_Call_Recorder_Prompt", true).commit();
		send(outgoing(NUMBER));
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		ServiceController<CallRecorderService> service = Robolectric.buildService(
				CallRecorderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(service.get(), "recorder"));
		CallRecord record = records().get(0);
		assertEquals(1, records().size());
		// The call time is part of the file name, so the expected path below is built from the
		// stored value.
		assertTrue(record.getCallTime().matches("\\d{4}(_\\d\\d){4}_\\d{2,3}"));
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mcr/mcr_call"
				+ record.getCallTime() + NUMBER + "_channel4.3gp";
		// Audio source 4 appears as "_channel4" in the name and THREE_GPP as the ".3gp" extension.
		// The name part is the number because NUMBER has no contact.
		assertEquals(Arrays.asList(path, 4, MediaRecorder.OutputFormat.THREE_GPP, ShadowMediaRecorder.STATE_RECORDING),
				Arrays.asList(recorder.getOutputPath(), recorder.getAudioSource(), recorder.getOutputFormat(), recorder.getState()));
		assertEquals(Arrays.asList(NUMBER, NUMBER, path, "Outgoing", 4), Arrays.asList(record.getName(),
				record.getPhoneNumber(), record.getRecordingFile(), record.getCallState(), record.getAudioSource()));
		assertTrue(new File(path).createNewFile()); // what the recorder wrote

		callState(TelephonyManager.CALL_STATE_IDLE);
		// Going idle stops the service. The controller's destroy then releases the recorder, and
		// notification 1025 is posted.
		assertEquals(CallRecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(app.getString(R.string.notify_str), shadowOf(shadowOf(nm).getNotification(1025)).getContentText());

		// PromptUser is built from the activity intent the app started. Its negative button
		// deletes the record, its file and notification 1025.
		Robolectric.buildActivity(PromptUser.class, shadowOf(app).getNextStartedActivity()).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(records().isEmpty());
		assertFalse(new File(path).exists());
		assertNull(shadowOf(nm).getNotification(1025));
	}

	@Test
	public void manualPromptRecordsOnRecordStopsOnStopOrCallEndAndCancels() throws Exception {
		// With this preference false, no recording starts by itself; notification 1026 offers a
		// record action and a second action instead.
		prefs.edit().putBoolean("Misadex_Call_Recorder_Manual", false).commit();
		assertNull(call(ringing(NUMBER)));
		Notification prompt = shadowOf(nm).getNotification(1026);
		assertEquals(app.getString(R.string.record), prompt.actions[0].title);
		// The second action cancels the prompt without starting the recorder.
		prompt.actions[1].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(1026));
		assertNull(shadowOf(app).getNextStartedService());

		send(outgoing(NUMBER));
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		// The record intent is taken once and sent twice. After the first stop the call is still
		// off-hook, so recording can start again on the same call.
		PendingIntent record = shadowOf(nm).getNotification(1026).actions[0].actionIntent;
		for (int i = 0; i < 2; i++) {
			record.send();
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(Arrays.asList(CallRecorderService.class.getName(), NUMBER, "Outgoing"), Arrays.asList(
					started.getComponent().getClassName(), started.getStringExtra("PhoneNumber"), started.getStringExtra("CallType")));
			Notification stop = shadowOf(nm).getNotification(1026);
			assertEquals(app.getString(R.string.stop_recording), stop.actions[0].title);
			// The first round stops through the notification's stop action and the second by
			// ending the call. Both stop the service and remove 1026.
			if (i == 0)
				stop.actions[0].actionIntent.send();
			else
				callState(TelephonyManager.CALL_STATE_IDLE);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(CallRecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
			assertNull(shadowOf(nm).getNotification(1026));
		}
	}

	@Test
	public void callTypeContactFilterAndRecordingOffKeepCallsUnrecorded() {
		for (int type = 0; type <= 2; type++) { // 0 incoming only, 1 outgoing only, 2 both
			prefs.edit().putInt("MCR_Record_Calltype_Allowed", type).commit();
			// call() returns the recorder intent or null, so each assertion checks whether that
			// direction was recorded for the type.
			assertEquals(type != 0, call(outgoing(NUMBER)) != null);
			Intent incoming = call(ringing(ALICE));
			assertEquals(type != 1, incoming != null);
			if (incoming != null)
				assertEquals(Arrays.asList("Incoming", "Alice"),
						Arrays.asList(incoming.getStringExtra("CallType"), incoming.getStringExtra("ContactName")));
		}
		// With this filter entry, ALICE's calls stay unrecorded while other numbers are still
		// recorded.
		DatabaseHelper.getInstance(app).insertFilter(new FilterEntry(1, "Alice", ALICE, 0));
		assertNull(call(ringing(ALICE)));
		Intent allowed = call(ringing(NUMBER));
		// NUMBER has no contact, so the contact name falls back to the number itself.
		assertEquals(Arrays.asList(NUMBER, NUMBER), Arrays.asList(allowed.getStringExtra("PhoneNumber"), allowed.getStringExtra("ContactName")));

		prefs.edit().putBoolean("Misadex_Call_Recorder_On", false).commit();
		assertNull(call(ringing(NUMBER)));
		assertNull(call(outgoing(NUMBER)));
	}

	@Test
	public void outputNameFollowsFormatAndSourceAndRefusesNamesLeavingTheFolder() {
		// Indexed by the format preference. Index 0 is unused, and formats 1 and 4 both write
		// .3gp.
		String[] extensions = { "", ".3gp", ".mp4", ".amr", ".3gp" };
		for (int format = 1; format <= 4; format++) {
			prefs.edit().putInt("MCR_Record_CallFormat_Allowed", format).commit();
			ShadowMediaRecorder recorder = record("Alice");
			// Each record() adds one record, so records().get(format - 1) is this run's record
			// only if getRecords lists records in the order they were added.
			assertTrue(recorder.getOutputPath().endsWith("/mcr/mcr_call" + records().get(format - 1).getCallTime()
					+ "Alice_channel4" + extensions[format]));
			assertEquals(format, recorder.getOutputFormat());
		}
		prefs.edit().putInt("MCR_Record_CallSource_Allowed", 1).commit();
		// Format 4 is still set, so source 1 gives "_channel1.3gp".
		assertTrue(record("Alice").getOutputPath().endsWith("_channel1.3gp"));
		prefs.edit().putInt("MCR_Record_CallSource_Allowed", 4).putBoolean("Misadex_Hack_Voice_Call_Available", false).commit();
		assertEquals(1, record("Alice").getAudioSource()); // the voice-call source failed: microphone

		// A name with ../ segments gets no recorder and no record: 4 format runs plus 2 source
		// runs make 6.
		assertNull(record("../../../Alice"));
		assertEquals(6, records().size());
	}

	@Test
	public void limitsApplyOnlyWithAdvancedStorageControl() {
		prefs.edit().putInt("MCR_Record_CallInterval_Allowed", 5).putString("MCR_Record_FileSize_Allowed", "2").commit();
		ShadowMediaRecorder recorder = record(NUMBER);
		// Without advancedStorageControl, neither limit is set, whatever the interval and size
		// preferences hold.
		assertEquals(Arrays.asList(0, 0L), Arrays.asList(recorder.getMaxDuration(), recorder.getMaxFileSize()));

		prefs.edit().putBoolean("advancedStorageControl", true).commit();
		recorder = record(NUMBER);
		// Interval 5 gives 5 * 60000 = 300000 ms, and size "2" gives 2 * 1024 * 1024 = 2097152
		// bytes.
		assertEquals(Arrays.asList(300000, 2097152L), Arrays.asList(recorder.getMaxDuration(), recorder.getMaxFileSize()));
		prefs.edit().putInt("MCR_Record_CallInterval_Allowed", 3).commit();
		recorder = record(NUMBER);
		// Intervals 3 and 0 leave the duration unlimited while the size limit stays.
		assertEquals(Arrays.asList(0, 2097152L), Arrays.asList(recorder.getMaxDuration(), recorder.getMaxFileSize()));
		prefs.edit().putInt("MCR_Record_CallInterval_Allowed", 0).commit();
		recorder = record(NUMBER);
		assertEquals(Arrays.asList(0, 2097152L), Arrays.asList(recorder.getMaxDuration(), recorder.getMaxFileSize()));
	}
}
