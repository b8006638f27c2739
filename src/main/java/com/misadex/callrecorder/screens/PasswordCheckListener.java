package com.misadex.callrecorder.screens;

import android.content.DialogInterface;
import android.widget.EditText;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.utils.ToastUtils;

/**
 * Checks the entered password against the stored one before showing the follow-up dialog for the
 * package.
 */
class PasswordCheckListener implements DialogInterface.OnClickListener {
	private final EditText input;
	private final String password;
	final RecorderSplash splash;
	private final String packageName;
	
	PasswordCheckListener(RecorderSplash splash, EditText inputField, String password, String packageN) {
		this.splash = splash;
		input = inputField;
		this.password = password;
		packageName = packageN;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		String userPassword = input.getText().toString();
		// An empty entry gets its own warning; both failure paths clear the field, and only a
		// match dismisses the dialog here.
		if ((userPassword != null) && ((userPassword == null) || (!userPassword.equals("")))) {
			if (userPassword.equals(password)) {
				splash.showCorrectPasswordDialog(packageName);
				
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
