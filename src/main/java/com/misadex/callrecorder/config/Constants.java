package com.misadex.callrecorder.config;

public class Constants {

    public static String keyOne = "APP_KEY_PLACEHOLDER";
    public static String keyTwo = "APP_SECRET_PLACEHOLDER";

}
