/*
 * Remote-control screen for a toilet reached over BLE. onStartImpl wires the button touch
 * listeners for the design type. onStartImpl2 runs at most once per instance and either starts a
 * BLE connection behind a progress dialog or asks the system to enable Bluetooth, with the answer
 * handled in onActivityResult under request code 100. onResumeImpl registers this screen for five
 * NToiletInfoManager callbacks, and onPauseImpl clears them again. Those callbacks and
 * bleStateChange post their UI work to mHandler, where they dismiss the dialog and either move to
 * NTR003 or one of the NTD screens, or finish this screen.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

/**
 * <h1>NTR001Activity</h1>
 * リモート操作画面クラス
 *
 */
public class NTR001Activity extends AbstractNTRemoteFooter3Activity implements BLEManager.BLEStateChangeListener, NToiletInfoManager.SittingStateChangeListener, NToiletInfoManager.ToiletInfoChangeListener, NToiletInfoManager.DescalingRecommendationChangeListener, NToiletInfoManager.DescalingStateChangeListener, NToiletInfoManager.DescalingErrorDrainageChangeListener {

    /* -------------------------------------------------------------------------
     * Variable
     * ------------------------------------------------------------------------- */

    /**
     * プログレスダイアログ
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * BroadcastReceiver
     */
    private BroadcastReceiver mReceiver = null;

    /**
     * アクティビティの起動時点にBluetoothの起動チェックを行ったかフラグ
     */
    private boolean mBluetoothEnableChecked = false;

    /**
     * 接続中かフラグ
     */
    private boolean mConnecting = false;

    /* -------------------------------------------------------------------------
     * Event method
     * ------------------------------------------------------------------------- */

