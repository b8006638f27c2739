/*
 * Checks the password lock on the splash screen, then the FAQ, About and other-apps screens.
 * lockedSplash sets the pro flag, the security preference and a stored password with its question
 * and answer before the splash is built. Buttons are found by their visible text, and each
 * password entry or forgot answer returns the latest toast, or null when none was shown, so every
 * check reads only what that action left.
 */
package com.misadex.callrecorder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.TestState;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J2 the password lock on the splash, J14 FAQ, About and Other apps. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@After
	public void tearDown() {
		TestState.reset();
	}

	/** Pro, security on and a stored password and question: the splash asks for the password. */
	private static RecorderSplash lockedSplash() {
		RecorderApplication.proPurchased = true;
		RuntimeEnvironment.getApplication().getSharedPreferences("MCR_Prefs", 0).edit()
				.putBoolean("Misadex_Call_Recorder_Security", true).commit();
		// The arguments are the password, the question and its answer, in that order: the forgot
		// dialog shows the question and checks the answer, and the reveal quotes the password.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.insertPassword("Secret1", "Favourite colour?", "Blue");
		return Robolectric.buildActivity(RecorderSplash.class).setup().get();
	}

	/** The first view that shows the given text. */
	private static View find(Activity a, int text) {
		// Views are matched on the resource's string and the first match is used; when none
		// matches, get(0) throws IndexOutOfBoundsException.
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static void click(Activity a, int text) {
		find(a, text).performClick();
		// The idle lets whatever the click posted to the main looper run.
		SettingsTest.idle();
	}

	private static String enter(RecorderSplash splash, String password) {
		ShadowToast.reset();
		EditText field = (EditText) splash.findViewById(R.id.password);
		field.setText(password);
		click(splash, R.string.splash_enter);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Answers the forgot dialog; returns the toast it left. */
	private static String forgot(RecorderSplash splash, String answer) {
		ShadowToast.reset();
		click(splash, R.string.forgot1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Favourite colour?",
				((TextView) dialog.findViewById(R.id.forgot_question)).getText().toString());
		((EditText) dialog.findViewById(R.id.forgot_answer)).setText(answer);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SettingsTest.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void lockAsksForPasswordAndOpensMainOnTheRightOne() {
		RecorderSplash splash = lockedSplash();
		// The right password shows no toast, starts MainActivity and finishes the splash.
		assertNull(enter(splash, "Secret1"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void passwordRulesAndForgotAnswerMustMatchItsCase() {
		RecorderSplash splash = lockedSplash();
		String incorrect = splash.getString(R.string.incorrect_password);
		assertEquals(incorrect, enter(splash, ""));
		assertEquals(incorrect, enter(splash, "Secret2"));
		// Both an empty and a wrong password give the same toast, clear the field and leave the
		// splash open without starting anything.
		assertEquals("", ((EditText) splash.findViewById(R.id.password)).getText().toString());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		assertEquals(splash.getString(R.string.specify_forgot), forgot(splash, ""));
		// Empty and case-different answers give different toasts; only the exact answer passes,
		// and a new dialog then ends its message with the password in quotes.
		assertEquals(splash.getString(R.string.specify_forgot1), forgot(splash, "blue"));
		assertNull(forgot(splash, "Blue"));
		AlertDialog reveal = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(reveal).getMessage().toString().endsWith("\"Secret1\""));
	}

	@Test
	public void faqAboutAndOtherAppsShowTheirContent() {
		FAQ faq = Robolectric.buildActivity(FAQ.class).setup().get();
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.faqList);
		// There are 14 groups; clicking flat position 13 expands the last one, so its answer child
		// sits at flat position 14.
		assertEquals(14, list.getExpandableListAdapter().getGroupCount());
		list.performItemClick(null, 13, 13);
		assertTrue(list.isGroupExpanded(13));
		View answer = list.getAdapter().getView(14, null, list);
		assertEquals(faq.getString(R.string.ans14),
				((TextView) answer.findViewById(android.R.id.text1)).getText().toString());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// About is reached from the main screen's mcr_home view, and its app name view must be
		// shown.
		main.findViewById(R.id.mcr_home).performClick();
		AboutMCR about = Robolectric.buildActivity(AboutMCR.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertTrue(find(about, R.string.app_name).isShown());
		assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().contains("2.3.4"));

		OtherAppsActivity apps = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
		// Each app row opens a store page with ACTION_VIEW, the first for a single app and the
		// second for a publisher search.
		apps.findViewById(R.id.layout_app1).performClick();
		Intent first = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, first.getAction());
		assertEquals("http://market.android.com/details?id=com.misadex.bam", first.getDataString());
		apps.findViewById(R.id.layout_app2).performClick();
		assertEquals("http://market.android.com/search?q=pub:Misadex",
				shadowOf(apps).getNextStartedActivity().getDataString());
	}
}
