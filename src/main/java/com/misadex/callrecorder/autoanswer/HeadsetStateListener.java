package com.misadex.callrecorder.autoanswer;

/**
 * Callbacks may never arrive, because BluetoothHeadsetProxy accepts a null listener.
 */
public interface HeadsetStateListener {
	/**
	 * Called after the Bluetooth headset service is connected.
	 */
	void onHeadsetConnected();

	/**
	 * Called after the Bluetooth headset service is disconnected.
	 */
	void onHeadsetDisconnected();
}
