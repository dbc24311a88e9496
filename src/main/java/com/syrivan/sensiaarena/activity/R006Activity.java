/*
 * Runs the bidet washing remote-control screen: it wires the stop and mode buttons, four stepped
 * seek bars (position, strength, wide, temperature) and toilet state listeners, and talks to the
 * toilet through ClassicBluetoothManager. onStartImpl rescales each saved setting onto a 0–100
 * bar, keeps the bar's original step count in its tag, then sends a washing message. Every later
 * step change resends that message, built from all bars by createCustomSettingMessage. onPauseImpl
 * converts the bars back to step indexes and saves them. Standing up returns to R001Activity, and
 * stop or back either finish the screen or send a stop message, depending on shower use.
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
 * Receives sitting and shower-use callbacks only while registered with ToiletInfoManager, from
 * onResumeImpl until onPauseImpl.
 */
public class R006Activity extends AbstractRemoteControlActivity implements ToiletInfoManager.SittingStateChangeListener,ToiletInfoManager.ShowerUseStateChangeListener
{

    /**
     * 서브 액티비티 구동을 위한 함수 구현 (자식 클래스에서 구현해야 하는 함수)
     */
    protected void onStartImpl()
    {
        // A single instance serves the oshiri, mild and dry buttons and tells them apart by view
        // id in didTouch; the stop button gets its own BidetStopTouchListener.
        OperationTouchListener operationListener = new OperationTouchListener();

        // The design type picks the normal and pressed drawable pairs; for a type other than
        // TYPE_A or TYPE_B, no button gets a touch listener.
        Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();

        if (type == Constants.DESIGN_TYPE.TYPE_A)
        {
            ImageView bidetStopImageView = (ImageView) findViewById(R.id.R006StopImageView);
            ImageViewTouchListener bidetStopTouchListener = new ImageViewTouchListener(
                    R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed,
                    new BidetStopTouchListener());
            bidetStopImageView.setOnTouchListener(bidetStopTouchListener);

            ImageView oshiriImageView = (ImageView) findViewById(R.id.R006OshiriImageView);
            ImageViewTouchListener oshiriTouchListener = new ImageViewTouchListener(R.drawable.r005_btn_oshiri, R.drawable.r005_btn_oshiri_pressed,
                                                                                        operationListener);
            oshiriImageView.setOnTouchListener(oshiriTouchListener);

            ImageView mildImageView = (ImageView) findViewById(R.id.R006MildImageView);
            ImageViewTouchListener mildTouchListener = new ImageViewTouchListener(R.drawable.r004_btn_mild, R.drawable.r004_btn_mild_pressed,
                                                                                           operationListener);
            mildImageView.setOnTouchListener(mildTouchListener);

            ImageView dryImageView = (ImageView) findViewById(R.id.R006DryImageView);
            ImageViewTouchListener dryTouchListener = new ImageViewTouchListener(R.drawable.r004_btn_dry, R.drawable.r004_btn_dry_pressed,
                                                                                         operationListener);
            dryImageView.setOnTouchListener(dryTouchListener);
        }
        else if (type == Constants.DESIGN_TYPE.TYPE_B)
        {
            ImageView bidetStopImageView = (ImageView) findViewById(R.id.R006StopImageView);
            ImageViewTouchListener bidetStopTouchListener = new ImageViewTouchListener(
                    R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed,
                    new BidetStopTouchListener());
            bidetStopImageView.setOnTouchListener(bidetStopTouchListener);

            ImageView oshiriImageView = (ImageView) findViewById(R.id.R006OshiriImageView);
            ImageViewTouchListener oshiriTouchListener = new ImageViewTouchListener(R.drawable.r105_btn_oshiri, R.drawable.r105_btn_oshiri_pressed,
                                                                                        operationListener);
            oshiriImageView.setOnTouchListener(oshiriTouchListener);

            ImageView mildImageView = (ImageView) findViewById(R.id.R006MildImageView);
            ImageViewTouchListener mildTouchListener = new ImageViewTouchListener(R.drawable.r104_btn_mild, R.drawable.r104_btn_mild_pressed,
                                                                                           operationListener);
            mildImageView.setOnTouchListener(mildTouchListener);

            ImageView dryImageView = (ImageView) findViewById(R.id.R006DryImageView);
            ImageViewTouchListener dryTouchListener = new ImageViewTouchListener(R.drawable.r104_btn_dry, R.drawable.r104_btn_dry_pressed,
                                                                                         operationListener);
            dryImageView.setOnTouchListener(dryTouchListener);
        }

        // The slider drawable follows the design type and only its intrinsic width is used; with
        // any other type the width stays 0.
        Drawable drawable = null;
        if (type == Constants.DESIGN_TYPE.TYPE_A)
            drawable = getResources().getDrawable(R.drawable.r004_slider_01);
        else if (type == Constants.DESIGN_TYPE.TYPE_B)
            drawable = getResources().getDrawable(R.drawable.r104_slider);

        int sliderWidth = 0;
        if (drawable != null) {
            sliderWidth = drawable.getIntrinsicWidth();
        }
        // One SeekBarOnTouchListener instance is shared by all four seek bars.
        SeekBarOnTouchListener seekBarTouchListener = new SeekBarOnTouchListener(sliderWidth);

        int leftSpace = getSeekBarPaddingLeft();
        int rightSpace = getSeekBarPaddingRight();

        SeekBar positionSeekBar = (SeekBar) findViewById(R.id.R006PositionSeekBar);
        positionSeekBar.setOnTouchListener(seekBarTouchListener);

        ApplicationSettingManager appSettingManager = ApplicationSettingManager.getInstance();
        // Each bar is rescaled from its original step count to 0–100. getMax is read before
        // setMax(100) overwrites it, and the original count is kept in the tag so onPauseImpl and
        // createCustomSettingMessage can convert back. With an original max of 4 and a saved
        // position of 2, progress is (100/4)*2 = 50.
        int max = positionSeekBar.getMax();
        int progress = (100/max) * appSettingManager.getBidetSprayPosition();
        positionSeekBar.setTag(Integer.valueOf(max));
        // The change listener is attached before setProgress, but a programmatic setProgress
        // reports fromUser false, so nothing is snapped or sent here.
        positionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
        positionSeekBar.setMax(100);
        positionSeekBar.setProgress(progress);
        // The same left and right padding from the base class is applied to every bar.
        positionSeekBar.setPadding(leftSpace, 0, rightSpace, 0);

        SeekBar powerSeekBar = (SeekBar) findViewById(R.id.R006PowerSeekBar);
        powerSeekBar.setOnTouchListener(seekBarTouchListener);

        // Same conversion as the position bar; max is reused for this bar's own original step
        // count.
        max = powerSeekBar.getMax();
        progress = (100/max) * appSettingManager.getBidetSprayStrength();
        powerSeekBar.setTag(Integer.valueOf(max));
        powerSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
        powerSeekBar.setMax(100);
        powerSeekBar.setProgress(progress);
        powerSeekBar.setPadding(leftSpace, 0, rightSpace, 0);


        SeekBar wideSeekBar = (SeekBar) findViewById(R.id.R006WideSeekBar);
        wideSeekBar.setOnTouchListener(seekBarTouchListener);

        max = wideSeekBar.getMax();
        progress = (100/max) * appSettingManager.getBidetWideSpray();
        wideSeekBar.setTag(Integer.valueOf(max));
        wideSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
        wideSeekBar.setMax(100);
        wideSeekBar.setProgress(progress);
        wideSeekBar.setPadding(leftSpace, 0, rightSpace, 0);


        SeekBar temperatureSeekBar = (SeekBar) findViewById(R.id.R006TemperatureSeekBar);
        temperatureSeekBar.setOnTouchListener(seekBarTouchListener);

        max = temperatureSeekBar.getMax();
        progress = (100/max) * appSettingManager.getBidetWaterTemperature();
        temperatureSeekBar.setTag(Integer.valueOf(max));
        temperatureSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
        temperatureSeekBar.setMax(100);
        temperatureSeekBar.setProgress(progress);
        temperatureSeekBar.setPadding(leftSpace, 0, rightSpace, 0);

        // The first washing message goes out only after all four tags are set, because
        // createCustomSettingMessage reads them. The strength argument comes from the saved
        // setting, not from the bar.
        ClassicBluetoothManager.getInstance().sendBidetWashingMessage(ApplicationSettingManager.getInstance().getBidetSprayStrength(),
                                                                      createCustomSettingMessage());
    }

