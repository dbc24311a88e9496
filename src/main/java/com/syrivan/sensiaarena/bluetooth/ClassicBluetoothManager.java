/*
 * Keeps one Bluetooth Classic link to a remote device: an RFCOMM socket carries command frames,
 * and an A2DP sink connection is reached through a system interface fetched by reflection. A
 * singleton holds the adapter, the linked device and three worker threads, and initialize() must
 * run first. connect() starts a ConnectThread; on success it passes its socket to a
 * CommunicateThread, which hands each received chunk to ToiletInfoManager. Each outgoing command
 * is a 7-byte frame: up to three caller bytes, one byte of packed seat settings and three bytes of
 * packed local date and time. State fields and thread references are guarded by the manager's
 * monitor, and disconnect() tears everything down and clears the stored device info.
 */
package com.syrivan.sensiaarena.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.IBluetoothA2dp;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.ToiletInfoManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

public class ClassicBluetoothManager {
	private static final String TAG = "BluetoothManager";
    
    //プライベート変数
    private static ClassicBluetoothManager mInstance = new ClassicBluetoothManager();
    /**
     * This is the standard Serial Port Profile UUID; both ConnectThread constructors open insecure
     * RFCOMM sockets to the service record it names.
     */
    private final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    protected Context mApplicationContext = null;
    
    //状態定義
    public static final int STATE_NONE = 0;
    /**
     * These values are shared by mState and mA2dpState, and getStateString() turns them into text.
     */
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothDevice mBtDevice = null;
    private IBluetoothA2dp mBtA2dp = null;
    /**
     * mState tracks the RFCOMM link and mA2dpState the audio link; the code that changes them runs
     * while holding the manager's monitor.
     */
    private int mState = STATE_NONE;
    private int mA2dpState = STATE_NONE;
    
    //スレッド変数
    private ConnectThread mConnectThread = null;
    /**
     * Each field holds the current worker; CommunicateThread and A2dpConnectThread compare
     * themselves with their field before touching shared state, so a replaced worker ends without
     * effect.
     */
    private CommunicateThread mCommunicateThread = null;
    private A2dpConnectThread mA2dpConnectThread = null;
    
    //ハンドラ
    private Handler mHandler = null;
    
    /**
     * The single instance is created when the class loads and the constructor is private, so
     * getInstance() is the only way to reach it.
     */
    private ClassicBluetoothManager(){
    }

    /**
     * This must run before any method that uses mBtAdapter. getDefaultAdapter() returns null on
     * hardware without Bluetooth, which isBluetoothExist() reports. The A2DP proxy fetched here
     * may also be null.
     */
    public void initialize(Context context){
    	mApplicationContext = context;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mBtA2dp = getIBluetoothA2dp();
    }
    
    public void setBluetoothDevice(String type) {
        // The string is resolved as a hardware address through getRemoteDevice() and becomes the
        // device used by the A2DP calls; no connection is opened.
        mBtDevice = mBtAdapter.getRemoteDevice(type);
    }
    
    //シングルトンインスタンス取得用関数
    public static ClassicBluetoothManager getInstance(){
        return mInstance;
    }
    
    //Bluetoothデバイスがあるかどうか
    public boolean isBluetoothExist(){
        if (mBtAdapter == null) {
            return false;
        }else{
            return true;
        }
    }
    
    //Bluetoothデバイスが有効かどうか
    public boolean isBluetoothEnable(){
        if (mBtAdapter == null) {
            return false;
        } else {
        	return mBtAdapter.isEnabled();
        }
    }
    
    //ペアリング済みの1台目を取得
    public BluetoothDevice getBondedDevice(){
        // A Set has no defined order, so the "first" device is whichever one toArray() yields
        // first; an empty set gives null.
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        BluetoothDevice result = null;
        if (pairedDevices.size() == 0) {
            result = null;
        } else{
            BluetoothDevice[] devices = (BluetoothDevice[])pairedDevices.toArray(new BluetoothDevice[0]);
            result = devices[0];
        }
        return result;
    }
    
    //ペアリングデバイス数を返す
    public int getBondedDeviceNum(){
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        return pairedDevices.size(); 
    }
    
    //ペアリングデバイス配列
    public BluetoothDevice[] getBondedDeviceArray(){
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // Each call returns a new array, which is empty when nothing is bonded.
        return (BluetoothDevice[])pairedDevices.toArray(new BluetoothDevice[0]); 
    }

    /**********************************************************************
     * デバイス検索開始
     **********************************************************************/
    public void doDiscovery() {
    	// A scan already running is cancelled and restarted, so each call begins a fresh
    	// discovery; without an adapter nothing happens. Found devices are reported by system
    	// broadcasts.
    	if(mBtAdapter != null){
    		if(mBtAdapter.isDiscovering() == true){
    			mBtAdapter.cancelDiscovery();
    		}
    		// ディスカバリを開始
    		mBtAdapter.startDiscovery();
    	}
    }
    
