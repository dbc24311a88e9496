/*
 * Drives the mild washing remote-control screen. On start it wires the image buttons for the
 * current design type and loads five seek bars from the stored mild settings. It rescales each bar
 * to 0–100 and sends a mild washing message over classic Bluetooth. User drags snap to discrete
 * steps and resend the message whenever the step changes. Each bar's layout max is kept in its
 * tag, which onPauseImpl and createCustomSettingMessage read to turn progress back into a step
 * index, so onStartImpl must run before either. Toilet state listeners are registered in
 * onResumeImpl and cleared in onPauseImpl.
 */
package com.syrivan.sensiaarena.activity;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.ToiletInfoManager;

/**
 * Receives sitting-state and shower-use callbacks from ToiletInfoManager while resumed; standing
 * up leads to R001Activity, and a shower stop leads to changeActivityAtShowerStop.
 */
public class R005Activity extends AbstractRemoteControlActivity
    implements ToiletInfoManager.SittingStateChangeListener, ToiletInfoManager.ShowerUseStateChangeListener {
    // ******************************************************************************
    // Lifecycle Override
    // ******************************************************************************
    @Override
    protected void onStartImpl() {
        // One OperationTouchListener instance serves the oshiri, bidet and dry images and tells
        // them apart by view id; the stop image gets its own ShowerStopTouchListener instead.
        OperationTouchListener operationTouchListener = new OperationTouchListener();
        ImageViewTouchListener imageTouchListener = null;

        // Only TYPE_A and TYPE_B wire the image buttons here; any other design type leaves all
        // four images without touch listeners.
        Constants.DESIGN_TYPE designType = ApplicationSettingManager.getInstance().getDesingType();
        if (designType == Constants.DESIGN_TYPE.TYPE_A) {
            final ImageView stopImg = (ImageView) findViewById(R.id.R005StopImageView);
            imageTouchListener = new ImageViewTouchListener(
                    R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed, new ShowerStopTouchListener());
            stopImg.setOnTouchListener(imageTouchListener);

            final ImageView oshiriImg = (ImageView) findViewById(R.id.R005OshiriImageView);
            imageTouchListener = new ImageViewTouchListener(
                    R.drawable.r005_btn_oshiri, R.drawable.r005_btn_oshiri_pressed, operationTouchListener);
            oshiriImg.setOnTouchListener(imageTouchListener);

            final ImageView bidetImg = (ImageView) findViewById(R.id.R005BidetImageView);
            imageTouchListener = new ImageViewTouchListener(
                    R.drawable.r004_btn_bidet, R.drawable.r004_btn_bidet_pressed, operationTouchListener);
            bidetImg.setOnTouchListener(imageTouchListener);

            final ImageView dryImg = (ImageView) findViewById(R.id.R005DryImageView);
            imageTouchListener = new ImageViewTouchListener(
                    R.drawable.r004_btn_dry, R.drawable.r004_btn_dry_pressed, operationTouchListener);
            dryImg.setOnTouchListener(imageTouchListener);
        } else if (designType == Constants.DESIGN_TYPE.TYPE_B) {
            final ImageView stopImg = (ImageView) findViewById(R.id.R005StopImageView);
            imageTouchListener = new ImageViewTouchListener(
                    R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed, new ShowerStopTouchListener());
            stopImg.setOnTouchListener(imageTouchListener);

            final ImageView oshiriImg = (ImageView) findViewById(R.id.R005OshiriImageView);
            imageTouchListener = new ImageViewTouchListener(
                    R.drawable.r105_btn_oshiri, R.drawable.r105_btn_oshiri_pressed, operationTouchListener);
            oshiriImg.setOnTouchListener(imageTouchListener);

            final ImageView bidetImg = (ImageView) findViewById(R.id.R005BidetImageView);
            imageTouchListener = new ImageViewTouchListener(
                    R.drawable.r104_btn_bidet, R.drawable.r104_btn_bidet_pressed, operationTouchListener);
            bidetImg.setOnTouchListener(imageTouchListener);

            final ImageView dryImg = (ImageView) findViewById(R.id.R005DryImageView);
            imageTouchListener = new ImageViewTouchListener(
                    R.drawable.r104_btn_dry, R.drawable.r104_btn_dry_pressed, operationTouchListener);
            dryImg.setOnTouchListener(imageTouchListener);
        }

        // The thumb drawable is loaded only to measure its width; for a design type other than
        // TYPE_A or TYPE_B the width stays 0.
        Drawable thumbDrawable = null;
        if (designType == Constants.DESIGN_TYPE.TYPE_A) {
            thumbDrawable = getResources().getDrawable(R.drawable.r004_slider_01);
        } else if (designType == Constants.DESIGN_TYPE.TYPE_B) {
            thumbDrawable = getResources().getDrawable(R.drawable.r104_slider);
        }
        int sliderThumbWidth = 0;
        if (thumbDrawable != null) {
            sliderThumbWidth = thumbDrawable.getIntrinsicWidth();
        }
        // A single SeekBarOnTouchListener built from the thumb width is shared by all five seek
        // bars.
        final SeekBarOnTouchListener seekBarTouchListener = new SeekBarOnTouchListener(sliderThumbWidth);
        int paddingLeft = getSeekBarPaddingLeft();
        int paddingRight = getSeekBarPaddingRight();

        // 角度(ポジション)スライダーの動作を設定する.
        final SeekBar positionSeekBar = (SeekBar) findViewById(R.id.R005PositionSeekBar);
        positionSeekBar.setOnTouchListener(seekBarTouchListener);

        // 角度(ポジション)を設定より取得
        ApplicationSettingManager settingMgr = ApplicationSettingManager.getInstance();
        int sprayPosition = settingMgr.getMildSprayPosition();
        int positionMax = positionSeekBar.getMax();
        // Integer division: the layout max must be between 1 and 100. With max 4 the step is 25,
        // so a stored position of 3 becomes progress 75.
        int positionStep = 100 / positionMax;
        int positionProgress = positionStep * sprayPosition;

        // The layout max is kept in the tag because setMax(100) below overwrites it, and later
        // code divides by 100 / tag to recover the step index.
        positionSeekBar.setTag(positionMax);
        // The listener is attached before setProgress, but a programmatic setProgress reports
        // fromUser false, so no Bluetooth message is sent during setup.
        positionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(positionMax, positionProgress));
        positionSeekBar.setMax(100);
        positionSeekBar.setProgress(positionProgress);
        // Horizontal padding comes from the base class so all five bars share the same track
        // insets.
        positionSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);

        // 水勢（パワー）スライダーの動作を設定する.
        final SeekBar powerSeekBar = (SeekBar) findViewById(R.id.R005PowerSeekBar);
        powerSeekBar.setOnTouchListener(seekBarTouchListener);

        // 水勢（パワー）を設定より取得
        int sprayStrength = settingMgr.getMildSprayStrength();
        int powerMax = powerSeekBar.getMax();
        // Same scaling as the position bar, applied to the stored mild spray strength.
        int powerStep = 100 / powerMax;
        int powerProgress = powerStep * sprayStrength;

        powerSeekBar.setTag(powerMax);
        powerSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(powerMax, powerProgress));
        powerSeekBar.setMax(100);
        powerSeekBar.setProgress(powerProgress);
        powerSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);

        // マッサージを設定する.
        final SeekBar massageSeekBar = (SeekBar) findViewById(R.id.R005MassageSeekBar);
        massageSeekBar.setOnTouchListener(seekBarTouchListener);

        // マッサージを設定より取得
        int massageSpeed = settingMgr.getMildMassageSpeed();
        int massageMax = massageSeekBar.getMax();
        // Same scaling, applied to the stored mild massage speed.
        int massageStep = 100 / massageMax;
        int massageProgress = massageStep * massageSpeed;

        massageSeekBar.setTag(massageMax);
        massageSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(massageMax, massageProgress));
        massageSeekBar.setMax(100);
        massageSeekBar.setProgress(massageProgress);
        massageSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);

        // ワイド噴射を設定する.
        final SeekBar wideSeekBar = (SeekBar) findViewById(R.id.R005WideSeekBar);
        wideSeekBar.setOnTouchListener(seekBarTouchListener);

        // ワイド噴射を設定より取得
        int wideSpray = settingMgr.getMildWideSpray();
        int wideMax = wideSeekBar.getMax();
        // Same scaling, applied to the stored mild wide spray value.
        int wideStep = 100 / wideMax;
        int wideProgress = wideStep * wideSpray;

        wideSeekBar.setTag(wideMax);
        wideSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(wideMax, wideProgress));
        wideSeekBar.setMax(100);
        wideSeekBar.setProgress(wideProgress);
        wideSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);

        // 温度を設定する.
        final SeekBar temperatureSeekBar = (SeekBar) findViewById(R.id.R005TemperatureSeekBar);
        temperatureSeekBar.setOnTouchListener(seekBarTouchListener);

        // 温度を設定より取得
        int waterTemperature = settingMgr.getMildWaterTemperature();
        int temperatureMax = temperatureSeekBar.getMax();
        // Same scaling, applied to the stored mild water temperature.
        int temperatureStep = 100 / temperatureMax;
        int temperatureProgress = temperatureStep * waterTemperature;

        temperatureSeekBar.setTag(temperatureMax);
        temperatureSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(temperatureMax, temperatureProgress));
        temperatureSeekBar.setMax(100);
        temperatureSeekBar.setProgress(temperatureProgress);
        temperatureSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);

        // おしりあらいを開始する.
        ClassicBluetoothManager bluetoothMgr = ClassicBluetoothManager.getInstance();
        // Runs only after every tag is set, because createCustomSettingMessage reads all five
        // tags. The strength argument comes from the stored setting, not from the bar.
        bluetoothMgr.sendMildWashingMessage(ApplicationSettingManager.getInstance().getMildSprayStrength(), createCustomSettingMessage());
    }

    @Override
    protected void onResumeImpl() {
        // Both listeners are registered only while resumed. onPauseImpl clears them, so no toilet
        // callbacks reach a paused screen.
        ToiletInfoManager.getInstance().setSittingStateChangeListener(this);
        ToiletInfoManager.getInstance().setShowerUseStateChangeListener(this);
    }

    @Override
    protected void onPauseImpl() {
        ToiletInfoManager.getInstance().setSittingStateChangeListener(null);
        ToiletInfoManager.getInstance().setShowerUseStateChangeListener(null);

        ApplicationSettingManager settingMgr = ApplicationSettingManager.getInstance();

        SeekBar positionSeekBar = (SeekBar) findViewById(R.id.R005PositionSeekBar);
        // Reverses the start-up scaling. For example, progress 75 on a bar whose tag holds 4 gives
        // 75 / (100 / 4) = 3. The cast unboxes the Integer tag.
        settingMgr.setMildSprayPosition(positionSeekBar.getProgress() / (100 / (int) positionSeekBar.getTag()));

        SeekBar powerSeekBar = (SeekBar) findViewById(R.id.R005PowerSeekBar);
        settingMgr.setMildSprayStrength(powerSeekBar.getProgress() / (100 / (int) powerSeekBar.getTag()));

        SeekBar temperatureSeekBar = (SeekBar) findViewById(R.id.R005TemperatureSeekBar);
        settingMgr.setMildWaterTemperature(temperatureSeekBar.getProgress() / (100 / (int) temperatureSeekBar.getTag()));

        SeekBar MassageSeekBar = (SeekBar) findViewById(R.id.R005MassageSeekBar);
        settingMgr.setMildMassageSpeed(MassageSeekBar.getProgress() / (100 / (int) MassageSeekBar.getTag()));

        SeekBar wideSeekBar = (SeekBar) findViewById(R.id.R005WideSeekBar);
        settingMgr.setMildWideSpray(wideSeekBar.getProgress() / (100 / (int) wideSeekBar.getTag()));
    }

    // ******************************************************************************
    // AbstractActivity Override
    // ******************************************************************************
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
        // Any design type other than TYPE_A or TYPE_B yields 0, meaning no layout resource.
        int resId = 0;
        switch (designType) {
            case TYPE_A:
                resId = R.layout.r005;
                break;
            case TYPE_B:
                resId = R.layout.r105;
                break;
            default:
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
        return R.id.R005Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
        // The same title drawable is returned for every design type.
        return R.drawable.r005_title;
    }

    // ******************************************************************************
    // Listener Events
    // ******************************************************************************
    @Override
    public void sittingStateChange(final boolean newValue) {
        // Sitting changes are ignored while an auto-transition confirmation is pending, and only a
        // change to not-sitting acts. The mChangeActivity check and setChangeActivity(true) keep
        // repeated callbacks from starting more than one transition.
        if (!mAutoTransitionConfirming) {
            if (!newValue) {
                if (!mChangeActivity && setChangeActivity(true)) {
                    // R001へ遷移.
                    mHandler.post(new Runnable() {
                        // Posted through mHandler rather than run inside the callback. The screen
                        // is cleared back to R001Activity and then finished.
                        @Override
                        public void run() {
                            changeActivityClearTop("R001Activity");
                            finish();
                            setChangeActivity(true);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showerStop() {
        changeActivityAtShowerStop();
    }

    // ******************************************************************************
    // Override Method
    // ******************************************************************************
    @Override
    protected ImageTouchListener getBackTouchListener() {
        // The header back button behaves the same as the stop button.
        return new ShowerStopTouchListener();
    }

    @Override
    protected boolean onBackKey(KeyEvent keyEvent) {
        // A showerUse of 0 means no shower is running, so the screen is left at once. Otherwise
        // only a stop message is sent and the screen stays. Returning true consumes the key either
        // way.
        ToiletInfoManager toiletMgr = ToiletInfoManager.getInstance();
        int showerUse = toiletMgr.getShowerUse();
        if (showerUse == 0) {
            changeActivityAtShowerStop();
        } else {
            ClassicBluetoothManager bluetoothMgr = ClassicBluetoothManager.getInstance();
            bluetoothMgr.sendStopMessage();
        }
        return true;
    }

    // ******************************************************************************
    // Inner Class
    // ******************************************************************************
    /** 画像のタッチリスナー */
    private class OperationTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {
            // Dispatches on view id. Each navigation case starts the next activity and then
            // finishes this one, so only one remote-control screen stays on the stack.
            int resouceId = view.getId();
            switch (resouceId) {
                case R.id.R005StopImageView:
                    ClassicBluetoothManager bluetoothMgr = ClassicBluetoothManager.getInstance();
                    bluetoothMgr.sendStopMessage();
                    break;
                case R.id.R005OshiriImageView:
                    changeActivity("R004Activity");
                    finish();
                    break;
                case R.id.R005BidetImageView:
                    changeActivity("R006Activity");
                    finish();
                    break;
                case R.id.R005DryImageView:
                    changeActivity("R007Activity");
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /** シークリスナー */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * mProgress holds the allowed progress value for each step index. beforIndex is the step
         * whose values were last sent, so a drag within one step sends nothing.
         */
        private int[] mProgress;
        private int   beforIndex = -1;

        public SeekBarChangeListener(int max, int progress) {
            int step = 100 / max;
            // The table has max + 1 entries, one for each step from 0 to max, and the loop fills
            // them in order. With max 4 and step 25 it writes 0, 25, 50, 75 and 100 at indices 0
            // to 4, then stops once value reaches 100.
            mProgress = new int[max + 1];

            mProgress[0] = 0;
            mProgress[max] = 100;

            int index = 0;
            int value = 0;
            while (value < 100) {
                value = step * index;
                mProgress[index] = value;
                index++;
            }

            // The starting step is taken from the initial progress, so a first drag that stays on
            // that step does not resend.
            beforIndex = getNeedPosition(progress);
        }

        /**
         * Linear search for the entry closest to progress. The strict comparison keeps the lower
         * index on a tie. With max 2 (entries 0, 50, 100), progress 25 is 25 away from both 0 and
         * 50 and maps to index 0, while progress 37 with step 25 maps to index 1 (value 25).
         */
        private int getNeedPosition(int progress) {
            int needPosition = 0;
            int minStep = 100;

            for (int ii = 0; ii < mProgress.length; ii++) {
                int value = mProgress[ii];
                if (Math.abs(value - progress) < minStep) {
                    minStep = Math.abs(value - progress);
                    needPosition = ii;
                }
            }

            return needPosition;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are handled. The setProgress call below re-enters this method with
            // fromUser false, which ends the recursion.
            if (fromUser) {
                int needPositon = getNeedPosition(progress);
                // Snapping moves the thumb to the exact step value, so the bar never rests between
                // steps.
                seekBar.setProgress(mProgress[needPositon]);
                if (beforIndex != needPositon) {
                    beforIndex = needPositon;

                    // All five bars send the same mild washing message built from every bar's
                    // current position; any other id sends nothing.
                    switch (seekBar.getId()) {
                        case R.id.R005MassageSeekBar:
                        case R.id.R005PowerSeekBar:
                        case R.id.R005PositionSeekBar:
                        case R.id.R005TemperatureSeekBar:
                        case R.id.R005WideSeekBar:
                            ClassicBluetoothManager bluetoothMgr = ClassicBluetoothManager.getInstance();
                            bluetoothMgr.sendMildWashingMessage(ApplicationSettingManager.getInstance().getMildSprayStrength(), createCustomSettingMessage());
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar paramSeekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar paramSeekBar) {
        }
    }

    /**
     * Builds the 3-byte custom setting payload from the current step index of each bar, using the
     * tag-based conversion from onPauseImpl. Byte 0 is 0. Byte 1 is the sum of the strength, wide
     * and temperature values, and byte 2 is the sum of the position and massage values, all from
     * ClassicBluetoothManager. The compound += keeps only the low 8 bits of each sum.
     */
    private byte[] createCustomSettingMessage() {
        SeekBar positionSeekBar = (SeekBar) findViewById(R.id.R005PositionSeekBar);
        int position = positionSeekBar.getProgress() / (100 / (int) positionSeekBar.getTag());
        SeekBar powerSeekBar = (SeekBar) findViewById(R.id.R005PowerSeekBar);
        int power = powerSeekBar.getProgress() / (100 / (int) powerSeekBar.getTag());
        SeekBar massageSeekBar = (SeekBar) findViewById(R.id.R005MassageSeekBar);
        int massage = massageSeekBar.getProgress() / (100 / (int) massageSeekBar.getTag());
        SeekBar wideSprayekBar = (SeekBar) findViewById(R.id.R005WideSeekBar);
        int wideSpray = wideSprayekBar.getProgress() / (100 / (int) wideSprayekBar.getTag());
        SeekBar temperatureSeekBar = (SeekBar) findViewById(R.id.R005TemperatureSeekBar);
        int temperature = temperatureSeekBar.getProgress() / (100 / (int) temperatureSeekBar.getTag());

        ClassicBluetoothManager bluetoothMgr = ClassicBluetoothManager.getInstance();
        byte[] message = new byte[3];
        message[0] = 0;
        // message[2] is assigned before the massage value is added to it, so this line must stay
        // ahead of the += on message[2].
        message[2] = bluetoothMgr.getCustomSprayPositionValue(position);
        message[1] = bluetoothMgr.getCustomSprayStrengthValue(power);
        message[2] += bluetoothMgr.getMassageSpeedValue(massage);
        message[1] += bluetoothMgr.getCustomWideValue(wideSpray);
        message[1] += bluetoothMgr.getCustomWaterTemperatureValue(temperature);
        return message;
    }
}
