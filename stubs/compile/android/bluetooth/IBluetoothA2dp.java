/*
 * Stand-in, compile only: the old hidden A2DP interface that ClassicBluetoothManager calls.
 * Android 15's android.bluetooth.IBluetoothA2dp has other members, so the app compiles against
 * this copy, which the build puts ahead of android-all on javac's class path and then removes
 * from target/classes: at run time the platform's interface is used.
 */
package android.bluetooth;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBluetoothA2dp extends IInterface {
    boolean connectSink(BluetoothDevice device) throws RemoteException;
    boolean disconnectSink(BluetoothDevice device) throws RemoteException;
    boolean suspendSink(BluetoothDevice device) throws RemoteException;
    boolean resumeSink(BluetoothDevice device) throws RemoteException;
    boolean connect(BluetoothDevice device) throws RemoteException;
    boolean disconnect(BluetoothDevice device) throws RemoteException;

    abstract class Stub {
        public static IBluetoothA2dp asInterface(IBinder binder) {
            return null;
        }
    }
}
