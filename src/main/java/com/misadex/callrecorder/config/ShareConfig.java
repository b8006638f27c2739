/*
 * Holds the sign-in scope list that the settings screen's SkyDrive toggle passes to the Live
 * login.
 */
package com.misadex.callrecorder.config;

public class ShareConfig {

    /**
     * Live scopes asked at sign-in: signing in, staying signed in between runs, and writing files
     * to SkyDrive.
     */
    public static final String[] scopes = { "wl.signin", "wl.offline_access", "wl.skydrive_update" };

}
