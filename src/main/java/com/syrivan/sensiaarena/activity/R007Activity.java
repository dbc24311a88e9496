/*
 * Runs the dryer remote-control screen: one stop button and one stepped fan seek bar, whose value
 * is sent to the toilet through ClassicBluetoothManager. onStartImpl rescales the saved warm-air
 * setting onto a 0–100 bar, stores the original step count in the bar's tag and sends the saved
 * value once. Each later step change sends the new step index, and onPauseImpl saves the step
 * back. Stop and back share a one-shot path, guarded by mStopping, that disables the controls and
 * sends a stop message, while standing up returns to R001Activity.
 */
package com.syrivan.sensiaarena.activity;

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
 * Receives sitting and dry-temperature callbacks only while registered, from onResumeImpl until
 * onPauseImpl.
 */
public class R007Activity extends AbstractRemoteControlActivity implements ToiletInfoManager.SittingStateChangeListener, ToiletInfoManager.DryTemperatureStateChangeListener
{

    //서브 액티비티에서 버튼리스너 한번만 실행 설정
    protected boolean mStopping = false;

    /**
     * 서브 액티비티 구동을 위한 함수 구현 (자식 클래스에서 구현해야 하는 함수)
     */
    protected void onStartImpl()
    {
        // Stays null for a design type other than TYPE_A or TYPE_B; setOnTouchListener(null) then
        // leaves the stop button without a listener.
        ImageViewTouchListener fanStopTouchListener = null;
        ImageView fanStopImageView = (ImageView) findViewById(R.id.R007StopImageView);

        Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();

        if (type == Constants.DESIGN_TYPE.TYPE_A)
        {
            fanStopTouchListener = new ImageViewTouchListener(R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed,
                                                                  new DryStopTouchListener());
        }
        else if (type == Constants.DESIGN_TYPE.TYPE_B)
        {
            fanStopTouchListener = new ImageViewTouchListener(R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed,
                                                                  new DryStopTouchListener());
        }

        fanStopImageView.setOnTouchListener(fanStopTouchListener);

        int leftSpace = getSeekBarPaddingLeft();
        int rightSpace = getSeekBarPaddingRight();

        SeekBar fanSeekBar = (SeekBar) findViewById(R.id.R007FanSeekBar);

        // getMax is read before setMax(100) overwrites it, and the tag keeps that step count for
        // later conversions. With an original max of 5 and a saved value of 3, progress is
        // (100/5)*3 = 60.
        int max = fanSeekBar.getMax();
        int progress = (100/max) * ApplicationSettingManager.getInstance().getDryWarmAirTemperature();
        fanSeekBar.setTag(Integer.valueOf(max));
        // Attached before setProgress; the programmatic setProgress reports fromUser false, so no
        // dry message is sent from the listener here.
        fanSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
        fanSeekBar.setMax(100);
        fanSeekBar.setProgress(progress);
        fanSeekBar.setPadding(leftSpace, 0, rightSpace, 0);

        // The saved setting is sent once on start; the listener sends only later step changes.
        ClassicBluetoothManager.getInstance().sendDryMessage(ApplicationSettingManager.getInstance().getDryWarmAirTemperature());
    }

    /**
     * Registers for sitting and dry-temperature callbacks; onPauseImpl removes both.
     */
    protected void onResumeImpl()
    {
        ToiletInfoManager.getInstance().setSittingStateChangeListener(this);

        ToiletInfoManager.getInstance().setDryTemperatureStateChangeListener(this);
    }

    /**
     * The listeners are removed before the bar is read. Progress divided by 100/tag gives the
     * step, which becomes the saved warm-air setting; for example, 60 with a tag of 5 gives 60/20
     * = 3.
     */
    protected void onPauseImpl()
    {
        ToiletInfoManager.getInstance().setSittingStateChangeListener(null);

        ToiletInfoManager.getInstance().setDryTemperatureStateChangeListener(null);

        SeekBar fanSeekBar = (SeekBar) findViewById(R.id.R007FanSeekBar);
        Integer tag = (Integer) fanSeekBar.getTag();
        int temperature = fanSeekBar.getProgress() / (100/tag.intValue());
        ApplicationSettingManager.getInstance().setDryWarmAirTemperature(temperature);
    }

