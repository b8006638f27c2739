/*
 * Stand-in for the platform's hidden Bluetooth headset service interface (IBluetoothHeadset),
 * whose name BluetoothHeadsetProxy binds to. The app calls none of its methods.
 */
package android.a;

import android.os.IInterface;

public interface a_2 extends IInterface {
}
