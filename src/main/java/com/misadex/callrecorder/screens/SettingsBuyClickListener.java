package com.misadex.callrecorder.screens;

import android.view.View;

class SettingsBuyClickListener implements View.OnClickListener {
        private final int mode;
        final RecorderSettings settings;
        
        SettingsBuyClickListener(final RecorderSettings settings, int mode) {
            this.settings = settings;
            this.mode = mode;
        }
        
        /**
         * Only 0 and 1 are matched; any other mode value falls through to the remove-ads purchase.
         */
        @Override
        public void onClick(final View v) {
            if(mode == 0){ //ProPlus Button
                settings.purchasePlus();
            }
            else if(mode == 1){ //Pro Button
                settings.purchasePro();
            }
            else{ //NoAds Button
                settings.purchaseRemoveAds();
            }
        }
    }
