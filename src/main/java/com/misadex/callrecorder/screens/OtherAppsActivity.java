/*
 * Shows the other-apps screen and gives each of its two app rows a click listener,
 * OpenAppOneListener or OpenAppTwoListener, each built with this activity.
 */
package com.misadex.callrecorder.screens;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.misadex.callrecorder.R;

public class OtherAppsActivity extends Activity {
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherapps);
		
		LinearLayout ltApp1 = (LinearLayout)findViewById(R.id.layout_app1);
		LinearLayout ltApp2 = (LinearLayout)findViewById(R.id.layout_app2);
		
		ltApp1.setOnClickListener(new OpenAppOneListener(this));		
		ltApp2.setOnClickListener(new OpenAppTwoListener(this));
	}
}
