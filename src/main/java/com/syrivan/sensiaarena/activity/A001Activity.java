/*
 * Acts as the entry screen: on creation it clears both finish flags, installs a process-wide
 * uncaught exception handler and initializes the connection, setting, BLE, music and recording
 * singletons with the application context. It then warns and finishes if no Bluetooth exists. The
 * base class's onStart calls onStartImpl only when it loads a layout, which wires the screen
 * button and sets mCreate. It then calls onStartImpl2, which routes by agreement and language
 * state. Back key and destroy both stop BLE, and destroy also stops music and disconnects classic
 * Bluetooth.
 */
package com.syrivan.sensiaarena.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.activity.nt.AbstractNTActivity;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.CustomUncaughtExceptionHandler;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.music.MusicController;
import com.syrivan.sensiaarena.music.MusicManager;
import com.syrivan.sensiaarena.recording.RecordingManager;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.NToiletConnectionManager;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;
import com.syrivan.sensiaarena.toilet.ToiletConnectionManager;

public class A001Activity extends AbstractActivity {

    /** 初回表示フラグ */
    private boolean mCreate = false;

    @Override
    protected void onCreateImpl(Bundle aSavedInstanceState) {
        // 終了Action
        AbstractActivity.setAppFinish(false);
        // Both base hierarchies keep a static finish flag, and AbstractActivity.onResume finishes
        // any screen while its flag is true, so a flag left set by an earlier exit would close the
        // app again at once.
        AbstractNTActivity.setAppFinish(false);

        // Exception Handlerを設定
        CustomUncaughtExceptionHandler tHandler = new CustomUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(tHandler);

        // トライレット接続マネージャーの初期化
        ToiletConnectionManager tm = ToiletConnectionManager.getInstance();
        tm.initialize(getApplicationContext());

        // 新トライレット接続マネージャーの初期化
        NToiletConnectionManager nm = NToiletConnectionManager.getInstance();
        nm.initialize(getApplicationContext());

        // アプリケーション状態の初期化
        ApplicationSettingManager sm = ApplicationSettingManager.getInstance();
        sm.initialize(getApplicationContext());

        // BLE接続マネージャーの初期化
        if (!Constants.DEBUG_UI_CHECK) {
            // BLE is the only manager skipped when DEBUG_UI_CHECK is set.
            BLEManager.getInstance().initialize(getApplicationContext());
        }

        // クラシック接続マネージャーの初期化
        ClassicBluetoothManager.getInstance().initialize(getApplicationContext());

        // 音楽マネージャーの初期化
        MusicManager.getInstance().initialize(getApplicationContext());

        // レコーディングマネージャーの初期化
        RecordingManager.getInstance().initialize(getApplicationContext());

        // Bluetoothチェック
        if (!ClassicBluetoothManager.getInstance().isBluetoothExist()) {
            // The initialization above has already run; pressing the dialog button only finishes
            // this screen.
            Utility.showDialog(this, R.string.err002_title, R.string.err002_message, new FinishDialogClickListener());
        }
    }

    @Override
    public void onStartImpl() {
        // True only between a layout load and the next onStartImpl2, so onStartImpl2 can tell a
        // freshly loaded screen from a plain return to it.
        mCreate = true;
        Button tScreenButton = (Button)findViewById(R.id.ScreenButton);
        tScreenButton.setOnClickListener(new RemoteControlTouchListener());
    }

    @Override
    protected void onStartImpl2(){
        // アプリケーション状態の取得
        ApplicationSettingManager tSm = ApplicationSettingManager.getInstance();

        // 取得アプリ状態（同意フラグ）をチェック
        if (tSm.isAgreement() == false) {
            // 同意しませんでした
            if (mCreate) {
                // English is stored before the agreement screen opens, so that screen starts with
                // a language set.
                ApplicationSettingManager.getInstance().setLanguage("en");
                // 同意画面へ遷移
                changeActivity("Z001Activity");
            } else {
                // 終了
                finish();
            }
        } else {
            String tLanguage = ApplicationSettingManager.getInstance().getLanguage();

            // A null language means none has been chosen yet, so the language selection screen is
            // opened; otherwise this screen stays.
            if (tLanguage == null) {
                // 言語設定画面へ遷移
                changeActivity("nt.NTZ000Activity");
            }

        }

        // Cleared so that a later return here without a layout reload finishes the app instead of
        // reopening the agreement screen.
        mCreate = false;
        // BLE is stopped on every start of this screen, after any routing above.
        BLEManager.getInstance().stopBLE();

    }

    @Override
    protected boolean onBackKey(KeyEvent aEvent) {
        // BLE停止
        BLEManager.getInstance().stopBLE();
        return super.onBackKey(aEvent);
    }

    @Override
    protected void onDestroy() {
        // 再生終了
        MusicController.getInstance().stop();
        // Bluetooth接続破棄処理
        BLEManager.getInstance().finalize();
        // Bluetooth終了処理
        ClassicBluetoothManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        // The same layout serves every design type, and the header and title ids below return 0
        // because isShowActivityHeader is false.
        return R.layout.a101;
    }

    @Override
    public boolean isShowActivityHeader() {
        return false;
    }

    @Override
    public int getHeaderResouceId() {
        return 0;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return 0;
    }

    /*
     * # # # # # # # # # # イベントリスナー # # # # # # # # # ## # #
     */

    // ボタン押下
    private class FinishDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface pInterface, int aId) {
            // アプリケーションを終了する
            finish();
        }
    }

    /**
     *  Remote Control touch listener
     */
    private class RemoteControlTouchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // トライレット状態の取得
            NToiletInfoManager tNtm = NToiletInfoManager.getInstance();

            // The descaling status is reset before every move to the remote control screen.
            tNtm.resetDescalingStatius();

            // DEBUG_UI_CHECK_SEATON selects which remote control screen opens.
            if (Constants.DEBUG_UI_CHECK_SEATON == false) {
                changeActivity("nt.NTR001Activity");
            } else {
                changeActivity("nt.NTR003Activity");
            }
        }
    }

}
