/*
 * Callback for billing setup: when result.b() is false it logs the result and stops, otherwise it
 * passes MainActivity's billingListener to billingHelper.a.
 */
package com.misadex.callrecorder.screens;

import android.util.Log;

class BillingSetupListener implements com.a.b.a.a.i {
        final MainActivity activity;

        BillingSetupListener(final MainActivity activity) {
            this.activity = activity;
        }    

        @Override
        public void a(com.a.b.a.a.k result) {
            if (!result.b()) {
                Log.d(MainActivity.logTag, "Problem setting up In-app Billing: " + result);
                return;
            }

            MainActivity.billingHelper.a(activity.billingListener);
        }
    }
