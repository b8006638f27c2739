/*
 * Validates the dialog's fields, then saves the password, the chosen question and the answer
 * through DatabaseHelper. The checks run in a fixed order and stop at the first failure with a
 * toast: empty password, then a password shorter than four characters, then an empty answer. On
 * success it calls insertPassword when hasPassword is false and updatePassword otherwise, shows a
 * confirmation toast and dismisses the dialog.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.utils.ToastUtils;

class PasswordSetListener implements DialogInterface.OnClickListener {
        private final EditText passwordField;
        private final EditText confirmField;
        private final Spinner questionSpinner;
        final RecorderSettings settings;

        PasswordSetListener(final RecorderSettings settings,
                EditText passwordField, EditText confirmField,
                Spinner questionSpinner) {
            this.settings = settings;
            this.passwordField = passwordField;
            this.confirmField = confirmField;
            this.questionSpinner = questionSpinner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final String newPassword = this.passwordField.getText().toString();
            final String answer = this.confirmField.getText().toString();
            // The selected spinner item is cast to String, so the spinner's items must be Strings.
            final String question = (String) questionSpinner.getSelectedItem();

            if (newPassword == null || newPassword.equals("")) {
                ToastUtils.showToast(settings,
                        settings.getString(R.string.specify_password1));
                return;
            } else if (newPassword.length() < 4) {
                ToastUtils.showToast(settings,
                        settings.getString(R.string.password_length));
                return;
            } else if (answer == null || answer.equals("")) {
                ToastUtils
                        .showToast(settings, settings.getString(R.string.specify_forgot));
                return;
            }

            final DatabaseHelper db = DatabaseHelper.getInstance(settings);

            // hasPassword picks the call, so an existing entry goes through updatePassword instead
            // of being inserted again.
            if (!db.hasPassword()) {
                // User has not set a password, set one!
                db.insertPassword(newPassword, question, answer);
            } else {
                db.updatePassword(newPassword, question, answer);
            }

            ToastUtils.showToast(settings,
                    settings.getString(R.string.password_set));

            dialog.dismiss();
        }
    }
