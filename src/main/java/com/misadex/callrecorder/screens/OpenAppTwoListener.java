/*
 * Reuses OpenAppOneListener's click logic, passing the second row's pair of store URLs to its
 * two-URL constructor.
 */
package com.misadex.callrecorder.screens;

/**
 * Opens the store's list of the publisher's other apps, the second row.
 */
class OpenAppTwoListener extends OpenAppOneListener {

        OpenAppTwoListener(final OtherAppsActivity activity) {
            super(activity, "http://market.android.com/search?q=pub:Misadex",
                    "http://www.amazon.com/gp/mas/dl/android?p=com.misadex.bam&showAll=1");
        }
    }
