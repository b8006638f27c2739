/*
 * Forwards a button click to one of three purchase methods on the RecorderSettings given at
 * construction, with the method chosen by a type fixed when the listener is built.
 */
package com.misadex.callrecorder.screens;

import android.view.View;

class SettingsBuyClickListener implements View.OnClickListener {
        /**
         * Fixed per instance, so this one class serves all three buy buttons: 0 for plus, 1 for
         * pro, and any other value for remove-ads.
         */
        private final int type;
        final RecorderSettings settings;
        
        SettingsBuyClickListener(final RecorderSettings settings, int type) {
            this.settings = settings;
            this.type = type;
        }
        
        /**
         * Only 0 and 1 are matched; any other type value falls through to the remove-ads purchase.
         */
        @Override
        public void onClick(final View v) {
            if(type == 0){ //ProPlus Button
                settings.purchasePlus();
            }
            else if(type == 1){ //Pro Button
                settings.purchasePro();
            }
            else{ //NoAds Button
                settings.purchaseRemoveAds();
            }
        }
    }
