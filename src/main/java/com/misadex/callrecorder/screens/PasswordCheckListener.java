/*
 * Handles the forgot-password dialog by comparing the typed answer with the stored one using
 * exact, case-sensitive equals. A match shows the stored password through the splash screen and
 * dismisses this dialog.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;
import android.widget.EditText;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.utils.ToastUtils;

/**
 * Checks the entered security answer against the stored one before showing the stored password.
 */
class PasswordCheckListener implements DialogInterface.OnClickListener {
	private final EditText input;
	private final String answer;
	final RecorderSplash splash;
	private final String password;
	
	PasswordCheckListener(RecorderSplash splash, EditText inputField, String answer, String password) {
		this.splash = splash;
		input = inputField;
		this.answer = answer;
		this.password = password;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		String userAnswer = input.getText().toString();
		// An empty entry gets the specify_forgot warning and a wrong one gets specify_forgot1.
		// Both clear the field so the user can type again.
		if (userAnswer != null && !userAnswer.equals("")) {
			if (userAnswer.equals(answer)) {
				// The password dialog is opened before this dialog is dismissed.
				splash.showCorrectPasswordDialog(password);
				
				dialog.dismiss();
			} else {
				ToastUtils.showWarning(splash, splash.getString(R.string.specify_forgot1));
				input.setText("");
			}
		} else {
			ToastUtils.showWarning(splash, splash.getString(R.string.specify_forgot));
			input.setText("");
		}
	}
}
