/*
 * Forwards a view click to the buy dialog of the RecorderSettings passed at construction, and
 * holds no other state.
 */
package com.misadex.callrecorder.screens;

import android.view.View;

class SettingsProClickListener implements View.OnClickListener {
        final RecorderSettings settings;

        SettingsProClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Passes index 1 to showBuyDialog; the sibling listeners pass 0 and 2.
         */
        @Override
        public void onClick(final View v) {
            settings.showBuyDialog(1);
        }
    }
