/*
 * Runs the phone as a Bluetooth LE peripheral that advertises one fixed service, accepts a single
 * central device and exchanges fixed 20-byte frames with it. startBLE renames the adapter, opens a
 * GATT server, registers the service through setUuid and starts advertising. The server callback
 * moves the shared mState from NONE to CONNECTING on connect, and ReceiveMessage then moves it to
 * CONNECTED or to a refused state after a pairing frame. Outgoing frames are built by
 * createCommonMessage from settings and toilet state, stamped with a command byte, and notified by
 * sendMessageToDevice. reset tears everything down and returns to NONE, and stopBLE, failed starts
 * and remote disconnects all end there.
 */
package com.syrivan.sensiaarena.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.syrivan.sensiaarena.activity.nt.AbstractNTActivity;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.NToiletConnectionManager;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;
import com.syrivan.sensiaarena.toilet.ToiletInfoManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Used as a process-wide singleton. Callers must call initialize with a Context before startBLE,
 * and must call setHandler again after every reset, because reset clears the handler.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BLEManager
{
    // Member fields
    private BluetoothAdapter mBtAdapter = null;
    /**
     * The one central accepted as the peer. It is set on the first successful connect while in
     * STATE_NONE and cleared by reset, and matchBtDevice compares every incoming device against
     * it.
     */
    private BluetoothDevice mBtDevice = null;

    // Bluetoothマネージャー
    private BluetoothManager mManager;

    // Advertiser.
    private BluetoothLeAdvertiser mAdvertiser;
    // GATT server.
    private BluetoothGattServer mGattServer;
    // Gatt service
    private BluetoothGattService mGattService;
    // notify characteristic
    private BluetoothGattCharacteristic mNotifyCharacteristic;

    // write characteristic
    private BluetoothGattCharacteristic mWriteCharacteristic;
    // GATT Server Callback.
    private BluetoothGattServerCallback mGattServerCallback;
    // Ble Advertiser Callback.
    private AdvertiseCallback mAdvertiseCallback;

    /**
     * The six bytes of the peer address, taken from bytes 3 to 8 of a pairing request. They hold
     * signed byte values, so 0xAB is stored as -85. They are echoed back in bytes 12 to 17 of
     * every outgoing message and are zeroed by reset or by a refused pairing.
     */
    private int mMacAddr1;
    private int mMacAddr2;
    private int mMacAddr3;
    private int mMacAddr4;
    private int mMacAddr5;
    private int mMacAddr6;

    /**
     * Receives the connection-lost message from connectionLost. reset sets it to null, and
     * ReceiveMessage only handles non-pairing frames while it is set.
     */
    private Handler mHandler = null;
    /**
     * Created eagerly when the class loads, so getInstance never returns null, but the instance
     * has no adapter until initialize runs.
     */
    private static BLEManager mInstance = new BLEManager();

    // コンストラクタ
    private BLEManager() 
    {
    }
    
    /**
     * Before Lollipop only the default adapter is fetched; no context or manager is kept, so
     * startBLE does nothing there. On newer versions the saved original adapter name is restored
     * at once, so a name left changed by an earlier run, whose original is still in settings, is
     * put back.
     */
    public void initialize( Context context )
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ){
            this.mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }else{
            this.mApplicationContext = context;
            this.mManager = (BluetoothManager)(mApplicationContext.getSystemService(Context.BLUETOOTH_SERVICE));
            this.mBtAdapter = this.mManager.getAdapter();
            restoreBluetoothName();
        }
    }
        
    /**
     * Runs at garbage collection. It stops advertising, which also restores the adapter name, and
     * drops the peer link only while connecting or connected and only when both the server and the
     * peer are known. It neither closes the GATT server nor unregisters the receiver; only reset
     * does that.
     */
    @Override
    public void finalize()
    {
            Utility.logDebug( "BLEManager", "finalize" );
            stopAdvertise();
        if ( ( mState == STATE_CONNECTED || mState == STATE_CONNECTING )
                && mGattServer != null
                && mBtDevice != null )
        {
            mGattServer.cancelConnection( mBtDevice );
        }
    }    
    
    /**
     * シングルトン
     * @return
     */
    public static BLEManager getInstance(){
        return mInstance;
    }
    
    /**
     * Bluetooth端末搭載チェック
     * @return
     */
    public boolean isBluetoothExist(){
        return this.mBtAdapter != null;
    }
    
    /**
     * Bluetooth使用可否チェック
     * @return
     */
    public boolean isBluetoothEnable(){
        // Returns false when no adapter was found, so callers need not call isBluetoothExist
        // first.
        if(this.mBtAdapter == null){
            return false;
        }else{
            return this.mBtAdapter.isEnabled();
        }
    }
    
    /**
     * 定数出力用 
     * @param state
     * @return
     */
    public String getStateString( int state )
    {
    	 // Any value outside the five state constants yields an empty string, which is then what
    	 // the debug log in setState prints.
    	 String stateString = "";
    	 
         switch ( state )
         {
             case STATE_CONNECTED:
                 stateString = new String("CONNECTED");
                 break;
             case STATE_CONNECTING:
            	 stateString = new String("CONNECTING");
                 break;
             case STATE_DISCONNECTING:
            	 stateString = new String("DISCONNECTING");
                 break;
             case STATE_DISCONNECTING_MACADRESS_NOTFOUND:
            	 stateString = new String("DISCONNECTING_MACADRESS_NOTFOUND");
                 break;
             case STATE_NONE:
            	 stateString = new String("NONE");
                 break;
             default:
            	 break;
         }
    	
    	return stateString;
    }
    
    /**
     * 状態区分の変更保持
     * @param newState
     */
    private synchronized void setState( int newState )
    {
        // Logs and notifies the listener on every call, even when the new state equals the old
        // one, so listeners must tolerate repeated same-state events.
        Utility.logDebug( "BLEManager", "+++++ StateChange state = " + getStateString( newState ) );
        final int oldState = mState;
        mState = newState;
        
        // The listener is only set by startBLE. Before the first start, a change is recorded
        // without any notice.
        if(mListner != null){
        	mListner.bleStateChange( oldState , mState );
        }
    }
    
    /**
     * 状態区分取得
     * @return
     */
    public synchronized int getState()
    {
        return mState;
    }
    
    /**
     * BLE接続中か否かの判断
     * @return true BLE接続中
     */
    public synchronized boolean isConnected()
    {
        return mState == STATE_CONNECTED;
    }

    /**
     * Handlerのセット
     */
    public synchronized void setHandler( Handler handler )
    {
        // Must be called after startBLE and after any reset, because reset nulls the handler.
        // Without a handler, both the disconnect dialog message and the processing of status
        // frames in ReceiveMessage are skipped.
        mHandler = handler;
    }

    /**
     * Returns true only when an advertising start was issued; the result of advertising arrives
     * later in mAdvertiseCallback and is only logged. A call while any session is active,
     * including connecting or disconnecting, does nothing and returns false.
     */
    public boolean startBLE( BLEStateChangeListener listner )
    {
    	boolean simplyBool = false;
        Utility.logDebug( "BLEManager", "startBLE" );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            if ( mState == STATE_NONE )
            {
                if ( mManager != null
                        && mBtAdapter != null )
                {
                    // The listener is stored before startAdvertise, so the STATE_NONE notification
                    // from a failed start's reset already reaches it.
                    mListner = listner;
                    simplyBool = startAdvertise();
                    
                    // The sitting sensor value in NToiletInfoManager is reset on every start
                    // attempt that reaches this point, even when advertising then fails.
                    NToiletInfoManager.getInstance().resetSittingSenser();
                }
                else
                {
                    // Bluetooth LVEN端末以外は何もしない。
                }
            }
            else
            {
                // すでに使用中ならなにもしない。
            }
        }
        else
        {
            // API level LIOLLIPOP以外は何もしない。
        }
        return simplyBool;
    }

    /**
     * The order of steps matters. The adapter name is changed first so the advertised device name
     * carries it. Then the server is opened with the callback, the service is registered by
     * setUuid, and only then does advertising start. Every failure path calls reset, which
     * restores the name and returns the state to STATE_NONE.
     */
    private boolean startAdvertise()
    {
    	boolean simplyBool = false;
    	
        // アドバタイズで実施するサービス設定情報待ち受け設定。
        boolean bleNameChange = changeBluetoothName();
        // If the rename fails, no server is opened, advertising is not attempted and false is
        // returned.
        if( ! bleNameChange )
        {
            Utility.logError( "BLEManager", "startAdvertise" , "changeBluetoothName fail" );
        	reset();
        	
            return simplyBool;
        }
        
        mAdvertiser = mBtAdapter.getBluetoothLeAdvertiser();
        // The Bluetooth stack invokes these callbacks, not the thread that called startBLE.
        mGattServerCallback = new BluetoothGattServerCallback()
        {
            @Override
            public void onConnectionStateChange( BluetoothDevice device , int status
                    , int newState )
            {
                Utility.logDebug( "BLEManager", "<-<-<-<-<- onConnectionStateChange() "
                        + "status=" + status
                        + " newState=" + newState
                        + " device=" + device );

                // Events with a non-success status are ignored entirely, so neither the state nor
                // the device changes for them.
                if ( status == BluetoothGatt.GATT_SUCCESS )
                {
                    // Only the first central to connect while in STATE_NONE is adopted. It becomes
                    // mBtDevice, and the state stays CONNECTING until a pairing or status frame
                    // arrives in ReceiveMessage.
                    if ( newState == BluetoothGatt.STATE_CONNECTED )
                    {
                        // 接続
                        if ( mState == STATE_NONE )
                        {
                            Utility.logDebug( "BLEManager", "STATE_CONNECTED device=" + device );
                            // autoConnect true asks the stack to connect as soon as the device is
                            // available, rather than directly.
                            mGattServer.connect( device , true );
                            
                            mBtDevice = device;
                            setState( STATE_CONNECTING );
                        }
                        else if( !Build.MODEL.equals("SM-N9208") && !matchBtDevice(device) && mGattServer != null )
                        {
                            // SM-N9208以外の端末では、管理外のデバイスからの接続をキャンセルする。
                            mGattServer.cancelConnection(device);
                        }
                    }
                    else if ( newState == BluetoothGatt.STATE_DISCONNECTED )
                    {
                        // 切断
                        if ( matchBtDevice(device) )
                        {
                            // Only the adopted peer's disconnect reaches here; disconnects from
                            // any other device fall to the empty branch below.
                            Utility.logDebug( "BLEManager", "STATE_DISCONNECTED device=" + device );

                            // A disconnect during a deliberate stop (DISCONNECTING) or after a
                            // refused pairing (DISCONNECTING_MACADRESS_NOTFOUND) is expected, so
                            // only other states raise the connection-lost notice.
                            if ( mState != STATE_DISCONNECTING &&
                            		 mState != STATE_DISCONNECTING_MACADRESS_NOTFOUND)
                            {
                            	// 切断確認ダイアログ対応
                            	connectionLost();
                            }
                            
                            // reset also stops advertising, so a new session needs another
                            // startBLE.
                            reset();
                        }
                        else
                        {
                            // 何もしない
                        }
                    }
                }
            }

            @Override
            public void onCharacteristicReadRequest( BluetoothDevice device , int requestId
                    , int offset , BluetoothGattCharacteristic characteristic )
            {
                Utility.logDebug( "BLEManager", "<-<-<-<-<- onCharacteristicReadRequest" );
                // Read requests always succeed with no value, whatever characteristic is asked
                // for.
                mGattServer.sendResponse( device , requestId , BluetoothGatt.GATT_SUCCESS , offset
                        , null );
            }

            @Override
            public void onCharacteristicWriteRequest( BluetoothDevice device , int requestId
                    , BluetoothGattCharacteristic characteristic , boolean preparedWrite
                    , boolean responseNeeded , int offset , byte[] value )
            {
                Utility.logDebug( "BLEManager", "<-<-<-<-<- onCharacteristicWriteRequest" );
                // Only the adopted peer's writes are parsed. Any other device gets a 20-byte
                // all-zero notification on the notify characteristic instead.
                if( matchBtDevice( device ) )
                {
                    ReceiveMessage( value );
                }
                else
                {
                    Utility.logDebug( "BLEManager", "Not mangement device" );
                    // 管理外のデバイスには0を返す
                    byte[] sendMessage = new byte[20];
                    for( int i = 0; i < sendMessage.length; ++i )
                    {
                        sendMessage[i] = 0;
                    }
                    mNotifyCharacteristic.setValue( sendMessage );
                    mGattServer.notifyCharacteristicChanged( device, mNotifyCharacteristic, false );
                }

                // Every write is acknowledged with success and the written bytes are echoed,
                // whether the write was parsed or not.
                mGattServer.sendResponse( device , requestId , BluetoothGatt.GATT_SUCCESS , offset
                        , value );
            }

            @Override
            public void onDescriptorWriteRequest( BluetoothDevice device , int requestId
                    , BluetoothGattDescriptor descriptor , boolean preparedWrite
                    , boolean responseNeeded , int offset , byte[] value )
            {
                Utility.logDebug( "BLEManager", "<-<-<-<-<- onDescriptorWriteRequest" );
                // Descriptor writes, such as a central enabling notifications, are always accepted
                // and echoed; the value is not stored.
                mGattServer.sendResponse( device , requestId , BluetoothGatt.GATT_SUCCESS , offset
                        , value );
            }
        };

        // Both outcomes restore the adapter name, so the fixed name is only held until the stack
        // reports on the advertising start.
        mAdvertiseCallback = new AdvertiseCallback()
        {
            @Override
            public void onStartSuccess( AdvertiseSettings settingsInEffect )
            {
                Utility.logDebug( "BLEManager", "<-<-<-<-<- onStartSuccess() settingsInEffect=" + settingsInEffect );
                restoreBluetoothName();
            }
            @Override
            public void onStartFailure( int errorCode )
            {
                Utility.logDebug( "BLEManager", "<-<-<-<-<- onStartFailure() errorCode="
                        + errorCode );
                restoreBluetoothName();
            }
        };

        // A null server here, like a null advertiser when the adapter offers no LE advertising,
        // sends control to reset below.
        mGattServer = mManager.openGattServer( mApplicationContext, mGattServerCallback );

        if ( mAdvertiser != null && mGattServer != null )
        {
            // setUuid returns false when mGattService is still set from an earlier run, so each
            // start depends on a prior reset having cleared it.
            if ( !setUuid() )
            {
                Utility.logError( "BLEManager", "startAdvertise" , "setUuid fail" );
            	reset();
            }
            else
            {
                // The outcome arrives asynchronously in mAdvertiseCallback and does not change the
                // returned value.
                mAdvertiser.startAdvertising( makeAdvertiseSetting() , makeAdvertiseData()
                        , mAdvertiseCallback );
                Utility.logDebug( "BLEManager", "startAdvertising" );
                simplyBool = true;
            }
        }
        else
        {
            reset();
        }
        
    	return simplyBool;
    }
    
    public void stopBLE()
    {
        Utility.logDebug( "BLEManager", "stopBLE" );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            // The state moves to DISCONNECTING first, so the listener sees CONNECTED, then
            // DISCONNECTING, then NONE. The final frame with command 0 carries 0x02 in byte 18,
            // and a disconnect callback seen in DISCONNECTING does not raise the connection-lost
            // notice.
            if ( mState == STATE_CONNECTED )
            {
                setState( STATE_DISCONNECTING );
                // 自端末から接続解除を行った場合 切断コマンドを発行
                sendMessage((byte) 0);
            }
            
            // reset runs in every state on Lollipop and newer, so stopBLE also ends a session that
            // is only advertising or connecting.
            reset();
        }
    }

    /**
     * Can be called repeatedly: the advertiser is nulled after stopping, and the name restore only
     * acts while a saved name exists.
     */
    private void stopAdvertise()
    {
        if ( mAdvertiser != null )
        {
            mAdvertiser.stopAdvertising( mAdvertiseCallback );
            Utility.logDebug( "BLEManager", "stopAdvertising" );
            mAdvertiser = null;
        }
        
        restoreBluetoothName();
    }

    /**
     * Bluetootの端末名を「LIXIL」に変更する。
     * @return true 変更成功
     */
    private boolean changeBluetoothName()
    {
    	// Saves the current adapter name in settings before renaming, so restoreBluetoothName can
    	// put it back. When the adapter already carries the fixed name, nothing is saved and true
    	// is returned.
    	boolean simplyBool = false;
    	
        if( mBtAdapter == null )
        {
            return simplyBool;
        }
        
        String adapterName = mBtAdapter.getName();
        Utility.logDebug( "BLEManager", "changeBluetoothName", "getName " + ( adapterName != null ? adapterName : "null" ) );
        if( adapterName == null )
        {
            Utility.logError( "BLEManager", "changeBluetoothName", "getName fail" );
            
            return simplyBool;
        }
        
        if (adapterName.equals(BLUETOOTH_NAME))
        {
            return true;
        }

        // If the original name cannot be saved, the adapter is not renamed, so the name is never
        // changed without a stored way back.
        if (!ApplicationSettingManager.getInstance().setBluetoothName(adapterName))
        {
            Utility.logError( "BLEManager", "changeBluetoothName", "setBluetoothName fail" );
            
            return simplyBool;
        }
        
        Utility.logDebug( "BLEManager", "changeBluetoothName", "setName " + BLUETOOTH_NAME );
        // When setName fails, the saved original stays in settings. The next restore then finds a
        // name other than the fixed one and just clears the saved value.
        if(!mBtAdapter.setName(BLUETOOTH_NAME))
        {
            Utility.logError( "BLEManager", "changeBluetoothName", "setName fail" );
            
            return simplyBool;
        }

        simplyBool = true;
        
        return simplyBool;        
    }

    /**
     * Bluetootの端末名を復旧
     */
    private void restoreBluetoothName() 
    {
        // アダプタが未発見なら何もしない。
        if( mBtAdapter == null )
        {
            return ;
        }
        
        // A null saved name means no restore is pending. Both a successful restore and the
        // name-mismatch path below clear it.
        String setting = ApplicationSettingManager.getInstance().getBluetoothName();
        
        Utility.logDebug( "BLEManager", "restoreBluetoothName", "getBluetoothName " + ( setting != null ? setting : "null" ) );
        if( setting == null )
        {
            return ;
        }
        
        String adapterName = mBtAdapter.getName();
        
        Utility.logDebug( "BLEManager", "restoreBluetoothName", "getName " + ( adapterName != null ? adapterName : "null" ) );
        if( adapterName == null )
        {
            Utility.logError( "BLEManager", "restoreBluetoothName", "getName fail" );
            
            return;
        }        

        // When the adapter no longer shows the fixed name, the saved original is dropped without
        // renaming, so a name set elsewhere in between is kept.
        if (!adapterName.equals(BLUETOOTH_NAME))
        {
            if(! ApplicationSettingManager.getInstance().setBluetoothName(null))
            {
                Utility.logError( "BLEManager", "restoreBluetoothName", "setBluetoothName fail" );
            }
            return ;
        }

        Utility.logDebug( "BLEManager", "restoreBluetoothName", "setName " + setting );
        // If setName fails, the saved original is kept, so a later call can try again.
        if(!mBtAdapter.setName(setting))
        {
            Utility.logError( "BLEManager", "restoreBluetoothName", "setName fail" );
            
            return ;
        }
        
        if( !ApplicationSettingManager.getInstance().setBluetoothName(null))
        {
            Utility.logError( "BLEManager", "restoreBluetoothName", "setBluetoothName fail" );
        }
    }
    
    /**
     * UUIDの設定
     */
    private boolean setUuid()
    {
        Utility.logDebug( "BLEManager", "setuuid" );
    	
    	boolean simplyBool = false;
    	
        // The service is built only when none exists. With one already set the method returns
        // false and startAdvertise resets, so mGattService must have been nulled by reset before
        // the next start.
        if ( mGattService == null )
        {
            Utility.logDebug( "BLEManager", "setuuid service null" );

            // サービス作成
            mGattService = new BluetoothGattService(
                    UUID.fromString( SERVICE_UUID ) ,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY );

            // 通知用キャラクタリスティック作成
            mNotifyCharacteristic = new BluetoothGattCharacteristic( UUID
                    .fromString( NOTIFY_CHAR_UUID ) ,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY |
                    BluetoothGattCharacteristic.PROPERTY_WRITE ,
                    BluetoothGattCharacteristic.PERMISSION_READ |
                    BluetoothGattCharacteristic.PERMISSION_WRITE );

            // 通知用ディスクリプタ作成
            BluetoothGattDescriptor desc = new BluetoothGattDescriptor(
                    UUID.fromString( "00002902-0000-1000-8000-00805f9b34fb" ),
                    BluetoothGattDescriptor.PERMISSION_READ
                            | BluetoothGattDescriptor.PERMISSION_WRITE );

            // The descriptor on the standard client characteristic configuration UUID starts with
            // the notification-enable value.
            desc.setValue( BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE );
            desc.getPermissions();

            if ( mNotifyCharacteristic != null )
            {
                // ディスクリプタ追加
            	simplyBool = mNotifyCharacteristic.addDescriptor( desc );
            }
            else
            {
            	simplyBool = false;
            }

            // write用キャラクタリスティック作成
            mWriteCharacteristic = new BluetoothGattCharacteristic( UUID.fromString(
                    WRITE_CHAR_UUID ) ,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | 
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE  ,
                    BluetoothGattCharacteristic.PERMISSION_READ |
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            
            // Each later step runs only if every earlier one succeeded. simplyBool ends true only
            // when the descriptor was added, the write characteristic's value was set, both
            // characteristics were added and the service was handed to the server.
            if ( mWriteCharacteristic != null && simplyBool )
            {
                // The write characteristic gets the same two-byte notification-enable value as its
                // initial contents.
                simplyBool = mWriteCharacteristic.setValue( BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE  );
            }
            else
            {
            	simplyBool = false;
            }
            
            if ( mGattService != null )
            {
                // 通知用キャラクタリスティック追加
                if ( simplyBool )
                {
                    simplyBool = mGattService.addCharacteristic( mNotifyCharacteristic );
                }
                else
                {
                	simplyBool = false;
                }
                
                if(simplyBool)
                {
                	// write用キャラクタリスティック追加
                	simplyBool = mGattService.addCharacteristic( mWriteCharacteristic );
                }
                else
                {
                	simplyBool = false;
                }
                
                // サービス追加
                if ( simplyBool )
                {
                	// addService hands the service to the stack. A true result means the request
                	// was accepted; the service is not necessarily available yet.
                	simplyBool = mGattServer.addService( mGattService );
                } 
                else
                {
                	simplyBool = false;
                }
            }
        }
        else
        {
            // 追加済みなら処理なし
        	simplyBool = false;
        }
        
    	return simplyBool;
    }

    /**
     * Bluetooth LEのアドバタイズ設定
     * @return
     */
    private AdvertiseSettings makeAdvertiseSetting()
    {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        
        // Low-latency mode advertises at the highest rate, and ultra-low transmit power gives the
        // shortest range.
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW);
        builder.setConnectable(CONNECTABLE);
        // A timeout of 0 keeps advertising running until stopAdvertise.
        builder.setTimeout(TIMEOUT);
        
        return builder.build();
    }

    /**
     * Bluetooth LEのアドバタイズデータ
     * @return
     */
    private AdvertiseData makeAdvertiseData()
    {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();

        // The advertisement carries the service UUID and the adapter's current name, which
        // changeBluetoothName has just set.
        builder.addServiceUuid( new ParcelUuid( UUID.fromString( SERVICE_UUID ) ) );
        builder.setIncludeDeviceName( true );

        return builder.build();
    }

    /**
     * BLE切断時の処理
     */
    private void connectionLost() {
    	// Asks the UI to show the disconnect dialog. With a handler, message 1000 with both
    	// arguments -1 is posted to it. Without one, and unless the app is finishing, a flag on
    	// AbstractNTActivity reserves the dialog for later.
    	Utility.logDebug( "BLEManager", "connectionLost" );
    	
        if ( mHandler != null )
        {
            Utility.logDebug( "BLEManager", "+=+=+=+=+= show disconnect daialog request" );
	        Message msg = mHandler.obtainMessage( 1000 );
	        msg.arg1 = -1;
	        msg.arg2 = -1;
	        msg.sendToTarget();
        }
        else
        {
            if( ! AbstractNTActivity.getAppFinish())
            {
                AbstractNTActivity.reservConnectionLostDialog = true;
            }
        }
    }
    
    /**
     * データ送信
     * @param message 送信データ
     */
    private synchronized void sendMessageToDevice(byte[] message) 
    {
        // Nothing is sent without a manager, a server and an adopted peer, or while in STATE_NONE.
        // Failures of setValue or of the notify call are only logged.
        if ( mManager != null && mGattServer != null && mBtDevice != null )
        {
            if( mState != STATE_NONE )
            {
                // Frames are always 20 bytes: byte 0 is 0 and bytes 1 to 19 carry the message, so
                // the message must be at most 19 bytes. The 19-byte array from createCommonMessage
                // fills bytes 1 to 19 exactly.
                byte[] sendMessage = new byte[20];
                
                sendMessage[0] = 0x00;                       // Command Part
                for( int i = 1; i <= message.length ; i++ )
                {
                    sendMessage[i] = message[i-1];
                }
                
                Utility.logDebug("BLEManager",
                        "->->->->-> sendMessageToDevice sendMessage = " +
                                debugByteString(sendMessage));

                // The notification goes only to a device that is currently GATT-connected and
                // matches mBtDevice, so a frame is dropped without notice once the peer has gone.
                List<BluetoothDevice> devices = mManager.getConnectedDevices(BluetoothProfile.GATT);
                if(devices != null && devices.size() > 0) 
                {
                    for(int i=0;i<devices.size();i++)
                    {
                        if(matchBtDevice(devices.get(i))){
                            // The shared notify characteristic's value is overwritten for each
                            // send. The instance lock keeps two sends from interleaving between
                            // setValue and the notify call.
                            if(! mNotifyCharacteristic.setValue(sendMessage)){
                                Utility.logDebug( "BLEManager" , "setValueに失敗しました。" );
                            }
                            if ( ! mGattServer.notifyCharacteristicChanged( devices.get(i),
                                    mNotifyCharacteristic, false ) )
                            {
                                // 送信に失敗した場合はログ出力のみ
                                Utility.logDebug( "BLEManager" , "notifyCharacteristicChangedに失敗しました。" );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 一括設定時の自動洗浄開始時刻
     * @return
     */
    private byte getCustomAutoWathStartTimeValue()
    {
    	// Maps setting 1, 2 or 3 into bits 7 and 6; for example, 3 gives 0x03 << 6 = 0xC0. Any
    	// other value gives 0.
    	byte value = 0;
        switch (NToiletInfoManager.getInstance().getAutoWashingStartTime())
        {
            case 1:    value = 0x01; break;
            case 2:    value = 0x02; break;
            case 3:    value = 0x03; break;
            default:break;
        }
        return (byte)(value << 6);
    }

    /**
     * 一括設定時の便座ヒーター自動OFF
     * @return
     */
    private byte getCustomToiletSeatAutoHeaterOff()
    {
    	byte value = 0;
        // Sets bit 5 (0x20) when the seat heater auto-off is on.
        if ( NToiletInfoManager.getInstance().isToiletSeatHeaterOff() )
        {
            value = 0x20;
        }
        return value;
    }

    /**
     * 一括設定時の便座温度設定
     * @return
     */
    private byte getCustomToiletSeatTemperature()
    {
    	// Maps levels 1 to 5 to the codes 1, 3, 5, 6 and 7 in bits 4 to 2; for example, level 2
    	// gives 0x03 << 2 = 0x0C. Other values give 0.
    	byte value = 0;
        switch (ApplicationSettingManager.getInstance().getOtherToiletSeatTemperature())
        {
            case 1:   value = 0x01; break;
            case 2:   value = 0x03; break;
            case 3:   value = 0x05; break;
            case 4:   value = 0x06; break;
            case 5:   value = 0x07; break;
            default:break;
        }

        return (byte)(value << 2);
    }
    
    /**
     * 一括設定時のほかのユーザー自動洗浄
     * @return
     */
    private byte getCustomAutoWashing()
    {
    	byte value = 0x00;
        // Sets bit 1 (0x02) when auto washing for other users is on.
        if ( ApplicationSettingManager.getInstance().isOtherAutoWashing() )
        {
            value = 0x02;
        }
        
        return value;
    }

    /**
     * 日時情報取得
     * @return 日時バイトデータ
     */
    private byte[] getDateTime()
    {
        // Packs month, day, hour and minute into 24 bits. Byte 0 holds the zero-based month in its
        // high nibble and the top four bits of day-1. Byte 1 holds the low bit of day-1 in bit 7,
        // the hour in bits 6 to 2 and the top two minute bits. Byte 2 holds the low four minute
        // bits in its high nibble. Example, 15 March 13:45: byte 0 is 0x27, byte 1 is 0x36 and
        // byte 2 is 0xD0. Seconds are not sent.
        byte[] dateByte = new byte[3];
        byte work = 0x00;
        Calendar calendar = Calendar.getInstance();
        // 月は2進数4桁に補正
        work = (byte) calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so January is sent as 0.
        dateByte[0] = (byte) ( work << 4 );
        // 日付は5桁あるので、上位4桁を最初のバイトに、下位の桁を次バイトに設定
        work = (byte) ( calendar.get( Calendar.DAY_OF_MONTH ) - 1 );
        // 月(0始まり)とあわせる為に-1

        dateByte[0] += (byte) ( work >>> 1 );
        // Shifting left by 7 and casting to byte keeps only the lowest bit of day-1, placed in bit
        // 7; for example, day-1 of 15 gives 0x80 and 14 gives 0x00.
        dateByte[1] = (byte) ( work << 7 );
        // 時間
        dateByte[1] += (byte) ( calendar.get(Calendar.HOUR_OF_DAY) << 2 );
        // 分
        work = (byte) ( calendar.get( Calendar.MINUTE ) );
        // The fields do not overlap, so += here acts like a bitwise OR. Minute 59 gives 59 >>> 4 =
        // 3, which fits the two bits left.
        dateByte[1] += (byte) ( work >>> 4 );
        dateByte[2] = (byte) ( work << 4 );
        
        return dateByte;
    }
    

	/**
	 * コマンド以外のパラメータ（共通部分）の作成
	 * @return 共通パラメータ
	 */
	private byte[] createCommonMessage()
	{
	    // Builds bytes 0 to 18 of the payload, leaving byte 0 for the caller's command. Byte 2
	    // carries the drainage flag, byte 3 the option bits, bytes 4 to 6 the date, and bytes 7 to
	    // 10 the timer countdown and span; byte 9 also holds a fixed radio bit. Bytes 12 to 17
	    // hold the peer address and byte 18 the connection phase. Because REQ_TOILET_STATUS is
	    // read and cleared here, two calls in a row can differ in byte 2.
	    byte[] commonPartMessage = new byte[19];
        NToiletInfoManager toiletInfoManager = NToiletInfoManager.getInstance();

        // 自動排水状態の設定
		if (NToiletInfoManager.REQ_TOILET_STATUS == true) {
			// 今が「自動排水警告」状態を確認する必要があります。
            if (toiletInfoManager.isAutoDrainageMode()) {
				// 水抜きが点滅のほうであれば、「交換済み」を送る
                commonPartMessage[2] = (byte) 0x00;
			} else {
				// 水抜きが消灯のほうであれば、「交換する」を送る
				commonPartMessage[2] = (byte) 0x80;
			}

			// The request is one-shot: it is cleared after the first message built with it, and
			// later messages send 0x80 only while drainage mode is on.
			NToiletInfoManager.REQ_TOILET_STATUS = false;
		} else {
			// 自動排水モード中は「交換する」命令をトイレに送る
            if (toiletInfoManager.isAutoDrainageMode()) {
				commonPartMessage[2] = (byte) 0x80;
			}
		}

        // 洗浄開始時間
        // 弱：01 , 中：10 , 強：11
		commonPartMessage[3] = getCustomAutoWathStartTimeValue();
		
		// 便座ヒーター自動OFF
		commonPartMessage[3] += getCustomToiletSeatAutoHeaterOff();
		
        // 便座温度設定
		commonPartMessage[3] += getCustomToiletSeatTemperature();

        // ほかのユーザー自動洗浄
		commonPartMessage[3] += getCustomAutoWashing();

        // ペアリング済み状態
		if ( mState == STATE_CONNECTING || mState == STATE_CONNECTED )
        {
        	// The byte 3 fields do not overlap, so the += steps act as ORs. Example: start time 2
        	// (0x80), heater auto-off on (0x20), seat temperature 3 (0x05 << 2 = 0x14), auto
        	// washing on (0x02) and a connecting or connected state (0x01) give 0xB7.
        	commonPartMessage[3] |= 0x01;
        }
        
        // 日時
        byte[] date = getDateTime();
        commonPartMessage[4] = date[0];
        commonPartMessage[5] = date[1];
        commonPartMessage[6] = date[2];
        
        // Timerかシーケンスのどっちか設定
        // 自動設定送信中か
        commonPartMessage[7] = 0x0;
        // With no timer being sent, bytes 7, 8 and 10 stay 0 and byte 9 gets only the radio bit.
        // In byte 7, bit 0x80 marks a timer, bit 0x40 a room-refresh sequence instead of power
        // saving, bit 0x20 a repeat, and the low bits hold the countdown hour.
        if (ApplicationSettingManager.getInstance().isTimeSettingSendding())
        {
            commonPartMessage[7] |= 0x80;
            // 節電
            if (ApplicationSettingManager.getInstance().isPowerSavingSendding())
            {
                // 繰り返しがあるかどうか
                if (ApplicationSettingManager.getInstance().isPowerSavingRepeat())
                {
                    commonPartMessage[7] |= 0x20;
                }
                // 一回目の動作開始に関して
                SimpleDateFormat df = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
                // now is formatted as "yyyy/MM/dd HH:mm:ss", so the substrings at 11-13, 14-16 and
                // 17-19 below are the hour, minute and second.
                Date nowDate = new Date( System.currentTimeMillis() );
                String now = df.format( nowDate );
                // 節電開始時間
                int setStartMinute = ApplicationSettingManager.getInstance()
                        .getPowerSavingStartMinute();
                int setStartHour = ApplicationSettingManager.getInstance()
                        .getPowerSavingStartHour();
                // 節電終了時間
                int setEndMinute = ApplicationSettingManager.getInstance().getPowerSavingEndMinute();
                int setEndHour = ApplicationSettingManager.getInstance().getPowerSavingEndHour();

                // The countdown to the start time is start minus now, field by field. If the start
                // is not later today, 24 hours are added; then the seconds and minutes borrow.
                // Example: now 22:30:15 and start 06:00 give -16 h, -30 m, -15 s, then 8 h after
                // the day wrap, and 7 h 29 m 45 s after borrowing.
                int sendSecond = - Integer.parseInt( now.substring( 17 , 19 ) );

                int sendMinute = setStartMinute
                        - Integer.parseInt( now.substring( 14 , 16 ) );

                int sendHour = setStartHour - Integer.parseInt( now.substring( 11 , 13 ) );
                // An exact match of now and start (0 h 0 m 0 s) counts as today, so a zero
                // countdown is sent rather than 24 hours.
                if ( ! ( sendHour > 0 || ( sendHour == 0 && sendMinute > 0 )
                        || ( sendHour == 0 && sendMinute == 0 && sendSecond == 0 ) ) )
                {
                    // 次日処理の時、２４時間加算
                    sendHour += 24;
                }
                if ( sendSecond < 0 )
                {
                    sendSecond += 60;
                    sendMinute--;
                }
				if (sendMinute < 0) {
					sendMinute += 60;
					sendHour--;
				}
				// Compound assignment narrows the int back to byte. The hour lands in the low bits
				// of byte 7, the minute in byte 8, and the second in the low bits of byte 9 beside
				// the radio bit.
				commonPartMessage[7] |= sendHour;
				commonPartMessage[8] |= sendMinute;
				commonPartMessage[9] |= sendSecond;

                // The power-saving span is end minus start, wrapped by 24 hours when the end is
                // earlier; equal start and end give 0.
                sendMinute = setEndMinute - setStartMinute;
                sendHour = setEndHour - setStartHour;
                if ( ! ( sendHour > 0 || ( sendHour == 0 && sendMinute >= 0 ) ) ){
                	// 次日処理の時、２４時間加算
					sendHour += 24;
                }
                if ( sendMinute < 0 )
                {
					sendMinute += 60;
					sendHour--;
				}

				// 分は先頭の桁のみ使用
				if (sendMinute > 0)
                {
					// Only the first decimal digit of the minute difference is kept. A span of 2 h
					// 30 m therefore becomes hour 2 and minute 3, and byte 10 becomes 2 << 3 | 3 =
					// 0x13.
					String minute = String.valueOf(sendMinute);
                    sendMinute = Integer.valueOf(minute.substring(0, 1));
                }
				commonPartMessage[10] = (byte) sendHour;
				commonPartMessage[10] <<= 3;
				commonPartMessage[10] |= sendMinute;
            }
            else
            {
				// 部屋リフレッシュの場合、シーケンス値が１となります。
				commonPartMessage[7] |= 0x40;

                // 繰り返しがあるかどうか
				if (ApplicationSettingManager.getInstance().isRoomRefreshRepeat()) {
					// Room refresh computes its first-start countdown with the same steps as the
					// power-saving branch.
					commonPartMessage[7] |= 0x20;
                }
                // 一回目の動作開始に関して
                SimpleDateFormat df = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
                Date nowDate = new Date( System.currentTimeMillis() );
                String now = df.format( nowDate );
                // 部屋リフレッシュ開始時間
                int setStartMinute = ApplicationSettingManager.getInstance()
                        .getRoomRefreshStartMinute();
                int setStartHour = ApplicationSettingManager.getInstance()
                        .getRoomRefreshStartHour();

                int sendSecond = - Integer.parseInt( now.substring( 17 , 19 ) );

                int sendMinute = setStartMinute
                        - Integer.parseInt( now.substring( 14 , 16 ) );

                int sendHour = setStartHour - Integer.parseInt( now.substring( 11 , 13 ) );
                if ( ! ( sendHour > 0 || ( sendHour == 0 && sendMinute > 0 )
                        || ( sendHour == 0 && sendMinute == 0 && sendSecond == 0 ) ) )
                {
                    // 次日処理の時、２４時間加算
                    sendHour += 24;
                }
                if ( sendSecond < 0 )
                {
                    sendSecond += 60;
                    sendMinute--;
                }
				if (sendMinute < 0) {
					sendMinute += 60;
					sendHour--;
				}
				commonPartMessage[7] |= sendHour;
				commonPartMessage[8] |= sendMinute;
				commonPartMessage[9] |= sendSecond;

                if ( ! ( sendHour > 0 || ( sendHour == 0 && sendMinute == 0 ) ) ){
                    // 次日処理の時、２４時間加算
                    sendHour += 24;
                }
				if (sendMinute < 0) {
					sendMinute += 60;
					sendHour--;
				}
				// 動作間隔（時間+1）
				commonPartMessage[10] = (byte) (sendHour + 0x01);
				commonPartMessage[10] <<= 3;
				commonPartMessage[10] |= sendMinute;
			}
        }

        // 電波設定Bit
        commonPartMessage[9] |= 0x40;

        // MacAddress 1byte
        commonPartMessage[12] = (byte)mMacAddr1;

        // MacAddress 2byte
        commonPartMessage[13] = (byte)mMacAddr2;
        
        // MacAddress 3byte
        commonPartMessage[14] = (byte)mMacAddr3;

        // MacAddress 4byte
        commonPartMessage[15] = (byte)mMacAddr4;

        // MacAddress 5byte
        commonPartMessage[16] = (byte)mMacAddr5;

        // MacAddress 6byte
        commonPartMessage[17] = (byte)mMacAddr6;

        // Byte 18 reports the phase: 0x01 while CONNECTING, 0x02 while CONNECTED or DISCONNECTING,
        // and 0 in STATE_NONE or after a refused pairing.
        if ( mState == STATE_CONNECTING )
        {
        	commonPartMessage[18] |= 0x01;
        }
        else if ( mState != STATE_NONE &&
        		  mState != STATE_DISCONNECTING_MACADRESS_NOTFOUND)
        {
        	commonPartMessage[18] |= 0x02;
        }
        
        return commonPartMessage;
	}
	
    /**
     * 洗浄勢い
     */
    public byte getCustomSprayStrengthValue( int opSprayStrength )
    {
    	// Maps strength 0 to 5 to the codes 1 to 6 in bits 7 to 5; for example, 2 gives 0x03 << 5
    	// = 0x60. Other inputs give 0.
    	byte sprayStrengthByte = 0x00;
    	
        switch ( opSprayStrength )
        {
            case 0:sprayStrengthByte = 0x01; break;
            case 1:sprayStrengthByte = 0x02; break;
            case 2:sprayStrengthByte = 0x03; break;
            case 3:sprayStrengthByte = 0x04; break;
            case 4:sprayStrengthByte = 0x05; break;
            case 5:sprayStrengthByte = 0x06; break;
            default:break;
        }
        
        return (byte)(sprayStrengthByte << 5);
    }
    
    /**
     * お尻のお洗い位置
     */
    public byte getCustomSprayPositionValue( int opSprayPosition )
    {
    	// Maps position 0 to 4 to the odd codes 1 to 9, unshifted. Other inputs give 0.
    	byte sprayPositionByte = 0x00;
    	
        switch ( opSprayPosition )
        {
            case 0:sprayPositionByte = 0x01; break;
            case 1:sprayPositionByte = 0x03; break;
            case 2:sprayPositionByte = 0x05; break;
            case 3:sprayPositionByte = 0x07; break;
            case 4:sprayPositionByte = 0x09; break;
            default:break;
        }
        
        return sprayPositionByte;
    }
    
    /**
     * 洗浄水温
     */
    public byte getCustomWaterTemperatureValue( int opWaterTemperature )
    {
    	// Maps levels 0 to 5 to the codes 1, 3, 4, 5, 6 and 7 in bits 4 to 2; for example, 5 gives
    	// 0x07 << 2 = 0x1C. Other inputs give 0.
    	byte waterTemperatureByte = 0x00;
    	
        switch ( opWaterTemperature )
        {
            case 0:waterTemperatureByte = 0x01; break;
            case 1:waterTemperatureByte = 0x03; break;
            case 2:waterTemperatureByte = 0x04; break;
            case 3:waterTemperatureByte = 0x05; break;
            case 4:waterTemperatureByte = 0x06; break;
            case 5:waterTemperatureByte = 0x07; break;
            default:break;
        }
        
        return (byte)(waterTemperatureByte << 2);
    }
    

    /**
     * マッサージ速度
     */
    public byte getMassageSpeedValue( int opMassageSpeed )
    {
    	// Maps speed 1 to 5 to the codes 2 to 6 in bits 6 to 4; for example, 5 gives 0x60. Speed 0
    	// and other inputs give 0.
    	byte massageSpeedByte = 0x00;
    	
        switch ( opMassageSpeed )
        {
            case 1:massageSpeedByte = 0x02; break;
            case 2:massageSpeedByte = 0x03; break;
            case 3:massageSpeedByte = 0x04; break;
            case 4:massageSpeedByte = 0x05; break;
            case 5:massageSpeedByte = 0x06; break;
            default:break;
        }
        
        return (byte)(massageSpeedByte << 4);
    }
    

    /**
     * ササット広さ
     */
    public byte getCustomWideValue( int opWide )
    {
    	// Maps width 0, 1 and 2 to the codes 1, 3 and 2, an order that differs from
    	// getBidetCustomWideValue. Other inputs give 0.
    	byte wideByte = 0x00;
    	
        switch ( opWide )
        {
            case 0:wideByte = 0x01; break;
            case 1:wideByte = 0x03; break;
            case 2:wideByte = 0x02; break;
            default:break;
        }
        
        return wideByte;
    }

    /**
     * ウォッシュレット広さ
     */
    public byte getBidetCustomWideValue( int opWide )
    {
    	// Maps width 0, 1 and 2 to the codes 1, 2 and 3. Other inputs give 0.
    	byte wideByte = 0x00;
    	
        switch ( opWide )
        {
            case 0:wideByte = 0x01; break;
            case 1:wideByte = 0x02; break;
            case 2:wideByte = 0x03; break;
            default:break;
        }
        
        return wideByte;
    }

    /**
     * コマンド送信
     * @param command コマンド
     */
    public synchronized void sendMessage( byte command )
    {
        // トイレ情報設定
        byte[] message = createCommonMessage();

        // Command Part
        message[0] = command;

        // デバイス側へデータ送信
        sendMessageToDevice( message );
    }

    /**
     * トイレ情報の送信
     * @param command トイレ情報
     */
    public synchronized void sendMessage( byte[] command )
    {
        // トイレ情報設定
        byte[] message = createCommonMessage();

		// Up to the first three command bytes are ORed into bytes 0 to 2. Byte 0 of the common
		// part is 0, so it becomes the command, while bytes 1 and 2 merge with the drainage flag
		// already there. A null or empty command sends the common part unchanged, and bytes past
		// the third are ignored.
		if (command != null) {
            // Command Part（先頭3バイトまで）
            for (int i = 0; i < 3; i++) {
				if (i < command.length) {
                    message[i] |= command[i];
                }
            }
        }

        // デバイス側へデータ送信
        sendMessageToDevice( message );
    }

    /**
     * 開けキー押下時メッセージ
     */
    public void sendOpenMessage()
    {
        // Each fixed key message sends one command byte through sendMessage, so the frame also
        // carries the full current settings and the date. Nothing is sent while in STATE_NONE.
        sendMessage( (byte) 55 );
    }

    /**
     * 便座開押下時メッセージ
     */
    public void sendToiletSeatOpenMessage()
    {
        sendMessage( (byte) 39 );
    }

    /**
     * 閉めキー押下時メッセージ
     */
    public void sendCloseMessage()
    {
        sendMessage( (byte) 71 );
    }

    /**
     * とめるキー押下時メッセージ
     */
    public void sendStopMessage()
    {
        // Negative literals are bytes with the high bit set; for example, -14 is 0xF2.
        sendMessage( (byte) -14 );
    }

    /**
     * 大の洗浄キー押下時メッセージ
     */
    public void sendWashLargeMessage() 
    {
        sendMessage( (byte) -13 );
    }

    /**
     * 小の洗浄キー押下時メッセージ
     */
    public void sendWashSmallMessage()
    {
        sendMessage( (byte) -77 );
    }

    /**
     * おまかせノズル洗浄キー押下時メッセージ
     */
    public void sendNozzleCleaningMessage()
    {
        sendMessage( (byte) 49 );
    }
    
    /**
     * 全身洗浄キー押下時
     */
    public void sendBodyCleaningMessage()
    {
        sendMessage( (byte) 65 );
    }
    
    /**
     * シャワーノズル洗浄キー押下時
     */
    public void sendShowerNozzleCleaningMessage()
    {
        sendMessage( (byte) 74 );
    }
    
    /**
     * ウォッシュレットノズル洗浄キー押下時
     */
    public void sendBidetNozzleCleaningMessage()
    {
        sendMessage( (byte) -54 );
    }
    
    /**
     * ノズルガード洗浄キー押下時
     */
    public void sendNozzleGardCleaningMessage()
    {
        sendMessage( (byte) -38 );
    }
    
    /**
     * 脱臭カートリッジ交換キー押下時メッセージ
     */
    public void sendDeodorizerChangeMessage()
    {
        sendMessage( (byte) -37 );
    }

    /**
     * イオン発生装置交換キー押下時メッセージ
     */
    public void sendIonChangeMessage()
    {
        sendMessage( (byte) -11 );
    }
    
    /**
     * 全自動蓋キー押下時
     */
    public void sendFullAutoToiletSeatChangeMessage( boolean opFullAutoToiletSeat )
    {
    	if( opFullAutoToiletSeat )
    	{
    		sendMessage( (byte) -89 );
    	} 
    	else
    	{
            sendMessage( (byte) -121 );
    	}
    }

    /**
     * 自動開閉の脱臭強度キー押下時
     */
    public void sendAutoDeodorizerChangeMessage()
    {
        sendMessage( (byte) -39 );
    }
    
    /**
     * 自動開閉の脱臭ブーストキー押下時
     */
    public void sendAutoDeodorizerBoostChangeMessage()
    {
        sendMessage( (byte) 59 );
    }

    /**
     * 節電設定変更メッセージ
     */
    public void sendPowerSavingChangeMessage()
    {
        // Uses the same command byte as sendRoomRefreshChangeMessage. Which timer is described
        // comes from the settings read by createCommonMessage.
        sendMessage( (byte) -15 );
    }
    
    /**
     * 節電詳細設定変更メッセージ
     */
    public void sendPowerSavingDetailMessage()
    {
        sendMessage( (byte) 0 );
    }


    /**
     * 部屋リフレッシュ設定変更メッセージ
     */
    public void sendRoomRefreshChangeMessage()
    {    
        sendMessage( (byte) -15 );
    }
    
    /**
     * 部屋リフレッシュ詳細設定変更メッセージ
     */
    public void sendRoomRefreshDetailMessage()
    {
        sendMessage( (byte) 0 );
    }

    /**
     * さらに節電変更メッセージ
     */
    public void sendMorePowerSavingChangeMessage()
    {    
        sendMessage( (byte) 33 );
    }

    /**
     * 自動洗浄開始時間変更
     */
    public void sendAutoWashingStartTimeChangeMessage()
    {
        sendMessage( (byte) 83 );
    }
    
    /**
     * 勢いこまかくキーを押す時メッセージ
     * @param opMoreWeakly
     */
    public void sendSprayMoreWeaklyChangeMessage( boolean opMoreWeakly )
    {
    	if( opMoreWeakly )
    	{
	    	sendMessage( (byte) 67 );
    	} 
    	else
    	{
            sendMessage( (byte) 99 );
    	}
    }
    
    
    /**
     * 照明変更メッセージ
     */
    public void sendIlluminationChangeMessage()
    {
        sendMessage( (byte) 115 );
    }
    
    /**
     * 凍結防止変更メッセージ
     */
    public void sendFreezeProofingChangeMessage()
    {
        sendMessage( (byte) -40 );
    }
    
    /**
     * 動作音変更メッセージ
     */
    public void sendOperationSoundChangeMessage()
    {
        sendMessage( (byte) -87 );
    }

    /**
     * 便座ヒーター自動OFFを変更するキーを押す時メッセージ
     */
    public void sendToiletSeatAutoHeaterOffChangeMessage()
    {
        sendMessage( (byte) -55 );
    }

    /**
     * トイレ設定初期化メッセージ
     */
    public void sendToiletSettingDefaultMessage()
    {
        sendMessage( (byte) -61 );
    }

    /**
     * お尻を洗うキー押下時メッセージ
     */
    public void sendButtocksWashingMessage( int washingStrength, byte[] opInfo )
    {
        // Strengths 0 to 5 select command bytes that step by 16, from 46 to 126; any other
        // strength leaves 0. With opInfo, the caller's array is changed in place: its byte 0 is
        // overwritten with the command and up to its first three bytes are sent, so opInfo must
        // then have at least one element.
        byte washingStrengthValue = 0;
        switch ( washingStrength )
        {
            case 0 :
                washingStrengthValue = (byte) 46;
                break;
            case 1 :
                washingStrengthValue = (byte) 62;
                break;
            case 2 :
                washingStrengthValue = (byte) 78;
                break;
            case 3 :
                washingStrengthValue = (byte) 94;
                break;
            case 4 :
                washingStrengthValue = (byte) 110;
                break;
            case 5 :
                washingStrengthValue = (byte) 126;
                break;
        }

        if ( opInfo != null )
        {
        	opInfo[0] = washingStrengthValue;
            sendMessage( opInfo );
        }
        else 
        {
            sendMessage( washingStrengthValue );
        }
    }

    /**
     * やさしく洗うキー押下時メッセージ
     */
    public void sendMildWashingMessage( int mildWashingStrength,byte[] opInfo )
    {
        // Strengths 0 to 5 select fixed command bytes; any other value leaves 0. As in
        // sendButtocksWashingMessage, a non-null opInfo has its first byte overwritten and is sent
        // as the command part.
        byte mildWashingStrengthValue = 0;
        switch ( mildWashingStrength )
        {
            case 0 :
                mildWashingStrengthValue = (byte) -114;
                break;
            case 1 :
                mildWashingStrengthValue = (byte) -82;
                break;
            case 2 :
                mildWashingStrengthValue = (byte) -98;
                break;
            case 3 :
                mildWashingStrengthValue = (byte) -66;
                break;
            case 4 :
                mildWashingStrengthValue = (byte) -50;
                break;
            case 5 :
                mildWashingStrengthValue = (byte) -18;
                break;
        }

        if ( opInfo != null )
        {
            opInfo[0] = mildWashingStrengthValue;
            sendMessage( opInfo );
        }
        else
		{
            sendMessage( mildWashingStrengthValue );
        }
    }

    /**
     * ウォッシュレットキー押下時メッセージ
     */
    public void sendBidetWashingMessage( int washingStrength , byte[] opInfo )
    {
        // Strengths 0 to 5 select command bytes that step by 16, from -83 to -3 (0xAD to 0xFD);
        // other values leave 0. opInfo is handled as in sendButtocksWashingMessage.
        byte bidetWashingStrengthValue = 0;
        switch ( washingStrength )
        {
            case 0 :
                bidetWashingStrengthValue = (byte) -83;
                break;
            case 1 :
                bidetWashingStrengthValue = (byte) -67;
                break;
            case 2 :
                bidetWashingStrengthValue = (byte) -51;
                break;
            case 3 :
                bidetWashingStrengthValue = (byte) -35;
                break;
            case 4 :
                bidetWashingStrengthValue = (byte) -19;
                break;
            case 5 :
            	bidetWashingStrengthValue = (byte) -3;
                break;
        }

        if ( opInfo != null )
        {
            opInfo[0] = bidetWashingStrengthValue;
            sendMessage( opInfo );
        }
        else
        {
            sendMessage( bidetWashingStrengthValue );
        }
    }

    /**
     * 乾かすキー押下時メッセージ
     */
    public void sendDryMessage( int dryStrength )
    {
        // Strengths 0 to 2 select command bytes that step by 16 from 91; any other strength sends
        // nothing at all.
        switch ( dryStrength )
        {
            case 0 :
                sendMessage( (byte) 91 );
                break;
            case 1 :
                sendMessage( (byte) 107 );
                break;
            case 2 :
                sendMessage( (byte) 123 );
                break;
        }
    }

    /**
     * 「泡飛沫」キーが押下時メッセージ
     */
    public void sendFoamMessage()
    {
        sendMessage( (byte) -120 );
    }

    /**
     * スケーリング開始ボタン押下時メッセージ
     */
    public void sendDescalingStartMessage()
    {
        sendMessage( (byte) -102 );
    }

    /**
     * 手動排水・排水終了後、排水運転停止
     */
    public void sendDescalingErrorDrainageStart()
    {
        sendMessage( (byte) -70 );
    }

    /**
     * イオン状態変更
     */
    public void sendIonState()
    {
        // Sends the same command byte as sendIonChangeMessage.
        sendMessage( (byte) -11 );
    }

    /**
     * 青色LED状態変更
     */
    public void sendBlueLedState()
    {
        // Sends the same command byte as sendSprayMoreWeaklyChangeMessage(true).
        sendMessage( (byte) 67 );
    }

    /**
     * 斜め洗い状態変更
     */
    public void sendPureWashState()
    {
        // Sends the same command byte as sendAutoDeodorizerBoostChangeMessage.
        sendMessage( (byte) 59 );
    }

    /**
     * データ受信処理
     * @param recvData 受信データ
     */
    private void ReceiveMessage( byte[] recvData )
    {
        // Frames shorter than 20 bytes are dropped, because the pairing check reads byte 19 and
        // pairing reads bytes 3 to 9. Status frames are processed only while a handler is set.
        if ( recvData == null || recvData.length < 20 )
        {
            Utility.logDebug( "BLEManager" , "Receive Data length invalid" );
            return;
        }

        Utility.logDebug( "BLEManager" , "Receive Data = " + debugByteString( recvData ) );
        
        // A pairing request carries the peer address in bytes 3 to 8 and a flag in byte 9. Flag 1
        // is a disconnect request that only gets a reply; any other flag checks the address
        // against the bonded list.
        if( checkParingRequest( recvData ) )
        {
        	// MACアドレスとペアリングフラグの取得
        	mMacAddr1 = recvData[3];
            mMacAddr2 = recvData[4];
            mMacAddr3 = recvData[5];
            mMacAddr4 = recvData[6];
            mMacAddr5 = recvData[7];
            mMacAddr6 = recvData[8];
            int paringFlag = recvData[9];

            Utility.logDebug( "BLEManager" , "Paring Request : Mac Address = " + createHexMacAddress() );
            Utility.logDebug( "BLEManager" , "paringFlag = " + paringFlag );
            if( paringFlag == 0x01 )
            {
                // 切断要求は返信のみ送信
                sendParingResponse();
            }
            else
            {
	        	// A bonded address moves to CONNECTED before the reply, so the reply carries 0x02
	        	// in byte 18 and echoes the peer's address. mCustomSettingSended then keeps a
	        	// later status frame from repeating the registration.
	        	if(NToiletConnectionManager.getInstance().isBondedDevice(createHexMacAddress()))
                {
	                // 登録済みデバイスなら接続完了
					setState(STATE_CONNECTED);
					sendParingResponse();
					mCustomSettingSended = true;
				} else {
	            	// 接続NG
                    setState(STATE_DISCONNECTING_MACADRESS_NOTFOUND);
					// The address is cleared before the refusal reply, so that reply carries a
					// zero address and no phase bit in byte 18.
					mMacAddr1 = 0;
                    mMacAddr2 = 0;
                    mMacAddr3 = 0;
                    mMacAddr4 = 0;
                    mMacAddr5 = 0;
                    mMacAddr6 = 0;
					sendParingResponse();
	            }
                
                // The adapter state receiver is registered after either pairing outcome. The
                // registration is tracked so reset can unregister it.
                IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                mApplicationContext.registerReceiver(mBluetoothStateBroadcastReceiver, filter);
                mReceiverRegistered = true;
            }
        }
        else if( mHandler != null )
        {
        	// トイレ情報の受信
            Utility.logDebug( "BLEManager" , "Not Paring Request : Mac Address = " + createHexMacAddress() );

            // The whole 20-byte frame is passed to NToiletInfoManager for parsing.
            NToiletInfoManager.getInstance().setRecvToiletInfo( recvData , recvData.length );
            // While mCustomSettingSended is false, as at the first status frame of a session, this
            // block registers the address as a connected toilet (passing it as both arguments),
            // marks the link CONNECTED, answers with command 0 and registers the adapter state
            // receiver.
            if ( !mCustomSettingSended )
            {
                String macAddress = createHexMacAddress();
                NToiletConnectionManager.getInstance().addConnectedToilet(macAddress, macAddress);
                setState( STATE_CONNECTED );
                mInstance.sendMessage((byte) 0);
                mCustomSettingSended = true;
                
                IntentFilter filter = new IntentFilter( BluetoothAdapter.ACTION_STATE_CHANGED );
                mApplicationContext.registerReceiver( mBluetoothStateBroadcastReceiver , filter );
                mReceiverRegistered = true;
            }
        }
    }

    /**
     * ペアリング応答送信
     */
    public void sendParingResponse()
    {
    	sendMessage((byte) 0);
    }

    /**
     * ペアリング要求確認
     * 19番目のバイトの上位4bitが0ならペアリング要求
     * @param recvData
     * @return
     */
    private boolean checkParingRequest( byte[] recvData )
    {
    	boolean simplyBool = false;
    	
        // Only the high nibble of byte 19 decides. For example, 0x05 or 0x0F in that byte is a
        // pairing request, while 0x10 or 0xF3 is not.
        if( ( recvData[19] & 0xf0 ) == 0x00 )
        {
        	simplyBool = true;
        }
        
        return simplyBool;
    }

    /**
     * 16進数表記のMacAddress文字列取得
     * @return
     */
    private String createHexMacAddress()
    {
        // Integer.toHexString of a negative int gives eight digits, so -85 becomes "ffffffab" and
        // is cut to its last two, "ab". A single digit such as 5 is padded to "05". The six parts
        // are joined with colons in lowercase, for example "ab:05:…".
        String macAddr1String = Integer.toHexString( mMacAddr1 );
        if ( macAddr1String.length() == 1 )
        {
            macAddr1String = "0" + macAddr1String;
        }
        else if ( macAddr1String.length() > 2 )
        {
            macAddr1String = macAddr1String.substring( macAddr1String.length() - 2 , macAddr1String.length() );
        }
        
        String macAddr2String = Integer.toHexString( mMacAddr2 );
        if ( macAddr2String.length() == 1 )
        {
            macAddr2String = "0" + macAddr2String;
        }
        else if ( macAddr2String.length() > 2 )
        {
            macAddr2String = macAddr2String.substring( macAddr2String.length() - 2 , macAddr2String.length() );
        }
        
        String macAddr3String = Integer.toHexString( mMacAddr3 );
        if ( macAddr3String.length() == 1 )
        {
            macAddr3String = "0" + macAddr3String;
        }
        else if ( macAddr3String.length() > 2 )
        {
            macAddr3String = macAddr3String.substring( macAddr3String.length() - 2 , macAddr3String.length() );
        }
        
        String macAddr4String = Integer.toHexString( mMacAddr4 );
        if ( macAddr4String.length() == 1 )
        {
            macAddr4String = "0" + macAddr4String;
        }
        else if ( macAddr4String.length() > 2 )
        {
            macAddr4String = macAddr4String.substring( macAddr4String.length() - 2 , macAddr4String.length() );
        }
        
        String macAddr5String = Integer.toHexString( mMacAddr5 );
        if ( macAddr5String.length() == 1 )
        {
            macAddr5String = "0" + macAddr5String;
        }
        else if ( macAddr5String.length() > 2 )
        {
            macAddr5String = macAddr5String.substring( macAddr5String.length() - 2 , macAddr5String.length() );
        }
        
        String macAddr6String = Integer.toHexString( mMacAddr6 );
        if ( macAddr6String.length() == 1 )
        {
            macAddr6String = "0" + macAddr6String;
        }
        else if ( macAddr6String.length() > 2 )
        {
            macAddr6String = macAddr6String.substring( macAddr6String.length() - 2 , macAddr6String.length() );
        }

        String macAddressString = macAddr1String + ":" +
                                  macAddr2String + ":" +
                                  macAddr3String + ":" +
                                  macAddr4String + ":" +
                                  macAddr5String + ":" +
                                  macAddr6String;

        return macAddressString;
    }
    
    /**
     * Bluetooth デバイス一致確認
     * @param device
     * @return
     */
    private boolean matchBtDevice( BluetoothDevice device )
    {
    	boolean simplyBool = false;
    	// Devices are compared by their toString text. A null on either side never matches, so no
    	// device matches after reset has cleared mBtDevice.
    	if ( mBtDevice != null && device != null &&
    		 mBtDevice.toString().equals(device.toString()) )
    	{
    		simplyBool = true;
    	}
    	
    	return simplyBool;
    }
    
    /**
     * 状態の初期化
     */
    private void reset()
    {
        // Advertising stops and the name is restored first. Then the peer link is cancelled, and
        // the receiver is unregistered only if it was registered, since unregistering an
        // unregistered receiver throws IllegalArgumentException. The fields are cleared and
        // listeners are told STATE_NONE before the server is closed under the lock.
        Utility.logDebug( "BLEManager" , "+=+=+=+=+= reset()" );
        
        // 広告停止を行う
        stopAdvertise();
        if ( mGattServer != null && mBtDevice != null )
        {
            mGattServer.cancelConnection( mBtDevice );
        }
        // 登録済みの場合のみ解除
        if ( mReceiverRegistered )
        {
            mApplicationContext.unregisterReceiver(mBluetoothStateBroadcastReceiver);
            mReceiverRegistered = false;
        }
        
        // 各パラメータ初期化
        mBtDevice = null;
        // The handler is cleared as well, so the UI must call setHandler again for the next
        // session.
        mHandler = null;

        // トイレ情報のクリア
        NToiletInfoManager.getInstance().clearToiletInfo();

        // 状態設定
        setState( STATE_NONE );
        
        mMacAddr1 = 0;
        mMacAddr2 = 0;
        mMacAddr3 = 0;
        mMacAddr4 = 0;
        mMacAddr5 = 0;
        mMacAddr6 = 0;
        // Cleared so that the next session's first status frame again registers the toilet and
        // sends the settings.
        mCustomSettingSended = false;
        
        // The lock of the send methods, so a send never sees the server half torn down.
        synchronized ( this )
        {
            if( mGattServer != null )
            {
                if ( mGattService != null )
                {
                    // Services are removed and cleared before close. Nulling mGattService below
                    // lets setUuid build a fresh service on the next start.
                    mGattServer.removeService( mGattService );
                }
                mGattServer.clearServices();
                mGattServer.close();
            }

            mGattService = null;
            mNotifyCharacteristic = null;
            mWriteCharacteristic = null;
            mGattServer = null;
            mGattServerCallback = null;
            mAdvertiser = null;
            mAdvertiseCallback = null;
        }
    }

    /**
     * デバッグ用文字列へ
     * @param byteData
     * @return
     */
    private String debugByteString(byte[] byteData)
    {
        // Prints each byte as two lowercase hex digits after a space, using the same trimming as
        // createHexMacAddress; for example, {0x00, -85} gives " 00 ab".
        String printData = "";
        for ( int i = 0; i < byteData.length; i++ )
        {
            String buff = "";
            buff = Integer.toHexString( byteData[i] );
            if ( buff.length() == 1 )
            {
                buff = "0" + buff;
            }
            else if ( buff.length() > 2 )
            {
                buff = buff.substring( buff.length() - 2 , buff.length() );
            }
            
            printData += " " + buff;
        }
        return printData;
    }

    /**
     * 状態が変化した際のリスナークラス。
     */
    public static interface BLEStateChangeListener
    {
        /**
         * 状態が変化したときの処理を実行
         * @param changeFromState
         * @param changeToState
         */
        public void bleStateChange( int changeFromState , int changeToState );
    }

    /**
     * Bluetooth有効無効化時処理
     *
     */
    public class BluetoothStateBroadcastReceiver extends BroadcastReceiver
    {
        /**
         * Runs for every adapter state other than ON, including turning on; a missing extra reads
         * as 0 and is treated the same way. It closes and drops the GATT server and reports a lost
         * connection, but leaves mState, mBtDevice and the receiver registration for reset to
         * clear.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();
            int state = bundle.getInt(BluetoothAdapter.EXTRA_STATE);
            if(state != BluetoothAdapter.STATE_ON)
            {
                // bluetooth off
                if ( mGattServer != null )
                {
                    mGattServer.close();
                }
                mGattServer = null;

                connectionLost();
            }
        }
    }

    // BLE設定
    private final String SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * SERVICE_UUID above is the advertised service. This UUID names the second characteristic,
     * while NOTIFY_CHAR_UUID also accepts writes and carries every outgoing frame. Writes to
     * either characteristic reach ReceiveMessage alike.
     */
    private final String WRITE_CHAR_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private final String NOTIFY_CHAR_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private final boolean CONNECTABLE = true;
    private final int TIMEOUT = 0;
    /**
     * The adapter takes this name while advertising starts and is renamed back afterwards.
     * restoreBluetoothName renames only while the adapter still shows exactly this value.
     */
    private final String BLUETOOTH_NAME = "LIXIL";
    
    /**
     * Set only by initialize on Lollipop and newer. It is used to open the server and to register
     * and unregister the receiver.
     */
    protected Context   mApplicationContext    = null;

    private BluetoothStateBroadcastReceiver mBluetoothStateBroadcastReceiver;
    /**
     * True between a registerReceiver call in ReceiveMessage and the next reset, which unregisters
     * only while this is set.
     */
    private boolean mReceiverRegistered = false;
    
    // Constants that indicate the current connection state
    public static final int STATE_NONE = 0;
    /**
     * NONE means idle or advertising, CONNECTING follows a central's connect, CONNECTED follows
     * pairing or the first status frame, DISCONNECTING lasts through stopBLE, and
     * DISCONNECTING_MACADRESS_NOTFOUND follows a refused pairing.
     */
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTING = 3;
    public static final int STATE_DISCONNECTING_MACADRESS_NOTFOUND = 4;
    
    private int mState = STATE_NONE;
    /**
     * Set once the link is confirmed by pairing or by the first status frame; reset clears it.
     */
    private boolean mCustomSettingSended = false;

    /**
     * Set by startBLE and not cleared by reset, so it keeps receiving changes until the next start
     * replaces it.
     */
    private BLEStateChangeListener mListner;
    
    // Bluetooth状態レシーバー生成
    {
        // This instance initializer runs before the private constructor body, so the receiver
        // exists before any registration.
        mBluetoothStateBroadcastReceiver = new BluetoothStateBroadcastReceiver();
    }
}
