/*
 * Sets up process-wide state when the app starts. It initializes the Parse client, opens the
 * "MCR_Prefs" preference file into a static field and, when "MCR_FIRST_RUN" is absent or true,
 * writes default settings and probes whether call audio can be recorded. It then loads the
 * purchase flags into public static booleans from the Google Play or the Amazon keys.
 * initDefaultPreferences runs before those flags are loaded, so it sees their values from before
 * this onCreate. Other components read settings through getAppPreferences and keep cloud-service
 * clients on the instance through the setters and getters.
 */
package com.misadex.callrecorder;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Environment;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.dropbox.sync.android.DbxAccountManager;
import com.google.api.services.drive.Drive;
import com.parse.Parse;
import com.parse.ParseACL;

public class RecorderApplication extends Application{
	
	/**
	 * Static so getAppPreferences works without an instance; it stays null until onCreate assigns
	 * it.
	 */
	private static SharedPreferences sharedPreferences;
	private LiveAuthClient liveAuthClient;
	private LiveConnectClient liveConnectClient;
	private LiveConnectSession liveConnectSession;
	private DbxAccountManager dropboxAccountManager;
	private Drive driveService;

	/**
	 * Purchase flags shared across the app; onCreate overwrites them from preferences after the
	 * first-run setup.
	 */
	public static boolean proPlusPurchased = false;
	public static boolean proPurchased = false;
	public static boolean noAdsPurchased = false;

	/**
	 * Store selection; useGooglePlay is tested first, so if both are true the Google Play keys
	 * win.
	 */
	public static boolean useGooglePlay = true;
	public static boolean useAmazon = false;
	
	/**
	 * Returns null if called before Application.onCreate has run.
	 */
	public static SharedPreferences getAppPreferences(){
		return sharedPreferences;
	}
	
	/**
	 * Queues every default in one editor and writes them together with the commit at the end.
	 */
	private void initDefaultPreferences(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("Misadex_Call_Recorder_On", true);
		editor.putBoolean("Misadex_Call_Recorder_Manual", true);
		editor.putBoolean("Misadex_Call_Recorder_Notify", true);
		editor.putBoolean("Misadex_Call_Recorder_Security", false);
		editor.putBoolean("Misadex_Call_Recorder_Prompt", false);
		
		editor.putInt("MCR_Record_Calltype_Allowed", 2);
		editor.putInt("MCR_Record_CallFormat_Allowed", 1);
		// Stores the platform constant for the call audio source, not a local code.
		editor.putInt("MCR_Record_CallSource_Allowed", MediaRecorder.AudioSource.VOICE_CALL);
		editor.putInt("MCR_Record_CallInterval_Allowed", 0);
		editor.putInt("MCR_Record_CleanInterval_Allowed", 5);
		editor.putString("MCR_Record_FileSize_Allowed", "1");
		editor.putInt("MCR_Record_Sorting_Inbox_Allowed", 3);
		editor.putInt("MCR_Record_Sorting_Fav_Allowed", 3);
		// Car Mode and Voice Mode Default
		if(RecorderApplication.proPlusPurchased){
			// Proplus Version
			editor.putBoolean("Misadex_Call_Recorder_CarMode", true);
			editor.putBoolean("Misadex_Call_Recorder_VoiceMode", false);
		}else {
			editor.putBoolean("Misadex_Call_Recorder_CarMode", false);
			editor.putBoolean("Misadex_Call_Recorder_VoiceMode", false);
		}
		
		// Feature code 1 is the AutoAnswerIntentService branch that answers a ringing call and
		// turns on the speakerphone.
		editor.putInt("Misadex_Call_Recorder_CarMode_Feature", 1);
		// Seconds; AutoAnswerIntentService multiplies this by 1000, so 5 becomes a 5000 ms wait.
		editor.putInt("Misadex_Call_Recorder_CarMode_Delay", 5);
		editor.putInt("Misadex_Call_Recorder_CarMode_WhichCalls", 0);
		// Uses the third entry of the carModeMessage array and throws if the array has fewer than
		// three entries.
		editor.putString("Misadex_Call_Recorder_CarMode_Disconnect_Msg", getResources().getStringArray(R.array.carModeMessage)[2]);
		
		// commit writes synchronously, so these values are on disk before testVoiceCallSupport
		// opens its own editor.
		editor.commit();
	}
	
