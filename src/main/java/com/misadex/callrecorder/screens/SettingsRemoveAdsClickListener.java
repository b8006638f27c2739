/*
 * Forwards a view click to the buy dialog of the RecorderSettings passed at construction, and
 * holds no state beyond that reference.
 */
package com.misadex.callrecorder.screens;

import android.view.View;

class SettingsRemoveAdsClickListener implements View.OnClickListener {
        final RecorderSettings settings;

        SettingsRemoveAdsClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Passes index 2 to showBuyDialog; the sibling listeners pass 0 and 1.
         */
        @Override
        public void onClick(final View v) {
            settings.showBuyDialog(2);
        }
    }
