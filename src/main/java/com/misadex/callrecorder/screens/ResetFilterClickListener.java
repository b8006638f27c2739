package com.misadex.callrecorder.screens;

import android.view.View;

class ResetFilterClickListener implements View.OnClickListener {
        final RecorderSettings settings;

        ResetFilterClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Passes index 0 to resetFilter; the sibling listeners pass 1 and 2.
         */
        @Override
        public void onClick(final View v) {
            settings.resetFilter(0);
        }
    }
