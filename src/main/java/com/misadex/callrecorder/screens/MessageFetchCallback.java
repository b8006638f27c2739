/*
 * Receives the list of Parse message records fetched for MainActivity and turns qualifying ones
 * into dialogs. It reads each record's MsgType, Message and Version fields. A matching update or
 * promo record schedules ShowUpdateMessageTask or ShowPromoMessageTask through runOnUiThread, so
 * the dialog is shown on the UI thread. Errors are only logged, and each qualifying record
 * schedules its own dialog.
 */
package com.misadex.callrecorder.screens;

import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class MessageFetchCallback implements FindCallback<ParseObject> {
        final MainActivity activity;

        MessageFetchCallback(final MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void done(final List<ParseObject> messages,
                final ParseException e) {
            // A null exception means the query succeeded, and only then is messages read.
            if (e == null) {
                Log.d("score", "Retrieved " + messages.size() + " scores");
                if (messages.size() > 0) {
                    for (final ParseObject record : messages) {
                        final String msgType = record.getString("MsgType");
                        final String message = record.getString("Message");
                        final String version = record.getString("Version");

                        // An update needs non-empty text and a Version equal to the running app
                        // version, ignoring case. A promo needs only text. Other MsgType values,
                        // and records without one, are ignored.
                        if ("update".equalsIgnoreCase(msgType)) {
                            // For example, Version "2.1" matches a running version "2.1", while a
                            // record with no Version never matches, because equalsIgnoreCase
                            // returns false for null.
                            if (message != null && !message.equals("")
                                    && activity.getAppVersion().equalsIgnoreCase(version)) {
                                activity.runOnUiThread(new ShowUpdateMessageTask(this, message));
                            }
                        } else if ("promo".equalsIgnoreCase(msgType)) {
                            if (message != null && !message.equals("")) {
                                activity.runOnUiThread(new ShowPromoMessageTask(this, message));
                            }
                        }
                    }
                }
            } else {
                Log.d("score", "Error: " + e.getMessage());
            }
        }
    }