    /**
     * <h1>onStartImpl</h1>
     * サービス開始
     */
    @Override
    protected void onStartImpl() {

        // The design type comes from ApplicationSettingManager here. TYPE_A wires the "2" button
        // drawables and TYPE_B the "1" drawables; any other type wires no buttons, but the footer
        // is still set up.
        final DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();
        if (type == DESIGN_TYPE.TYPE_A) {

            /* 各種ボタン Set Touch Liseners */
            {
                /*--------------------
                    * 設定画面
                    * -------------------*/
                {
                    final ImageView imageView = (ImageView) findViewById(R.id.SettingImageView);
                    // Each ImageViewTouchListener takes a normal drawable, a pressed drawable and
                    // the action to run on touch.
                    final ImageViewTouchListener listener = new ImageViewTouchListener(R.drawable.common_btn_setting_e, R.drawable.common_btn_setting_pressed_e, new ConfigTouchListener());
                    imageView.setOnTouchListener(listener);
                }

                /*--------------------
                    * wash-A
                    * -------------------*/
                {
                    // A single ControlTouchListener is shared by wash A, wash B, close, open and
                    // open-seat; it tells the buttons apart by view id in didTouch.
                    final ControlTouchListener controlListener = new ControlTouchListener();

                    final ImageView imageView1 = (ImageView) findViewById(R.id.R001WashAImageView);
                    final ImageViewTouchListener listener1 = new ImageViewTouchListener(R.drawable.r101_btn_wash_a2_e, R.drawable.r101_btn_wash_a2_pressed_e, controlListener);
                    imageView1.setOnTouchListener(listener1);

                    /*--------------------
                    * wash-B
                    * -------------------*/
                    final ImageView imageView2 = (ImageView) findViewById(R.id.R001WashBImageView);
                    final ImageViewTouchListener listener2 = new ImageViewTouchListener(R.drawable.r101_btn_wash_b2_e, R.drawable.r101_btn_wash_b2_pressed_e, controlListener);
                    imageView2.setOnTouchListener(listener2);

                    /*--------------------
                    * close-A
                    * -------------------*/
                    final ImageView imageView3 = (ImageView) findViewById(R.id.R001CloseImageView);
                    final ImageViewTouchListener listener3 = new ImageViewTouchListener(R.drawable.r101_btn_close2_e, R.drawable.r101_btn_close2_pressed_e, controlListener);
                    imageView3.setOnTouchListener(listener3);

                    /*--------------------
                    * open
                    * -------------------*/
                    final ImageView imageView4 = (ImageView) findViewById(R.id.R001OpenImageView);
                    final ImageViewTouchListener listener4 = new ImageViewTouchListener(R.drawable.r101_btn_open2_e, R.drawable.r101_btn_open2_pressed_e, controlListener);
                    imageView4.setOnTouchListener(listener4);

                    /*--------------------
                    * open-seat
                    * -------------------*/
                    final ImageView imageView7 = (ImageView) findViewById(R.id.R001OpenSeatImageView);
                    final ImageViewTouchListener listener7 = new ImageViewTouchListener(R.drawable.r101_btn_seat2_e, R.drawable.r101_btn_seat2_pressed_e, controlListener);
                    imageView7.setOnTouchListener(listener7);
                }

                /*--------------------
                    * clean
                    * -------------------*/
                final ImageView imageView5 = (ImageView) findViewById(R.id.R001CleanImageView);
                // The clean button opens NTP001 without checking the BLE state, unlike the control
                // buttons.
                final ImageViewTouchListener listener5 = new ImageViewTouchListener(R.drawable.r101_btn_clean2_e, R.drawable.r101_btn_clean2_pressed_e, new CleanTouchListener());
                imageView5.setOnTouchListener(listener5);
            }

        } else if (type == DESIGN_TYPE.TYPE_B) {

            /* 各種ボタン Set Touch Liseners */
            {
                /*--------------------
                    * 設定画面
                    * -------------------*/
                {
                    ImageView imageView = (ImageView) findViewById(R.id.SettingImageView);
                    ImageViewTouchListener listener = new ImageViewTouchListener(R.drawable.common_btn_setting_e, R.drawable.common_btn_setting_pressed_e, new ConfigTouchListener());
                    imageView.setOnTouchListener(listener);
                }

                /*--------------------
                    * wash-A
                    * -------------------*/
                {
                    final ControlTouchListener controlListener = new ControlTouchListener();

                    final ImageView imageView1 = (ImageView) findViewById(R.id.R001WashAImageView);
                    final ImageViewTouchListener listener1 = new ImageViewTouchListener(R.drawable.r101_btn_wash_a1_e, R.drawable.r101_btn_wash_a1_pressed_e, controlListener);
                    imageView1.setOnTouchListener(listener1);

                    /*--------------------
                    * wash-B
                    * -------------------*/
                    final ImageView imageView2 = (ImageView) findViewById(R.id.R001WashBImageView);
                    final ImageViewTouchListener listener2 = new ImageViewTouchListener(R.drawable.r101_btn_wash_b1_e, R.drawable.r101_btn_wash_b1_pressed_e, controlListener);
                    imageView2.setOnTouchListener(listener2);

                    /*--------------------
                    * close-A
                    * -------------------*/
                    final ImageView imageView3 = (ImageView) findViewById(R.id.R001CloseImageView);
                    final ImageViewTouchListener listener3 = new ImageViewTouchListener(R.drawable.r101_btn_close1_e, R.drawable.r101_btn_close1_pressed_e, controlListener);
                    imageView3.setOnTouchListener(listener3);

                    /*--------------------
                    * open
                    * -------------------*/
                    final ImageView imageView4 = (ImageView) findViewById(R.id.R001OpenImageView);
                    final ImageViewTouchListener listener4 = new ImageViewTouchListener(R.drawable.r101_btn_open1_e, R.drawable.r101_btn_open1_pressed_e, controlListener);
                    imageView4.setOnTouchListener(listener4);

                    /*--------------------
                    * open-seat
                    * -------------------*/
                    final ImageView imageView7 = (ImageView) findViewById(R.id.R001OpenSeatImageView);
                    final ImageViewTouchListener listener7 = new ImageViewTouchListener(R.drawable.r101_btn_seat1_e, R.drawable.r101_btn_seat1_pressed_e, controlListener);
                    imageView7.setOnTouchListener(listener7);
                }

                /*--------------------
                    * clean
                    * -------------------*/
                final ImageView imageView5 = (ImageView) findViewById(R.id.R001CleanImageView);
                final ImageViewTouchListener listener5 = new ImageViewTouchListener(R.drawable.r101_btn_clean1_e, R.drawable.r101_btn_clean1_pressed_e, new CleanTouchListener());
                imageView5.setOnTouchListener(listener5);
            }
        }

        /* フッター設定 */
        setupFooter(R.id.NTR001Footer);
    }

