/*
 * Stand-in for the Crittercism crash-report SDK's entry point. There is no crash-report service:
 * initialize sends nothing anywhere.
 */
package com.crittercism.app;

import android.content.Context;

public class Crittercism {

	public static void initialize(Context context, String appId, CrittercismConfig config) {
	}
}
