/*
 * Stand-in for the Crittercism crash-report SDK's CrittercismConfig: with no service, the option the app
 * sets changes nothing.
 */
package com.crittercism.app;

public class CrittercismConfig {
	public void setLogcatReportingEnabled(boolean enabled) {
	}
}
