/*
 * Asks whether to start descaling. The yes button sends the descaling start command over BLE and
 * the no button closes the screen. The screen never moves on by itself after sending: it waits for
 * NToiletInfoManager to report descaling as started through descalingStateChange, then replaces
 * itself with NTD002. On resume, if descaling is already running, it goes straight to NTD003 when
 * a drainage error is set and to NTD002 otherwise.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

public class NTD001Activity extends AbstractNTRemoteFooter3Activity implements NToiletInfoManager.DescalingStateChangeListener {

    /**
     * onStartImpl
     */
    @Override
    protected void onStartImpl() {
        OperationTouchListener operationTouchListener = new OperationTouchListener();
        setupFooter(R.id.NTS0022UserFooter);

        hideInfoButton();

        ImageView imageView = (ImageView) findViewById(R.id.d001DescalingStart);
        ImageViewTouchListener timerTouchListener = new ImageViewTouchListener(R.drawable.d001_btn_yes_e, R.drawable.d001_btn_yes_pressed_e,
                operationTouchListener);
        imageView.setOnTouchListener(timerTouchListener);

        imageView = (ImageView) findViewById(R.id.d001DescalingNotStart);
        timerTouchListener = new ImageViewTouchListener(R.drawable.d001_btn_no_e, R.drawable.d001_btn_no_pressed_e,
                operationTouchListener);
        imageView.setOnTouchListener(timerTouchListener);
    }

    @Override
    protected void onResumeImpl() {
        NToiletInfoManager ntm = NToiletInfoManager.getInstance();
        // The two checks exclude each other through the drainage-error flag, so at most one
        // redirect runs. finish does not return early, so the listener below is still registered.
        if (ntm.getDescaling() && !ntm.getDescalingErrorDrainage()) {
            changeActivityClearTop("nt.NTD002Activity");
            finish();
        }
        if (ntm.getDescaling() && ntm.getDescalingErrorDrainage()) {
            changeActivityClearTop("nt.NTD003Activity");
            finish();
        }
        // Registered only while resumed and cleared in onPauseImpl, so the singleton never calls
        // back into a paused screen.
        NToiletInfoManager.getInstance().setDescalingStateChangeListener(this);
    }

    @Override
    protected void onPauseImpl() {
        NToiletInfoManager.getInstance().setDescalingStateChangeListener(null);
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.d001;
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
         * Method did touch
         * 
         * @param view View
         */
        public void didTouch(View view) {
            final int viewId = view.getId();
            final BLEManager bluetoothManager = BLEManager.getInstance();
            switch (viewId) {
            case R.id.d001DescalingStart:
                NToiletInfoManager.getInstance();

                // No navigation happens here. NTD002 opens only once descalingStateChange(true)
                // arrives.
                bluetoothManager.sendDescalingStartMessage();
                break;
            case R.id.d001DescalingNotStart:
                finish();
                break;
            default:
                break;
            }
        }
    }

    public void descalingStateChange(boolean state) {
        // A false state is ignored and the screen stays. A true state moves to the in-progress
        // screen through mHandler.
        if (state) {
            mHandler.post(new Runnable() {
                public void run() {
                    changeActivityClearTop("nt.NTD002Activity");
                    finish();
                }
            });
        }
    }
}
