/*
 * Runs the per-recording action screen: onCreate reads a CallRecord and a favorite flag from the
 * launching intent, fills the header views, shows ads unless a purchase flag is set, and binds the
 * option list. The list's listener dispatches to the action methods here: play, rename, save,
 * delete, share, info, call, open or save a contact, sync status, and manual upload. Uploads to
 * Google Drive and SkyDrive run on background threads. Dropbox and Google Drive uploads that need
 * a linked account or a chosen account continue in onActivityResult, which recognises request
 * codes 0, 1 and 2. Renames and uploads write back through DatabaseHelper into record sets 1 and
 * 2.
 */
package com.misadex.callrecorder.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.data.FilterEntry;
import com.misadex.callrecorder.utils.MediaUtils;
import com.misadex.callrecorder.utils.ToastUtils;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordingMenuOptions extends Activity {
    private AdView adView;
    /**
     * Set from the "MCR_isFavorite" extra; it picks the delete message in confirmDelete and which
     * string array fills the option list.
     */
    boolean isFavorite = false;
    /**
     * Filled in onCreate from either optionsFavList or optionsList; the list adapter is built with
     * this activity and reads the menu entries from it.
     */
    protected String[] options;
    /**
     * Comes from the "MCR_User_Record" extra and stays null when the intent lacks it, so most
     * actions first check for null.
     */
    CallRecord recording = null;
    /**
     * Used by the Google Drive account flow; onActivityResult sets the chosen account name on it
     * and builds the Drive service from it.
     */
    GoogleAccountCredential accountCredential;

    /**
     * Builds a Drive client over the Android-compatible HTTP transport with Gson parsing; the root
     * URL comes from the "drive.rootUrl" system property and falls back to Drive.DEFAULT_ROOT_URL
     * when that property is unset.
     */
    static Drive createDriveService(GoogleAccountCredential accountCredential) {
        return new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), accountCredential)
                .setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL)).build();
    }

    /**
     * Does nothing when the record has no file path; otherwise it opens RecordingPlayer with the
     * number, the path and a title.
     */
    final void playRecording() {
        String recordingFileName = recording.getRecordingFile();
        if (recordingFileName != null && !recordingFileName.equals("")) {
            String recordingName;
            // The title becomes "name(number)" when a contact name exists and is just the number
            // otherwise.
            if (recording.getName() != null) {
                recordingName = recording.getName() + "(" + recording.getPhoneNumber() + ")";
            } else {
                recordingName = recording.getPhoneNumber();
            }
            Intent intent = new Intent(this, RecordingPlayer.class);
            intent.putExtra("MCRRecordingPhoneNumber", recording.getPhoneNumber());
            intent.putExtra("MCRRecordingFileName", recordingFileName);
            intent.putExtra("MCRRecordingFileTitle", recordingName);
            startActivity(intent);
        }
    }

    /**
     * A null or empty name leaves everything unchanged; the record is updated only when the file
     * system rename succeeds.
     */
    void renameRecording(String newName) {
        if (newName != null && !newName.equals("")) {
            String recordingFileName = recording.getRecordingFile();
            File recordingFile = new File(recordingFileName);
            String oldFileName = recordingFile.getName();
            String fileExtension = getFileExtension(oldFileName);
            // The source file is rebuilt from the stored file name inside "/mcr/" on external
            // storage, not from the full stored path; the new name keeps the old extension. For
            // example, a stored ".../call_1.3gp" renamed to "work" becomes "/mcr/work.3gp".
            String outputFileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mcr/";
            File file = new File(outputFileDirectory);
            File src = new File(file, oldFileName);
            File dest = new File(file, newName + "." + fileExtension);
            if (src.renameTo(dest)) {
                recording.setRecordingFile(dest.getAbsolutePath());
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
                // The new path is written to both record sets, 1 and 2, so each copy of the record
                // points at the renamed file.
                databaseHelper.updateRecord(recording, 1);
                databaseHelper.updateRecord(recording, 2);
            }
        }
    }

    /**
     * Returns the text after the last '.'. If there is none,
     * lastIndexOf gives -1 and the whole name comes back. Any exception yields "".
     */
    private String getFileExtension(String fname) {
        String extName = "";
        try {
            extName = fname.substring(fname.lastIndexOf('.') + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extName;
    }

    /**
     * Copies the record into set 2 only when hasRecord reports it is not already there, so
     * repeated taps add no duplicates; the toast is shown only on insert, and any database
     * exception is just logged.
     */
    final void saveRecording() {
        if (recording != null) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
            try {
                if (!databaseHelper.hasRecord(recording, 2)) {
                    databaseHelper.insertRecord(recording, 2);
                    ToastUtils.showToast(this, getString(R.string.toast4));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so one of the two buttons must
     * close it; the OK listener does the deletion.
     */
    final void confirmDelete() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.drawable.mcr_small);
        alert.setTitle(R.string.deleterec);
        if (isFavorite) {
            alert.setMessage(R.string.deleterecfav_msg);
        } else {
            alert.setMessage(R.string.deleterecinb_msg);
        }
        alert.setCancelable(false);
        alert.setNegativeButton(R.string.cancel, new CancelDismissListener(this));
        alert.setPositiveButton(R.string.ok, new DeleteRecordingListener(this));
        alert.create().show();
    }

    /**
     * Shows an error message in a modal dialog whose OK listener only dismisses it; openContact
     * uses it when no contact id is found.
     */
    private void showError(String error) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(error);
        alert.setTitle(R.string.mcr_error);
        alert.setIcon(R.drawable.mcr_small);
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.ok, new NoOpDismissListener(this));
        alert.create();
        alert.show();
    }

    /**
     * Sharing is available only when one of the three purchase flags is set; otherwise the upgrade
     * dialog appears, and a null record returns silently.
     */
    final void shareRecording() {
        if (RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased || RecorderApplication.noAdsPurchased) {
            if (recording != null) {
                Intent emailIntent = new Intent("android.intent.action.SEND");
                // The MIME type defaults to audio/3gp and changes only when the file extension is
                // exactly "mp4" or "amr".
                emailIntent.setType("audio/3gp");
                if (MediaUtils.getExtension(recording.getRecordingFile()).equals("3gp")) {
                    emailIntent.setType("audio/3gp");
                } else if (MediaUtils.getExtension(recording.getRecordingFile()).equals("mp4")) {
                    emailIntent.setType("audio/mp4");
                } else if (MediaUtils.getExtension(recording.getRecordingFile()).equals("amr")) {
                    emailIntent.setType("audio/amr");
                }
                emailIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(recording.getRecordingFile())));
                // The subject appends the contact name, so an unnamed record yields a subject that
                // ends in " - null".
                emailIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.call_recording_email_subject) + " - " + recording.getName());
                emailIntent.putExtra("android.intent.extra.TEXT", getString(R.string.share_extra_text));
                startActivity(Intent.createChooser(emailIntent, "Share via"));
                return;
            }
            return;
        }
        showUpgradeDialog();
    }

    @SuppressLint({"SimpleDateFormat"})
    final void showInfoDialog() {
        if (recording != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setIcon(R.drawable.mcr_small);
            alert.setTitle(R.string.app_name);
            alert.setCancelable(false);
            alert.setPositiveButton(R.string.ok, new CloseDismissListener(this));
            View infoDialog = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.info_dialog, null);
            TextView txtName = (TextView) infoDialog.findViewById(R.id.info_contactname);
            TextView txtNameL = (TextView) infoDialog.findViewById(R.id.info_contactname1);
            TextView txtNumber = (TextView) infoDialog.findViewById(R.id.info_contactnumber);
            TextView txtNumberL = (TextView) infoDialog.findViewById(R.id.info_contactnumber1);
            TextView txtState = (TextView) infoDialog.findViewById(R.id.info_state);
            TextView txtStateL = (TextView) infoDialog.findViewById(R.id.info_state1);
            TextView txtTime = (TextView) infoDialog.findViewById(R.id.info_time);
            TextView txtTimeL = (TextView) infoDialog.findViewById(R.id.info_time1);
            TextView txtDuration = (TextView) infoDialog.findViewById(R.id.info_duration);
            TextView txtDurationL = (TextView) infoDialog.findViewById(R.id.info_duration1);
            TextView txtSource = (TextView) infoDialog.findViewById(R.id.info_source);
            TextView txtSourceL = (TextView) infoDialog.findViewById(R.id.info_source1);
            TextView txtLocation = (TextView) infoDialog.findViewById(R.id.info_location);
            TextView txtLocationL = (TextView) infoDialog.findViewById(R.id.info_location1);
            TextView txtExt = (TextView) infoDialog.findViewById(R.id.info_ext);
            TextView txtSize = (TextView) infoDialog.findViewById(R.id.info_size);
            TextView txtExtL = (TextView) infoDialog.findViewById(R.id.info_ext1);
            TextView txtSizeL = (TextView) infoDialog.findViewById(R.id.info_size1);
            txtNameL.setText(getString(R.string.name) + ":\t\t\t");
            txtNumberL.setText(getString(R.string.number) + ":\t");
            txtStateL.setText(getString(R.string.state) + ":\t\t");
            txtTimeL.setText(getString(R.string.time) + ":\t\t\t");
            txtDurationL.setText(getString(R.string.duration) + ":\t");
            txtSourceL.setText(getString(R.string.source) + ":\t\t");
            txtLocationL.setText(getString(R.string.location) + ":\t");
            txtSizeL.setText(getString(R.string.size) + ":\t\t\t");
            txtExtL.setText(getString(R.string.extension) + ":");
            if (recording.getName() == null || recording.getName().equals("")) {
                txtName.setText(R.string.unknown);
            } else {
                txtName.setText(recording.getName());
            }
            txtNumber.setText(recording.getPhoneNumber());
            txtLocation.setText(getString(R.string.sd_card));
            // Only the exact string "incoming" shows as incoming; any other call state is shown as
            // outgoing.
            if (recording.getCallState().equals("incoming")) {
                txtState.setText(R.string.incoming);
            } else {
                txtState.setText(R.string.outgoing);
            }
            long duration = MediaUtils.getRecordingDuration(this, recording.getRecordingFile());
            // Durations above 60000 ms show whole minutes, otherwise whole seconds, both by
            // integer division: 125000 ms gives 125 s, then 2 mins; 45500 ms gives 45 sec; exactly
            // 60000 ms gives 60 sec.
            if (duration > 60000) {
                txtDuration.setText((duration / 1000) / 60 + " " + getString(R.string.mins));
            } else {
                txtDuration.setText(duration / 1000 + " " + getString(R.string.sec));
            }
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
            try {
                // The stored call time uses the yyyy_MM_dd_HH_mm pattern; if parsing fails, date
                // keeps the current time that new Date() gave it.
                date = sdf.parse(recording.getCallTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtTime.setText(new SimpleDateFormat("MMM dd, yyyy HH:mm").format(date));
            // Audio source codes 4, 3 and 2 map to the line, downlink and uplink labels; every
            // other value shows the microphone label.
            if (recording.getAudioSource() == 4) {
                txtSource.setText(R.string.source_line);
            } else if (recording.getAudioSource() == 3) {
                txtSource.setText(R.string.source_downlink);
            } else if (recording.getAudioSource() == 2) {
                txtSource.setText(R.string.source_uplink);
            } else {
                txtSource.setText(R.string.source_mic);
            }
            long fileSize = new File(recording.getRecordingFile()).length();
            // Sizes above 1048576 bytes are shown in whole MB, otherwise in whole KB: 3,500,000
            // bytes gives 3417 KB, then 3 MB; 500,000 bytes gives 488 KB.
            if (fileSize > 1048576) {
                txtSize.setText((fileSize / 1024) / 1024 + " MB");
            } else {
                txtSize.setText(fileSize / 1024 + " KB");
            }
            String extension = MediaUtils.getExtension(recording.getRecordingFile());
            if (extension != null) {
                txtExt.setText(extension);
            }
            alert.setView(infoDialog);
            alert.create().show();
        }
    }

    /**
     * Uses ACTION_CALL, which dials the number directly instead of opening the dialer; if no
     * activity handles it, the user sees a toast.
     */
    final void callContact() {
        if (recording != null) {
            String number = recording.getPhoneNumber();
            if (number != null && !number.equals("")) {
                try {
                    Intent intent = new Intent("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(this, getString(R.string.error_phone_call));
                }
            }
        }
    }

    /**
     * An empty or null contact id shows the error dialog. Otherwise the contact card opens only
     * when hasContact confirms the number; when it doesn't, nothing happens.
     */
    final void openContact() {
        if (recording != null) {
            String contactId = MediaUtils.getContactId(this, recording.getPhoneNumber());
            if (contactId == null || contactId.equals("")) {
                showError(getString(R.string.contact_error));
            } else if (MediaUtils.hasContact(this, recording.getPhoneNumber())) {
                Intent i = new Intent("android.intent.action.VIEW");
                // The id is parsed as a long and turned back into a string, so a non-numeric id
                // throws NumberFormatException here.
                i.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(Long.valueOf(contactId))));
                startActivity(i);
            }
        }
    }

    /**
     * Looks up the contact's phone rows by contact id and builds a filter entry from the first
     * row's display name, the record's number and type 1.
     */
    final void saveContact() {
        if (recording != null) {
            String phoneNumber = recording.getPhoneNumber();
            if (phoneNumber != null && !phoneNumber.equals("")) {
                String contactId = MediaUtils.getContactId(this, phoneNumber);
                Cursor cu = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                if (cu.moveToFirst()) {
                    FilterEntry entry;
                    String contactName = "";
                    try {
                        // If the display_name column is missing, the exception is logged and the
                        // entry is still saved with an empty name.
                        contactName = cu.getString(cu.getColumnIndexOrThrow("display_name"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    entry = new FilterEntry(Long.parseLong(contactId), contactName, phoneNumber, 1);
                    if (entry != null) {
                        DatabaseHelper.getInstance(this).insertFilter(entry);
                    }
                }
                // The cursor is closed whether or not a row was found, but only after the insert.
                cu.close();
            }
        }
    }

    /**
     * Passes the whole serializable record, not just a file name, under the
     * "MCR_User_Record_FileName" key.
     */
    final void openSyncStatus() {
        Intent i = new Intent(this, SyncStatus.class);
        i.putExtra("MCR_User_Record_FileName", recording);
        startActivity(i);
    }

    final void showShareDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.drawable.mcr_small);
        alert.setTitle(R.string.share_manually);
        alert.setCancelable(true);
        View resolverDialog = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.upload_dialog, null);
        ImageButton sdButton = (ImageButton) resolverDialog.findViewById(R.id.upload_sd);
        ImageButton gdButton = (ImageButton) resolverDialog.findViewById(R.id.upload_gd);
        ImageButton dbButton = (ImageButton) resolverDialog.findViewById(R.id.upload_db);
        alert.setView(resolverDialog);
        // The dialog is created before the listeners are attached, so each listener receives the
        // same AlertDialog instance along with this activity.
        AlertDialog uploadDialog = alert.create();
        sdButton.setOnClickListener(new SkyDriveLinkClickListener(this, uploadDialog));
        gdButton.setOnClickListener(new GoogleDriveLinkClickListener(this, uploadDialog));
        dbButton.setOnClickListener(new DropboxLinkClickListener(this, uploadDialog));
        uploadDialog.show();
    }

    /**
     * Assumes a linked Dropbox account. The file goes to /MCR/ under its own file name. Any
     * failure is only logged, and the sync flag and record set 1 change only after the file is
     * written and closed.
     */
    final void uploadToDropbox() {
        try {
            DbxFileSystem dbxFs = DbxFileSystem.forAccount(((RecorderApplication) getApplication()).getDropboxAccountManager().getLinkedAccount());
            String fileName = recording.getRecordingFile();
            String fName = FilenameUtils.getName(fileName);
            DbxFile dropboxFile = dbxFs.create(new DbxPath("/MCR/" + fName));
            dropboxFile.writeFromExistingFile(new File(fileName), false);
            dropboxFile.close();
            recording.setSyncDb(true);
            ToastUtils.showToast(this, getString(R.string.toast2) + " Dropbox");
            DatabaseHelper.getInstance(this).updateRecord(recording, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each upload task runs on a new plain Thread, keeping network work off the UI thread; a
     * second tap starts a second thread.
     */
    final void uploadToSkyDrive() {
        new Thread(new UploadToSkyDriveTask(this)).start();
    }

    final void uploadToGoogleDrive() {
        new Thread(new UploadToGoogleDriveTask(this)).start();
    }

    final void showUpgradeDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.drawable.mcr_small);
        alert.setTitle(R.string.upgrade_to_pro);
        alert.setMessage(R.string.upgrade_to_pro_msg);
        alert.setCancelable(true);
        // Unlike the delete dialog, this one can be cancelled; its OK button is handled by
        // MenuDismissListener.
        alert.setPositiveButton(R.string.ok, new MenuDismissListener(this));
        alert.create().show();
    }

    final void showRenameDialog() {
        AlertDialog renameDialog = new AlertDialog.Builder(this).create();
        renameDialog.setIcon(R.drawable.mcr_small);
        renameDialog.setTitle(R.string.rename_file);
        renameDialog.setMessage(getString(R.string.new_file));
        EditText input = new EditText(this);
        // The EditText gets 25 px side padding and 40 px at the bottom inside the dialog.
        renameDialog.setView(input, 25, 0, 25, 40);
        // The listener holds the EditText and reads its text when OK is pressed, so the field's
        // value is read at click time.
        renameDialog.setButton(getString(R.string.ok), new RenameRecordingListener(this, input));
        renameDialog.setButton2(getString(R.string.cancel), new DialogDismissListener(this));
        renameDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 returns from the Dropbox linking flow; on success the upload is retried, now
        // with a linked account.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                uploadToDropbox();
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String accountName = data.getStringExtra("authAccount");
                    if (accountName != null && accountCredential != null) {
                        accountCredential.setSelectedAccountName(accountName);
                        Drive service = createDriveService(accountCredential);
                        if (service != null) {
                            ((RecorderApplication) getApplication()).setDriveService(service);
                            uploadToGoogleDrive();
                        }
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                uploadToGoogleDrive();
            } else {
                startActivityForResult(accountCredential.newChooseAccountIntent(), 1);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressLint({"SimpleDateFormat"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_options);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, recording stays null and every header block below is skipped.
            recording = (CallRecord) intent.getSerializableExtra("MCR_User_Record");
            isFavorite = intent.getBooleanExtra("MCR_isFavorite", false);
        }
        adView = (AdView) findViewById(R.id.adView);
        // Any one of the three purchase flags hides the banner; otherwise an ad request is built
        // and loaded.
        if (RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased || RecorderApplication.noAdsPurchased) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        ImageView contactImage = (ImageView) findViewById(R.id.option_image);
        if (recording != null) {
            contactImage.setImageURI(MediaUtils.getContactPhotoUri(this, recording.getPhoneNumber()));
        }
        ImageView stateImage = (ImageView) findViewById(R.id.option_state);
        if (recording != null) {
            if (recording.getCallState().equalsIgnoreCase("incoming")) {
                stateImage.setImageResource(R.drawable.incoming_call);
            } else {
                stateImage.setImageResource(R.drawable.outgoing_call);
            }
        }
        TextView txtName = (TextView) findViewById(R.id.option_name);
        if (recording != null) {
            if (recording.getName() != null) {
                txtName.setText(recording.getName());
            } else {
                txtName.setText(getString(R.string.unknown));
            }
        }
        TextView txtNumber = (TextView) findViewById(R.id.option_number);
        if (recording != null) {
            txtNumber.setText(recording.getPhoneNumber());
        }
        TextView txtTime = (TextView) findViewById(R.id.option_time);
        if (recording != null) {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
            try {
                date = sdf.parse(recording.getCallTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The header shows seconds and an AM/PM marker, so a time parsed from the
            // minute-precision pattern always shows ":00" seconds.
            txtTime.setText(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a").format(date));
        }
        ListView optionList = (ListView) findViewById(R.id.option_items);
        if (isFavorite) {
            options = getResources().getStringArray(R.array.optionsFavList);
        } else {
            options = getResources().getStringArray(R.array.optionsList);
        }
        // The adapter and the item click listener both receive this activity, which gives them the
        // options array and the action methods.
        optionList.setAdapter(new RecordingMenuAdapter(this, this, R.id.option_name));
        optionList.setOnItemClickListener(new RecordingMenuItemClickListener(this));
    }

    /**
     * The ad view is destroyed before the activity, matching the pause and resume calls below.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
