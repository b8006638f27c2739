/*
 * Holds the Dropbox app key and secret as mutable static strings.
 */
package com.misadex.callrecorder.config;

public class Constants {

    public static String dropboxAppKey = "APP_KEY_PLACEHOLDER";
    public static String dropboxAppSecret = "APP_SECRET_PLACEHOLDER";

}