	/**
	 * Checks whether recording from this audio source actually starts on the device and stores the
	 * answer as "Misadex_Hack_Voice_Call_Available". Any exception during setup or start stores
	 * false.
	 */
	private void testVoiceCallSupport() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		MediaRecorder mrec=new MediaRecorder();
		mrec.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/test.3gp");
		try {
			mrec.reset();
			mrec.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
			mrec.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mrec.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mrec.setAudioSamplingRate(8000);
			mrec.prepare();
			mrec.start();
			// Set to true only after start returns without an exception.
			editor.putBoolean("Misadex_Hack_Voice_Call_Available", true);
			editor.commit();
			// If stop or release throws, the catch block overwrites the stored value with false.
			mrec.stop();
			mrec.release();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases the recorder on failure so the microphone is not left held.
			mrec.release();
			editor.putBoolean("Misadex_Hack_Voice_Call_Available", false);
			editor.commit();
		}
	}
	
	private void initParse(){
		// Initialize Parse; the "parse.server" setting names the server
		Parse.initialize(new Parse.Configuration.Builder(getApplicationContext())
				.applicationId("YOUR_PARSE_APPLICATION_ID").clientKey("YOUR_PARSE_CLIENT_KEY")
				.server(System.getProperty("parse.server", "https://api.parse.com/1/")).build());

		// Passing true adds read and write access for the current user to the default ACL given to
		// new Parse objects.
		ParseACL.setDefaultACL(new ParseACL(), true);
	}
	
	/* ============ Getters & Setters ===================== */
	public void setLiveAuthClient(LiveAuthClient liveAuthClient){
		this.liveAuthClient = liveAuthClient;
	}
	
	public void setLiveConnectClient(LiveConnectClient liveConnectClient){
		this.liveConnectClient = liveConnectClient;
	}
	
	public void setLiveConnectSession(LiveConnectSession liveConnectSession){
		this.liveConnectSession = liveConnectSession;
	}
	
	public void setDropboxAccountManager(DbxAccountManager dropboxAccountManager){
		this.dropboxAccountManager = dropboxAccountManager;
	}
	
	public void setDriveService(Drive driveService){
		this.driveService = driveService;
	}
	
	public LiveAuthClient getLiveAuthClient(){
		return this.liveAuthClient;
	}
	
	public LiveConnectClient getLiveConnectClient(){
		return this.liveConnectClient;
	}
	
	public DbxAccountManager getDropboxAccountManager(){
		return this.dropboxAccountManager;
	}
	
	public Drive getDriveService(){
		return this.driveService;
	}
	/* ============ End Setters/Getters ================= */

	@Override
	public void onCreate() {
		super.onCreate();
		// Set up parse according to given Application ID & Client Key
		initParse();
		
		// Must be assigned before the first-run check and the purchase-flag reads below, which
		// both use it.
		sharedPreferences = getSharedPreferences("MCR_Prefs", MODE_PRIVATE);
		
		// A missing key reads as true, so a fresh install takes the setup branch.
		if(sharedPreferences.getBoolean("MCR_FIRST_RUN", true)){
			initDefaultPreferences();
			testVoiceCallSupport();
		}
		
		// At most one branch runs; if both store flags are false the purchase flags keep their
		// current values.
		if(useGooglePlay){
			proPlusPurchased = sharedPreferences.getBoolean("MCR_ProPlus_Purchased", false);
			proPurchased = sharedPreferences.getBoolean("MCR_Pro_Purchased", false);
			noAdsPurchased = sharedPreferences.getBoolean("MCR_NoAds_Purchased", false);
		}else if(useAmazon){
			proPlusPurchased = sharedPreferences.getBoolean("MCR_ProPlus_Purchased_Amazon", false);
			proPurchased = sharedPreferences.getBoolean("MCR_Pro_Purchased_Amazon", false);
			noAdsPurchased = sharedPreferences.getBoolean("MCR_NoAds_Purchased_Amazon", false);

		}
	}
	
}
