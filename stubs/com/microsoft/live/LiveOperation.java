/*
 * Stand-in for the Live SDK's LiveOperation: a finished SkyDrive call and the JSON it answered.
 */
package com.microsoft.live;

import org.json.JSONObject;

public class LiveOperation {

	private final JSONObject result;

	LiveOperation(JSONObject result) {
		this.result = result;
	}

	public JSONObject getResult() {
		return result;
	}
}
