/*
 * Shows descaling in progress. The back key and the footer's back, power and info buttons are
 * disabled, so only state changes move the screen on. While resumed, it listens to
 * NToiletInfoManager for the descaling state and the drainage error. When descaling ends or a
 * drainage error clears, it goes to NTR001 if the sitting sensor is set and to NTR003 otherwise.
 * When a drainage error appears, it goes to NTD003. On returning from the background, it asks the
 * toilet for its current status.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.os.Bundle;
import android.view.KeyEvent;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

public class NTD002Activity extends AbstractNTRemoteFooter3Activity implements NToiletInfoManager.DescalingStateChangeListener, NToiletInfoManager.DescalingErrorDrainageChangeListener {

    NToiletInfoManager nToiletInfoManager = NToiletInfoManager.getInstance();

    /**
     * Set on pause and consumed on the next resume. For example, the first resume after onCreate
     * sees false and sends nothing, while a pause then resume sends one status request and resets
     * the flag.
     */
    private boolean isEnterBackground = false;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        isEnterBackground = false;
    }
    /**
     * onStart
     */
    @Override
    protected void onStartImpl() {
        setupFooter(R.id.NTS0022UserFooter);
        hideInfoButton();
        hideBackButton();
        hidePowerButton();
    }
    @Override
    protected void onResumeImpl() {
        // Both listeners are replaced with null in onPauseImpl, so callbacks reach this screen
        // only while it is in front.
        NToiletInfoManager.getInstance().setDescalingStateChangeListener(this);
        NToiletInfoManager.getInstance().setmDescalingErrorDrainageChangeListener(this);
        if (isEnterBackground) {
            isEnterBackground = false;

            sendToiletStatusMessage();
        }
    }

    @Override
    protected void onPauseImpl() {
        isEnterBackground = true;
        NToiletInfoManager.getInstance().setDescalingStateChangeListener(null);
        NToiletInfoManager.getInstance().setmDescalingErrorDrainageChangeListener(null);
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.d002;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /**
     * Method getHeaderResourceId
     * 
     * @return int
     */
    @Override
    public int getHeaderResouceId() {
        return 0;
    }

    /**
     * Method getTitleResourceIdAtType
     * 
     * @param type DESIGN_TYPE
     * @return int
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return 0;
    }
    private void sendToiletStatusMessage() {
        NToiletInfoManager.getInstance();
        // The static request flag is set before sendMessage, so it is already in place when the
        // message goes out.
        NToiletInfoManager.REQ_TOILET_STATUS = true;

        BLEManager manager = BLEManager.getInstance();
        manager.sendMessage(null);
    }

    /**
     * Only the end of descaling (false) navigates. A true state leaves this screen as it is.
     */
    public void descalingStateChange(boolean state) {
        if (!state) {
            mHandler.post(new Runnable() {
                public void run() {
                    if (nToiletInfoManager.isSittingSenser()) {
                        changeActivityClearTop("nt.NTR001Activity");
                    } else {
                        changeActivityClearTop("nt.NTR003Activity");
                    }
                    finish();
                }
            });
        }
    }
    @Override
    public void descalingErrorDrainageChange(boolean state) {
        // false means the drainage error has cleared and is handled like the end of descaling.
        // true means a new error and moves to NTD003.
        if (!state) {
            mHandler.post(new Runnable() {
                public void run() {
                    if (nToiletInfoManager.isSittingSenser()) {
                        changeActivityClearTop("nt.NTR001Activity");
                    } else {
                        changeActivityClearTop("nt.NTR003Activity");
                    }
                    finish();
                }
            });
        }

        if (state) {
            mHandler.post(new Runnable() {
                public void run() {
                    changeActivityClearTop("nt.NTD003Activity");
                    finish();
                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for BACK without calling super skips the default back handling, so the
        // screen cannot be closed with the back key.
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
