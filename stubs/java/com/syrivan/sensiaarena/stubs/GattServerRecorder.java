/*
 * Stand-in: the new toilet (BLE central) receiving the phone's notifications. The app sends each
 * 20-byte frame with BluetoothGattServer.notifyCharacteristicChanged(device, characteristic,
 * false); that 3-argument method passes the characteristic's value on to the 4-argument one
 * shadowed here. No built-in shadow keeps those frames, so this one queues a copy of each for
 * NewToilet. Register it with @Config(shadows = GattServerRecorder.class).
 */
package com.syrivan.sensiaarena.stubs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothStatusCodes;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import java.util.ArrayList;
import java.util.List;

@Implements(BluetoothGattServer.class)
public class GattServerRecorder extends ShadowBluetoothGattServer {

    // Frames not yet taken by NewToilet. NTS004 sends from a worker thread, hence the locks.
    private static final List<byte[]> sPending = new ArrayList<byte[]>();

    @Implementation
    protected int notifyCharacteristicChanged(BluetoothDevice device,
            BluetoothGattCharacteristic characteristic, boolean confirm, byte[] value) {
        synchronized (sPending) {
            sPending.add(value.clone());
        }
        return BluetoothStatusCodes.SUCCESS;
    }

    /** Cancelling a link is a call into the Bluetooth service, which takes a while off the main thread. */
    @Implementation
    protected void cancelConnection(BluetoothDevice device) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Phone.sleep(100);
        }
        super.cancelConnection(device);
    }

    /** Returns the frames notified since the last call, oldest first, and forgets them. */
    public static List<byte[]> take() {
        synchronized (sPending) {
            List<byte[]> frames = new ArrayList<byte[]>(sPending);
            sPending.clear();
            return frames;
        }
    }
}