    /**
     * 각 디자인 타입별로 레이아웃 리소스 ID를 가져오기 위한 함수
     * (타입별 레이아웃 리소스 ID를 가지는 함수를 자식 클래스에서 구현해야 한다.)
     * @param ntype 디자인 타입
     * @return 각 디자인 타입별 레이아웃 리소스 ID
     */
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE ntype)
    {
        // Any type not in the switch returns 0.
        int resId = 0;

        switch(ntype)
        {
            case TYPE_A:
                resId = R.layout.r007;
                break;

            case TYPE_B:
                resId = R.layout.r107;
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
        return R.id.R007Header;
    }

    /**
     * 각 디자인 타입별 서브 액티비티 헤더의 타이틀 이미지 리소스 ID를 가져오기 위한 함수<br>
     * (타입별 타이틀 이미지 리소스 ID를 가지는 함수를 자식 클래스에서 구현해야 한다.)
     * @param type 디자인 타입
     * @return 각 디자인 타입별 서브 액티비티 헤더의 타이틀 이미지 리소스 ID
     */
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type)
    {
        // The title drawable does not depend on the type.
        return R.drawable.r007_title;
    }

    /**
     * 착좌 상태 변경 시 호출 (일어서면 R001Activity로 복귀)<br>
     */
    public void sittingStateChange(boolean isSitting)
    {
        // Leaves for R001Activity only when the user stands, no auto-transition confirmation is
        // pending, no change is already under way and setChangeActivity(true) succeeds. The switch
        // runs later through mHandler.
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
     * The screen change itself is left to the base class's changeActivityAtShowerStop.
     */
    public void dryStop()
    {
        // 드라이 동작이 종료 되었을 때 이전 메뉴로 복귀
        changeActivityAtShowerStop();
    }

    /**
     * The header back button runs the same one-shot stop as the stop button.
     */
    protected ImageTouchListener getBackTouchListener()
    {
        return new DryStopTouchListener();
    }

    //서브 액티비티에서 중지 눌렀을 때
    protected class DryStopTouchListener implements ImageTouchListener
    {

        /**
         * The first touch sets mStopping, disables the header back image, the stop image and the
         * fan bar, swaps both images to their off drawables and sends a stop message. Nothing in
         * this class clears mStopping, so later touches do nothing. onBackKey repeats the same
         * steps.
         */
        public void didTouch(View v)
        {
            // 한번만 동작하게 하기
            if (!mStopping)
            {
                //한번만 실행
                mStopping = true;

                //백버튼 터치 막기
                View headerView = mView.findViewById(getHeaderResouceId());
                // If the header view is not found in mView, only the back image update is skipped.
                if(headerView != null)
                {
                    ImageView headerBackImageView = (ImageView) headerView.findViewById(R.id.HeaderBackImageView);
                    headerBackImageView.setEnabled(false);
                    headerBackImageView.setImageDrawable(getResources().getDrawable(R.drawable.common_btn_back_off));
                }

                //중지 버튼 터치 막기
                ImageView stopImageView = (ImageView) findViewById(R.id.R007StopImageView);
                stopImageView.setEnabled(false);
                // For a design type other than TYPE_A or TYPE_B, the stop button is disabled but
                // keeps its current image.
                Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();

                if (type == Constants.DESIGN_TYPE.TYPE_A)
                {
                    stopImageView.setImageDrawable(getResources().getDrawable(R.drawable.r007_btn_stop_off));
                }
                else if (type == Constants.DESIGN_TYPE.TYPE_B)
                {
                    stopImageView.setImageDrawable(getResources().getDrawable(R.drawable.r107_btn_stop_off));
                }

                // The fan bar is disabled as well, so no user drag can send a dry message after
                // the stop.
                SeekBar fanSeekBar = (SeekBar) findViewById(R.id.R007FanSeekBar);
                fanSeekBar.setEnabled(false);

                //중지 신호 전송
                ClassicBluetoothManager.getInstance().sendStopMessage();
            }
        }
    }

    //백키가 눌렸을 경우 중지와 동일하게 처리
    protected boolean onBackKey(KeyEvent event)
    {
        // 한번만 동작하게 하기
        if (!mStopping)
        {
            //한번만 실행
            mStopping = true;

            //백버튼 터치 막기
            View headerView = mView.findViewById(getHeaderResouceId());
            // As in DryStopTouchListener, a missing header only skips the back image update.
            // Because both paths share mStopping, a back key after a stop touch, or the reverse,
            // sends no second stop message, yet the key is still reported as handled.
            if(headerView != null)
            {
                ImageView headerBackImageView = (ImageView) headerView.findViewById(R.id.HeaderBackImageView);
                headerBackImageView.setEnabled(false);
                headerBackImageView.setImageDrawable(getResources().getDrawable(R.drawable.common_btn_back_off));
            }

            //중지 버튼 터치 막기
            ImageView stopImageView = (ImageView) findViewById(R.id.R007StopImageView);
            stopImageView.setEnabled(false);
            Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();

            if (type == Constants.DESIGN_TYPE.TYPE_A)
            {
                stopImageView.setImageDrawable(getResources().getDrawable(R.drawable.r007_btn_stop_off));
            }
            else if (type == Constants.DESIGN_TYPE.TYPE_B)
            {
                stopImageView.setImageDrawable(getResources().getDrawable(R.drawable.r107_btn_stop_off));
            }

            SeekBar fanSeekBar = (SeekBar) findViewById(R.id.R007FanSeekBar);
            fanSeekBar.setEnabled(false);

            //중지 신호 전송
            ClassicBluetoothManager.getInstance().sendStopMessage();
        }

        // super.onBackPressed 호출 생략
        return true;
    }


    /**
     * SeekBar Progress 변경 시 리스너 구현 Class
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        /**
         * Index of the last step sent; a dry message goes out only when the snapped index changes.
         */
        private int beforIndex = -1;
        private int mProgress[];

        /**
         * Builds the allowed progress values as multiples of 100/max, for example {0, 20, 40, 60,
         * 80, 100} for max 5. The starting progress is snapped so that its step counts as already
         * sent.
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
         * Picks the nearest allowed value by absolute distance, and ties keep the lower index:
         * with max 5, a progress of 50 picks index 2 (40) over index 3 (60).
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
            // Only user drags are handled; the snapping setProgress reports fromUser false and
            // does not re-enter this branch.
            if(fromUser == true)
            {
                int newProgress = getNeedPosition(progress);
                seekBar.setProgress(mProgress[newProgress]);
                if(beforIndex != newProgress)
                {
                    beforIndex = newProgress;
                    // Sends the step index rather than the 0–100 progress: the snapped progress
                    // divided by 100/tag. For example, 80 with a tag of 5 gives 80/20 = 4.
                    ClassicBluetoothManager.getInstance().sendDryMessage(seekBar.getProgress() / (100/((Integer) seekBar.getTag()).intValue()));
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
}
