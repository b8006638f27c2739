/*
 * Stand-in for the hidden Bluetooth headset service's stub (IBluetoothHeadset.Stub): a(IBinder)
 * turns the binder of a bound service into the headset interface.
 */
package android.a;

import android.os.IBinder;
import android.os.IInterface;

public final class b {

	private b() {
	}

	public static a_2 a(final IBinder binder) {
		if (binder == null)
			return null;
		IInterface local = binder.queryLocalInterface(a_2.class.getName());
		if (local instanceof a_2)
			return (a_2) local;
		return new a_2() {
			public IBinder asBinder() {
				return binder;
			}
		};
	}
}
