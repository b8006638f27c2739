/*
 * Binds to the Bluetooth headset service through a HeadsetServiceConnection, which fills the
 * headset field and reports to the optional listener. disconnect unbinds once and then nulls the
 * connection, so later calls, including the one from finalize, do nothing.
 */
package com.misadex.callrecorder.autoanswer;

import android.bluetooth.IBluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

public final class BluetoothHeadsetProxy {
	IBluetoothHeadset headset;
	private final Context context;
	private ServiceConnection serviceConnection = new HeadsetServiceConnection(
			this);

	final HeadsetStateListener listener;

	public BluetoothHeadsetProxy(Context context, HeadsetStateListener listener) {
		this.context = context;
		this.listener = listener;
		// Flag 0 does not create the service; a failed bind is only logged and headset stays null.
		if (!context.bindService(new Intent(
				IBluetoothHeadset.class.getName()), serviceConnection, 0)) {
			Log.e("BluetoothHeadset", "Could not bind to Bluetooth Headset Service");
		}
	}

	public synchronized void disconnect() {
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
			serviceConnection = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			disconnect();
		} finally {
			super.finalize();
		}
	}
}