    /**
     * Registers this activity for sitting and shower-use callbacks; onPauseImpl removes both.
     */
    protected void onResumeImpl()
    {
        ToiletInfoManager.getInstance().setSittingStateChangeListener(this);

        ToiletInfoManager.getInstance().setShowerUseStateChangeListener(this);
    }

    /**
     * The listeners are cleared first. Each bar's progress is then divided by 100/tag to recover
     * its step index, which is saved as the setting. For example, progress 75 with a tag of 4
     * gives 75/25 = 3.
     */
    protected void onPauseImpl()
    {
        ToiletInfoManager.getInstance().setSittingStateChangeListener(null);

        ToiletInfoManager.getInstance().setShowerUseStateChangeListener(null);

        ApplicationSettingManager appSettingManager = ApplicationSettingManager.getInstance();

        SeekBar positionSeekBar = (SeekBar) findViewById(R.id.R006PositionSeekBar);
        Integer positionTag = (Integer) positionSeekBar.getTag();
        int position = positionSeekBar.getProgress() / (100/positionTag.intValue());
        appSettingManager.setBidetSprayPosition(position);

        SeekBar powerSeekBar = (SeekBar) findViewById(R.id.R006PowerSeekBar);
        Integer powerTag = (Integer) powerSeekBar.getTag();
        int power = powerSeekBar.getProgress() / (100/powerTag.intValue());
        appSettingManager.setBidetSprayStrength(power);

        SeekBar temperatureSeekBar = (SeekBar) findViewById(R.id.R006TemperatureSeekBar);
        Integer temperatureTag = (Integer) temperatureSeekBar.getTag();
        int temperature = temperatureSeekBar.getProgress() / (100/temperatureTag.intValue());
        appSettingManager.setBidetWaterTemperature(temperature);

        SeekBar wideSeekBar = (SeekBar) findViewById(R.id.R006WideSeekBar);
        Integer wideTag = (Integer) wideSeekBar.getTag();
        int wide = wideSeekBar.getProgress() / (100/wideTag.intValue());
        appSettingManager.setBidetWideSpray(wide);
    }

