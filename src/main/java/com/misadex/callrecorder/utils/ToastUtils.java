/*
 * Each method wraps Toast.makeText and shows the toast at once. The method a caller picks sets the
 * duration, short or long.
 */
package com.misadex.callrecorder.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the screens and services. Errors and warnings stay up longer than plain messages.
 */
public class ToastUtils {

	/**
	 * show and showToast behave the same way: both show a short toast.
	 */
	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showError(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showWarning(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
