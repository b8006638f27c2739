/*
 * Static helpers used without instances: file and URL name parsing through commons-io, player
 * timing arithmetic, and contact lookups. Every contact helper calls lookupContact, which runs a
 * new PhoneLookup query and closes its cursor, so nothing is cached between calls. The helpers
 * differ only in which of the three returned columns they read and in what they return when a
 * column is null.
 */
package com.misadex.callrecorder.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.net.URL;
import java.util.Locale;

/**
 * Recording file helpers, player arithmetic and contact lookups by phone number.
 */
public class MediaUtils {

	/**
	 * Looks the number up in the contacts. Returns the contact's id, display name and photo id,
	 * or null when there is no number, no contacts provider or no matching contact.
	 */
	private static String[] lookupContact(Context context, String phoneNumber) {
		// Both null and empty numbers stop here, before any provider query runs.
		if (phoneNumber == null || phoneNumber.equals(""))
			return null;

		// Uri.encode percent-encodes the number before it is appended to the filter URI, so
		// characters such as + or # stay inside the last path segment.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_ID },
				null, null, null);
		if (cursor == null)
			return null;

		String[] contact = null;
		// Only the first matching row is used. The array holds id, name and photo id in projection
		// order, which callers index as 0, 1 and 2.
		if (cursor.moveToFirst())
			contact = new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) };
		cursor.close();
		return contact;
	}

	/**
	 * The file's extension as written by CallRecorderService: "3gp", "mp4" or "amr".
	 */
	public static String getExtension(String path) {
		return FilenameUtils.getExtension(path);
	}

	/**
	 * The MediaRecorder output format name for the file's extension: "THREE_GPP", "MPEG_4" or
	 * "AMR"; "" for any other extension.
	 */
	public static String getOutputFormat(String path) {
		String extension = getExtension(path);
		if ("3gp".equalsIgnoreCase(extension))
			return "THREE_GPP";
		else if ("mp4".equalsIgnoreCase(extension))
			return "MPEG_4";
		else if ("amr".equalsIgnoreCase(extension))
			return "AMR";
		return "";
	}

	/**
	 * The last segment of the URL's path, e.g. "a.3gp" for file:///sdcard/mcr/a.3gp.
	 */
	public static String getFileName(URL url) {
		return FilenameUtils.getName(url.getPath());
	}

	/**
	 * Duration in ms, or 0 when the file cannot be opened.
	 */
	public static long getRecordingDuration(Context context, String path) {
		MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(new File(path)));
		if (player == null)
			return 0;
		long duration = player.getDuration();
		player.release();
		return duration;
	}

	/**
	 * "m:ss", or "h:mm:ss" from one hour on. 65000 ms gives "1:05".
	 */
	public static String formatDuration(long ms) {
		// For example, 3725000 ms gives hours 1, minutes 125000 / 60000 = 2 and seconds 5000 /
		// 1000 = 5, so "1:02:05". Minutes are zero-padded only when hours are shown.
		long hours = ms / 3600000;
		long minutes = (ms % 3600000) / 60000;
		long seconds = (ms % 60000) / 1000;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/**
	 * current as a whole percentage of total, truncated; 0 while total is not known (0).
	 */
	public static int getProgressPercentage(long current, long total) {
		if (total <= 0)
			return 0;
		// For example, 1500 of 4000 ms gives 150000 / 4000 = 37.
		return (int) (current * 100 / total);
	}

	/**
	 * The position in ms for a percentage (0 to 100) of total ms, truncated.
	 */
	public static int calculateSeekPosition(int percent, int total) {
		// Widening to long before multiplying keeps large totals from overflowing int. For 50
		// percent of 60000000 ms, the product is 3000000000, which becomes 30000000 after
		// dividing.
		return (int) ((long) percent * total / 100);
	}

	/**
	 * The contact's display name, or the literal "" when the number has no contact or the contact
	 * no name. Callers compare the result with "" by ==.
	 */
	public static String getContactName(Context context, String phoneNumber) {
		String[] contact = lookupContact(context, phoneNumber);
		if (contact == null || contact[1] == null)
			return "";
		return contact[1];
	}

	/**
	 * The contact's id, or "" when the number has no contact.
	 */
	public static String getContactId(Context context, String phoneNumber) {
		String[] contact = lookupContact(context, phoneNumber);
		if (contact == null || contact[0] == null)
			return "";
		return contact[0];
	}

	/**
	 * True for any matching row, named or not, so a nameless contact counts; no column is read.
	 */
	public static boolean hasContact(Context context, String phoneNumber) {
		return lookupContact(context, phoneNumber) != null;
	}

	/**
	 * The contact's photo, or null when the number has no contact or the contact no photo.
	 */
	public static Uri getContactPhotoUri(Context context, String phoneNumber) {
		String[] contact = lookupContact(context, phoneNumber);
		if (contact == null || contact[2] == null || contact[2].equals("0"))
			return null;
		// The photo URI is built from the contact id, not the photo id: it is the contact's URI
		// followed by its photo directory.
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact[0]));
		return Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
	}

	/**
	 * For CallInterceptor's which-calls filter: -1 the number is no contact, 0 a contact without a
	 * name, 1 a contact with a name.
	 */
	public static int getContactStatus(Context context, String phoneNumber) {
		String[] contact = lookupContact(context, phoneNumber);
		if (contact == null)
			return -1;
		// Unlike getContactName, which checks only for null, this method also treats an empty name
		// as nameless.
		if (contact[1] == null || contact[1].equals(""))
			return 0;
		return 1;
	}
}