    /**
     * <h1>onStartImpl2</h1>
     * サービス開始(pattern2)
     * BluetoothManagerの初期化を行います。
     */
    @Override
    protected void onStartImpl2() {

        /* UIチェック用デバッグでなく、まだBluetoothの起動チェックを行っていない場合 */
        if (!Constants.DEBUG_UI_CHECK && !mBluetoothEnableChecked) {

            // Guarded by mBluetoothEnableChecked, which is set even when nothing is started, so
            // later calls to this method on the same instance do nothing.
            BLEManager bleManager = BLEManager.getInstance();
            // If BLE is already connected, nothing is started here.
            if (bleManager.getState() != BLEManager.STATE_CONNECTED) {
                if (bleManager.isBluetoothEnable()) {
                    /* 接続処理を開始する */
                    showProgressDialog(R.string.strToiletConnect, R.string.strCommonCancel);
                    // This screen is passed as the BLEStateChangeListener, so connection progress
                    // comes back through bleStateChange, which updates or dismisses the dialog
                    // shown just above.
                    BLEManager.getInstance().startBLE(NTR001Activity.this);

                } else {
                    // If no Bluetooth adapter exists, nothing is started and no retry happens,
                    // because the flag below is still set.
                    if (bleManager.isBluetoothExist()) {
                        /* Bluetoothが有効ではかつ存在する場合、Bluetoothの有効化を行う */
                        final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 100 must match the case in onActivityResult, which starts
                        // BLE or finishes depending on the user's answer.
                        startActivityForResult(enableIntent, 100);
                    }
                }
            }

            /* フラグ更新 */
            mBluetoothEnableChecked = true;
        }
    }

    /**
     * <h1>onResumeImpl</h1>
     * 再開
     */
    @Override
    protected void onResumeImpl() {

        /* 着座中かつ接続済みの場合は使用中画面へ遷移する */
        final NToiletInfoManager toiletInfo = NToiletInfoManager.getInstance();
        // If the user is already seated on a connected toilet, the screen jumps straight to the
        // in-use screen. The listener registrations below still run on this finishing instance and
        // are cleared again in onPauseImpl.
        if (toiletInfo.isSittingSenser() && (BLEManager.getInstance().getState() == BLEManager.STATE_CONNECTED)) {
            changeActivityClearTop("nt.NTR003Activity");
            finish();
        } else {
            // The sitting listener is only registered when no jump happened. Later sitting changes
            // then arrive through sittingStateChange.
            toiletInfo.setSittingStateChangeListener(this);
        }

        /* リスナー設定 */
        NToiletInfoManager.getInstance().setToiletInfoChangeListener(this);

        /* ボタンの状態を変更する */
        buttonVisibilityChange(NToiletInfoManager.getInstance().getModel(), NToiletInfoManager.getInstance().getGrade());

        // The three descaling listeners are registered before setDescaleIcon reads the current
        // state. Doing so means the icon matches the state now, while later changes come in
        // through the callbacks.
        NToiletInfoManager.getInstance().setDescalingRecommendationChangeListener(this);
        NToiletInfoManager.getInstance().setDescalingStateChangeListener(this);
        NToiletInfoManager.getInstance().setmDescalingErrorDrainageChangeListener(this);

        /* お手入れのアイコン状態を設定する */
        setDescaleIcon();
    }

