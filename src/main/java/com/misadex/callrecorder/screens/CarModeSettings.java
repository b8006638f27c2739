/*
 * Builds the car mode settings screen from a preference resource, with an ad banner that shows
 * only when none of the three purchase flags is set. onCreate looks up each preference by key and
 * attaches a change or click listener, built with this activity, to each one. It also shows or
 * hides the message rows to match the chosen feature. onResume resets every title and turns each
 * list's stored value into a readable summary. The package-private fields and final helpers
 * (share, rate and the three dialogs) can be reached from those listener classes in the same
 * package.
 */
package com.misadex.callrecorder.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.autoanswer.CarModeNotifier;
import com.sbstrm.appirater.Appirater;

public class CarModeSettings extends PreferenceActivity {
    private PreferenceManager preferenceManager = null;
    private CheckBoxPreference carModeCheckBox;
    /**
     * Editor on the "MCR_Prefs" file, opened in onCreate. That same file supplies the saved reply
     * text. Nothing reaches the file until commit or apply is called on this editor.
     */
    Editor prefsEditor = null;
    /**
     * Created and updated in onCreate before the preference resource is loaded.
     */
    CarModeNotifier carModeNotifier;
    PreferenceCategory carCategory;
    ListPreference featurePref;
    ListPreference delayPref;
    ListPreference whichCallsPref;
    private CheckBoxPreference doNotPickSecondPref;
    ListPreference messagePref;
    EditTextPreference messageTextPref;
    private PreferenceCategory misadexCategory;
    private Preference shareAcrPref;
    private Preference rateAcrPref;
    private Preference proPref;
    private Preference faqAcrPref;
    private Preference otherAppsPref;
    private Preference aboutAcrPref;
    /**
     * Looked up in onCreate. It is hidden and never loaded when ProPlus, Pro or NoAds is owned,
     * and each lifecycle callback checks it for null first.
     */
    private AdView adView;

    /**
     * The editor belongs to this package's ".appirater" file. commit() runs after Appirater.rateApp, so any
     * edits made through editor are written synchronously before this returns.
     */
    final void rateApp() {
        Editor editor = getSharedPreferences(getPackageName() + ".appirater",
                Context.MODE_PRIVATE).edit();
        Appirater.rateApp(this, editor);
        editor.commit();
    }

