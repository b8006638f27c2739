/*
 * A preference activity that wires each row to a small listener holding a reference back to it;
 * those listeners call the package-level methods here to show dialogs, start purchases and switch
 * cloud sync. Choices are written to "MCR_Prefs" through the shared prefsEditor, and each cloud
 * box reflects a flag stored there or the Drive client held on the application. Cloud linking runs
 * through outside activities whose results come back in onActivityResult under request codes 0 and
 * 1. Purchases go to Google Play through licenseChecker, or to Amazon through pendingSettings and
 * an observer registered in onStart.
 */
package com.misadex.callrecorder.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.dropbox.sync.android.DbxAccountManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.b.PurchaseObserver;
import com.misadex.callrecorder.config.Constants;
import com.misadex.callrecorder.config.ShareConfig;
import com.misadex.callrecorder.service.DropboxSyncService;
import com.misadex.callrecorder.service.GoogleDriveSyncService;
import com.misadex.callrecorder.service.SkyDriveSyncService;
import com.misadex.callrecorder.utils.ToastUtils;
import com.sbstrm.appirater.Appirater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Preference screen for recording, storage, security, language, cloud sync and purchases. It
 * builds the list from R.layout.recorder_settings; each listener stores its choice in "MCR_Prefs",
 * where the recording code reads it.
 */
public class RecorderSettings extends PreferenceActivity implements com.a.b.a.a.h {

	/**
	 * The full class name, used as the log tag for purchase results.
	 */
	static final String TAG = RecorderSettings.class.getName();
	/**
	 * Static, so it outlives the activity. Each Google Play purchase call replaces it, and
	 * onActivityResult forwards other results to it only when it is set.
	 */
	static com.a.b.a.a.d licenseChecker;

	/**
	 * Created in onCreate from "MCR_Prefs" and shared by every write here; each write commits at
	 * once.
	 */
	Editor prefsEditor = null;
	/**
	 * Set in onCreate; it holds the Dropbox manager, the Drive client, and the Live client and
	 * session beyond this screen.
	 */
	RecorderApplication app;
	/** Amazon purchase request id to the preference key of its SKU. */
	public Map<String, String> pendingSettings;
	private String authAccount;
	/**
	 * Kept between toggleGoogleDrive and onActivityResult, so the chosen account name is set on
	 * the same credential that launched the chooser.
	 */
	private GoogleAccountCredential accountCredential;
	/**
	 * Looked up in onCreate; the lifecycle methods pass pause, resume and destroy on to it.
	 */
	private AdView adView;

	/**
	 * Kept as fields so showStoredSummaries can set the summaries after onCreate assigns all six.
	 */
	ListPreference callTypePref;
	ListPreference fileFormatPref;
	ListPreference audioSourcePref;
	ListPreference callIntervalPref;
	EditTextPreference fileSizePref;
	ListPreference clearIntervalPref;
	/**
	 * Kept so the toggles, initStorage and onActivityResult can uncheck a box when a link fails or
	 * is refused.
	 */
	CheckBoxPreference dropboxPref;
	CheckBoxPreference gdrivePref;
	CheckBoxPreference sdPref;

	public String getAuthAccount() {
		return authAccount;
	}

	public void setAuthAccount(String authAccount) {
		this.authAccount = authAccount;
	}

	/**
	 * Reuses the launching intent, so its extras survive; handlePurchase calls this so the screen
	 * is rebuilt under the new purchase flags.
	 */
	public void restartActivity() {
		Intent startup = getIntent();
		finish();
		startActivity(startup);
	}

	final void showToast(String message) {
		ToastUtils.showToast(this, message);
	}

	/**
	 * Rates the app through Appirater on this package's ".appirater" preferences, as the car mode
	 * screen does.
	 */
	final void rateApp() {
		// commit writes whatever Appirater put in the editor before this method returns.
		Editor editor = getSharedPreferences(getPackageName() + ".appirater",
				Context.MODE_PRIVATE).edit();
		Appirater.rateApp(this, editor);
		editor.commit();
	}