    /**
     * <h1>onPauseImpl</h1>
     * 一時停止
     */
    @Override
    protected void onPauseImpl() {

        /* リスナー解除 */
        NToiletInfoManager.getInstance().setSittingStateChangeListener(null);
        // Every listener set in onResumeImpl is cleared here, so the manager does not call a
        // paused or finished screen.
        NToiletInfoManager.getInstance().setToiletInfoChangeListener(null);
        NToiletInfoManager.getInstance().setDescalingRecommendationChangeListener(null);
        NToiletInfoManager.getInstance().setDescalingStateChangeListener(null);
        NToiletInfoManager.getInstance().setmDescalingErrorDrainageChangeListener(null);
    }

    @Override
    protected void onDestroy() {

        /* Bluetoothが接続していない場合はBLEを停止する */
        if (!BLEManager.getInstance().isConnected()) {
            // BLE is stopped only when no connection exists, so an established connection is left
            // running after this screen is destroyed.
            BLEManager.getInstance().stopBLE();
        }

        super.onDestroy();
    }

	/*-------------------------------------------------------------------------
     * Information
	 * ------------------------------------------------------------------------- */

    /**
     * <h1>getLayoutResouceIdAtType</h1>
     * Viewに流用するレイアウトＩＤを取得します。
     *
     * @param type デザインタイプ
     * @return レイアウトリソースＩＤ
     */
    @Override
    public int getLayoutResouceIdAtType(final DESIGN_TYPE type) {
        // Any design type other than TYPE_A or TYPE_B returns 0.
        int resule = 0;
        switch (type) {
            case TYPE_A:
                resule = R.layout.r001_nt;
                break;
            case TYPE_B:
                resule = R.layout.r101_nt;
                break;
        }
        return resule;
    }

    /**
     * <h1>isShowActivityHeader</h1>
     * ヘッダーを表示するか
     *
     * @return YES：表示する、NO：表示しない
     */
    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /**
     * <h1>getHeaderResouceId</h1>
     * ヘッダーのリソースＩＤ
     *
     * @return ヘッダーのリソースＩＤ
     */
    @Override
    public int getHeaderResouceId() {
        return R.id.R001Header;
    }

    /**
     * <h1>getTitleResouceIdAtType</h1>
     * タイトルのリソースＩＤ
     *
     * @return タイトルのリソースＩＤ
     */
    @Override
    public int getTitleResouceIdAtType(final DESIGN_TYPE type) {
        // The title is the same drawable for every design type.
        return R.drawable.r001_title;
    }

	/*-------------------------------------------------------------------------
	 * Event Method
	 * ------------------------------------------------------------------------- */