    /**
     * Sends plain text through the system chooser. With useGooglePlay the body carries the store
     * link; otherwise, with useAmazon, it carries the Amazon link. Google Play wins when both
     * flags are true. When neither is set, only the subject is sent, with no body text.
     */
    final void shareApp() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.SUBJECT",
                getString(R.string.share_acr_subject));
        if (RecorderApplication.useGooglePlay) {
            shareIntent.putExtra(
                    "android.intent.extra.TEXT",
                    getString(R.string.share_acr_text) + "\n\n"
                            + getString(R.string.market_url));
        } else if (RecorderApplication.useAmazon) {
            shareIntent.putExtra(
                    "android.intent.extra.TEXT",
                    getString(R.string.share_acr_text) + "\n\n"
                            + getString(R.string.amazon_url));
        }
        startActivity(Intent.createChooser(shareIntent,
                getString(R.string.share_acr_dot)));
    }


    /**
     * Back and outside touches cannot cancel this dialog, so OK, handled by
     * CarModeDisconnectDismissListener, is the only way to close it.
     */
    final void showDisconnectDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.mcr_small);
        builder.setTitle(R.string.alert_disconnect_title);
        builder.setMessage(R.string.alert_disconnect);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new CarModeDisconnectDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same non-cancellable pattern as showDisconnectDialog, but with the SMS message and
     * CarModeSmsDismissListener on OK.
     */
    final void showDisconnectSmsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.mcr_small);
        builder.setTitle(R.string.alert_disconnect_title);
        builder.setMessage(R.string.alert_disconnect_sms);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new CarModeSmsDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same non-cancellable pattern, with the pick-and-hang message and
     * CarModePickHangDismissListener on OK.
     */
    final void showPickHangDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.mcr_small);
        builder.setTitle(R.string.alert_disconnect_title);
        builder.setMessage(R.string.alert_pick_hang);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new CarModePickHangDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorder_settings_layout);
        adView =(AdView) this.findViewById(R.id.adView);
        // Owning any one of the three purchases hides the banner, and then no ad request is made
        // at all.
        if(RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased || RecorderApplication.noAdsPurchased) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        carModeNotifier = new CarModeNotifier(this);
        carModeNotifier.update();
        preferenceManager = getPreferenceManager();
        // Must run before every findPreference lookup below. Until the resource is added, those
        // lookups return null, and the casts and listener calls that follow would fail.
        addPreferencesFromResource(R.layout.carmode_settings);
        prefsEditor = getSharedPreferences("MCR_Prefs", MODE_PRIVATE).edit();
        carCategory = (PreferenceCategory) preferenceManager.findPreference("carCategory");
        carModeCheckBox = (CheckBoxPreference) preferenceManager.findPreference("Misadex_Call_Recorder_CarMode");
        carModeCheckBox.setOnPreferenceChangeListener(new CarModeChangeListener(this));

        // Set the car mode feature list change listener
        featurePref = (ListPreference) preferenceManager.findPreference("carModeFeature");
        messagePref = (ListPreference) preferenceManager.findPreference("carModeMessage");
        messageTextPref = (EditTextPreference) preferenceManager.findPreference("carModeMessageText");
        featurePref.setOnPreferenceChangeListener(new CarModeFeatureChangeListener(this));
        // Example: feature "message" with message "custom" shows both rows. "message" with
        // "lorem2" shows the list but not the text field. Any other feature, such as "speaker",
        // removes both rows.
        if(featurePref.getValue().equals("message")) {
            carCategory.addPreference(messagePref);
            if(messagePref.getValue().equals("custom")) {
                carCategory.addPreference(messageTextPref);
            } else {
                carCategory.removePreference(messageTextPref);
            }
        } else {
            carCategory.removePreference(messagePref);
            carCategory.removePreference(messageTextPref);
        }

        messagePref.setOnPreferenceChangeListener(new DisconnectMessageChangeListener(this));
        // load saved custom message from share preferences and set it as default text
        SharedPreferences sPref = getSharedPreferences("MCR_Prefs", MODE_PRIVATE);
        String text = sPref.getString("Misadex_Call_Recorder_CarMode_Disconnect_Msg", "I'll call you later");
        messageTextPref.setDefaultValue(text);
        messageTextPref.setOnPreferenceChangeListener(new CustomMessageChangeListener(this));
        // Set the delay list change listener
        delayPref = (ListPreference) preferenceManager.findPreference("carModeDelay");
        delayPref.setOnPreferenceChangeListener(new DelayChangeListener(this));

        // Set the which calls list change listener
        whichCallsPref = (ListPreference) preferenceManager.findPreference("carModeWhichCalls");
        whichCallsPref.setOnPreferenceChangeListener(new WhichCallsChangeListener(this));

        // Set the "do not pick second call" change listener
        doNotPickSecondPref = (CheckBoxPreference) preferenceManager.findPreference("carModeDoNotPickSecond");
        doNotPickSecondPref.setOnPreferenceChangeListener(new PickSecondChangeListener(this));

        misadexCategory = (PreferenceCategory) preferenceManager.findPreference("misadexCategory");
        shareAcrPref = preferenceManager.findPreference("shareAcr");
        rateAcrPref = preferenceManager.findPreference("rateAcr");
        aboutAcrPref = preferenceManager.findPreference("aboutAcr");
        faqAcrPref = preferenceManager.findPreference("faqAcr");
        otherAppsPref = preferenceManager.findPreference("otherApps");
        // The upgrade row is for those without ProPlus; onResume labels it.
        proPref = preferenceManager.findPreference("upgrade");
        // With ProPlus the row leaves the category, but proPref still holds the object. onResume
        // therefore skips it under the same flag rather than setting text on a detached row.
        if(RecorderApplication.proPlusPurchased)
            misadexCategory.removePreference(proPref);

        shareAcrPref.setOnPreferenceClickListener(new CarModeShareClickListener(this));
        rateAcrPref.setOnPreferenceClickListener(new CarModeRateClickListener(this));
        otherAppsPref.setOnPreferenceClickListener(new CarModeOtherAppsClickListener(this));
        aboutAcrPref.setOnPreferenceClickListener(new CarModeAboutClickListener(this));
        faqAcrPref.setOnPreferenceClickListener(new OpenFaqClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // The ad is released before super.onDestroy and paused before super.onPause, while
        // onResume resumes it only after super.onResume.
        if(adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adView != null)
            adView.resume();
        // Titles and summaries are reassigned from resources on every resume, so the screen always
        // shows current text when it returns to the front.
        carModeCheckBox.setTitle(getString(R.string.enable_car_mode));
        featurePref.setTitle(getString(R.string.car_mode_feature));
        delayPref.setTitle(getString(R.string.auto_ans_delay));
        whichCallsPref.setTitle(getString(R.string.auto_ans_which_calls));
        messagePref.setTitle(getString(R.string.car_mode_dis_msg));
        messageTextPref.setTitle(getString(R.string.car_mode_reply_msg));
        misadexCategory.setTitle(getString(R.string.app_name_caps));
        shareAcrPref.setTitle(getString(R.string.share));
        shareAcrPref.setSummary(getString(R.string.share_acr));
        rateAcrPref.setTitle(getString(R.string.rate1));
        rateAcrPref.setSummary(getString(R.string.rate_acr));
        if(!RecorderApplication.proPlusPurchased) {
            proPref.setTitle(getString(R.string.pro));
            proPref.setSummary(getString(R.string.pro_subtext));
        }
        aboutAcrPref.setTitle(getString(R.string.about));
        aboutAcrPref.setSummary(getString(R.string.about_subtext));
        faqAcrPref.setTitle(getString(R.string.faq));
        faqAcrPref.setSummary(getString(R.string.faq_sub));
        otherAppsPref.setTitle(getString(R.string.other_apps));
        otherAppsPref.setSummary(getString(R.string.other_apps_sum));

        // Maps the stored feature value to its label by fixed index: "speaker" 0, "bluetooth" 1,
        // "disconnect" 2, "message" 3, and any other value 4. The featureCarMode array therefore
        // needs at least five entries in that order.
        String[] features = getResources().getStringArray(R.array.featureCarMode);
        if(featurePref.getValue().equals("speaker")) {
            featurePref.setSummary(features[0]);
        } else if(featurePref.getValue().equals("bluetooth")) {
            featurePref.setSummary(features[1]);
        } else if(featurePref.getValue().equals("disconnect")) {
            featurePref.setSummary(features[2]);
        } else if(featurePref.getValue().equals("message")) {
            featurePref.setSummary(features[3]);
        } else {
            featurePref.setSummary(features[4]);
        }

        // "lorem1" to "lorem4" take entries 0 to 3. Every other value, "custom" included, takes
        // entry 4 of carModeMessage.
        String[] messages = getResources().getStringArray(R.array.carModeMessage);
        if(messagePref.getValue().equals("lorem1")) {
            messagePref.setSummary(messages[0]);
        } else if(messagePref.getValue().equals("lorem2")) {
            messagePref.setSummary(messages[1]);
        } else if(messagePref.getValue().equals("lorem3")) {
            messagePref.setSummary(messages[2]);
        } else if(messagePref.getValue().equals("lorem4")) {
            messagePref.setSummary(messages[3]);
        } else {
            messagePref.setSummary(messages[4]);
        }

        // Recognised delays are 0, 2, 3, 5, 7 and 10. Any other stored value is shown as 15.
        // Example: "7" gives "7", a space, then the sec string.
        if(delayPref.getValue().equals("0")) {
            delayPref.setSummary("0" + " " + getString(R.string.sec));
        } else if(delayPref.getValue().equals("2")) {
            delayPref.setSummary("2" + " " + getString(R.string.sec));
        } else if(delayPref.getValue().equals("3")) {
            delayPref.setSummary("3" + " " + getString(R.string.sec));
        } else if(delayPref.getValue().equals("5")) {
            delayPref.setSummary("5" + " " + getString(R.string.sec));
        } else if(delayPref.getValue().equals("7")) {
            delayPref.setSummary("7" + " " + getString(R.string.sec));
        } else if(delayPref.getValue().equals("10")) {
            delayPref.setSummary("10" + " " + getString(R.string.sec));
        } else {
            delayPref.setSummary("15" + " " + getString(R.string.sec));
        }

        // "all" uses entry 0, "mycontacts" entry 1, and anything else entry 2 of carWhichCalls.
        String[] calls = getResources().getStringArray(R.array.carWhichCalls);
        if(whichCallsPref.getValue().equals("all"))
            whichCallsPref.setSummary(calls[0]);
        else if(whichCallsPref.getValue().equals("mycontacts"))
            whichCallsPref.setSummary(calls[1]);
        else
            whichCallsPref.setSummary(calls[2]);

    }


}
