/*
 * Tests car mode from the ringing broadcast to the auto-answer service. ring drives
 * CallInterceptor and captures the AutoAnswerIntentService intent. answer runs that intent
 * synchronously with a chosen feature and collects the media-button broadcasts it sends. The
 * MCR_Prefs keys decide whether a call is picked up, ended, answered by SMS or left alone, and the
 * settings test checks that CarModeSettings writes those same keys. ProPlus is set in setUp and
 * cleared again by TestState.reset.
 */
package com.misadex.callrecorder.autoanswer;

import static com.misadex.callrecorder.CallRecordingTest.ALICE;
import static com.misadex.callrecorder.CallRecordingTest.NAMELESS;
import static com.misadex.callrecorder.CallRecordingTest.NUMBER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.Preference;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.misadex.callrecorder.CallRecordingTest;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.TestState;
import com.misadex.callrecorder.screens.CarModeSettings;
import com.misadex.callrecorder.screens.MCRFragment;
import com.misadex.callrecorder.screens.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5, J6: car mode answers ringing calls as its settings say. */
@RunWith(RobolectricTestRunner.class)
public class CarModeTest {
	/**
	 * One headset-hook press as the service broadcasts it: key down, then key up.
	 */
	private static final List<Integer> PRESS = Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
	private Application app;
	private SharedPreferences prefs;
	private TelephonyManager tm;
	private AudioManager audio;
	private NotificationManager nm;

	@Before
	public void setUp() {
		RecorderApplication.proPlusPurchased = true;
		CallRecordingTest.resetPhone();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("MCR_Prefs", 0);
		// A zero delay keeps answer from waiting, except in tests that set their own delay.
		prefs.edit().putBoolean("Misadex_Call_Recorder_CarMode", true).putInt("Misadex_Call_Recorder_CarMode_Delay", 0).commit();
		tm = app.getSystemService(TelephonyManager.class);
		audio = app.getSystemService(AudioManager.class);
		nm = app.getSystemService(NotificationManager.class);
	}

	@After
	public void tearDown() {
		TestState.reset();
	}

	/** A ringing call through CallInterceptor: the auto answer it starts, or null. */
	private Intent ring(String number) {
		// The shadow phone state is also set to ringing with the number, so code reading the
		// current state sees the same call the broadcast announces.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		CallRecordingTest.send(CallRecordingTest.ringing(number));
		Intent started;
		// Other started services, such as a recorder, are drained and skipped until the
		// auto-answer intent turns up.
		while ((started = shadowOf(app).getNextStartedService()) != null)
			if (started.getComponent().getClassName().equals(AutoAnswerIntentService.class.getName()))
				return started;
		return null;
	}

