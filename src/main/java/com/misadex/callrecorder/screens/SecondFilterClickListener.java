package com.misadex.callrecorder.screens;

import android.view.View;

class SecondFilterClickListener implements View.OnClickListener {
        final RecorderSettings settings;

        SecondFilterClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Passes index 1 to resetFilter; the sibling listeners pass 0 and 2.
         */
        @Override
        public void onClick(final View v) {
            settings.resetFilter(1);
        }
    }