    /**********************************************************************
     * 検索キャンセル
     **********************************************************************/
    public void discoveryCancel(){
    	if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
		    mBtAdapter.cancelDiscovery();
    	}
    }
    
    /**********************************************************************
     * 検索したDeviceのクラスを返す
     **********************************************************************/
    public String getServiceClasses(BluetoothClass bluetoothClass) {
        // Because the checks form an else-if chain, only the first matching service bit is
        // reported, in the order listed. A class with both the AUDIO and TELEPHONY bits yields
        // "AUDIO ". The name keeps a trailing space, and no match gives an empty string.
        StringBuilder ret = new StringBuilder();
        if (bluetoothClass.hasService(0x200000)) {
            ret.append("AUDIO ");
        } else if (bluetoothClass.hasService(0x80000)) {
            ret.append("CAPTURE ");
        } else if (bluetoothClass.hasService(0x800000)) {
            ret.append("INFORMATION ");
        } else if (bluetoothClass.hasService(0x2000)) {
            ret.append("LIMITED_DISCOVERABILITY ");
        } else if (bluetoothClass.hasService(0x20000)) {
            ret.append("NETWORKING ");
        } else if (bluetoothClass.hasService(0x100000)) {
            ret.append("OBJECT_TRANSFER ");
        } else if (bluetoothClass.hasService(0x10000)) {
            ret.append("POSITIONING ");
        } else if (bluetoothClass.hasService(0x40000)) {
            ret.append("RENDER ");
        } else if (bluetoothClass.hasService(0x400000)) {
            ret.append("TELEPHONY ");
        }
        return ret.toString();
    }
    
    /**********************************************************************
     * Bluetoothステートの文字列取得
     **********************************************************************/
    public String getStateString(int state){
        // Any value other than the three states gives an empty string.
        String result = "";
        switch(state){
            case STATE_NONE:
                result = new String("NONE");
                break;
            case STATE_CONNECTING:
                result = new String("CONNECTING");
                break;
            case STATE_CONNECTED:
                result = new String("CONNECTED");
                break;
        }
        
        return result;
    }
    
    /**********************************************************************
     * ステートをセットする
     **********************************************************************/
    private synchronized void setState(int state) {
        // mState is only ever written here, under the monitor.
        mState = state;
    }
    
    /**********************************************************************
     * ステートを取得する
     **********************************************************************/
    public synchronized int getState() {
        return mState;
    }
    
    /**********************************************************************
     * ステートを確認する(接続済みかどうか)
     **********************************************************************/
    public synchronized boolean isConnected() {
        return (mState == STATE_CONNECTED);
    }
    
    /**********************************************************************
     * Bluetoothのステート確認(A2DP)
     **********************************************************************/
    public synchronized boolean isA2dpConnected() {
        return (mA2dpState == STATE_CONNECTED);
    }
    
    /**********************************************************************
     * ハンドラをセットする
     **********************************************************************/
    public synchronized void setHandler(Handler handler) {
        // The handler receives the lost-link message from connectionLost(). disconnect() sets it
        // to null, so it must be set again for each new session.
        mHandler = handler;
    }
    
    /**********************************************************************
     * Connectスレッドを初期化する
     **********************************************************************/
    private synchronized void connectThredClear() {
        // This only drops the reference and, unlike connectThreadCancel(), leaves the socket open;
        // ConnectThread.run() relies on that after a successful connect.
        mConnectThread = null;
    }
    
    /**********************************************************************
     * Connectスレッドを停止する
     **********************************************************************/
    private synchronized void connectThreadCancel() {
        // Closing the pending socket makes a blocked connect() in the worker fail; the thread is
        // then forgotten.
        Utility.logDebug(TAG, "connectThreadCancel()");
        if (mConnectThread != null) {
            mConnectThread.cancel();
            connectThredClear();
        }
    }
    
    /**********************************************************************
     * 通信スレッドを初期化する
     **********************************************************************/
    private synchronized void communicateThreadClear() {
        mCommunicateThread = null;
    }
    
     /**********************************************************************
     * 通信スレッドを停止する
     **********************************************************************/
    private synchronized void communicateThreadCancel() {
        // Closing the link's streams ends the reader; because the field is cleared while the
        // monitor is still held, that reader is no longer current when it checks.
        Utility.logDebug(TAG, "communicateThreadCancel()");
        if (mCommunicateThread != null) {
            mCommunicateThread.cancel();
            communicateThreadClear();
        }
    }
    
    /**********************************************************************
     * A2DP接続スレッドを初期化する
     **********************************************************************/
    private synchronized void a2dpConnectThreadClear() {
        mA2dpConnectThread = null;
    }
    
    /**********************************************************************
     * A2DP接続スレッドを停止する
     **********************************************************************/
    private synchronized void a2dpConnectThreadCancel() {
        // Cancelling only detaches the listener. The binder call keeps running, but its result is
        // ignored because the thread is no longer current.
        Utility.logDebug(TAG, "a2dpConnectThreadCancel()");
        if (mA2dpConnectThread != null) {
            mA2dpConnectThread.cancel();
            a2dpConnectThreadClear();
        }
    }
    
    //接続完了待ち
    public interface SppConnectListener{
        /**
         * The listener is called from the connect thread, not the caller's thread. It gets true
         * only after the socket connected and the communicate thread started.
         */
        void connectResult(boolean result);
    }
    
    /**********************************************************************
     * コネクション
     * 
     * @param device
     * @param listener
     * 
     **********************************************************************/
    public synchronized void connect(BluetoothDevice device, SppConnectListener listener) {
        // A pending attempt and any live link are torn down before the new ConnectThread starts,
        // so the new attempt does not run beside an old one. The state becomes CONNECTING only
        // after the thread has started.
        Utility.logDebug(TAG, "connect():" + device.getName());
        if (mState == STATE_CONNECTING) {
            connectThreadCancel();
        }
        
        if (mCommunicateThread != null) {
            communicateThreadCancel();
        }
        
        //接続スレッド開始
        mConnectThread = new ConnectThread(device, listener);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }
    
    public synchronized void connect(String macAddress, SppConnectListener listener) {
        // This follows the same sequence as the device overload, but the address is resolved
        // inside the ConnectThread constructor. An address that getRemoteDevice() rejects throws
        // on the caller's thread after earlier work has already been cancelled.
        Utility.logDebug(TAG, "connect():" + macAddress);
        
        if (mState == STATE_CONNECTING) {
            connectThreadCancel();
        }
        if (mCommunicateThread != null) {
            communicateThreadCancel();
        }
        
        //接続スレッド開始
        mConnectThread = new ConnectThread(macAddress, listener);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }
    
    //A2DP接続完了待ち
    public interface A2dpConnectListener{
        /**
         * The listener is called from the A2DP worker thread with the result of the connect call.
         * It is never called when connectA2dp() returns false.
         */
        void connectResult(boolean result);
    }
    
    /**
     * This needs a live RFCOMM link and a known device; otherwise it returns false at once. The
     * proxy is fetched again if disconnect() cleared it, and any earlier A2DP attempt is detached
     * before the new one starts.
     */
    public synchronized boolean connectA2dp(A2dpConnectListener listener) {
        boolean result = true;
        
        if (mState == STATE_CONNECTED && mBtDevice != null) {
            if (mBtA2dp == null) {
                mBtA2dp = getIBluetoothA2dp();
            }
            a2dpConnectThreadCancel();
            mA2dpState = STATE_CONNECTING;
            mA2dpConnectThread = new A2dpConnectThread(listener);
            mA2dpConnectThread.start();
        } else {
            result = false;
        }
        
        return result;
    }
    
    /**********************************************************************
     * コネクション解除
     * 
     **********************************************************************/
    public synchronized void disconnect() {
        // The handler is dropped first. Cancelling the communicate thread below closes its
        // streams, and its blocked read then fails, but that reader is no longer current and does
        // not call connectionLost(), so a disconnect requested here posts no disconnect message.
        mHandler = null;
        
        // A2DP is first suspended and then disconnected; API levels before Honeycomb use the older
        // disconnectSink() call. A RemoteException in either step is printed and teardown
        // continues.
        if (mBtDevice != null && mBtA2dp != null) {
            try {
                mBtA2dp.suspendSink(mBtDevice);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                	mBtA2dp.disconnectSink(mBtDevice);    
                } else {
                	mBtA2dp.disconnect(mBtDevice);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        
        // Once the proxy is dropped, connectA2dp() has to fetch it again for the next session, and
        // the sendA2dp methods do nothing until then.
        mBtA2dp = null;
        mA2dpState = STATE_NONE;
        
        // All three workers are cancelled even if some are absent, because each cancel method
        // skips a null thread.
        a2dpConnectThreadCancel();
        connectThreadCancel();
        communicateThreadCancel();
        
        mBtDevice = null;
        // Received device info is cleared together with the link, before the state returns to
        // NONE.
        ToiletInfoManager.getInstance().clearToiletInfo();
        setState(STATE_NONE);
    }
    
    
    /**********************************************************************
     * インターフェース取得
     * 
     **********************************************************************/
    private synchronized IBluetoothA2dp getIBluetoothA2dp() {
        // The system A2DP binder is looked up by name through ServiceManager.getService(), called
        // by reflection. It is then wrapped as an IBluetoothA2dp by calling asInterface() on the
        // first nested class that IBluetoothA2dp declares. Any exception along the way is printed
        // and gives null, and each caller checks for null before use.
        IBluetoothA2dp blutoothA2dp = null;
        
        try {
            Class<?> blutoothServiceManager = Class.forName("android.os.ServiceManager");
            Method getBluetoothStub = blutoothServiceManager.getDeclaredMethod("getService", String.class);
            IBinder bluetoothA2dpIBinder =(IBinder) getBluetoothStub.invoke(null, "bluetooth_a2dp");
            Class<?> iBluetoothA2dpClass = Class.forName("android.bluetooth.IBluetoothA2dp");
            Class<?>[] classes = iBluetoothA2dpClass.getDeclaredClasses();
            Class<?> bluetoothA2dpStubClass = classes[0];
            Method asInterface = bluetoothA2dpStubClass.getDeclaredMethod("asInterface", new Class[] {android.os.IBinder.class});
            asInterface.setAccessible(true);
            Object iBluetoothA2dp = asInterface.invoke(null,new Object[]{bluetoothA2dpIBinder});
            blutoothA2dp = (IBluetoothA2dp) iBluetoothA2dp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return blutoothA2dp;
    }
    
    /**********************************************************************
     * 接続成功
     * 
     * @param socket
     * @param device
     * 
     **********************************************************************/
    private synchronized void connected(BluetoothSocket socket,
            BluetoothDevice device) {
        // This runs on the ConnectThread after it has cleared mConnectThread, so the cancel branch
        // below normally finds nothing and the new socket stays open. Any old communicate thread
        // is closed first, so one reader owns the link.
        Utility.logDebug(TAG, "connected():" + device.getName());
        mBtDevice = device;
        //コネクトスレッドを停止(切断)する
        if (mConnectThread != null) {
            connectThreadCancel();
        }
        
        //通信スレッドを停止(終了)する
        if (mCommunicateThread != null) {
            communicateThreadCancel();
        }
        
        //通信スレッドを開始する
        mCommunicateThread = new CommunicateThread(socket);
        mCommunicateThread.start();
        setState(STATE_CONNECTED);
    }
    
    /**********************************************************************
     * 接続失敗
     * 
     **********************************************************************/
    private void connectionFailed() {
        // Only the state is reset; the caller still closes its socket and notifies its listener.
        // The method itself is not synchronized, but setState() takes the monitor.
        Utility.logDebug(TAG, "connectionFailed()");
        setState(STATE_NONE);
    }
    
    /**********************************************************************
     * ロスト接続
     * 
     **********************************************************************/
    private void connectionLost() {
        // This is reached from the reader thread while it holds the monitor, or from write(). The
        // handler gets message 1000 with both arguments -1 before disconnect() clears it, so a
        // lost link is reported but a requested disconnect() is not.
        Utility.logDebug(TAG, "connectionLost()");
        setState(STATE_NONE);
        
        if (mHandler != null) {
            //接続切断通知
            mHandler.obtainMessage(1000, -1, -1)
                    .sendToTarget();
        }
        
        disconnect();
    }
    
    /**********************************************************************
     * コマンド送信(接続中のみ)
     * 
     **********************************************************************/
    private void sendMessageToDevice(byte[] message) {
        // Each frame is logged before the state check, so a command issued while disconnected
        // still shows in the log but is dropped. Holding the monitor keeps the communicate thread
        // from being swapped out during the write.
        synchronized (this) {
            Utility.logDebug(TAG, "command:" + debugByteString(message));
            if (mState != STATE_CONNECTED) {
                return;
            }
            mCommunicateThread.write(message);
        }
    }
    
    /**********************************************************************
     * コネクションスレッドクラス
     * 
     **********************************************************************/
    private class ConnectThread extends Thread {
        private BluetoothDevice mConnectDevice;
        private BluetoothSocket mSocket;
        private SppConnectListener mListener = null;
        
        public ConnectThread(BluetoothDevice device, SppConnectListener listener) {
            mConnectDevice = device;
            mListener = listener;
            BluetoothSocket tmp = null;
            
            try {
                // If socket creation fails, the error is only printed; mSocket stays null and
                // run() reports a failed attempt.
                tmp = mConnectDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            mSocket = tmp;
        }
        
        public ConnectThread(String macAddress, SppConnectListener listener) {
            // An invalid address makes getRemoteDevice() throw here, on the caller's thread, so no
            // thread is started.
            mConnectDevice = mBtAdapter.getRemoteDevice(macAddress);
            mListener = listener;
            BluetoothSocket tmp = null;
            
            try {
                tmp = mConnectDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);  
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            mSocket = tmp;
        }

        public void run() {
            // Without an adapter or socket the state returns to NONE and the listener is told of
            // the failure before run() ends.
            if (mBtAdapter == null || mSocket == null) {
                connectionFailed();
                if (mListener != null) {
                    mListener.connectResult(false);
                }
                return;
            } 
            
            // A running discovery scan is cancelled before connecting, because it interferes with
            // RFCOMM connection setup.
            mBtAdapter.cancelDiscovery();
            boolean result = false;
            
            //最大3回接続を試みる
            for (int i = 0; i < 3; i++) {
                // cancel() may set the socket to null between attempts, which ends the retries.
                BluetoothSocket socket = mSocket;
                if (socket == null) {
                    break;
                }
                try {
                    // Each failed attempt waits one second, including the third, so a full failure
                    // takes at least about three seconds on top of the connect timeouts.
                    socket.connect();
                    Utility.logDebug(TAG, "ConnectThread connected.");
                    result = true;
                    break;
                } catch (IOException e) {
                    e.printStackTrace();

                    try {
                        Thread.sleep(1000, 0);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            
            if (result) {
                // mConnectThread is cleared before connected() runs, so connected() skips
                // connectThreadCancel(). That call would close the socket that just connected and
                // hand a dead socket to the communicate thread.
                connectThredClear();
                connected(mSocket, mConnectDevice);
            } else {
                connectionFailed();
                // On failure the socket is closed here, unless cancel() already closed it and set
                // it to null.
                if (mSocket != null) {
	                try {
	                    mSocket.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
                }
            }
            
            // The listener runs on this worker after the state has settled, once per run, on both
            // success and failure.
            if (mListener != null) {
                mListener.connectResult(result);
            }
        }

        public void cancel() {
            // This runs on another thread. Closing the socket makes a blocked connect() throw, and
            // the null that follows stops further retries.
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mSocket = null;
        }
    }
    
    /**********************************************************************
     * 通信スレッドクラス
     * 
     **********************************************************************/
    private class CommunicateThread extends Thread {
        private InputStream mInputStream = null;
        private OutputStream mOutputStream = null;
        private BluetoothSocket mCommSoket;
        /**
         * This is set after the first received chunk, so the frame with command byte 0x00 goes out
         * once per link.
         */
        private boolean mCustomSettingSended = false;
        
        public CommunicateThread(BluetoothSocket socket) {
            mCommSoket = socket;
            
            try {
                // If getting a stream fails, the error is only printed and that stream stays null.
                mInputStream = mCommSoket.getInputStream();
                mOutputStream = mCommSoket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            byte[] buffer = new byte[128];
            int bytes;
            
            try {
	            while(true) {
	                // read() blocks. The 128-byte buffer is reused, so only the first "bytes"
	                // entries belong to this read. Closing the streams in cancel() makes read()
	                // throw, which ends the loop; only a reader that is still current calls connectionLost().
	                bytes = mInputStream.read(buffer);
	                ToiletInfoManager.getInstance().setRecvToiletInfo(buffer, bytes);
	                if (mCustomSettingSended == false) {
		                // After the first data arrives, one frame with command byte 0x00 plus the
		                // current settings byte and clock is sent through the singleton, which is
		                // this same manager.
		                mInstance.sendMessage((byte) 0x00);
		                mCustomSettingSended = true;
	                }
	            }
            } catch (IOException e) {
            	e.printStackTrace();
            	// The identity check runs under the manager's monitor, so a reader replaced by
            	// connect(), connected() or disconnect() ends without reporting a lost link.
            	synchronized (ClassicBluetoothManager.this) {
            		if (mCommunicateThread == this) {
            			connectionLost();
            		}
            	}
            }
        }
        
        //メッセージ送信
        public void write(byte[] buffer) {
            try {
                // This is called from sendMessageToDevice() while the manager's monitor is held. A
                // write failure tears the link down through connectionLost().
                mOutputStream.write(buffer);
            } catch (IOException e) {
            	Utility.logError("ClassicBluetoothManager", "write", e);
                connectionLost();
            }
        }
        
        public void cancel() {
            // Closing the streams makes the blocked read() in run() throw, which ends the reader;
            // it is no longer current by then, so it does not call connectionLost().
            try {
                mInputStream.close();
                mOutputStream.close();
                mCommSoket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private class A2dpConnectThread extends Thread {
        private A2dpConnectListener mListener = null;
        
        public A2dpConnectThread(A2dpConnectListener listener) {
            mListener = listener;
        }

        public void run() {
            boolean result = false;
            super.run();
            
            // The binder call runs on this worker, off the thread that called connectA2dp().
            // Before Honeycomb connectSink() is used, later connect(), and a RemoteException
            // leaves the result false.
            if (mBtDevice == null) {
                Utility.logDebug(TAG, "mBtDevice is null");
            }
            if (mBtA2dp == null) {
                Utility.logDebug(TAG, "mBtA2dp is null");
            }
            if (mBtDevice != null && mBtA2dp != null) {
	            try {
	                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	                	result = mBtA2dp.connectSink(mBtDevice);	
	                } else {
	                	result = mBtA2dp.connect(mBtDevice);
	                }
	            } catch (RemoteException e) {
	                e.printStackTrace();
	            }
            }
            
            synchronized (ClassicBluetoothManager.this) {
                // Only the current attempt updates mA2dpState; an attempt replaced by
                // connectA2dp() or cancelled by disconnect() leaves it unchanged.
                if (mA2dpConnectThread == this) {
                    if (result) {
                        mA2dpState = STATE_CONNECTED;
                    } else {
                        mA2dpState = STATE_NONE;
                    }
                }
            }
            
            // The listener is called on this thread and is null after cancel(); the thread then
            // clears its own reference if it is still the current one.
            if (mListener != null) {
                mListener.connectResult(result);
            }
            
            synchronized (ClassicBluetoothManager.this) {
                if (mA2dpConnectThread == this) {
                    a2dpConnectThreadClear();
                }
            }
        }
        
        public void cancel() {
            // The thread is not interrupted; setting the listener to null only keeps it from
            // reporting.
            mListener = null;
        }
    }
    
    /**
     * Settings 1 to 3 are placed unchanged in bits 7–6, and any other setting gives 0. Example: 2
     * becomes 0x02 << 6 = 0x80.
     */
    private byte getCustomAutoWathStartTimeValue() {
        int value = 0x00;
        switch (ToiletInfoManager.getInstance().getAutoWashingStartTime()) {
        case 1:
            value = 0x01;
            break;
        case 2:
            value = 0x02;
            break;
        case 3:
            value = 0x03;
            break;
        }
        return (byte) (value << 6);
    }
    
    private byte getCustomToiletSeatAutoHeaterOff() {
    	// This sets bit 5 (0x20) when the seat heater auto-off flag is on.
    	return (ToiletInfoManager.getInstance().isToiletSeatHeaterOff()) ? (byte)0x20 : (byte)0x00;
    }
    
    /**
     * Settings 1 to 5 map to 1, 3, 5, 6 and 7, placed in bits 4–2; other values give 0. Example:
     * setting 3 becomes 0x05 << 2 = 0x14.
     */
    private byte getCustomToiletSeatTemperature() {
        int value = 0x00;
        switch (ApplicationSettingManager.getInstance().getOtherToiletSeatTemperature()) {
        case 1:
            value = 0x01;
            break;
        case 2:
            value = 0x03;
            break;
        case 3:
            value = 0x05;
            break;
        case 4:
            value = 0x06;
            break;
        case 5:
            value = 0x07;
            break;
        }
        return (byte) (value << 2);
    }
    
    private byte getCustomAutoWashing() {
    	// This sets bit 1 (0x02) when auto washing is on.
    	return (ApplicationSettingManager.getInstance().isOtherAutoWashing()) ? (byte)0x02 : (byte)0x00;
    }
    
    private byte getCustomDeodorizer() {
    	// This sets bit 0 (0x01) when the deodorizer flag is on.
    	return (ToiletInfoManager.getInstance().isDeodorizer()) ? (byte)0x01 : (byte)0x00;
    }
    
    /**
     * Local time is packed into 24 bits in this order: month from Calendar.MONTH (January is 0) in
     * 4 bits, day minus one in 5 bits, hour in 5 bits, minute in 6 bits, then four zero bits.
     * Example: March 15, 13:45 gives month 2, day 14, hour 13 and minute 45, which pack into 0x27,
     * 0x36, 0xD0.
     */
    private byte[] getDateTime() {
    	byte dateWork;
        byte timeWork;
        byte[] work = new byte[3];
        
        //month day hour minute
        Calendar cal = Calendar.getInstance();
        
        //month(4bit)
        dateWork = (byte) cal.get(Calendar.MONTH);
        work[0] = (byte) (dateWork << 4);
        
        //day(5bit) - 1
        dateWork = (byte) (cal.get(Calendar.DATE) - 1);
        // The top four bits of the 5-bit day go into the low nibble of byte 0. Its lowest bit is
        // carried to bit 7 of byte 1 by the next shift.
        work[0] += (byte) (dateWork >>> 1);
        
        //day[1](0000 0001)
        dateWork = (byte) (dateWork << 7);
        
        //HOUR(5bit) + 0
        timeWork = (byte) cal.get(Calendar.HOUR_OF_DAY);
        // The hour fills bits 6–2 of byte 1. Adding the day bit acts like OR because the bits do
        // not overlap, even when that bit makes the byte negative.
        timeWork = (byte) (timeWork << 2);
        work[1] = (byte) (dateWork + timeWork);
        
        //minute(6bit) + 0
        dateWork = (byte) cal.get(Calendar.MINUTE);
        // The top two bits of the minute fill bits 1–0 of byte 1, and its low four bits go to the
        // high nibble of byte 2.
        work[1] += (byte) (dateWork >>> 4);
        
        work[2] = (byte) (dateWork << 4);
        
        return work;
    }
    
    /**
     * This builds the 7-byte frame: bytes 0–2 stay zero for the caller, byte 3 packs the five
     * setting fields and bytes 4–6 come from getDateTime(). The fields of byte 3 use separate
     * bits, so the += steps combine like OR. Example: start time 2 (0x80), heater auto-off on
     * (0x20), seat temperature 3 (0x14), auto washing on (0x02) and deodorizer off give 0xB6.
     */
    private byte[] createCommonMessage() {
    	byte dateWork = 0x00;
        byte[] work;
        
        //自動洗浄開始時間
        byte[] result = new byte[7];
        dateWork = getCustomAutoWathStartTimeValue();
        result[3] += dateWork;
        
        //便座暖房自動OFF
        dateWork = getCustomToiletSeatAutoHeaterOff();
        result[3] += dateWork;
        
        //便座温度
        dateWork = getCustomToiletSeatTemperature();
        result[3] += dateWork;
        
        //自動洗浄
        dateWork = getCustomAutoWashing();
        result[3] += dateWork;

        //脱臭
        dateWork = getCustomDeodorizer();
        result[3] += dateWork;
        
        //時間取得
        work = getDateTime();
        result[4] = work[0];
        result[5] = work[1];
        result[6] = work[2];
        
        return result;
    }
    
    //噴射勢い
    public byte getCustomSprayStrengthValue(int value) {
        // Inputs 0 to 5 give 1 to 6 in bits 7–5, and anything else gives 0. Example: 5 becomes
        // 0x06 << 5 = 0xC0.
        int result = 0x00;
        switch (value) {
            case 0:
                result = 0x01;
                break;
            case 1:
                result = 0x02;
                break;
            case 2:
                result = 0x03;
                break;
            case 3:
                result = 0x04;
                break;
            case 4:
                result = 0x05;
                break;
            case 5:
                result = 0x06;
                break;
        }
        
        return (byte) (result << 5);
    }
    
    //噴射位置
    public byte getCustomSprayPositionValue(int value) {
        // Inputs 0 to 4 give the odd values 1 to 9 without a shift; other inputs give 0.
        byte result = 0x00;
        switch (value) {
            case 0:
                result = 0x01;
                break;
            case 1:
                result = 0x03;
                break;
            case 2:
                result = 0x05;
                break;
            case 3:
                result = 0x07;
                break;
            case 4:
                result = 0x09;
                break;
        }
        return result;
    }
    
    //温度
    public byte getCustomWaterTemperatureValue(int value) {
        // Inputs 0 to 5 give 1, 3, 4, 5, 6 and 7 in bits 4–2, and other inputs give 0. Example: 1
        // becomes 0x03 << 2 = 0x0C.
        int result = 0x00;
        switch (value) {
            case 0:
                result = 0x01;
                break;
            case 1:
                result = 0x03;
                break;
            case 2:
                result = 0x04;
                break;
            case 3:
                result = 0x05;
                break;
            case 4:
                result = 0x06;
                break;
            case 5:
                result = 0x07;
                break;
        }
        return (byte) (result << 2);
    }    
    
    //マッサージ幅
    public byte getMassageSpeedValue(int value) {
        // Inputs 1 to 5 give 2 to 6 in bits 7–4, while 0 and other inputs give 0. Example: 3
        // becomes 0x04 << 4 = 0x40.
        int result = 0x00;
        switch (value) {
        case 1:
            result = 0x02;
            break;
        case 2:
            result = 0x03;
            break;
        case 3:
            result = 0x04;
            break;
        case 4:
            result = 0x05;
            break;
        case 5:
            result = 0x06;
            break;
        }
        return (byte) (result << 4);
    }
    
    //便座サイズ //0000 0001
    public byte getCustomWideValue(int value) {
        // The order differs from getBidetCustomWideValue(): input 1 gives 3 and input 2 gives 2.
        // Any other input gives 0.
        byte result = 0x00;
        switch (value) {
            case 0:
                result = 0x01;
                break;
            case 1:
                result = 0x03;
                break;
            case 2:
                result = 0x02;
                break;
        }
        return result;
    }   
    
    public byte getBidetCustomWideValue(int value) {
        // Inputs 0 to 2 give 1 to 3, and any other input gives 0.
        byte result = 0x00;
        switch (value) {
        case 0:
            result = 0x01;
            break;
        case 1:
            result = 0x02;
            break;
        case 2:
            result = 0x03;
            break;
        }
        return result;
    }   

    
    //個別設定送信
    private synchronized void sendMessage(byte customSetting) {
        // The command byte goes into byte 0 and bytes 1 and 2 stay zero. The reader thread also
        // calls this, with 0x00, after the first received data.
        byte[] msgByte = createCommonMessage();
        msgByte[0] = customSetting;
        sendMessageToDevice(msgByte);
    }
    
    //3バイト設定送信
    public synchronized void sendMessage(byte[] customSetting) {
        // At most the first three bytes of customSetting are copied into bytes 0–2. A shorter
        // array leaves the remaining bytes zero, and null sends only the common part. Example: a
        // 2-byte array fills bytes 0 and 1, and byte 2 stays 0.
        byte[] msgByte = createCommonMessage();
        int copyLength = 3;
        
        if (customSetting != null) {
        	copyLength = (3 < customSetting.length) ? 3 : customSetting.length;
        
	        for(int i=0; i < copyLength; i++){
	        	msgByte[i] = customSetting[i];
	        }
        }
        
        sendMessageToDevice(msgByte);
    }
    
    /**********************************************************************
     * ふた全開閉
     **********************************************************************/
    public void sendOpenMessage(){
    	// Each single-byte command below goes through sendMessage(byte), so each also carries the
    	// current settings byte and clock. With no link up, the frame is logged and dropped.
    	sendMessage((byte) 0x37);
    }
    
    /**********************************************************************
     * 便座開閉
     **********************************************************************/
    public void sendToiletSeatOpenMessage() {
    	sendMessage((byte) 0x27);
    }
    
    /**********************************************************************
     * ふた全閉
     **********************************************************************/
    public void sendCloseMessage() {
    	sendMessage((byte) 0x47);
    }
    
    /**********************************************************************
     * 停止
     **********************************************************************/
    public void sendStopMessage() {
    	sendMessage((byte) 0xF2);
    }
    
    /**********************************************************************
     * おしり洗浄
     **********************************************************************/
    public void sendWashLargeMessage() {
    	sendMessage((byte) 0xF3);
    }
    
    /**********************************************************************
     * ビデ洗浄
     **********************************************************************/
    public void sendWashSmallMessage() {
    	sendMessage((byte) 0xB3);
    }
    
    /**********************************************************************
     * ノズル洗浄
     **********************************************************************/
    public void sendNozzleCleaningMessage() {
    	sendMessage((byte) 0x31);
    }
    
    /**********************************************************************
     * バスフレッシュ
     **********************************************************************/
    public void sendBodyCleaningMessage() {
    	sendMessage((byte) 0x41);
    }
    
    /**********************************************************************
     * 脱臭
     **********************************************************************/
    public void sendDeodorizerChangeMessage() {
    	sendMessage((byte) 0xDB);
    }

    /**********************************************************************
     * イオン発生
     **********************************************************************/
    public void sendIonChangeMessage() {
    	sendMessage((byte) 0xF5);
    }

    /**********************************************************************
     * 便座自動開閉
     **********************************************************************/
    public void sendFullAutoToiletSeatChangeMessage(boolean modeOn) {
    	// The flag picks one of two command bytes for on and off.
    	if (modeOn) {
    		sendMessage((byte) 0xA7);
    	} else {
    		sendMessage((byte) 0x87);
    	}
    }

    /**********************************************************************
     * 自動脱臭
     **********************************************************************/
    public void sendAutoDeodorizerChangeMessage() {
    	sendMessage((byte) 0xD9);
    }

    /**********************************************************************
     * 脱臭パワー
     **********************************************************************/
    public void sendAutoDeodorizerBoostChangeMessage() {
    	sendMessage((byte) 0x3B);
    }
    
    /**********************************************************************
     * 節電
     **********************************************************************/
    public void sendPowerSavingChangeMessage() {
    	sendMessage((byte) 0xF1);
    }

    /**********************************************************************
     * 強節電
     **********************************************************************/
    public void sendMorePowerSavingChangeMessage() {
    	sendMessage((byte) 0x21);
    }
    
    /**********************************************************************
     * 自動洗浄開始時間
     **********************************************************************/
    public void sendAutoWashingStartTimeChangeMessage() {
    	sendMessage((byte) 0x53);
    }

    /**********************************************************************
     * 10段階噴射
     **********************************************************************/
    public void sendSprayMoreWeaklyChangeMessage(boolean modeOn) {
    	if (modeOn) {
    		sendMessage((byte) 0x43);
    	} else {
    		sendMessage((byte) 0x63);
    	}
    }

    /**********************************************************************
     * ほんのり灯り
     **********************************************************************/
    public void sendIlluminationChangeMessage() {
    	sendMessage((byte) 0x73);
    }

    /**********************************************************************
     * 凍結防止
     **********************************************************************/
    public void sendFreezeProofingChangeMessage() {
    	sendMessage((byte) 0xD8);
    }

    /**********************************************************************
     * 動作音
     **********************************************************************/
    public void sendOperationSoundChangeMessage() {
    	sendMessage((byte) 0xA9);
    }

    /**********************************************************************
     * 便座暖房自動OFF
     **********************************************************************/
    public void sendToiletSeatAutoHeaterOffChangeMessage() {
    	sendMessage((byte) 0xC9);
    }
        
    /**********************************************************************
     * 設定初期化
     **********************************************************************/
    public void sendToiletSettingDefaultMessage() {
    	sendMessage((byte) 0xC3);
    }
    
    /**********************************************************************
     * おしり洗浄
     **********************************************************************/
    public void sendButtocksWashingMessage(int koanStepIndex, byte[] customSetting) {
        // Indexes 0 to 5 pick the command byte, and any other index sends 0x00. When customSetting
        // is given, its first byte is overwritten in the caller's own array before its first three
        // bytes are sent.
        byte koanValue = 0x00;
        switch (koanStepIndex) {
        case 0:
            koanValue = 0x2E;
            break;
        case 1:
            koanValue = 0x3E;
            break;
        case 2:
            koanValue = 0x4E;
            break;
        case 3:
            koanValue = 0x5E;
            break;
        case 4:
            koanValue = 0x6E;
            break;
        case 5:
            koanValue = 0x7E;
            break;
        }
        
    	if (customSetting != null) {
    		customSetting[0] = koanValue;
    		sendMessage(customSetting);
    	} else {
    		sendMessage(koanValue);
    	}
    }
    
    /**********************************************************************
     * やわらか洗浄
     **********************************************************************/
    public void sendMildWashingMessage(int koanStepIndex, byte[] customSetting) {
        // This uses the same scheme as sendButtocksWashingMessage(), with a different byte table.
        byte koanValue = 0x00;
        switch (koanStepIndex) {
        case 0:
            koanValue = (byte) 0x8E;
            break;
        case 1:
            koanValue = (byte) 0x9E;
            break;
        case 2:
            koanValue = (byte) 0xAE;
            break;
        case 3:
            koanValue = (byte) 0xBE;
            break;
        case 4:
            koanValue = (byte) 0xCE;
            break;
        case 5:
            koanValue = (byte) 0xEE;
            break;
        }
        
    	if (customSetting != null) {
    		customSetting[0] = koanValue;
    		sendMessage(customSetting);
    	} else {
    		sendMessage(koanValue);
    	}
    }

    /**********************************************************************
     * ビデぬるめ洗浄
     **********************************************************************/
    public void sendBidetWashingMessage(int koanStepIndex, byte[] customSetting) {
        // This uses the same scheme as sendButtocksWashingMessage(), with its own byte table.
        byte koanValue = 0x00;
        switch (koanStepIndex) {
        case 0:
            koanValue = (byte) 0xAD;
            break;
        case 1:
            koanValue = (byte) 0xBD;
            break;
        case 2:
            koanValue = (byte) 0xCD;
            break;
        case 3:
            koanValue = (byte) 0xDD;
            break;
        case 4:
            koanValue = (byte) 0xED;
            break;
        case 5:
            koanValue = (byte) 0xFD;
            break;
        }
        
    	if (customSetting != null) {
    		customSetting[0] = koanValue;
    		sendMessage(customSetting);
    	} else {
    		sendMessage(koanValue);
    	}
    }
    
    /**********************************************************************
     * 部分乾燥
     **********************************************************************/
    public void sendDryMessage(int koanStepIndex) {
        // Only indexes 0 to 2 send a frame; other values send nothing.
        switch (koanStepIndex) {
        case 0:
        	sendMessage((byte) 0x5B);
            break;
        case 1:
        	sendMessage((byte) 0x6B);
            break;
        case 2:
        	sendMessage((byte) 0x7B);
            break;
        }
    }


    //A2DP Resume
    public void sendA2dpResume() {
        // Both A2DP calls do nothing when no device is set or the proxy is missing, as after
        // disconnect(). A RemoteException is printed.
        if (mBtDevice != null && mBtA2dp != null) {
            try{
                mBtA2dp.resumeSink(mBtDevice);
            } catch(RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    //A2DP Suspend
    public void sendA2dpSuspend() {
        if (mBtDevice != null && mBtA2dp != null) {
            try{
                mBtA2dp.suspendSink(mBtDevice);
            } catch(RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**********************************************************************
     * ペアリング実行
     **********************************************************************/
    public BluetoothDevice execPairing(String address) throws Exception {
    	// createBond() is called through reflection, and a false return gives null. Exceptions
    	// from getRemoteDevice() or the reflective call go to the caller. Bonding finishes later,
    	// so a non-null result only means the request started.
    	BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
    	Method createBond = device.getClass().getMethod("createBond");
        Boolean returnValue = (Boolean)createBond.invoke(device);
        if (returnValue == false) device = null;
        return device;
    }
    
    public boolean isBonded(String address) {
	    // Addresses are compared without regard to case, so lower- and upper-case hex forms of the
	    // same address match.
	    Set<BluetoothDevice> bondedDevices = mBtAdapter.getBondedDevices();
	    
	    for (BluetoothDevice bondedDevice : bondedDevices) {
	      if (bondedDevice.getAddress().equalsIgnoreCase(address)) {
	        return true;
	      }
	    }
	    return false;
	}
    
    /**********************************************************************
     * send command log(for debug)
     * 
     * @param byteData command
     * 
     **********************************************************************/
    private String debugByteString(byte[] byteData) {    
        // Integer.toHexString() widens a negative byte to a full int, so 0xB3 prints as ffffffb3
        // and only its last two digits are kept; single digits get a leading zero. A space goes
        // before each byte, so {0x05, (byte) 0xB3} gives " 05 b3".
        String result = "";
        
        for(int i = 0 ; i < byteData.length ; i++){
            String temp = Integer.toHexString(byteData[i]);
            if(temp.length() == 1){
                temp = "0" + temp;
            }else if(temp.length() > 2){
                temp = temp.substring(temp.length() - 2,temp.length());
            }
            
            result = result + " " + temp;
        }
        
        return result;
    }
}