	/** Runs the auto answer with that feature: the headset-hook key actions it broadcast. */
	private List<Integer> answer(Intent intent, int feature) {
		prefs.edit().putInt("Misadex_Call_Recorder_CarMode_Feature", feature).commit();
		// The speaker is switched off first so a test can tell whether the service turned it on.
		audio.setSpeakerphoneOn(false);
		shadowOf(app).clearBroadcastIntents();
		// onHandleIntent is called directly on the test thread, so any delay inside it holds the
		// test up.
		Robolectric.buildService(AutoAnswerIntentService.class, intent).create().get().onHandleIntent(intent);
		List<Integer> keys = new ArrayList<Integer>();
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) {
				// Every media-button broadcast must carry the headset-hook key; only the key
				// actions are returned.
				KeyEvent key = sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, key.getKeyCode());
				keys.add(key.getAction());
			}
		return keys;
	}

	@Test
	public void ringingCallIsAnsweredOnTheSpeakerAfterTheDelay() {
		prefs.edit().putInt("Misadex_Call_Recorder_CarMode_Delay", 1).commit();
		Intent intent = ring(NUMBER);
		assertEquals(NUMBER, intent.getStringExtra("AutoPhoneNumber"));
		long start = System.nanoTime();
		assertEquals(PRESS, answer(intent, 1));
		// A delay of 1 second must make the answer take at least 1000000000 ns.
		assertTrue(System.nanoTime() - start >= 1000000000L);
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test
	public void eachFeatureAnswersOrEndsTheCall() {
		Intent intent = ring(NUMBER);
		assertEquals(Arrays.asList(), answer(intent, 3)); // disconnect
		// Feature 3 ends the call without a key press and sends no SMS.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		prefs.edit().putString("Misadex_Call_Recorder_CarMode_Disconnect_Msg", "Driving").commit();
		assertEquals(Arrays.asList(), answer(intent, 4)); // disconnect and reply
		// Feature 4 texts the stored disconnect message to the caller's number.
		assertEquals(Arrays.asList(NUMBER, "Driving"), Arrays.asList(shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams().getDestinationAddress(), shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams().getText()));

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE); // hung up
		assertEquals(PRESS, answer(intent, 5)); // answer then hang up
		// With the call already idle, feature 5 still presses the hook once and leaves the speaker
		// off.
		assertFalse(audio.isSpeakerphoneOn());
	}

	@Test
	public void whichCallsAndSecondCallsAreLeftAlone() {
		// The which-calls choices match getContactStatus. Choice 0 takes every call, 1 needs a
		// contact (NUMBER has none, NAMELESS is one) and 2 needs a named contact (only ALICE).
		assertNotNull(ring(NUMBER)); // all calls
		prefs.edit().putInt("Misadex_Call_Recorder_CarMode_WhichCalls", 1).commit(); // my contacts
		assertNull(ring(NUMBER));
		assertNotNull(ring(NAMELESS));
		prefs.edit().putInt("Misadex_Call_Recorder_CarMode_WhichCalls", 2).commit(); // contacts with a name
		assertNull(ring(NAMELESS));
		assertNotNull(ring(ALICE));

		prefs.edit().putBoolean("Misadex_Call_Recorder_CarMode_PickSecond", true).commit();
		// With PickSecond on, the in-call audio mode marks a second call, which is left alone; in
		// normal mode the same call is answered.
		audio.setMode(AudioManager.MODE_IN_CALL);
		assertNull(ring(ALICE));
		audio.setMode(AudioManager.MODE_NORMAL);
		assertNotNull(ring(ALICE));

		prefs.edit().putBoolean("Misadex_Call_Recorder_CarMode", false).commit();
		assertNull(ring(ALICE));
	}

	@Test
	public void carModeSettingsStoreEachChoiceAndShowTheNotification() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MCRFragment menu = (MCRFragment) main.getSupportFragmentManager().findFragmentByTag("mcr_menu");
		// Menu row 6 opens the car mode screen, and its started intent builds CarModeSettings.
		menu.onListItemClick(menu.getListView(), null, 6, 6);
		CarModeSettings screen = Robolectric.buildActivity(CarModeSettings.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The ongoing notification 1024 is shown because car mode was switched on in setUp.
		assertOngoing(true);

		Preference carMode = screen.findPreference("Misadex_Call_Recorder_CarMode");
		carMode.getOnPreferenceChangeListener().onPreferenceChange(carMode, false);
		assertFalse(prefs.getBoolean("Misadex_Call_Recorder_CarMode", true));
		assertOngoing(false);
		carMode.getOnPreferenceChangeListener().onPreferenceChange(carMode, true);
		assertOngoing(true);
		// After all notifications are cleared, the boot broadcast alone must bring 1024 back while
		// car mode is on.
		nm.cancelAll(); // a reboot
		CallRecordingTest.send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertOngoing(true);

		String[] features = app.getResources().getStringArray(R.array.featureCarMode);
		String[] messages = app.getResources().getStringArray(R.array.carModeMessage);
		String[] calls = app.getResources().getStringArray(R.array.carWhichCalls);
		// The message list appears only once feature 4, message, is chosen, and the text field
		// only once the custom message is chosen. Choosing pickhang later removes the message list
		// again.
		assertNull(screen.findPreference("carModeMessage"));
		assertChoice(screen, "carModeFeature", "message", "Misadex_Call_Recorder_CarMode_Feature", 4, features[3]);
		assertChoice(screen, "carModeMessage", "lorem2", "Misadex_Call_Recorder_CarMode_Disconnect_Msg", messages[1], messages[1]);
		assertNull(screen.findPreference("carModeMessageText"));
		assertChoice(screen, "carModeMessage", "custom", "Misadex_Call_Recorder_CarMode_Disconnect_Msg", messages[4], messages[4]);
		// A typed message replaces the stored one; its summary is not checked.
		assertChoice(screen, "carModeMessageText", "Back soon", "Misadex_Call_Recorder_CarMode_Disconnect_Msg", "Back soon", null);
		// The delay is chosen as the string "7" but stored as the int 7, and assertChoice compares
		// the type too.
		assertChoice(screen, "carModeDelay", "7", "Misadex_Call_Recorder_CarMode_Delay", 7, "7 " + app.getString(R.string.sec));
		assertChoice(screen, "carModeWhichCalls", "mycontacts", "Misadex_Call_Recorder_CarMode_WhichCalls", 1, calls[1]);
		assertChoice(screen, "carModeDoNotPickSecond", true, "Misadex_Call_Recorder_CarMode_PickSecond", true,
				app.getString(R.string.car_mode_pick_second_sum));
		assertChoice(screen, "carModeFeature", "pickhang", "Misadex_Call_Recorder_CarMode_Feature", 5, features[4]);
		assertNull(screen.findPreference("carModeMessage"));

		// the upgrade row is there only without ProPlus, as when the purchase was taken back
		assertNull(screen.findPreference("upgrade"));
		RecorderApplication.proPlusPurchased = false;
		// The screen is built again so its setup sees ProPlus switched off.
		screen = Robolectric.buildActivity(CarModeSettings.class).setup().get();
		assertEquals(app.getString(R.string.pro), screen.findPreference("upgrade").getTitle());
	}

	private void assertOngoing(boolean shown) {
		Notification notification = shadowOf(nm).getNotification(1024);
		assertEquals(shown, notification != null);
		// Both flags must be set; the mask ignores any other flags the notification has.
		if (shown)
			assertEquals(Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT,
					notification.flags & (Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT));
	}

	private void assertChoice(CarModeSettings screen, String key, Object choice, String stored, Object value, String summary) {
		Preference preference = screen.findPreference(key);
		// The listener must accept the choice by returning true. The stored value is read from
		// getAll, so both its type and its value are compared, and a null summary skips the
		// summary check.
		assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, choice));
		assertEquals(value, prefs.getAll().get(stored));
		if (summary != null)
			assertEquals(summary, preference.getSummary());
	}
}
