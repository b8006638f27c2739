package com.misadex.callrecorder.screens;

import android.view.View;

class ThirdFilterClickListener implements View.OnClickListener {
        final RecorderSettings settings;

        ThirdFilterClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Passes index 2 to resetFilter; the sibling listeners pass 0 and 1.
         */
        @Override
        public void onClick(final View v) {
            settings.resetFilter(2);
        }
    }