    /**
     * 각 디자인 타입별로 레이아웃 리소스 ID를 가져오기 위한 함수
     * (타입별 레이아웃 리소스 ID를 가지는 함수를 자식 클래스에서 구현해야 한다.)
     * @param designType 디자인 타입
     * @return 각 디자인 타입별 레이아웃 리소스 ID
     */
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType)
    {
        // A type not matched by the switch leaves resId at 0.
        int resId = 0;

        switch(designType)
        {
            case TYPE_A:
                resId = R.layout.r006;
                break;

            case TYPE_B:
                resId = R.layout.r106;
                break;
        }

        return resId;
    }

    /**
     * 서브 액티비티에서 헤더를 사용여부를 판단하기 위한 함수 구현 (각 서브 액티비티에서 구현해야 하는 함수)<br>
     */
    public boolean isShowActivityHeader()
    {
        return true;
    }

    /**
     * 서브 액티비티 헤더의 리소스 ID를 가져오기 위한 함수 (각 서브 액티비티에서 구현해야 하는 함수)<br>
     */
    public int getHeaderResouceId()
    {
        return R.id.R006Header;
    }

    /**
     * 각 디자인 타입별 서브 액티비티 헤더의 타이틀 이미지 리소스 ID를 가져오기 위한 함수<br>
     * (타입별 타이틀 이미지 리소스 ID를 가지는 함수를 자식 클래스에서 구현해야 한다.)
     * @param type 디자인 타입
     * @return 각 디자인 타입별 서브 액티비티 헤더의 타이틀 이미지 리소스 ID
     */
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type)
    {
        // The same title drawable is returned whatever the type.
        return R.drawable.r006_title;
    }

    /**
     * 착좌 상태 변경 시 호출 (일어서면 R001Activity로 복귀)<br>
     */
    public void sittingStateChange(boolean isSitting)
    {
        // Returns to R001Activity only when the user stands up, no auto-transition confirmation is
        // in progress, no change is already under way and setChangeActivity(true) reports success.
        // The switch itself is deferred through mHandler.
        if (!mAutoTransitionConfirming)
        {
            if (!isSitting)
            {
                if (!mChangeActivity)
                {
                    if (setChangeActivity(true))
                    {
                        mHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                changeActivityClearTop("R001Activity");
                                finish();

                                setChangeActivity(true);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Closes the screen when shower use stops; the isFinishing check keeps a repeated callback
     * from calling finish a second time.
     */
    public void showerStop()
    {
        // 비데 동작이 종료 되었을 때 이전 메뉴로 복귀
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * The header back button gets the same behaviour as the stop button.
     */
    protected ImageTouchListener getBackTouchListener()
    {
        return new BidetStopTouchListener();
    }

    /**
     * With shower use at 0 the screen closes at once; otherwise only a stop message is sent and
     * the screen stays open. The key is reported as handled in both cases.
     */
    protected boolean onBackKey(KeyEvent event)
    {
        if(ToiletInfoManager.getInstance().getShowerUse() == 0)
        {
            if (!isFinishing()) {
                finish();
            }
        }
        else {
            ClassicBluetoothManager.getInstance().sendStopMessage();
        }

        // super.onBackPressed 호출 생략
        return true;
    }

    /**
     * Opens the chosen washing mode screen and finishes this one, so it does not remain behind the
     * new mode screen.
     */
    private class OperationTouchListener implements ImageTouchListener
    {
        public void didTouch(View v)
        {
            int id = v.getId();

            switch (id)
            {
                case R.id.R006StopImageView:
                    ClassicBluetoothManager.getInstance().sendStopMessage();
                    break;
                case R.id.R006OshiriImageView:
                    changeActivity("R004Activity");
                    finish();
                    break;
                case R.id.R006MildImageView:
                    changeActivity("R005Activity");
                    finish();
                    break;
                case R.id.R006DryImageView:
                    changeActivity("R007Activity");
                    finish();
                    break;
            }
        }
    }

    /**
     * Builds the 3-byte custom-setting payload from the current bars. Each progress is turned back
     * into a step index through its tag, so every tag must already be set, and
     * ClassicBluetoothManager maps the indexes to byte values. Byte 0 is 0, byte 1 is the sum of
     * the strength, wide and temperature values, and byte 2 is the position value.
     */
    private byte[] createCustomSettingMessage()
    {
        SeekBar positionSeekBar = (SeekBar) findViewById(R.id.R006PositionSeekBar);
        Integer positionTag = (Integer) positionSeekBar.getTag();
        int position = positionSeekBar.getProgress() / (100/positionTag.intValue());
        SeekBar powerSeekBar = (SeekBar) findViewById(R.id.R006PowerSeekBar);
        Integer powerTag = (Integer) powerSeekBar.getTag();
        int power = powerSeekBar.getProgress() / (100/powerTag.intValue());
        SeekBar wideSeekBar = (SeekBar) findViewById(R.id.R006WideSeekBar);
        Integer wideTag = (Integer) wideSeekBar.getTag();
        int wide = wideSeekBar.getProgress() / (100/wideTag.intValue());
        SeekBar temperatureSeekBar = (SeekBar) findViewById(R.id.R006TemperatureSeekBar);
        Integer temperatureTag = (Integer) temperatureSeekBar.getTag();
        int temperature = temperatureSeekBar.getProgress() / (100/temperatureTag.intValue());


        ClassicBluetoothManager bluetoothManger = ClassicBluetoothManager.getInstance();

        byte[] message = new byte[3];
        message[0] = 0;
        message[2] = bluetoothManger.getCustomSprayPositionValue(position);
        message[1] = bluetoothManger.getCustomSprayStrengthValue(power);
        // Compound += on a byte adds in int and narrows the result back to byte, so the three
        // values are simply summed into one byte.
        message[1] += bluetoothManger.getBidetCustomWideValue(wide);
        message[1] += bluetoothManger.getCustomWaterTemperatureValue(temperature);

        return message;
    }

    /**
     * SeekBar Progress 변경 시 가장 가까운 단계로 맞추는 리스너 구현 Class
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        /**
         * Index in mProgress of the last step reported; a message is sent only when the snapped
         * index differs from it.
         */
        private int beforIndex = -1;
        /**
         * Allowed progress values, one per step from 0 to 100.
         */
        private int mProgress[];

        /**
         * Fills mProgress with multiples of 100/max; with max 4 it becomes {0, 25, 50, 75, 100}.
         * The initial progress is snapped so that a first user move that stays on the same step
         * sends nothing.
         */
        public SeekBarChangeListener(int max, int progress)
        {
            int index = 1;
            int tempProgress = 0;
            int marginProgress = 100 / max;
            mProgress = new int[max+1];
            mProgress[0] = 0;
            mProgress[max] = 100;
            while(tempProgress < 100)
            {
                tempProgress = marginProgress * index;
                mProgress[index] = tempProgress;
                index++;
            }
            beforIndex = getNeedPosition(progress);
        }

        /**
         * Returns the index of the nearest allowed progress. The strict < keeps the lower index on
         * a tie, so with max 5 (steps of 20) a progress of 30 maps to index 1. For max 4 and
         * progress 38, the distances are 38, 13, 12, 37 and 62, giving index 2.
         */
        private int getNeedPosition(int progress)
        {
            int resultIndex = 0;
            int min = 100;
            for(int index=0; index < mProgress.length; index++)
            {
                int needProgress = mProgress[index];
                int absProgress = Math.abs(needProgress - progress);
                if(absProgress < min)
                {
                    resultIndex = index;
                    min = absProgress;
                }
            }

            return resultIndex;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Only user drags are handled; the setProgress below calls back with fromUser false,
            // so it does not recurse.
            if(fromUser == true)
            {
                int newProgress = getNeedPosition(progress);
                // The thumb is snapped to the nearest step on every move, but a message goes out
                // only when the step changes.
                seekBar.setProgress(mProgress[newProgress]);
                if(beforIndex != newProgress)
                {
                    beforIndex = newProgress;
                    int id = seekBar.getId();

                    switch (id)
                    {
                        case R.id.R006MildImageView:
                        case R.id.R006PositionSeekBar:
                        case R.id.R006PowerSeekBar:
                        case R.id.R006WideSeekBar:
                        case R.id.R006TemperatureSeekBar:
                            // A change on any of the four bars resends the full washing message,
                            // built from all four bars' current steps. The strength argument is
                            // the saved setting, which only onPauseImpl updates.
                            ClassicBluetoothManager.getInstance().sendBidetWashingMessage(ApplicationSettingManager.getInstance().getBidetSprayStrength(),
                                    createCustomSettingMessage());
                            break;
                    }
                }
            }

        }

        public void onStartTrackingTouch (SeekBar seekBar)
        {

        }

        public void onStopTrackingTouch (SeekBar seekBar)
        {

        }
    }

    /**
     * Used for the stop button and the header back button. With shower use at 0 it closes the
     * screen; otherwise it only sends a stop message.
     */
    protected class BidetStopTouchListener implements ImageTouchListener
    {
        public void didTouch(View v)
        {
            if (ToiletInfoManager.getInstance().getShowerUse() == 0) {
                if (!isFinishing()) {
                    finish();
                }
            }
            else {
                ClassicBluetoothManager.getInstance().sendStopMessage();
            }
        }
    }


}