    /**
     * <h1>sittingStateChange</h1>
     * 離席入座のフラグが変更された場合と起動時の状態
     *
     * @param state 着座／離席状態
     */
    @Override
    public void sittingStateChange(final boolean state) {
        // Only the seated state is handled here; leaving the seat does nothing on this screen.
        if (state) {
            mHandler.post(new Runnable() {
                public void run() {
                    /* 接続処理中でなければ使用中画面へ遷移 */
                    if(!mConnecting){
                        // The dialog is dismissed before the screen finishes so it is not left
                        // attached to a finishing activity.
                        dismissProgressDialog();
                        changeActivityClearTop("nt.NTR003Activity");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * <h1>onActivityResult</h1>
     * アクティビティの再開
     *
     * @param requestCode リクエストコード
     * @param resultCode  リザルトコード
     * @param data        データ
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 100:

                /* Bluetoothの要求結果に応答後、 BLEの初期化を起動する */
                if (resultCode == Activity.RESULT_OK) {
                    BLEManager bleManager = BLEManager.getInstance();
                    bleManager.startBLE(NTR001Activity.this);

                    /* 接続中スピンを表示する */
                    showProgressDialog(R.string.strToiletConnect, R.string.strCommonCancel);

                } else {
                    /* BLEが有効化されなかった場合は、画面を終了する */
                    NTR001Activity.this.finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * <h1>showProgressDialog</h1>
     * プログレスダイアローグを表示します。
     *
     * @param resouceId リソースＩＤ
     */
    private void showProgressDialog(final int resouceId, final int btnResouceId) {

        /* 生成 */
        mProgressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled with back or an outside touch, so the negative button is
        // the only way out of it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(resouceId));
        // The one button stops BLE, cancels the dialog and finishes the screen. Both the Cancel
        // shown while connecting and the OK shown after "toilet not found" therefore end this
        // screen. Each call replaces mProgressDialog without dismissing the old dialog, so callers
        // dismiss first.
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(btnResouceId), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BLEManager.getInstance().stopBLE();
                dialog.cancel();

                NTR001Activity.this.finish();
            }
        });

        /* 表示 */
        mProgressDialog.show();
    }

    /**
     * <h1>dismissProgressDialog</h1>
     * プログレスダイアローグを消します。
     */
    private synchronized void dismissProgressDialog() {
        try {
            // Dismiss is skipped while the activity is finishing.
            if (!isFinishing() && mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } finally {
            /* 保護はしない、エラー起きた場合のリカバリ */
            mProgressDialog = null;
        }
    }

    /**
     * <h1>bleStateChange</h1>
     * Bluetoothの接続状態が変わった際のハンドリング
     *
     * @param oldState 古い接続状態
     * @param newState 新しい接続状態
     */
    @Override
    public void bleStateChange(final int oldState, final int newState) {

        /* 値の内容によって動き異なる */
        if (newState == BLEManager.STATE_CONNECTED) {

            /* 接続完了、プログレスダイアログ Dismiss */
            mHandler.post(new Runnable() {
                // Once the connection is up, the dialog goes away and the control buttons can send
                // messages.
                public void run() {
                    dismissProgressDialog();
                    mConnecting = false;
                }
            });

        } else if (newState == BLEManager.STATE_NONE) {

            // When the state drops to NONE after the MAC address was not found, the connecting
            // dialog is replaced by a "not found" dialog. Its OK button, through the listener in
            // showProgressDialog, stops BLE and finishes the screen.
            if (oldState == BLEManager.STATE_DISCONNECTING_MACADRESS_NOTFOUND) {

                /* Blutooth接続失敗、プログレスダイアログ Dismiss */
                mHandler.post(new Runnable() {
                    public void run() {
                        /* トイレが見つかりませんメッセージを表示 */
                        dismissProgressDialog();
                        showProgressDialog(R.string.strToiletNotFound, R.string.strCommonOk);
                        mConnecting = false;
                    }
                });

            } else if (oldState == BLEManager.STATE_CONNECTING) {

                // When the state drops to NONE while still connecting, the screen ends at once. A
                // drop to NONE from any other old state is ignored.
                mHandler.post(new Runnable() {
                    public void run() {
                        /* 自画面を終了 */
                        dismissProgressDialog();
                        finish();
                    }
                });
            }

        } else if (newState == BLEManager.STATE_CONNECTING) {
            /* プログレスダイアログのボタンを隠し、メッセージを変更 */
            mHandler.post(new Runnable() {
                // While pairing is in progress, the negative button is hidden and the message
                // changes, so the user cannot cancel during this step.
                public void run() {
                    mProgressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                    mProgressDialog.setMessage(getString(R.string.strToiletConnectWaitParing));
                }
            });
        }
    }

    /**
     * <h1>ToiletSerachDialogClickListener</h1>
     * ボタン押下時の処理
     */
    private class ToiletSerachDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the NTB001 screen when the dialog button is pressed.
            changeActivity("nt.NTB001Activity");
        }
    }

    /**
     * <h1>PopupCloseTouchListener</h1>
     * ポップアップを閉じる
     */
    private class PopupCloseTouchListener implements AbstractNTActivity.ImageTouchListener {

        @Override
        public void didTouch(View view) {
            // The popup may not exist in the current layout, so a null lookup is ignored.
            ViewGroup layout = (ViewGroup) NTR001Activity.this.findViewById(R.id.R001FeePopup);
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * タッチイベントを消費する
     */
    protected class LayoutTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true consumes every touch, so views beneath a layout using this listener
            // receive none.
            return true;
        }
    }

    /**
     * <h1>CleanTouchListener</h1>
     * クリーンイベント
     */
    private class CleanTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {
            changeActivity("nt.NTP001Activity");
        }
    }

    /**
     * <h1>ControlTouchListener</h1>
     * Control Button Event
     */
    private class ControlTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {

            final BLEManager bluetoothManager = BLEManager.getInstance();
            // If BLE is not connected, an error dialog is shown and no message is sent.
            if (bluetoothManager.getState() != BLEManager.STATE_CONNECTED) {
                Utility.showDialog(NTR001Activity.this, R.string.err003_title, R.string.err003_message, null);
            } else {
                final int resouceId = view.getId();

                // The view id decides which message is sent, for example the wash A button sends
                // the large-wash message. An id not listed here sends nothing.
                switch (resouceId) {
                    case R.id.R001WashAImageView:
                        bluetoothManager.sendWashLargeMessage();
                        break;

                    case R.id.R001WashBImageView:
                        bluetoothManager.sendWashSmallMessage();
                        break;

                    case R.id.R001OpenImageView:
                        bluetoothManager.sendOpenMessage();
                        break;

                    case R.id.R001CloseImageView:
                        bluetoothManager.sendCloseMessage();
                        break;

                    case R.id.R001OpenSeatImageView:
                        bluetoothManager.sendToiletSeatOpenMessage();
                        break;

                    default:
                        break;
                }
            }
        }
    }


    /**
     * <h1>ConfigTouchListener</h1>
     * 設定アイコン押下
     */
    protected class ConfigTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {
            changeActivity("nt.NTS002Activity");
        }
    }

