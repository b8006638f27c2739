/*
 * Relays service-binding callbacks to its BluetoothHeadsetProxy. On connect it wraps the binder as
 * the headset interface, on disconnect it clears that field, and either way it notifies the
 * proxy's listener when one is set.
 */
package com.misadex.callrecorder.autoanswer;

import android.bluetooth.IBluetoothHeadset;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class HeadsetServiceConnection implements ServiceConnection {
	final BluetoothHeadsetProxy proxy;
	
	HeadsetServiceConnection(BluetoothHeadsetProxy proxy){
		this.proxy = proxy;
	}
	
	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
	    proxy.headset = IBluetoothHeadset.Stub.asInterface(iBinder);
	    if (proxy.listener != null) {
	    	proxy.listener.onHeadsetConnected();
	    }
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		proxy.headset = null;
		if (proxy.listener != null) {
			proxy.listener.onHeadsetDisconnected();
		}
	}
}
