/*
 * Drives a remote-control screen for a Bluetooth toilet: it wires pressed-state image buttons for
 * one of two design types, then, once per instance, makes sure Bluetooth is on and tries to reach
 * the single registered toilet, either by connecting directly to its bonded address or by running
 * a short device discovery. When there is not exactly one registration, the device is unbonded,
 * discovery times out or finishes, or a connect fails, control moves to the B001 screen, through a
 * dialog in the unbonded case. A sitting-sensor ON state moves to R003 instead. mConnecting links
 * the connect path to the sitting-state callback, and mReceiver doubles as the marker that this
 * screen's own discovery is still running.
 */
package com.syrivan.sensiaarena.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.ToiletConnectionManager;
import com.syrivan.sensiaarena.toilet.ToiletInfoManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives connectResult as an SppConnectListener and sittingStateChange as a
 * SittingStateChangeListener; both re-post their work through mHandler before touching dialogs or
 * navigating.
 */
public class R001Activity extends AbstractRemoteFooter4Activity
        implements ClassicBluetoothManager.SppConnectListener, ToiletInfoManager.SittingStateChangeListener {

    /**
     * Created by showProgressDialog and nulled by dismissProgressDialog; it stays up across a
     * connect or discovery attempt and is dismissed by the connect, timeout and discovery-finished
     * paths.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Timeout for the discovery started in bluetoothDeviceDiscoveryStart; a null mTimerTask means
     * the timeout has already fired or been cancelled by the receiver.
     */
    private TimerTask mTimerTask = null;
    private Timer mTimer = null;

    /**
     * Non-null exactly while this screen's discovery receiver is registered; onDestroy uses that
     * to decide whether discovery still has to be cancelled.
     */
    private BroadcastReceiver mReceiver = null;

    /**
     * Makes the Bluetooth enable and connect check in onStartImpl2 run only once per activity
     * instance, even if the activity is started again.
     */
    private boolean mBluetoothEnableChecked = false;
    /**
     * True from the moment a connect call is issued until its connectResult runnable has run;
     * while true, sittingStateChange does not navigate and leaves the move to R003 to
     * connectResult.
     */
    private boolean mConnecting = false;

    @Override
    protected void onStartImpl() {
        // The top button lives inside the included header layout, so it is looked up through the
        // R001Header view rather than directly.
        final ImageView headerImageView = (ImageView)mView.findViewById(R.id.R001Header).findViewById(R.id.HeaderTopImageView);
        final ImageViewTouchListener headerTouchListener = new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
        headerImageView.setOnTouchListener(headerTouchListener);

        // Both branches bind the same view ids and listener types and differ only in drawables,
        // r001_* for TYPE_A and r101_* for TYPE_B; any other design type leaves these buttons
        // without touch listeners.
        final Constants.DESIGN_TYPE designType = ApplicationSettingManager.getInstance().getDesingType();
        if (designType == Constants.DESIGN_TYPE.TYPE_A) {
            {
                final ImageView feeImageView = (ImageView)findViewById(R.id.R001FeeImageView);
                final ImageViewTouchListener feeTouchListener = new ImageViewTouchListener(R.drawable.r001_btn_fee, R.drawable.r001_btn_fee_pressed, new CostTouchListener());
                feeImageView.setOnTouchListener(feeTouchListener);

                // One ControlTouchListener serves the five remote buttons and tells them apart by
                // view id in didTouch.
                final ControlTouchListener controlListener = new ControlTouchListener();
                final ImageView openImageView = (ImageView)findViewById(R.id.R001OpenImageView);
                final ImageViewTouchListener openTouchListener = new ImageViewTouchListener(R.drawable.r001_btn_open, R.drawable.r001_btn_open_pressed, controlListener);
                openImageView.setOnTouchListener(openTouchListener);

                final ImageView openSeatImageView = (ImageView)findViewById(R.id.R001OpenSeatImageView);
                final ImageViewTouchListener openSeatTouchListener = new ImageViewTouchListener(R.drawable.r001_btn_seat, R.drawable.r001_btn_seat_pressed, controlListener);
                openSeatImageView.setOnTouchListener(openSeatTouchListener);

                final ImageView closeImageView = (ImageView)findViewById(R.id.R001CloseImageView);
                final ImageViewTouchListener closeTouchListener = new ImageViewTouchListener(R.drawable.r001_btn_close, R.drawable.r001_btn_close_pressed, controlListener);
                closeImageView.setOnTouchListener(closeTouchListener);

                final ImageView washAImageView = (ImageView)findViewById(R.id.R001WashAImageView);
                final ImageViewTouchListener washATouchListener = new ImageViewTouchListener(R.drawable.r001_btn_wash_a, R.drawable.r001_btn_wash_a_pressed, controlListener);
                washAImageView.setOnTouchListener(washATouchListener);

                final ImageView washBImageView = (ImageView)findViewById(R.id.R001WashBImageView);
                final ImageViewTouchListener washBTouchListener = new ImageViewTouchListener(R.drawable.r001_btn_wash_b, R.drawable.r001_btn_wash_b_pressed, controlListener);
                washBImageView.setOnTouchListener(washBTouchListener);

                final ImageView cleanImageView = (ImageView)findViewById(R.id.R001CleanImageView);
                final ImageViewTouchListener cleanTouchListener = new ImageViewTouchListener(R.drawable.r001_btn_clean, R.drawable.r001_btn_clean_pressed, new CleanTouchListener());
                cleanImageView.setOnTouchListener(cleanTouchListener);

                final ImageView popupCloseImageView = (ImageView)findViewById(R.id.RatePopupCloseImageView);
                final ImageViewTouchListener popupCloseTouchListener = new ImageViewTouchListener(R.drawable.r001_popup_btn_close, R.drawable.r001_popup_btn_close_pressed, new PopupCloseTouchListener());
                popupCloseImageView.setOnTouchListener(popupCloseTouchListener);
            }
        }
        else if (designType == Constants.DESIGN_TYPE.TYPE_B) {
            {
                final ImageView feeImageView = (ImageView)findViewById(R.id.R001FeeImageView);
                final ImageViewTouchListener feeTouchListener = new ImageViewTouchListener(R.drawable.r101_btn_fee, R.drawable.r101_btn_fee_pressed, new CostTouchListener());
                feeImageView.setOnTouchListener(feeTouchListener);

                final ControlTouchListener controlListener = new ControlTouchListener();
                final ImageView openImageView = (ImageView)findViewById(R.id.R001OpenImageView);
                final ImageViewTouchListener openTouchListener = new ImageViewTouchListener(R.drawable.r101_btn_open, R.drawable.r101_btn_open_pressed, controlListener);
                openImageView.setOnTouchListener(openTouchListener);

                final ImageView openSeatImageView = (ImageView)findViewById(R.id.R001OpenSeatImageView);
                final ImageViewTouchListener openSeatTouchListener = new ImageViewTouchListener(R.drawable.r101_btn_seat, R.drawable.r101_btn_seat_pressed, controlListener);
                openSeatImageView.setOnTouchListener(openSeatTouchListener);

                final ImageView closeImageView = (ImageView)findViewById(R.id.R001CloseImageView);
                final ImageViewTouchListener closeTouchListener = new ImageViewTouchListener(R.drawable.r101_btn_close, R.drawable.r101_btn_close_pressed, controlListener);
                closeImageView.setOnTouchListener(closeTouchListener);

                final ImageView washAImageView = (ImageView)findViewById(R.id.R001WashAImageView);
                final ImageViewTouchListener washATouchListener = new ImageViewTouchListener(R.drawable.r101_btn_wash_a, R.drawable.r101_btn_wash_a_pressed, controlListener);
                washAImageView.setOnTouchListener(washATouchListener);

                final ImageView washBImageView = (ImageView)findViewById(R.id.R001WashBImageView);
                final ImageViewTouchListener washBTouchListener = new ImageViewTouchListener(R.drawable.r101_btn_wash_b, R.drawable.r101_btn_wash_b_pressed, controlListener);
                washBImageView.setOnTouchListener(washBTouchListener);

                final ImageView cleanImageView = (ImageView)findViewById(R.id.R001CleanImageView);
                final ImageViewTouchListener cleanTouchListener = new ImageViewTouchListener(R.drawable.r101_btn_clean, R.drawable.r101_btn_clean_pressed, new CleanTouchListener());
                cleanImageView.setOnTouchListener(cleanTouchListener);

                final ImageView popupCloseImageView = (ImageView)findViewById(R.id.RatePopupCloseImageView);
                final ImageViewTouchListener popupCloseTouchListener = new ImageViewTouchListener(R.drawable.r101_popup_btn_close, R.drawable.r101_popup_btn_close_pressed, new PopupCloseTouchListener());
                popupCloseImageView.setOnTouchListener(popupCloseTouchListener);
            }
        }
        // The fee popup and the footer are set up outside the branches, so this happens for every
        // design type.
        final ViewGroup layout = (ViewGroup)findViewById(R.id.R001FeePopup);
        final LayoutTouchListener layoutTouchListener = new LayoutTouchListener();
        layout.setOnTouchListener(layoutTouchListener);
        setupFooter(R.id.R001Footer);
    }

    @Override
    protected void onStartImpl2() {
        // With Bluetooth on, the connect attempt starts at once; with an adapter present but off,
        // the system enable dialog is shown and the attempt continues in onActivityResult; with no
        // adapter, nothing further happens.
        if (!mBluetoothEnableChecked) {
            final ClassicBluetoothManager bluetoothManagerr = ClassicBluetoothManager.getInstance();
            if (bluetoothManagerr.isBluetoothEnable()) {
                if (isBluetoothDeviceDiscover())
                    bluetoothDeviceDiscoveryStart();
            }
            else {
                if (bluetoothManagerr.isBluetoothExist()) {
                    // Bluetooth有効化要求の表示
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 100 is the one matched in onActivityResult.
                    startActivityForResult(enableIntent, 100);
                }
            }
            // Set even when no adapter exists, so such a device is not checked again on a later
            // start.
            mBluetoothEnableChecked = true;
        }
    }

    @Override
    protected void onResumeImpl() {
        final ToiletInfoManager toiletInfoManager = ToiletInfoManager.getInstance();
        // If the seat sensor is already ON when the screen comes to the front, it goes straight to
        // R003 instead of registering for changes.
        if (toiletInfoManager.isSittingSenser()) {
            changeActivityClearTop("R003Activity");
            finish();
        }
        else
            toiletInfoManager.setSittingStateChangeListener(this);
    }

    @Override
    protected void onPauseImpl() {
        final ToiletInfoManager toiletInfoManager = ToiletInfoManager.getInstance();
        // Paired with onResumeImpl so sitting reports only arrive while this screen is in the
        // foreground.
        toiletInfoManager.setSittingStateChangeListener(null);
    }

    @Override
    protected void onDestroy() {
        final ClassicBluetoothManager bluetoothManagerr = ClassicBluetoothManager.getInstance();
        // R001's own discovery (its receiver still registered) is cancelled here as well, since the
        // timeout and the discovery-finished paths do not run once the activity is gone. B001's
        // search, started when this screen hands over to it, is left running.
        if (mReceiver != null) {
            bluetoothManagerr.discoveryCancel();
            unregisterBroadcastReceiver();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
        // Returns 0 for any design type other than TYPE_A and TYPE_B, since the switch has no
        // default.
        int resId = 0;
        switch (designType) {
        case TYPE_A:
            resId = R.layout.r001;
            break;
        case TYPE_B:
            resId = R.layout.r101;
            break;
        }
        return resId;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.R001Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
        // The same title drawable is returned for both design types.
        return R.drawable.r001_title;
    }

    @Override
    public int getPopupResouceId() {
        return R.id.R001FeePopup;
    }

    @Override
    public void sittingStateChange(final boolean sittingSensor) {
        // Only a change to ON is acted on; an OFF report does nothing.
        if (sittingSensor) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Read on the UI thread when the runnable runs; during a connect attempt the
                    // transition is left to connectResult, which reads the sensor itself once the
                    // connect succeeds.
                    if (!mConnecting) {
                        dismissProgressDialog();
                        changeActivityClearTop("R003Activity");
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Answer to the enable request from onStartImpl2: on RESULT_OK the same check as the
        // already-enabled path runs; any other result closes the screen.
        case 100:
            // Bluetooth有効化要求
            if (resultCode == Activity.RESULT_OK) {
                if (isBluetoothDeviceDiscover())
                    bluetoothDeviceDiscoveryStart();
            }
            else
                finish();    // Bluetooth有効にされなかった場合は終了
            break;
        default:
        }
    }

    /**
     * プログレスダイアログ表示
     */
    private void showProgressDialog(int resouceId) {
        // Non-cancelable, so Back cannot close it; it stays until dismissProgressDialog runs.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(resouceId));
        mProgressDialog.show();
    }

    /**
     * プログレスダイアログ終了
     */
    private synchronized void dismissProgressDialog() {
        // Skips dismiss() while the activity is finishing but still drops the reference in
        // finally, so a repeated call, or a call with no dialog shown, does nothing.
        try {
            if (!isFinishing()) {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            }
        }
        finally {
            mProgressDialog = null;
        }
    }

    @Override
    public void connectResult(final boolean isSuccess) {
        // With mHandler null nothing can be posted, so only the flag is cleared and the result is
        // otherwise dropped.
        if (mHandler == null) {
            mConnecting = false;
            return;
        }
        if (isSuccess) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();

                    // 着座センサーがON/OFF取得
                    final ToiletInfoManager toiletInfoManager = ToiletInfoManager.getInstance();
                    // The screen leaves for R003 only if the seat is already occupied; otherwise
                    // it stays here connected, and a later ON report reaches sittingStateChange,
                    // which then passes its mConnecting check.
                    if (toiletInfoManager.isSittingSenser()) {
                        // 接続成功
                        changeActivityClearTop("R003Activity");
                        finish();
                    }
                    // Cleared inside the runnable, after any navigation, so a sitting runnable
                    // queued earlier during the connect still saw true and did not navigate.
                    mConnecting = false;
                }
            });
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();

                    // Bluetooth接続に失敗したので「B001:デバイスリスト」へ遷移
                    changeActivity("B001Activity");
                    finish();
                    mConnecting = false;
                }
            });
        }
    }

    /**
     * Bluetooth接続確認 & デバイスリスト表示
     */
    public boolean isBluetoothDeviceDiscover() {
        // Returns true only when not yet connected, exactly one toilet is registered and its
        // stored address is empty. For example, one registration with a bonded address connects
        // directly and returns false, while three registrations open B001 and return false.
        boolean isSearch = false;
        final ClassicBluetoothManager bluetoothManagerr = ClassicBluetoothManager.getInstance();
        // Already connected: nothing is started and false is returned.
        if (!bluetoothManagerr.isConnected()) {
        	// 接続トイレが1件だけの場合、ペアリング済みか判定
            final ToiletConnectionManager toiletConnectionManager = ToiletConnectionManager.getInstance();
            // Zero or several registrations cannot be resolved to one device here, so the else
            // branch hands over to B001.
            if (toiletConnectionManager.getConnectedToiletNum() == 1) {
            	// アドレスを取得
                final String macAddress = toiletConnectionManager.getToiletMacAddress(0);
                if (!macAddress.isEmpty()) {
                	// 既にペア済みか判定
                	if (!bluetoothManagerr.isBonded(macAddress)) {
	                    // The dialog's click listener then moves to B001.
	                    Utility.showDialog(this, R.string.err008_title, R.string.err008_message, new ToiletSerachDialogClickListener());
                	}
                	else {
                        showProgressDialog(R.string.strToiletConnect);
                        // Set before connect() so a sitting report arriving during the attempt is
                        // deferred to connectResult.
                        mConnecting = true;
                        bluetoothManagerr.connect(macAddress, this);
                	}
                }
                else {
                	// アドレスがない場合は、Discovery開始
                	isSearch = true;
                }
            }
            else {
                // デバイスリストへ遷移
                changeActivity("B001Activity");
                finish();
            }
        }
        return isSearch;
    }

    /**
     * Discovery開始
     */
    public void bluetoothDeviceDiscoveryStart() {
        // The receiver is registered before discovery is requested, so an early found or finished
        // broadcast is not missed.
        showProgressDialog(R.string.strToiletDiscovery);
        registerBroadcastReceiver();
        final ClassicBluetoothManager bluetoothManagerr = ClassicBluetoothManager.getInstance();
        bluetoothManagerr.doDiscovery();
        // The Timer is held in a local so the task can cancel its own timer, and in mTimer so the
        // receiver can cancel it when a matching device appears.
        final Timer timer = new Timer();
        mTimer = timer;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the view work and navigation below are
                // posted to mHandler.
                timer.cancel();
                mTimerTask = null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Timeout path: stop listening and searching before handing over to B001,
                        // so no later broadcast reaches the finishing screen.
                        unregisterBroadcastReceiver();
                        ClassicBluetoothManager.getInstance().discoveryCancel();
                        dismissProgressDialog();

                        // Discoveryが時間切れになったので「B001:デバイスリスト」へ遷移
                        changeActivity("B001Activity");
                        finish();
                   }
                });
            }
        };
        // The timeout fires 1000 ms after discovery is requested, unless the receiver first finds
        // a device passing the name and isBondedDevice checks.
        timer.schedule(mTimerTask, 1000L);
    }

    //
    // broadcast receiver
    //
    private void unregisterBroadcastReceiver() {
        // The null check lets the timeout, found, discovery-finished and onDestroy paths all call
        // this; only the first call actually unregisters.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void registerBroadcastReceiver() {
        // Any earlier receiver is dropped first, so at most one is registered through mReceiver.
        unregisterBroadcastReceiver();
        // Register the BroadcastReceiver
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // When discovery finds a device
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Get the BluetoothDevice object from the Intent
                    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        String stringValue = device.getName();
                        // lastIndexOf(...) != -1 only tests that the text occurs anywhere in the
                        // name, so extra characters around it still match; devices reporting no
                        // name are skipped.
                        if (stringValue != null && stringValue.lastIndexOf("Shower toilet") != -1) {
                        	//　アドレス取得
                            stringValue = device.getAddress();
                            if (stringValue != null) {
                            	// デバイスが接続済みか判定
                                final ToiletConnectionManager toiletConnectionManager = ToiletConnectionManager.getInstance();
                                // Two separate checks: ToiletConnectionManager.isBondedDevice
                                // decides whether the search stops and the timeout is cancelled,
                                // then ClassicBluetoothManager.isBonded chooses between connecting
                                // and the error dialog.
                                if (toiletConnectionManager.isBondedDevice(stringValue)) {
                                    if (mTimerTask != null) {
                                        mTimerTask.cancel();
                                        mTimer.cancel();
                                        mTimerTask = null;
                                    }
                                    final ClassicBluetoothManager bluetoothManagerr = ClassicBluetoothManager.getInstance();
                                    // In this branch the receiver and discovery are left running,
                                    // so further found broadcasts and the discovery-finished
                                    // broadcast are still handled.
                                    if (!bluetoothManagerr.isBonded(device.getAddress())) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utility.showDialog(R001Activity.this, R.string.err008_title, R.string.err008_message, new ToiletSerachDialogClickListener());
                                            }
                                        });
                                    }
                                    else {
                                        // Receiver and discovery are stopped before connecting;
                                        // the progress dialog stays up and is dismissed by
                                        // connectResult.
                                        unregisterBroadcastReceiver();
                                        bluetoothManagerr.discoveryCancel();
                                        mConnecting = true;
                                        ClassicBluetoothManager.getInstance().connect(device, R001Activity.this);
                                    }
                                }
                            }
                        }
                    }
                }
                else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // 未接続のままでDiscovery終了してしまったので「B001:デバイスリスト」へ遷移
                    unregisterBroadcastReceiver();
                    // Reached when discovery ended before a device was connected to; the dialog
                    // and navigation are posted to mHandler like the other UI steps.
                    ClassicBluetoothManager.getInstance().discoveryCancel();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            changeActivity("B001Activity");
                            finish();
                        }
                    });
                }
            }
        };
        // Only the found and discovery-finished broadcasts are listened for.
        final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
    }

    /**
     * R001ActivityのInnerClass
     * 「ペアリングの処理 >  「B001：デバイスリスト」へ遷移」ダイアログのclick
     * @see R001Activity
     */
    private class ToiletSerachDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            changeActivity("B001Activity");
            finish();
        }
    }

    /**
     * R001ActivityのInnerClass
     * 注水洗浄画面の操作ボタン（開・便座・閉・洗浄）のタッチ
     * @see R001Activity
     */
    private class ControlTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View v) {
            final ClassicBluetoothManager bluetoothManagerr = ClassicBluetoothManager.getInstance();
            // Commands go out only when the manager reports STATE_CONNECTED; otherwise an err003
            // dialog with no click listener is shown instead.
            if (bluetoothManagerr.getState() != ClassicBluetoothManager.STATE_CONNECTED) {
                Utility.showDialog(R001Activity.this, R.string.err003_title, R.string.err003_message, null);
                return;
            }
            // Maps each of the five remote buttons to its command; any other view id sends
            // nothing.
            switch (v.getId()) {
            case R.id.R001OpenImageView:
                bluetoothManagerr.sendOpenMessage();
                break;
            case R.id.R001OpenSeatImageView:
                bluetoothManagerr.sendToiletSeatOpenMessage();
                break;
            case R.id.R001CloseImageView:
                bluetoothManagerr.sendCloseMessage();
                break;
            case R.id.R001WashAImageView:
                bluetoothManagerr.sendWashLargeMessage();
                break;
            case R.id.R001WashBImageView:
                bluetoothManagerr.sendWashSmallMessage();
                break;
            }
        }
    }

    /**
     * R001ActivityのInnerClass
     * 価格表ポップアップの「CloseButton」のタッチ
     * @see R001Activity
     */
    private class PopupCloseTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View v) {
            // Looked up by id on each touch; GONE also removes the popup from layout, and a
            // missing view is ignored.
            final ViewGroup layout = (ViewGroup)findViewById(R.id.R001FeePopup);
            if (layout != null)
                layout.setVisibility(View.GONE);
        }
    }

    /**
     * R001ActivityのInnerClass
     * 価格表ポップアップのタッチ（下の画面へ通さない）
     * @see R001Activity
     */
    protected class LayoutTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true also consumes ACTION_DOWN, so the whole gesture stays with the popup
            // background.
            return true;
        }
    }

    /**
     * R001ActivityのInnerClass
     * 「クリーン」ボタンのタッチ
     * @see R001Activity
     */
    private class CleanTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View v) {
            // Unlike the B001 transitions, this does not call finish(), so this screen is not
            // closed here.
            changeActivity("P001Activity");
        }
    }
}
