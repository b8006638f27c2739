/*
 * Runs the launch path without a display and then renders the resulting screen. The splash is set
 * up and the main looper clock is advanced so its timed hand-off fires. The activity it started is
 * then built from that same intent. The window is measured and laid out at a fixed 480 by 800
 * pixels, so the text walk and the drawing into a bitmap of the same size see real view sizes.
 */
package com.misadex.callrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misadex.callrecorder.screens.RecorderSplash;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Not a test: the README's start command. Starts the app as the launcher does (RecorderApplication,
 * then RecorderSplash, on to MainActivity), prints the texts the screen shows and writes its picture
 * to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// a device with its storage mounted, as the app expects
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity splash = Robolectric.buildActivity(RecorderSplash.class).setup().get();
		// 1300 ms of looper time lets the splash's delayed start run; StartTest waits the same
		// amount.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The class is read from the intent, so whichever activity the splash opens is the one
		// shown.
		Activity main = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// Two more seconds let the main screen's posted work run before it is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("Screen: " + main.getClass().getSimpleName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The relative path resolves against the working directory.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