    /**
     * <h1>buttonVisibilityChange</h1>
     * 引数に合わせてボタンの状態を変える
     *
     * @param model モデル
     * @param grade グレード
     */
    public void buttonVisibilityChange(final int model, final int grade) {

        // The model is only logged; only the grade changes what the method does.
        Utility.logDebug("BLEManager", "Model = " + model + " / Grade = " + grade);

        // Until the toilet info has been received, model and grade are not meaningful, so the
        // buttons keep their current state.
        if (!NToiletInfoManager.getInstance().isToiletInfoReceived()) {
            /* 機器情報がない場合は以降の処理行わない *
                     * （ボタン状態、Viewセット状態を変更しない ） */
            return;
        }

        final ImageView openFImageView = (ImageView) this.findViewById(R.id.R001OpenImageView);
        final ImageView openFBImageView = (ImageView) this.findViewById(R.id.R001OpenSeatImageView);
        final ImageView closeFBImageView = (ImageView) this.findViewById(R.id.R001CloseImageView);

        // Grade 1 hides the open, open-seat and close buttons and detaches their listeners so
        // hidden views cannot fire. Other grades leave them as they are and do not restore buttons
        // hidden earlier.
        if (grade == 1) {
            openFImageView.setOnTouchListener(null);
            openFImageView.setVisibility(View.GONE);
            openFBImageView.setOnTouchListener(null);
            openFBImageView.setVisibility(View.GONE);
            closeFBImageView.setOnTouchListener(null);
            closeFBImageView.setVisibility(View.GONE);
        }
    }


