/*
 * Drives the drying remote-control screen, where one stepped slider sets the warm-air temperature.
 * onStartImpl restores it from ApplicationSettingManager and sends it once through BLEManager, and
 * SeekBarChangeListener resends whenever the user drags to a new step. The slider works on a 0–100
 * scale with its step count in its tag, and onPauseImpl converts it back and stores it. Both the
 * stop button and the back key go through mStopping, which disables the controls and sends the
 * stop message at most once per screen instance.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

public class NTR007Activity extends AbstractNTRemoteControlActivity implements NToiletInfoManager.SittingStateChangeListener, NToiletInfoManager.DryTemperatureStateChangeListener
{
    /**
     * Set by the first stop request and never cleared in this class, so later stop taps and back
     * presses send nothing.
     */
    protected boolean mStopping = false;

    @Override
    protected void onStartImpl()
    {
        ImageView imageView = (ImageView)findViewById(R.id.R007StopImageView);
        ApplicationSettingManager.getInstance().getDesingType();

        ImageViewTouchListener touchListener =
            new ImageViewTouchListener(
                    R.drawable.r104_btn_stop_e,
                    R.drawable.r104_btn_stop_pressed_e,
                    new DryStopTouchListener());
        imageView.setOnTouchListener(touchListener);

        this.setupFooter(R.id.NTR007Footer);
        this.hideInfoButton();

        Drawable thumb = this.getResources().getDrawable(R.drawable.common_slider_e);
        SeekBar seekBar = null;
        // Half the thumb width pads both ends of the track; on 240 dpi screens the leading side is
        // reduced by the spacer drawable's width.
        int spacer = thumb.getIntrinsicWidth() / 2;
        int endPadding = thumb.getIntrinsicWidth() / 2;

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Drawable drawableSpacer = this.getResources().getDrawable(R.drawable.common_slider_spacer_12_e);
        int spacerWidth = drawableSpacer.getIntrinsicWidth();

        if (metrics.densityDpi == 240)
        {
            spacer = spacer - spacerWidth;
        }

        // 温風温度.
        seekBar = (SeekBar) findViewById(R.id.R007FanSeekBar);
        // The layout max is the step count, e.g. 4 steps and stored step 3 give progress 100 / 4 *
        // 3 = 75; it goes into the tag before setMax(100) replaces it.
        int deviderSize = seekBar.getMax();
        int pos = ApplicationSettingManager.getInstance().getDryWarmAirTemperature();
        int progress = 100 / deviderSize * pos;
        seekBar.setTag(deviderSize);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(deviderSize, progress));
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        seekBar.setPadding(spacer, 0, endPadding, 0);
        seekBar.setThumbOffset(thumb.getIntrinsicWidth() / 2);
        // Sends the restored temperature once; the setProgress above is not a user change, so the
        // listener sends nothing for it.
        BLEManager.getInstance().sendDryMessage(ApplicationSettingManager.getInstance().getDryWarmAirTemperature());
    }

    @Override
    protected void onResumeImpl()
    {
        // 着座メッセージリスナーを設定する。
        NToiletInfoManager.getInstance().setSittingStateChangeListener(this);

        // 乾燥停止メッセージリスナーを設定する。
        NToiletInfoManager.getInstance().setDryTemperatureStateChangeListener(this);
    }

    @Override
    protected void onPauseImpl()
    {
        // 着座メッセージリスナーを解除する。
        NToiletInfoManager.getInstance().setSittingStateChangeListener(null);
        
        // 乾燥停止メッセージリスナーを解除する。
        NToiletInfoManager.getInstance().setDryTemperatureStateChangeListener(null);
		
        SeekBar seekBar = (SeekBar) findViewById(R.id.R007FanSeekBar);
        // E.g. progress 50 with tag 4 gives 50 / 25 = 2, stored for the next onStartImpl.
        int position = seekBar.getProgress() / (100 / (Integer) seekBar.getTag());
        ApplicationSettingManager.getInstance().setDryWarmAirTemperature(position);
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType)
    {
        return R.layout.r107;
    }

    @Override
    public boolean isShowActivityHeader()
    {
        return true;
    }

    @Override
    public int getHeaderResouceId()
    {
        return R.id.R007Header;
    }

    /**
     * Footer id that onBackKey and DryStopTouchListener use to find and disable the back image.
     */
    @Override
    public int getFooterResouceId()
    {
        return R.id.NTR007Footer;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType)
    {
        return R.drawable.r007_title;
    }

    @Override
    public void sittingStateChange(boolean sitting)
    {
        // Only standing up triggers a return to NTR001Activity, and only if no confirmation or
        // transition is already under way.
        if (mAutoTransitionConfirming == false)
        {
	        if (sitting == false)
	        {
	            // 既に着座時の遷移開始されている場合、同じ処理を行わないようにする。
	            if ((mChangeActivity == false) && (this.setChangeActivity(true)))
	            {
	                mHandler.post(new Runnable()
	                {
	                    public void run()
	                    {
	                    	NTR007Activity.this.changeActivityClearTop("nt.NTR001Activity");
	                    	NTR007Activity.this.finish();
	                    	NTR007Activity.this.setChangeActivity(true);
	                    }
	                });
	            }
	        }
        }
    }

    @Override
    public void dryStop()
    {
        this.changeActivityAtShowerStop();
    }

    @Override
    protected ImageTouchListener getBackTouchListener()
    {
        return new DryStopTouchListener();
    }

    @Override
    protected boolean onBackKey(KeyEvent event)
    {
        // Disables the back image, stop button and slider before sending stop, so no further
        // temperature or stop message can follow; returns true even when already stopping,
        // consuming every back press.
        if (mStopping == false)
        {
            mStopping = true;
            View footerView = this.mView.findViewById(this.getFooterResouceId());
            // The back image is disabled only when the footer view is found.
            if (null != footerView)
            {
                ImageView backImageView = (ImageView)footerView.findViewById(R.id.FooterBackImageView);
                backImageView.setEnabled(false);
            }
            ImageView imageView = (ImageView)findViewById(R.id.R007StopImageView);
            imageView.setEnabled(false);
            SeekBar seekBar = (SeekBar) findViewById(R.id.R007FanSeekBar);
            seekBar.setEnabled(false);
            BLEManager.getInstance().sendStopMessage();
        }
        return true;
    }

    /**
     * Snaps like the bidet screen's listener but sends the dry temperature step instead of a
     * washing payload.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        private int[] mProgress;
        private int beforIndex = -1;

        public SeekBarChangeListener(int deviderSize, int progress)
        {
            int step = 100 / deviderSize;
            mProgress = new int[deviderSize + 1];
            mProgress[0] = 0;
            mProgress[deviderSize] = 100;
            int i = 0;
            int p = 0;

            // With 4 steps the table is 0, 25, 50, 75, 100; the loop stops once a value reaches
            // 100.
            while (p < 100)
            {
                p = step * i;
                mProgress[i] = p;
                i++;
            }

            // 進捗位置が該当する境界値を取得する。
            beforIndex = this.getNeedPosition(progress);
        }

        /**
         * Nearest table index to progress; ties keep the lower index because of the strict <.
         */
        private int getNeedPosition(int progress)
        {
            int max = 100;
            int needPosition = 0;

            for (int i = 0; i < mProgress.length; i++)
            {
                int value = mProgress[i];
                int deff = Math.abs((value - progress));

                if (deff < max)
                {
                    max = deff;
                    needPosition = i;
                }
            }

            return needPosition;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // fromUser filters out the listener's own setProgress, so snapping runs once per drag
            // event.
            if (fromUser)
            {
                int needPosition = 0;
                needPosition = this.getNeedPosition(progress);
                seekBar.setProgress(mProgress[needPosition]);

                if (beforIndex != needPosition)
                {
                    beforIndex = needPosition;

                    // Reads the snapped progress back, so a drag to 60 with 4 steps sends step 2
                    // (50 / 25).
                    BLEManager.getInstance().sendDryMessage(seekBar.getProgress() / (100 / (Integer) seekBar.getTag()));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // This event is left blank.
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // This event is left blank.
        }
    }

    /**
     * Same stop sequence as onBackKey, for the stop button and for getBackTouchListener.
     */
    protected class DryStopTouchListener implements ImageTouchListener
    {
        public DryStopTouchListener()
        {
            super();
        }

        @Override
        public void didTouch(View view)
        {
            if( mStopping == false )
            {
                mStopping = true;
                View footerView = NTR007Activity.this.mView.findViewById(NTR007Activity.this.getFooterResouceId());
                if (null != footerView)
                {
                    ImageView backImageView = (ImageView)footerView.findViewById(R.id.FooterBackImageView);
                    backImageView.setEnabled(false);
                }

                ImageView imgView = (ImageView)NTR007Activity.this.findViewById(R.id.R007StopImageView);
                imgView.setEnabled(false);
                SeekBar seekBar = (SeekBar) NTR007Activity.this.findViewById(R.id.R007FanSeekBar);
                seekBar.setEnabled(false);
                BLEManager.getInstance().sendStopMessage();
            }
        }
    }
}
