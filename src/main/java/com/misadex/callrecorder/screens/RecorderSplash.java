/*
 * Fullscreen launch screen with an animated image that either moves on after a short delay or, for
 * protected installs, asks for a password. A password is required only when a Pro or ProPlus flag
 * is set, the security preference is on and the database holds a password; then the password
 * layout is shown and no timer is started. onEnterClicked checks the typed text against the stored
 * password and opens MainActivity. onForgotClicked shows the stored recovery question and hands
 * the answer check to PasswordCheckListener.
 */
package com.misadex.callrecorder.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.utils.ToastUtils;

public class RecorderSplash extends Activity {

	/**
	 * Set true when back is pressed, before the default handling finishes the activity.
	 */
	boolean backPressed;
	
	/**
	 * Found only when the password layout is shown; onEnterClicked reads it.
	 */
	private EditText passwordField = null;
	AnimationDrawable splashAnimation;
	
	/*
	 * Runnable to start the splash animation
	 */
	Runnable splashRunnable = new StartSplashRunnable(this);
	
	/*
	 * Start the splash screen image view 
	 */
	private void startSplashAnimation() {
		
       	// The image's drawable is cast to AnimationDrawable; if it is null no runnable is posted
       	// and nothing animates.
       	ImageView splashImage = (ImageView)(findViewById(R.id.misadex_img));
       	splashAnimation = (AnimationDrawable)(splashImage.getDrawable());
       	
       	if (splashAnimation != null) {
       	    // post the animation to the view's message queue
       		splashImage.post(splashRunnable);
       	}
    }
	
	/*
	 * In case user forgets password - alert dialog that displays password
	 */
	final void showCorrectPasswordDialog(String password) {
		
		// The message is the correct_pass text, a space, then the password in double quotes, so
		// for abc it ends with "abc". Not cancelable; OK goes to SplashCancelListener.
		Builder builder = new Builder(this);
		builder.setIcon(R.drawable.mcr_small);
		builder.setTitle(R.string.forgot1);
		
		String message = getString(R.string.correct_pass) + " \"" + password + "\"";
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, new SplashCancelListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why the window is set up
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        boolean showPassword = false;
        boolean proVersion = RecorderApplication.proPlusPurchased ||
                RecorderApplication.proPurchased;
        
        if (proVersion) {
        	
        	SharedPreferences prefs = getSharedPreferences("MCR_Prefs", MODE_PRIVATE);
        	
        	if (prefs.getBoolean("Misadex_Call_Recorder_Security", false)) {
        		
        		DatabaseHelper db = DatabaseHelper.getInstance(this);
        		// Security turned on without a stored password falls back to the timed splash.
        		if (db.hasPassword()) {
        			showPassword = true;
        		}
        	} 
        }
        
        if (showPassword) {
        	setContentView(R.layout.record_splash_password);
        } else {
        	setContentView(R.layout.record_splash);
        }
        
        
        // Runs after setContentView, since it looks up the image in whichever layout was set.
        startSplashAnimation();
        
        CrittercismConfig critCfg = new CrittercismConfig();
        critCfg.setLogcatReportingEnabled(true);
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", critCfg);
        
        if (!showPassword) {
        	
        	// After 1200 ms FinishSplashRunnable runs; the password path sets no timer, so that
        	// screen waits for the user.
        	new Handler().postDelayed(new FinishSplashRunnable(this), 1200);
        } else {
        	passwordField = (EditText)findViewById(R.id.password);
        }
        
    }
    
    
    public void onEnterClicked(View view) {
    	
    	String text = passwordField.getText().toString();
    	
    	boolean needPassword = false;
    	// Empty input clears the field and shows the incorrect-password toast without touching the
    	// database.
    	if ((text != null) && (text.equals(""))) {
    		needPassword = true;
    	} else if (text == null) {
    		needPassword = true;
    	}
    	
    	if (needPassword) {
    		passwordField.setText("");
    		ToastUtils.showError(this, getString(R.string.incorrect_password));
    		return;
    	}
    	
    	DatabaseHelper db = DatabaseHelper.getInstance(this);
    	
    	if (db.hasPassword()) {
    		
    		// Case-insensitive, so a stored Secret accepts secret. On a match MainActivity starts
    		// and the splash finishes, so back doesn't return to it; a mismatch clears the field,
    		// and with no stored password nothing happens.
    		if(text.equalsIgnoreCase(db.getPassword())) {
    			
    			startActivity(new Intent(this, MainActivity.class));
    			finish();
    			
    		} else {
    			ToastUtils.showError(this, getString(R.string.incorrect_password));
    			passwordField.setText("");
    			return;
    		}
    	}
    }
    
    
    public void onForgotClicked(View view) {
    	
    	Builder builder = new Builder(this);
		builder.setIcon(R.drawable.mcr_small);
		builder.setTitle(R.string.forgot1);
		
		LayoutInflater inflater = 
				(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.forgot_password, null);
		
		final EditText answerField = (EditText)dialogView.findViewById(R.id.forgot_answer);
		final TextView questionView = (TextView)dialogView.findViewById(R.id.forgot_question);
		builder.setView(dialogView);
		
		DatabaseHelper db = DatabaseHelper.getInstance(this);
		String[] recoveryInfo = db.getRecoveryInfo();
		String password = db.getPassword();
		
		// Index 0 holds the answer and index 1 the question; if either is null the method returns
		// before any dialog is shown.
		if ((recoveryInfo[0] == null) || (recoveryInfo[1] == null)) {
			return;
		}
		
		final String answer = recoveryInfo[0];
		questionView.setText(recoveryInfo[1]);
		
		// Not cancelable; Cancel goes to SplashDismissListener, and OK hands the answer field, the
		// expected answer and the stored password to PasswordCheckListener.
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel, 
				new SplashDismissListener(this));
		
		builder.setPositiveButton(R.string.ok, new PasswordCheckListener(
				this, 
				answerField, 
				answer, 
				password));
		
		builder.create().show();
    }
}
