/*
 * Stand-in for the Crittercism crash-report SDK's CrittercismConfig: holds the one option the app sets.
 */
package com.crittercism.app;

public class CrittercismConfig {
	private boolean logcatReportingEnabled;

	public void setLogcatReportingEnabled(boolean enabled) {
		logcatReportingEnabled = enabled;
	}
}
