/*
 * Checks that creating the application alone, before any activity, writes the default settings
 * into MCR_Prefs. It then checks that the splash forwards to MainActivity after its delay.
 */
package com.misadex.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.misadex.callrecorder.screens.MainActivity;
import com.misadex.callrecorder.screens.RecorderSplash;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the first start seeds the defaults and the splash leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		TestState.reset();
	}

	@Test
	public void firstStartSeedsDefaultsAndSplashOpensMainActivity() {
		RecorderApplication app = (RecorderApplication) RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("MCR_Prefs", 0);
		// The -1 fallback makes the check fail if the default was never written; the seeded audio
		// source is 4.
		assertEquals(4, prefs.getInt("MCR_Record_CallSource_Allowed", -1));
		// The seeded disconnect message is the third entry of carModeMessage.
		assertEquals(app.getResources().getStringArray(R.array.carModeMessage)[2],
				prefs.getString("Misadex_Call_Recorder_CarMode_Disconnect_Msg", null));

		RecorderSplash splash = Robolectric.buildActivity(RecorderSplash.class).setup().get();
		// 1300 ms of looper time is enough for the splash's timed start to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
