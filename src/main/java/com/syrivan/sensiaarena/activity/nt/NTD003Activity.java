/*
 * Shows a drainage error during descaling. The footer's back, power and info buttons are hidden
 * and the back key is disabled. The try-again button sends the drainage restart command over BLE.
 * While resumed, the screen listens for drainage-error changes, and when the error clears (false)
 * it returns to NTD002 and closes itself. The listener is set in onResumeImpl and cleared in
 * onPauseImpl.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

public class NTD003Activity extends AbstractNTRemoteFooter3Activity
implements NToiletInfoManager.DescalingErrorDrainageChangeListener {

    /**
     * onStart
     */
    @Override
    protected void onStartImpl() {
        setupFooter(R.id.NTS0022UserFooter);
        hideInfoButton();
        hideBackButton();
        hidePowerButton();

        OperationTouchListener operationTouchListener = new OperationTouchListener();

        ImageView imageView = (ImageView) findViewById(R.id.D003DescalingTryAgain);
        ImageViewTouchListener timerTouchListener = new ImageViewTouchListener(R.drawable.d003_btn_ok_e, R.drawable.d003_btn_ok_pressed_e,
                operationTouchListener);
        imageView.setOnTouchListener(timerTouchListener);
    }
    @Override
    protected void onResumeImpl() {
        NToiletInfoManager.getInstance();
        NToiletInfoManager.getInstance().setmDescalingErrorDrainageChangeListener(this);
    }

    @Override
    protected void onPauseImpl() {
        // Cleared so NToiletInfoManager stops calling this screen once it is no longer in front.
        NToiletInfoManager.getInstance().setmDescalingErrorDrainageChangeListener(null);
    }
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.d003;
    }
 

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return 0;
    }


    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return 0;
    }


    private void sendCustomSettingMessage() {
        BLEManager manager = BLEManager.getInstance();
        manager.sendMessage(null);
    }

    private class OperationTouchListener implements ImageTouchListener {
        /**
         * Method didTouch
         * 
         * @param view View
         */
        public void didTouch(View view) {
            final int viewId = view.getId();
            final BLEManager bluetoothManager = BLEManager.getInstance();
            switch (viewId) {
            case R.id.D003DescalingTryAgain:
                // The screen stays put. It moves on only when descalingErrorDrainageChange reports
                // false.
                bluetoothManager.sendDescalingErrorDrainageStart();
                break;
            default:
                break;
            }
        }
    }

    public void descalingErrorDrainageChange(boolean state) {
        // A true state, meaning the error is still present, is ignored, so the user can retry
        // again.
        if (!state) {
            mHandler.post(new Runnable() {
                public void run() {
                    changeActivityClearTop("nt.NTD002Activity");
                    finish();
                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // 戻るキーは無効
            retVal = false;
            break;
        default:
            retVal = super.onKeyDown(keyCode, event);
            break;
        }
        return retVal;
    }
}
