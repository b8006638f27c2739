/*
 * Forwards a view click to the buy dialog of the RecorderSettings passed at construction, and
 * holds no state beyond that reference.
 */
package com.misadex.callrecorder.screens;

import android.view.View;

class SettingsProPlusClickListener implements View.OnClickListener {
        final RecorderSettings settings;

        SettingsProPlusClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Passes index 0 to showBuyDialog; the sibling listeners pass 1 and 2.
         */
        @Override
        public void onClick(final View v) {
            settings.showBuyDialog(0);
        }
    }
