// Stand-in: the old toilet (classic Bluetooth SPP) as a BluetoothDevice. A Robolectric shadow that
// hands the app's insecure RFCOMM socket and its reflective createBond() call to OldToilet.
package com.syrivan.sensiaarena.stubs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class RfcommDevice extends ShadowBluetoothDevice {

    @RealObject private BluetoothDevice device;

    /** A piped socket; closed at once when no toilet answers, so that connect() fails. */
    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        OldToilet toilet = OldToilet.current();
        if (toilet == null || !toilet.accept(device, uuid, socket)) {
            socket.close();
        }
        return socket;
    }

    /** Bonding starts; OldToilet.step() reports the outcome by broadcast. */
    @Implementation
    protected boolean createBond() {
        OldToilet toilet = OldToilet.current();
        return toilet != null && toilet.bondRequested(device);
    }
}
