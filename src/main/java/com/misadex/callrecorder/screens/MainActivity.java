/*
 * Main screen that ties together in-app purchasing, banner ads, cloud sync startup and server-side
 * update or promo messages. onCreate builds the shared static billing helper for Google Play or
 * the pending-request map for Amazon, then hides or loads ads based on the static purchase flags
 * on RecorderApplication. It also starts the SkyDrive and Dropbox sync services when a paid user
 * has linked an account. The purchase methods start a flow whose Google Play result comes back
 * through onActivityResult to the helper and then to the a(response, receipt) callback, which
 * calls handlePurchase to set and persist the flags and restart the activity. onResume keeps a
 * .nomedia marker in the mcr folder and restarts when the language preference differs from the one
 * captured in onCreate.
 */
package com.misadex.callrecorder.screens;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.dropbox.sync.android.DbxAccountManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.b.PurchaseObserver;
import com.misadex.callrecorder.config.Constants;
import com.misadex.callrecorder.service.DropboxSyncService;
import com.misadex.callrecorder.service.SkyDriveSyncService;
import com.misadex.callrecorder.utils.ToastUtils;
import com.sbstrm.appirater.Appirater;
import com.parse.ParseQuery;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends SherlockFragmentActivity implements com.a.b.a.a.h {

	static final String logTag = MainActivity.class.getName();
  	private String userId;
  	/**
  	 * Static, so one helper serves every MainActivity instance in the process, including those
  	 * created by restartActivity; onCreate builds it only while it is null, passing the instance
  	 * that created it.
  	 */
  	static com.a.b.a.a.d billingHelper;
  	
  	com.a.b.a.a.j billingListener = new InventoryQueryListener(this);
  	   
    /**
     * Language preference read in onCreate; onResume compares the current preference with it and
     * restarts the activity on any difference.
     */
    private String selectedLanguage;
    /**
     * Maps an Amazon request id to the preference key naming the item being bought, filled by
     * putRequest; only onCreate's Amazon branch creates the map.
     */
    public Map<String, String> pendingPurchases;
  	
    
    /**
     * Relies on pendingPurchases having been created by onCreate's Amazon branch; the same request
     * id put twice keeps only the latest key.
     */
    private void putRequest(String requestId, String itemSku) {
    	pendingPurchases.put(requestId, itemSku);
    }

	/**
	 * Walks every running service, using Integer.MAX_VALUE so the list isn't capped, and matches
	 * fully qualified class names exactly; the sync starters use it so a service already running
	 * isn't started again.
	 */
	private boolean isServiceRunning(String className) {
		
    	ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (className.equals(service.service.getClassName())) 
	            return true; 
	    }
	    return false;
    }
    
    final void showUpdateDialog(String message) {
    	
    	// Not cancelable, so the back button can't close it; the user has to pick update now or
    	// later.
    	Builder updateBuilder = new Builder(this);
		updateBuilder.setMessage(message);
		updateBuilder.setTitle("New App Version");
		updateBuilder.setIcon(R.drawable.mcr_small);
		updateBuilder.setCancelable(false);
		updateBuilder.setPositiveButton(R.string.update_now, new UpdateNowListener(this));
		updateBuilder.setNegativeButton(R.string.later, new MainDismissListener(this));
		
		AlertDialog updateDialog = updateBuilder.create();
		updateDialog.show();
	}

    
    final void showPromoDialog(String message) {
    	
    	// Also not cancelable; OK is the only way to close it.
    	Builder promoBuilder = new Builder(this);
    	promoBuilder.setMessage(message);
    	promoBuilder.setTitle("MCR Promo");
    	promoBuilder.setIcon(R.drawable.mcr_small);
    	promoBuilder.setCancelable(false);
    	promoBuilder.setPositiveButton(R.string.ok, new MainAlternateDismissListener(this));
    	AlertDialog promoDialog = promoBuilder.create();
    	promoDialog.show();  	
	}
    
    private boolean checkSdCard() {
    	
    	// Only MEDIA_MOUNTED counts as available, so read-only or removed storage shows a
    	// non-cancelable dialog whose sole button goes to ExitClickListener, and false is
    	// returned.
    	boolean flag = false;
    	String state = Environment.getExternalStorageState();
	    if (!state.equals(Environment.MEDIA_MOUNTED)) {
	        
	    	Builder dialogBuilder = new Builder(this);
	    	dialogBuilder.setMessage(R.string.sd_missing);
	    	dialogBuilder.setCancelable(false);
	    	dialogBuilder.setPositiveButton(R.string.ok, new ExitClickListener(this));
	    	AlertDialog dialog = dialogBuilder.create();
	    	dialog.show();
	    	
        } else {
        	
        	flag = true;
        }
	    
	    return flag;
    }
    
    private void startSkyDriveSyncIfNeeded() {
    	
    	// Four gates in order, each ending silently: a Pro or ProPlus flag, the sdAccount
    	// preference, the service not already running, and a LiveConnect client already present on
    	// the application object.
    	SharedPreferences appPrefs = getSharedPreferences("MCR_Prefs", MODE_PRIVATE);
        if (RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased) {
        
     	   if (appPrefs.getBoolean("sdAccount", false)) {
     		   
     		   if (!isServiceRunning(SkyDriveSyncService.class.getName())) {
     			   
     			  RecorderApplication app = (RecorderApplication) getApplication();
     			  if (app.getLiveConnectClient() == null) {
     				 return;
     			  }
     			   
     			  startSkyDriveService();
     		   }
     	   }
        }
    }
    
    private void startSkyDriveService() {
    	
		Intent serviceIntent = new Intent(this, SkyDriveSyncService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		ComponentName result = startService(serviceIntent);	
		// startService returns null when no matching service can be found, so that case is logged
		// as an error.
		if (result == null) {
        	Log.e(logTag, "startService for SkyDriveSyncService returned null ComponentName");
        } else {
        	Log.d(logTag, "Skydrive Sync Service Started");
        }
    }
    
    private void startDropboxSyncService() {
    	
    	// Same gates as the SkyDrive starter but with the dropboxAccount preference, plus a
    	// Dropbox account manager created on demand and a check for a linked account.
    	SharedPreferences appPrefs = getSharedPreferences("MCR_Prefs", MODE_PRIVATE);
        if (RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased) {
        
     	   if (appPrefs.getBoolean("dropboxAccount", false)) {
     		   
     		   if (!isServiceRunning(DropboxSyncService.class.getName())) {
     			   
     			  RecorderApplication app = (RecorderApplication) getApplication();
     			  DbxAccountManager accountManager = app.getDropboxAccountManager();
     			  
     			  if (accountManager == null) {
     				  try {
     					  
     					 // Built from the application context and stored on the application
     					 // object, so later calls reuse it; if creation throws it is reset to null
     					 // and the service isn't started, leaving the next call to try again.
     					 app.setDropboxAccountManager(DbxAccountManager.getInstance(getApplicationContext(), 
     						Constants.dropboxAppKey, Constants.dropboxAppSecret));
     					 
     					 accountManager = app.getDropboxAccountManager();
     					 
     				  } catch (Exception e) {
     					 e.printStackTrace();
     					 app.setDropboxAccountManager(null);
     					 return;
     				  }
     			  }
     			  
     			  // An unlinked manager means there is nothing to sync with, so the service is not
     			  // started.
     			  if (!accountManager.hasLinkedAccount()) {
     				 return;
     			  }
     			   
     			  Intent serviceIntent = new Intent(this, DropboxSyncService.class);
     			  serviceIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
     		  
     			  ComponentName result = startService(serviceIntent);	
     			  if (result == null) {
     				 Log.e(logTag, "startService for DropboxSyncService returned null ComponentName");
     			  } else {
     				 Log.d(logTag, "Dropbox Sync Service Started");
     			  }
     		   }
     	   }
        }
    }
    
    
    private void showVoiceRecordingError() {
		
    	Builder dialogBuilder = new Builder(this);
    	dialogBuilder.setMessage(R.string.voice_call_recording_error);
    	dialogBuilder.setTitle(R.string.voice_call_recording_error_title);
    	dialogBuilder.setIcon(R.drawable.mcr_small);
    	dialogBuilder.setCancelable(false);
    	dialogBuilder.setPositiveButton(R.string.ok, new DismissClickListener(this));
    	AlertDialog dialog = dialogBuilder.create();
    	dialog.show();
	}
    
    
    private void checkPromoMessages() {
    	
    	// Asks the Parse class MCR_UPD_PROM for rows whose MsgType is update or promo; the query
    	// runs in the background and MessageFetchCallback gets this activity, so every onCreate,
    	// including each restart, queries again.
    	String[] values = {"update", "promo"};
    	
    	ParseQuery query = ParseQuery.getQuery("MCR_UPD_PROM");
    	query.whereContainedIn("MsgType", Arrays.asList(values));
    	query.findInBackground(new MessageFetchCallback(this));
    }
    
    
    final String getAppVersion() {
    	
    	String ver = "2.3.4";
    	try {
    		ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return ver;
    }
    
    public void restartActivity() {
    	
        // Reuses the launching intent so the new instance starts the same way; its onCreate
        // rereads the purchase flags and the language preference.
        Intent startup = getIntent();
        finish();
        startActivity(startup);
    }
    
    @Override
    public void a(com.a.b.a.a.k response, com.a.b.a.a.m receipt) {
    	
        // When response.c() is true the outcome is only logged and handlePurchase isn't reached.
        // Otherwise the SKU is matched case-insensitively for the log line, and handlePurchase
        // runs for any SKU, including ones no branch names.
        if(response.c()) {
        	Log.d(logTag, "Error upgrading to Pro: " + response);
        } else {
        	
        	if ("com.misadex.callrecorder.pro".equalsIgnoreCase(receipt.b())) {
        		Log.d(logTag, "Upgraded to Pro Version: " + response);
        	} else if ("com.misadex.callrecorder.proplus".equalsIgnoreCase(receipt.b())){
        		Log.d(logTag, "Upgraded to ProPlus Version: " + response);
        	} else if ("com.misadex.callrecorder.proplusforpro".equalsIgnoreCase(receipt.b())){
        		Log.d(logTag, "Upgraded to ProPlus Version: " + response);
        	} else if ("com.misadex.callrecorder.removeads".equalsIgnoreCase(receipt.b())) {
        		Log.d(logTag, "Upgraded to No Ads Version: " + response);
        	}
            
        	handlePurchase(receipt);
        }
    }
    
    public void handlePurchase(com.a.b.a.a.m receipt) {
    	
    	ToastUtils.show(this, getString(R.string.toast5));
    	
    	SharedPreferences.Editor edit = RecorderApplication.getAppPreferences().edit();
    	// Three independent checks on the SKU: proplus and proplusforpro both set only the ProPlus
    	// flag, so buying proplusforpro leaves proPurchased as it was. An unmatched SKU sets no
    	// flag but still shows the toast and restarts.
    	String sku = receipt.b();
    	if (sku.equalsIgnoreCase("com.misadex.callrecorder.pro")) {
    		RecorderApplication.proPurchased = true;
    		edit.putBoolean("MCR_Pro_Purchased", true);
    	}

    	if (sku.equalsIgnoreCase("com.misadex.callrecorder.proplus") 
    			|| sku.equalsIgnoreCase("com.misadex.callrecorder.proplusforpro")) {
    		RecorderApplication.proPlusPurchased = true;
    		edit.putBoolean("MCR_ProPlus_Purchased", true);
    	}

    	if (sku.equalsIgnoreCase("com.misadex.callrecorder.removeads")) {
    		RecorderApplication.noAdsPurchased = true;
    		edit.putBoolean("MCR_NoAds_Purchased", true);
    	}

    	// commit writes synchronously, so the stored flags are on disk before the activity
    	// restarts.
    	edit.commit();
    	
    	restartActivity();
    }
    
    
    public void setUserId(String userId) {
    	this.userId = userId;
    }
    
	/**
	 * On Google Play, does nothing without a billing helper or once ProPlus is owned; a Pro owner
	 * is offered the proplusforpro SKU and anyone else proplus, both under request code 1023,
	 * which comes back through onActivityResult. On Amazon the returned request id is stored with
	 * the key MCR_ProPlus_Purchased_Amazon.
	 */
	public void purchaseProPlus() {
    	
    	if (RecorderApplication.useGooglePlay) {
    		
    		if (billingHelper != null && !RecorderApplication.proPlusPurchased) {
    			try {
    				billingHelper.a();
    				
    				if (RecorderApplication.proPurchased) {
    					billingHelper.a(this, "com.misadex.callrecorder.proplusforpro", 1023, this);
    				} else {
    					billingHelper.a(this, "com.misadex.callrecorder.proplus", 1023, this);
    				}
    				
    			} catch(IllegalStateException e) {
    				// An IllegalStateException from the helper is only printed, and no purchase
    				// flow starts.
    				e.printStackTrace();
    			}
    		}
    	} else if (RecorderApplication.useAmazon) {
    		
    		if (!RecorderApplication.proPlusPurchased) {
        		
    			String requestId;
        		if (RecorderApplication.proPurchased) {
        			requestId = PurchasingManager.initiatePurchaseRequest("com.misadex.callrecorder.proplusforpro");
        		} else {
        			requestId = PurchasingManager.initiatePurchaseRequest("com.misadex.callrecorder.proplus");
        		}
        		
        		putRequest(requestId, "MCR_ProPlus_Purchased_Amazon");
    		}
    	}
    }
    
    
	/**
	 * Same pattern as purchaseProPlus for the pro SKU, with request code 1024 and the key
	 * MCR_Pro_Purchased_Amazon; skipped once Pro is owned.
	 */
	public void purchasePro() {
    	
    	if (RecorderApplication.useGooglePlay) {
    		
    		if (billingHelper != null && !RecorderApplication.proPurchased) {
    			try {
    				billingHelper.a();
    				billingHelper.a(this, "com.misadex.callrecorder.pro", 1024, this);
    			} catch (IllegalStateException e) {
    				e.printStackTrace();
    			}
    		}
    	} else if (RecorderApplication.useAmazon) {
    		
    		if(!RecorderApplication.proPurchased) {
    			String requestId = PurchasingManager.initiatePurchaseRequest("com.misadex.callrecorder.pro");
    			putRequest(requestId, "MCR_Pro_Purchased_Amazon");
    		}
    	}
    }
    
    
	/**
	 * Same pattern for the removeads SKU, with request code 1025 and the key
	 * MCR_NoAds_Purchased_Amazon; skipped once ads are removed.
	 */
	public void purchaseRemoveAds() {
    	
    	if (RecorderApplication.useGooglePlay) {
    		
    		if (billingHelper != null && !RecorderApplication.noAdsPurchased) {
    			try {
    				billingHelper.a();
    				billingHelper.a(this, "com.misadex.callrecorder.removeads", 1025, this);
    			} catch (IllegalStateException e) {
    				e.printStackTrace();
    			}
    		}
    	} else if (RecorderApplication.useAmazon) {
    		
    		if(!RecorderApplication.noAdsPurchased) {
    			String requestId = PurchasingManager.initiatePurchaseRequest("com.misadex.callrecorder.removeads");
    			putRequest(requestId, "MCR_NoAds_Purchased_Amazon");
    		}
    	}
    }
    
    
    // Named as RecorderSettings' twin: a String getUserId() can't override the platform's int Context.getUserId()
    public String getAuthAccount() {
    	return userId;
    }
    
    /**
     * Set in onCreate; the lifecycle methods check it for null before forwarding pause, resume and
     * destroy.
     */
    private AdView adView;
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
    	if (RecorderApplication.useGooglePlay) {
        	
        	// The billing helper sees every result first; the superclass gets it only when the
        	// helper returns false.
        	if (!billingHelper.a(requestCode, resultCode, data)) {
    			super.onActivityResult(requestCode, resultCode, data);
    		}
    	}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        if (RecorderApplication.useGooglePlay) {
        	
        	// Built only once per process; an exception from setup is printed and the helper is
        	// kept, so the purchase methods still find it non-null.
        	if (billingHelper == null) {
        		
        		billingHelper = new com.a.b.a.a.d(this, 
        	      		"YOUR_GOOGLE_PLAY_PUBLIC_KEY");
        	    
        		try {
        			billingHelper.a(new BillingSetupListener(this));
        		} catch(Exception e) {
        			e.printStackTrace();
        		}
        	}
        } else if (RecorderApplication.useAmazon) {
        	pendingPurchases = new HashMap<String, String>();
        }
        
        checkPromoMessages();
        adView = (AdView)this.findViewById(R.id.adView);
        // Any one of the three purchases hides the banner; otherwise an ad is requested each time
        // the activity is created.
        if (RecorderApplication.proPlusPurchased 
        		|| RecorderApplication.proPurchased 
        		|| RecorderApplication.noAdsPurchased) {
        	
        	adView.setVisibility(View.GONE);
        	
        } else {
        	
        	adView.setVisibility(View.VISIBLE);
        	AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        
        ImageView homeLink = (ImageView)(findViewById(R.id.mcr_home));
        homeLink.setOnClickListener(new OpenAboutListener(this));
    
        Appirater.appLaunched(this);
        
        SharedPreferences prefs = getSharedPreferences("MCR_Prefs", MODE_PRIVATE);
        
        // The first-run flag defaults to true and is committed as false at once, so this block
        // runs on one launch only. The voice-call flag also defaults to true, so the error dialog
        // appears only if false was stored under that key.
        if (prefs.getBoolean("MCR_FIRST_RUN", true)) { // first run
        	
        	Editor prefsEdit = prefs.edit();
        	prefsEdit.putBoolean("MCR_FIRST_RUN", false).commit();
        	// execute first run code
        	
        	boolean voiceCallAvailable = prefs.getBoolean("Misadex_Hack_Voice_Call_Available", true);
        	if (!voiceCallAvailable) {
        		showVoiceRecordingError();
        	}
        }
        
        selectedLanguage = prefs.getString("Misadex_Call_Recorder_Selected_Language", "English");
        
        startSkyDriveSyncIfNeeded();	
        startDropboxSyncService();
    }

    @Override
	protected void onDestroy() {
		
		// The ad is destroyed before super.onDestroy, just as it is paused before super.onPause;
		// onResume resumes it after super.onResume.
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
		
		// Keeps an empty .nomedia file in the mcr folder of external storage, which tells the
		// Android media scanner to skip that folder; parent folders are created first, and any
		// failure is only printed.
		boolean sdavailable = checkSdCard();
		if (sdavailable) {
			
			try {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() 
					+ "/mcr/" + ".nomedia";
				File mediaFile = new File(path);
				if (!mediaFile.exists()) {
					mediaFile.getParentFile().mkdirs();
					mediaFile.createNewFile();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Asks Amazon for the user id on every resume; the observer registered in onStart, which
		// always runs before onResume, is already in place.
		if (RecorderApplication.useAmazon) {
			PurchasingManager.initiateGetUserIdRequest();
		}
		
		SharedPreferences appPrefs = getSharedPreferences("MCR_Prefs", MODE_PRIVATE);
        String language = appPrefs.getString("Misadex_Call_Recorder_Selected_Language", "English");
        
        // The comparison ignores case, so a change from English to english doesn't restart;
        // English to Spanish does, and the new instance records Spanish in onCreate.
        if (!selectedLanguage.equalsIgnoreCase(language)) {
     	   restartActivity();
        }
	}
    
    @Override
    protected void onStart() {
    	
		super.onStart();
		
		if (RecorderApplication.useAmazon) {
			PurchasingManager.registerObserver(new PurchaseObserver(this));
		}
    }
}