    @Override
    public void toiletInfoChange() {
        mHandler.post(new Runnable() {
            public void run() {

                /* 対応モデル以外の場合は接続を止めて終了する */
                byte deviceModel = NToiletInfoManager.getInstance().getModel();
                // Only models 2 and 3 are supported. For any other model, for example 1, BLE is
                // stopped, the dialog is dismissed and the screen finishes.
                if (deviceModel != 2 && deviceModel != 3) {

                    /* サービスストップ */
                    BLEManager.getInstance().stopBLE();

                    /* 本画面を終了 */
                    dismissProgressDialog();
                    finish();
                }
            }
        });
    }


    /*－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
     * お手入れ推奨、もしくは湯垢のつまりに関する処理（以下） ************************/

    @Override
    public void descalingStateChange(boolean state) {
        // Models for which isArene1_4_ChTw is true never leave for NTD002 from here, and a false
        // state is ignored.
        if (!NToiletInfoManager.getInstance().isArene1_4_ChTw() && state) {

            /* 自画面終了、NTD002Activityへ遷移 */
            mHandler.post(new Runnable() {
                public void run() {
                    /* タップはできない状態、遷移のみ */
                    dismissProgressDialog();
                    changeActivityClearTop("nt.NTD002Activity");
                    finish();
                }
            });
        }
    }

    @Override
    public void descalingRecommendationChange(boolean state) {
        // Only a true recommendation refreshes the icon; a false value leaves the icon as it is
        // until the next setDescaleIcon call in onResumeImpl.
        if (state) {
            mHandler.post(new Runnable() {
                public void run() {
                    setDescaleIcon();
                }
            });
        }
    }

    @Override
    public void descalingErrorDrainageChange(boolean b) {
        // This callback is skipped entirely for isArene1_4_ChTw models. Otherwise a false value
        // goes to NTD001 and a true value to NTD003, and each path finishes this screen.
        if (!NToiletInfoManager.getInstance().isArene1_4_ChTw()) {
            if (!b) {
                mHandler.post(new Runnable() {
                    public void run() {
                        /* 自画面終了、NTD001Activity */
                        /* タップはできない状態、遷移のみ */
                        dismissProgressDialog();
                        changeActivityClearTop("nt.NTD001Activity");
                        finish();
                    }
                });
            }
            if (b) {
                mHandler.post(new Runnable() {
                    public void run() {
                        /* 自画面終了、NTD003Activity */
                        dismissProgressDialog();
                        changeActivityClearTop("nt.NTD003Activity");
                        finish();
                    }
                });
            }
        }
    }

    /**
     * お手入れボタンの表示に関わる各種ステートは本メソッドの中で取得するものとする
     */
    private void setDescaleIcon() {

        /* Hide icon */
        hideDescalingIcon();

        NToiletInfoManager toiletInfoObj = NToiletInfoManager.getInstance();
        // The state is read fresh from the manager on every call, so the icon reflects the current
        // values rather than the argument of whichever callback triggered the call.
        byte model = NToiletInfoManager.getInstance().getModel();
        byte languageSetting = NToiletInfoManager.getInstance().getLanguageSetting();

        /* 対象機器であり、お手入れ推奨フラグが立っている場合のみ表示する */
        if ((model == 0x02 && languageSetting == 0x02)
                || NToiletInfoManager.getInstance().isArene1_4_Eu()) {
            // The icon shows only when the toilet is an eligible type and the recommendation flag
            // is set. Eligible means model 0x02 with language setting 0x02, or isArene1_4_Eu. For
            // example, model 0x03 with the flag set and isArene1_4_Eu false stays hidden.
            if (toiletInfoObj.getDescalingRecommendation()) {
                showDescalingIcon();
            }
        }
    }

    /**
     * お手入れボタンの ICON非表示
     */
    private void hideDescalingIcon() {
        final ImageView imageView = (ImageView) this.findViewById(R.id.R001DescalingImage);
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so showing and hiding
        // it does not shift the other views.
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * お手入れボタンの ICON表示
     */
    private void showDescalingIcon() {
        final ImageView imageView = (ImageView) this.findViewById(R.id.R001DescalingImage);
        imageView.setVisibility(View.VISIBLE);
    }
}
