/*
 * Click handler for a view in MainActivity that starts the AboutMCR screen with an explicit intent
 * from the activity.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.view.View;

class OpenAboutListener implements View.OnClickListener {
        final MainActivity activity;
        OpenAboutListener(final MainActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent(activity, AboutMCR.class);
            activity.startActivity(intent);
        }
    }