	/**
	 * Shares text through the system chooser; the store link follows the store flag, Google Play
	 * first.
	 */
	final void shareApp() {
		// The raw action and extra strings are the values of Intent.ACTION_SEND, EXTRA_SUBJECT and
		// EXTRA_TEXT.
		Intent shareIntent = new Intent("android.intent.action.SEND");
		shareIntent.setType("text/plain");
		shareIntent.putExtra("android.intent.extra.SUBJECT",
				getString(R.string.share_acr_subject));
		// With neither store flag set, the text extra is left out and only the subject is shared.
		if (RecorderApplication.useGooglePlay) {
			shareIntent.putExtra("android.intent.extra.TEXT",
					getString(R.string.share_acr_text) + "\n\n" + getString(R.string.market_url));
		} else if (RecorderApplication.useAmazon) {
			shareIntent.putExtra("android.intent.extra.TEXT",
					getString(R.string.share_acr_text) + "\n\n" + getString(R.string.amazon_url));
		}
		// The chooser asks the user for the target app every time, with share_acr_dot as its
		// title.
		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_acr_dot)));
	}

	/**
	 * Password, security answer and question; PasswordSetListener checks and stores them.
	 */
	final void showPasswordDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, because the dialog takes the view through setView.
		View layout = inflater.inflate(R.layout.settings_password, null);
		EditText passwordField = (EditText) layout.findViewById(R.id.settings_password_text);
		EditText answerField = (EditText) layout.findViewById(R.id.settings_answer_text);
		Spinner questionSpinner = (Spinner) layout.findViewById(R.id.settings_question_spinner);
		ArrayAdapter<String> questions = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.settings_questions));
		questions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		questionSpinner.setAdapter(questions);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setIcon(R.drawable.mcr_small);
		dialogBuilder.setTitle(R.string.settings_password);
		dialogBuilder.setView(layout);
		// The listener gets the field and spinner references rather than their text, so it reads
		// what is entered at the moment OK is pressed.
		dialogBuilder.setPositiveButton(R.string.ok,
				new PasswordSetListener(this, passwordField, answerField, questionSpinner));
		dialogBuilder.setNegativeButton(R.string.cancel, new PasswordDismissListener(this));
		dialogBuilder.create().show();
	}

	/**
	 * English, German and Hindi, at the positions LanguageChangeListener reads; the stored choice
	 * is preselected.
	 */
	final void showLanguageDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.settings_language, null);
		Spinner languageSpinner = (Spinner) layout.findViewById(R.id.settings_language_spinner);
		ArrayAdapter<String> languages = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.settings_languages));
		languages.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageSpinner.setAdapter(languages);
		// Defaults to English, which sits at position 0, where the spinner already starts. So only
		// German and Hindi need setSelection, and an unknown stored name also shows position 0.
		String language = getSharedPreferences("MCR_Prefs", MODE_PRIVATE)
				.getString("Misadex_Call_Recorder_Selected_Language", "English");
		if (language.equals("German")) {
			languageSpinner.setSelection(1);
		} else if (language.equals("Hindi")) {
			languageSpinner.setSelection(2);
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setIcon(R.drawable.mcr_small);
		dialogBuilder.setTitle(R.string.settings_language);
		dialogBuilder.setView(layout);
		// LanguageChangeListener gets the spinner and reads its selection when OK is pressed.
		dialogBuilder.setPositiveButton(R.string.ok, new LanguageChangeListener(this, languageSpinner));
		dialogBuilder.setNegativeButton(R.string.cancel, new SettingsDismissListener(this));
		dialogBuilder.create().show();
	}

	/**
	 * The settings' copy of the main menu's upgrade list: rows 0 ProPlus, 1 Pro, 2 remove ads lead
	 * to showBuyDialog. With ProPlus owned no row gets a listener.
	 */
	final void showUpgradeList() {
		// Closes with a RecorderDismissListener; initStorage reuses the same list with an
		// UncheckOnClickListener as its close button.
		showUpgradeList(new RecorderDismissListener(this));
	}

	private void showUpgradeList(DialogInterface.OnClickListener closeListener) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through its button, which runs closeListener.
		dialogBuilder.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.pro_list, null);
		LinearLayout upgradePlus = (LinearLayout) layout.findViewById(R.id.upgrade_proplus);
		LinearLayout upgradePro = (LinearLayout) layout.findViewById(R.id.upgrade_pro);
		LinearLayout removeAds = (LinearLayout) layout.findViewById(R.id.remove_ads);
		// ProPlus is offered whenever it is not owned; once it is owned, every row stays visible
		// but has no listener.
		if (!RecorderApplication.proPlusPurchased) {
			upgradePlus.setOnClickListener(new SettingsProPlusClickListener(this));
			// A Pro owner is offered only ProPlus, with both lower rows hidden.
			if (RecorderApplication.proPurchased) {
				upgradePro.setVisibility(View.GONE);
				removeAds.setVisibility(View.GONE);
			} else {
				upgradePro.setOnClickListener(new SettingsProClickListener(this));
			}
			// Remove-ads is hidden once it is owned, whatever the Pro state.
			if (!RecorderApplication.noAdsPurchased) {
				removeAds.setOnClickListener(new SettingsRemoveAdsClickListener(this));
			} else {
				removeAds.setVisibility(View.GONE);
			}
		}
		// The positive slot carries the cancel label and is the dialog's only button.
		dialogBuilder.setPositiveButton(R.string.cancel, closeListener);
		dialogBuilder.setView(layout);
		dialogBuilder.create().show();
	}

	/**
	 * The buy dialog: type 0 ProPlus, 1 Pro, any other remove ads; SettingsBuyClickListener buys the
	 * same type.
	 */
	final void showBuyDialog(int type) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.pro_buy, null);
		LinearLayout buyLayout = (LinearLayout) layout.findViewById(R.id.buy_layout);
		TextView buyTitle = (TextView) layout.findViewById(R.id.buy_title);
		TextView buyMsg = (TextView) layout.findViewById(R.id.buy_msg);
		// Any type other than 0 or 1, such as 2, shows the remove-ads title and message.
		if (type == 0) {
			buyTitle.setText(R.string.upgrade_to_proplus);
			buyMsg.setText(R.string.upgrade_to_proplus_msg_extended);
		} else if (type == 1) {
			buyTitle.setText(R.string.upgrade_to_pro);
			buyMsg.setText(R.string.upgrade_to_pro_msg_extended);
		} else {
			buyTitle.setText(R.string.remove_ads);
			buyMsg.setText(R.string.remove_ads_msg);
		}

		// The whole buy layout is the click target that starts the purchase, and the single button
		// is labelled cancel.
		buyLayout.setOnClickListener(new SettingsBuyClickListener(this, type));
		dialogBuilder.setPositiveButton(R.string.cancel, new SecondaryDismissListener(this));
		dialogBuilder.setView(layout);
		dialogBuilder.create().show();
	}

	/**
	 * Google Play: a new helper whose setup listener starts the purchase (request code 1023).
	 * Amazon: the request id is kept with the preference key of the SKU.
	 */
	public void purchasePlus() {
		// Google Play is checked first, so with both flags set Amazon is never used; with neither
		// set, nothing happens.
		if (RecorderApplication.useGooglePlay) {
			if (!RecorderApplication.proPlusPurchased) {
				// A new licenseChecker on each purchase replaces any earlier one in the static
				// field, so onActivityResult reaches the latest one.
				licenseChecker = new com.a.b.a.a.d(this, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
				// Any exception during setup is printed, and the purchase ends with no message to
				// the user.
				try {
					licenseChecker.a(new ProPlusBillingListener(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (RecorderApplication.useAmazon) {
			if (!RecorderApplication.proPlusPurchased) {
				String requestId;
				// A Pro owner requests the upgrade SKU instead of the full ProPlus SKU, and
				// handlePurchase treats both as ProPlus.
				if (RecorderApplication.proPurchased) {
					requestId = PurchasingManager.initiatePurchaseRequest("com.misadex.callrecorder.proplusforpro");
				} else {
					requestId = PurchasingManager.initiatePurchaseRequest("com.misadex.callrecorder.proplus");
				}
				// pendingSettings is created in onCreate only when useAmazon is set, which is also
				// the only case that reaches this line.
				pendingSettings.put(requestId, "MCR_ProPlus_Purchased_Amazon");
			}
		}
	}

	public void purchasePro() {
		if (RecorderApplication.useGooglePlay) {
			// Only the Pro flag is checked here, so a ProPlus owner can still start this purchase.
			if (!RecorderApplication.proPurchased) {
				licenseChecker = new com.a.b.a.a.d(this, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
				try {
					licenseChecker.a(new ProBillingListener(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (RecorderApplication.useAmazon) {
			if (!RecorderApplication.proPurchased) {
				String requestId = PurchasingManager.initiatePurchaseRequest("com.misadex.callrecorder.pro");
				pendingSettings.put(requestId, "MCR_Pro_Purchased_Amazon");
			}
		}
	}

	public void purchaseRemoveAds() {
		if (RecorderApplication.useGooglePlay) {
			// Only the no-ads flag is checked, so a Pro or ProPlus owner can still start this
			// purchase.
			if (!RecorderApplication.noAdsPurchased) {
				licenseChecker = new com.a.b.a.a.d(this, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
				try {
					licenseChecker.a(new RemoveAdsBillingListener(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (RecorderApplication.useAmazon) {
			if (!RecorderApplication.noAdsPurchased) {
				String requestId = PurchasingManager.initiatePurchaseRequest("com.misadex.callrecorder.removeads");
				pendingSettings.put(requestId, "MCR_NoAds_Purchased_Amazon");
			}
		}
	}

	/**
	 * Google Play's purchase-finished callback; a success is recorded as MainActivity records it.
	 */
	@Override
	public void a(com.a.b.a.a.k response, com.a.b.a.a.m receipt) {
		// When response.c() is true, only a log line is written; nothing is stored and the screen
		// stays as it is.
		if (response.c()) {
			Log.d(TAG, "Error purchasing: " + response);
		} else {
			Log.d(TAG, "Purchased " + receipt.b() + ": " + response);
			handlePurchase(receipt);
		}
	}

	public void handlePurchase(com.a.b.a.a.m receipt) {
		ToastUtils.show(this, getString(R.string.toast5));

		// The static flags change at once for this process, and the same purchases are written as
		// booleans to the app preferences.
		SharedPreferences.Editor edit = RecorderApplication.getAppPreferences().edit();
		String sku = receipt.b();
		// The comparisons ignore case and the three checks are independent, so an unknown SKU
		// still shows the toast and restarts the screen without setting any flag.
		if (sku.equalsIgnoreCase("com.misadex.callrecorder.pro")) {
			RecorderApplication.proPurchased = true;
			edit.putBoolean("MCR_Pro_Purchased", true);
		}
		// Both the full ProPlus SKU and the upgrade from Pro set only the ProPlus flag, leaving
		// the Pro flag as it was.
		if (sku.equalsIgnoreCase("com.misadex.callrecorder.proplus")
				|| sku.equalsIgnoreCase("com.misadex.callrecorder.proplusforpro")) {
			RecorderApplication.proPlusPurchased = true;
			edit.putBoolean("MCR_ProPlus_Purchased", true);
		}
		if (sku.equalsIgnoreCase("com.misadex.callrecorder.removeads")) {
			RecorderApplication.noAdsPurchased = true;
			edit.putBoolean("MCR_NoAds_Purchased", true);
		}
		// Committed synchronously before restartActivity rebuilds the screen.
		edit.commit();

		// The new instance reads the updated flags in onCreate, which decides whether the ad is
		// shown.
		restartActivity();
	}

	/**
	 * Cloud sync needs Pro or ProPlus. Without it the box is unchecked (again when the upgrade
	 * list closes, since the preference checks it after its listener) and the upgrade list shown.
	 * Position: 0 Dropbox, 1 Google Drive, 2 SkyDrive.
	 */
	final void initStorage(boolean newValue, int position) {
		if (!(RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased)) {
			// Position 0 maps to dropboxPref, 1 to gdrivePref, and any other value to sdPref.
			CheckBoxPreference box = position == 0 ? dropboxPref : position == 1 ? gdrivePref : sdPref;
			box.setChecked(false);
			showUpgradeList(new UncheckOnClickListener(this, position));
			return;
		}
		// Indexed by position, so settings_clouds must list the three services in that order; a
		// position past its end throws.
		String cloud = getResources().getStringArray(R.array.settings_clouds)[position];
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setIcon(R.drawable.mcr_small);
		dialogBuilder.setTitle(cloud);
		dialogBuilder.setMessage(getString(R.string.settings_sync_message, cloud));
		// Not cancelable, so one of the two button listeners always runs.
		dialogBuilder.setCancelable(false);
		// OK passes the same position and value on, and Cancel uses the same
		// UncheckOnClickListener as the upgrade path.
		dialogBuilder.setPositiveButton(R.string.ok, new SetOptionOnClickListener(this, position, newValue));
		dialogBuilder.setNegativeButton(R.string.cancel, new UncheckOnClickListener(this, position));
		dialogBuilder.create().show();
	}

	private Intent syncIntent(Class<?> service) {
		// An explicit intent for a sync service in this package; the same form both starts and
		// stops the service.
		Intent intent = new Intent(this, service);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * The account manager is created once and kept on the application; null when it cannot be.
	 */
	private DbxAccountManager dropboxAccountManager() {
		if (app.getDropboxAccountManager() == null) {
			// Any exception from getInstance leaves null stored, so the next call tries again.
			try {
				app.setDropboxAccountManager(DbxAccountManager.getInstance(getApplicationContext(),
						Constants.dropboxAppKey, Constants.dropboxAppSecret));
			} catch (Exception e) {
				e.printStackTrace();
				app.setDropboxAccountManager(null);
			}
		}
		// Null after a failed attempt, in which case toggleDropbox unchecks the box.
		return app.getDropboxAccountManager();
	}

	private void startDropboxSync() {
		// The flag is committed before the service starts; onCreate reads it to check the box on
		// the next visit.
		prefsEditor.putBoolean("dropboxAccount", true);
		prefsEditor.commit();
		startService(syncIntent(DropboxSyncService.class));
	}

	/**
	 * On: links an account (the link returns under request code 0) or, when one is linked, starts
	 * the sync. Off: unlinks, clears the flag and stops the sync.
	 */
	final void toggleDropbox(boolean enable) {
		DbxAccountManager accountManager = dropboxAccountManager();
		if (enable) {
			// Without a manager, the box is unchecked and nothing else happens.
			if (accountManager == null) {
				dropboxPref.setChecked(false);
			} else if (accountManager.hasLinkedAccount()) {
				startDropboxSync();
			} else {
				// The link flow returns to onActivityResult under request code 0, where success
				// starts the sync and anything else unchecks the box.
				accountManager.startLink(this, 0);
			}
		} else {
			if (accountManager != null && accountManager.hasLinkedAccount()) {
				accountManager.getLinkedAccount().unlink();
			}
			// Runs even without a manager: the stored flag is cleared and the service stopped
			// either way.
			prefsEditor.putBoolean("dropboxAccount", false);
			prefsEditor.commit();
			stopService(syncIntent(DropboxSyncService.class));
		}
	}

	/**
	 * On: without a Drive client an account is chosen first (request code 1); with one the sync
	 * starts. Off: the client is dropped and the sync stopped.
	 */
	final void toggleGoogleDrive(boolean enable) {
		if (enable) {
			// A Drive client on the application means an account was already chosen in this
			// process.
			if (app.getDriveService() == null) {
				ArrayList<String> scopes = new ArrayList<String>();
				scopes.add("https://www.googleapis.com/auth/drive");
				accountCredential = GoogleAccountCredential.usingOAuth2(this, scopes);
				startActivityForResult(accountCredential.newChooseAccountIntent(), 1);
			} else {
				startService(syncIntent(GoogleDriveSyncService.class));
			}
		} else {
			// Only the in-memory client is cleared and no preference is written, which is why
			// onCreate checks this box from getDriveService.
			app.setDriveService(null);
			stopService(syncIntent(GoogleDriveSyncService.class));
		}
	}

	/**
	 * The Live client is created once and kept on the application.
	 */
	private LiveAuthClient liveAuthClient() {
		if (app.getLiveAuthClient() == null) {
			// Built with the application as its context, so it can outlive this screen.
			app.setLiveAuthClient(new LiveAuthClient(app, "YOUR_LIVE_CLIENT_ID"));
		}
		return app.getLiveAuthClient();
	}

	/**
	 * SkyDrive on: signs in; SkyDriveLinkCallback starts the sync.
	 */
	final void toggleSdAccount(boolean enable) {
		// A false value does nothing here; turning SkyDrive off goes through toggleSkyDrive.
		if (enable) {
			// Nothing is stored yet; the flag is written when startSkyDriveSync runs.
			liveAuthClient().login(this, Arrays.asList(ShareConfig.scopes), new SkyDriveLinkCallback(this));
		}
	}

	/**
	 * SkyDrive off: clears the flag and signs out; SkyDriveAuthCallback drops the client and stops
	 * the sync.
	 */
	final void toggleSkyDrive(boolean enable) {
		if (!enable) {
			// The flag is cleared before sign-out, so it is already off whatever logout reports.
			prefsEditor.putBoolean("sdAccount", false);
			prefsEditor.commit();
			liveAuthClient().logout(new SkyDriveAuthCallback(this));
		}
	}

	final void startSkyDriveSync(LiveConnectSession session) {
		// The session, and a client built from it, are stored on the application before the flag
		// is set and the service started.
		app.setLiveConnectSession(session);
		app.setLiveConnectClient(new LiveConnectClient(session));
		prefsEditor.putBoolean("sdAccount", true);
		prefsEditor.commit();
		startService(syncIntent(SkyDriveSyncService.class));
	}

	/**
	 * Request code 0 is the Dropbox link and 1 the Google account choice; other results go to the
	 * billing helper, when one was created.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				startDropboxSync();
			} else {
				dropboxPref.setChecked(false);
			}
		} else if (requestCode == 1) {
			// data can be null, for example when the chooser is backed out of, so the extra is
			// read only when data is present.
			String accountName = data == null ? null : data.getStringExtra("authAccount");
			// All three conditions must hold; a missing account name or credential unchecks the
			// box just as a refusal does.
			if (resultCode == RESULT_OK && accountName != null && accountCredential != null) {
				accountCredential.setSelectedAccountName(accountName);
				app.setDriveService(RecordingMenuOptions.createDriveService(accountCredential));
				startService(syncIntent(GoogleDriveSyncService.class));
			} else {
				gdrivePref.setChecked(false);
			}
		} else if (RecorderApplication.useGooglePlay && licenseChecker != null) {
			if (!licenseChecker.a(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each summary shows the choice stored in "MCR_Prefs", in the listeners' mapping.
	 */
	private void showStoredSummaries(SharedPreferences prefs) {
		// For example, a stored 1 shows the outgoing summary, 2 or a missing key shows both, and
		// any other value, 0 included, shows incoming.
		int callType = prefs.getInt("MCR_Record_Calltype_Allowed", 2);
		if (callType == 2) {
			callTypePref.setSummary(getString(R.string.call_type_summary_both));
		} else if (callType == 1) {
			callTypePref.setSummary(getString(R.string.call_type_summary_out));
		} else {
			callTypePref.setSummary(getString(R.string.call_type_summary_in));
		}

		// The default 1 shows 3GP, 2 shows MP4, and every other value shows AMR.
		int format = prefs.getInt("MCR_Record_CallFormat_Allowed", 1);
		if (format == 1) {
			fileFormatPref.setSummary(getString(R.string.file_format_3gp));
		} else if (format == 2) {
			fileFormatPref.setSummary(getString(R.string.file_format_mp4));
		} else {
			fileFormatPref.setSummary(getString(R.string.file_format_amr));
		}

		// The values are MediaRecorder.AudioSource constants. The default VOICE_CALL shows the
		// line label, and any unlisted source, such as CAMCORDER, shows the downlink label.
		int source = prefs.getInt("MCR_Record_CallSource_Allowed", MediaRecorder.AudioSource.VOICE_CALL);
		if (source == MediaRecorder.AudioSource.VOICE_CALL) {
			audioSourcePref.setSummary(getString(R.string.source_line));
		} else if (source == MediaRecorder.AudioSource.MIC) {
			audioSourcePref.setSummary(getString(R.string.source_mic));
		} else if (source == MediaRecorder.AudioSource.VOICE_UPLINK) {
			audioSourcePref.setSummary(getString(R.string.source_uplink));
		} else {
			audioSourcePref.setSummary(getString(R.string.source_downlink));
		}

		// Only 1, 2 and 5 have their own labels; the default 0 and any other value read as the
		// complete call.
		int interval = prefs.getInt("MCR_Record_CallInterval_Allowed", 0);
		if (interval == 1) {
			callIntervalPref.setSummary(getString(R.string.time_limit_1));
		} else if (interval == 2) {
			callIntervalPref.setSummary(getString(R.string.time_limit_2));
		} else if (interval == 5) {
			callIntervalPref.setSummary(getString(R.string.time_limit_5));
		} else {
			callIntervalPref.setSummary(getString(R.string.time_limit_complete));
		}

		// Stored as a string with a default of "1" and shown as it is, with an MB suffix.
		fileSizePref.setSummary(prefs.getString("MCR_Record_FileSize_Allowed", "1") + " MB");

		// Uses the same codes as InboxFragment.isExpired: 1 to 4 are cleaning periods, and 5 or
		// any other value never cleans.
		int clean = prefs.getInt("MCR_Record_CleanInterval_Allowed", 5);
		if (clean == 1) {
			clearIntervalPref.setSummary(getString(R.string.auto_clean_time1));
		} else if (clean == 2) {
			clearIntervalPref.setSummary(getString(R.string.auto_clean_time2));
		} else if (clean == 3) {
			clearIntervalPref.setSummary(getString(R.string.auto_clean_time3));
		} else if (clean == 4) {
			clearIntervalPref.setSummary(getString(R.string.auto_clean_time4));
		} else {
			clearIntervalPref.setSummary(getString(R.string.auto_clean_time5));
		}
	}

	/**
	 * The content view is set before the ad view is looked up, and the preferences are added
	 * before any findPreference call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorder_settings_layout);
		adView = (AdView) findViewById(R.id.adView);
		// Any one of the three purchases hides the ad and skips the ad request.
		if (RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased
				|| RecorderApplication.noAdsPurchased) {
			adView.setVisibility(View.GONE);
		} else {
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		// pendingSettings exists only when useAmazon is set, and the Amazon purchase branches
		// depend on it.
		if (RecorderApplication.useAmazon) {
			pendingSettings = new HashMap<String, String>();
		}
		// app must be set before the gdrivePref lines below, which ask it for the Drive client.
		app = (RecorderApplication) getApplication();

		PreferenceManager preferenceManager = getPreferenceManager();
		// Every key looked up below must exist in this resource, since the results are used
		// without a null check.
		addPreferencesFromResource(R.layout.recorder_settings);
		SharedPreferences prefs = getSharedPreferences("MCR_Prefs", MODE_PRIVATE);
		// One editor for the activity's whole lifetime, with each write committed through it.
		prefsEditor = prefs.edit();

		preferenceManager.findPreference("Misadex_Call_Recorder_On")
				.setOnPreferenceChangeListener(new RecorderOnChangeListener(this));
		preferenceManager.findPreference("Misadex_Call_Recorder_Manual")
				.setOnPreferenceChangeListener(new ManualChangeListener(this));
		preferenceManager.findPreference("Misadex_Call_Recorder_Notify")
				.setOnPreferenceChangeListener(new NotifyChangeListener(this));
		preferenceManager.findPreference("Misadex_Call_Recorder_Speaker")
				.setOnPreferenceChangeListener(new SpeakerChangeListener(this));
		preferenceManager.findPreference("Misadex_Call_Recorder_Prompt")
				.setOnPreferenceChangeListener(new PromptChangeListener(this));
		preferenceManager.findPreference("Misadex_Call_Recorder_Security")
				.setOnPreferenceChangeListener(new SecurityChangeListener(this));
		preferenceManager.findPreference("advancedStorageControl")
				.setOnPreferenceChangeListener(new AdvancedStorageChangeListener(this));

		callTypePref = (ListPreference) preferenceManager.findPreference("callType");
		callTypePref.setOnPreferenceChangeListener(new CallTypeChangeListener(this));
		fileFormatPref = (ListPreference) preferenceManager.findPreference("fileFormat");
		fileFormatPref.setOnPreferenceChangeListener(new CallFormatChangeListener(this));
		audioSourcePref = (ListPreference) preferenceManager.findPreference("audioSource");
		audioSourcePref.setOnPreferenceChangeListener(new CallSourceChangeListener(this));
		callIntervalPref = (ListPreference) preferenceManager.findPreference("callInterval");
		callIntervalPref.setOnPreferenceChangeListener(new CallIntervalChangeListener(this));
		fileSizePref = (EditTextPreference) preferenceManager.findPreference("fileSize");
		fileSizePref.setOnPreferenceChangeListener(new FileSizeChangeListener(this));
		clearIntervalPref = (ListPreference) preferenceManager.findPreference("cleanInterval");
		clearIntervalPref.setOnPreferenceChangeListener(new CleanIntervalChangeListener(this));
		// Runs only after all six list fields are assigned, since it sets a summary on each of
		// them.
		showStoredSummaries(prefs);

		preferenceManager.findPreference("contactFilter")
				.setOnPreferenceClickListener(new ContactFilterClickListener(this));
		preferenceManager.findPreference("password")
				.setOnPreferenceClickListener(new PasswordClickListener(this));
		preferenceManager.findPreference("language")
				.setOnPreferenceClickListener(new LanguageClickListener(this));

		// The cloud boxes are not persisted: each shows whether its sync is set up.
		dropboxPref = (CheckBoxPreference) preferenceManager.findPreference("dropboxSync");
		dropboxPref.setChecked(prefs.getBoolean("dropboxAccount", false));
		dropboxPref.setOnPreferenceChangeListener(new DropboxToggleListener(this));
		gdrivePref = (CheckBoxPreference) preferenceManager.findPreference("googleDriveSync");
		// Google Drive has no stored flag, so the box follows whether the application holds a
		// Drive client and starts unchecked in a new process.
		gdrivePref.setChecked(app.getDriveService() != null);
		gdrivePref.setOnPreferenceChangeListener(new GoogleDriveToggleListener(this));
		sdPref = (CheckBoxPreference) preferenceManager.findPreference("skyDriveSync");
		sdPref.setChecked(prefs.getBoolean("sdAccount", false));
		sdPref.setOnPreferenceChangeListener(new SkyDriveToggleListener(this));

		preferenceManager.findPreference("upgrade")
				.setOnPreferenceClickListener(new UpgradeClickListener(this));
		preferenceManager.findPreference("shareAcr")
				.setOnPreferenceClickListener(new ShareClickListener(this));
		preferenceManager.findPreference("rateAcr")
				.setOnPreferenceClickListener(new RateClickListener(this));
		preferenceManager.findPreference("otherApp")
				.setOnPreferenceClickListener(new OtherAppClickListener(this));
		preferenceManager.findPreference("aboutAcr")
				.setOnPreferenceClickListener(new AboutClickListener(this));
		preferenceManager.findPreference("faqAcr")
				.setOnPreferenceClickListener(new FaqClickListener(this));
		preferenceManager.findPreference("otherApps")
				.setOnPreferenceClickListener(new OtherAppsClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (RecorderApplication.useAmazon) {
			// A new observer is registered on every start, each one bound to this activity.
			PurchasingManager.registerObserver(new PurchaseObserver(this));
		}
	}

	@Override
	protected void onDestroy() {
		// The ad is released before the activity's own teardown.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The ad is paused first, so its work stops while the screen is hidden.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumed after super, the reverse of the order used in onPause.
		if (adView != null)
			adView.resume();
	}
}
