/*
 * Drives the bidet custom-wash remote-control screen. onStartImpl wires the stop, Oshiri, Mild and
 * Dry buttons and four stepped sliders for position, pressure, flow and temperature, restores each
 * slider from ApplicationSettingManager and sends one washing message through BLEManager. Each
 * slider keeps its step count in its tag and works on a 0–100 scale. SeekBarChangeListener snaps
 * drags to step values and resends the washing message, built by createCustomSettingMessage from
 * the live sliders, whenever the step changes. onResumeImpl registers the NToiletInfoManager
 * listeners, and onPauseImpl clears them and writes the slider steps back to settings.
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

/**
 * Receives seat and shower-use changes from NToiletInfoManager, but only between onResumeImpl and
 * onPauseImpl.
 */
public class NTR006Activity extends AbstractNTRemoteControlActivity implements NToiletInfoManager.SittingStateChangeListener, NToiletInfoManager.ShowerUseStateChangeListener
{
    @Override
    protected void onStartImpl()
    {
        // One OperationTouchListener is shared by the Oshiri, Mild and Dry buttons; it tells them
        // apart by view id.
        OperationTouchListener listener = new  OperationTouchListener();

        ImageView imageView = (ImageView)findViewById(R.id.R006StopImageView);
        // The stop button gets its own BidetStopTouchListener, so it either closes the screen or
        // sends a stop, depending on shower use.
        ImageViewTouchListener touchListener =
            new ImageViewTouchListener(
                    R.drawable.r106_btn_stop_e,
                    R.drawable.r106_btn_stop_pressed_e,
                    new BidetStopTouchListener());
        imageView.setOnTouchListener(touchListener);
        imageView = (ImageView)findViewById(R.id.R006OshiriImageView);
        touchListener =
            new ImageViewTouchListener(
                    R.drawable.r106_btn_oshiri_e,
                    R.drawable.r106_btn_oshiri_pressed_e,
                    listener);
        imageView.setOnTouchListener(touchListener);
        imageView = (ImageView)findViewById(R.id.R006MildImageView);
        touchListener =
            new ImageViewTouchListener(
                    R.drawable.r106_btn_mild_e,
                    R.drawable.r106_btn_mild_pressed_e,
                    listener);
        imageView.setOnTouchListener(touchListener);
        imageView = (ImageView)findViewById(R.id.R006DryImageView);
        touchListener =
            new ImageViewTouchListener(
                    R.drawable.r106_btn_dry_e,
                    R.drawable.r106_btn_dry_pressed_e,
                    listener);
        imageView.setOnTouchListener(touchListener);

        this.setupFooter(R.id.NTR006Footer);
        this.hideInfoButton();

        // The thumb width sizes the touch listener, and half of it is used as the padding on both
        // sides and as the thumb offset of every slider.
        Drawable thumb = this.getResources().getDrawable(R.drawable.common_slider_e);
        SeekBarOnTouchListener seekBarOnTouchListener =
            new SeekBarOnTouchListener(thumb.getIntrinsicWidth());

        int spacer = thumb.getIntrinsicWidth() / 2;
        int endPadding = thumb.getIntrinsicWidth() / 2;

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Drawable drawableSpacer = this.getResources().getDrawable(R.drawable.common_slider_spacer_02_e);
        int spacerWidth = drawableSpacer.getIntrinsicWidth();

        // On 240 dpi (high-density) screens the leading padding is reduced by the spacer
        // drawable's width; other densities keep half the thumb width.
        if (metrics.densityDpi == 240)
        {
            spacer = spacer - spacerWidth;
        }

        // 詳細設定（位置）.
        SeekBar seekBar = (SeekBar) findViewById(R.id.R006PositionSeekBar);
        seekBar.setOnTouchListener(seekBarOnTouchListener);
        ApplicationSettingManager appSettingMgr = ApplicationSettingManager.getInstance();
        
        // The layout's max is read before setMax(100) overwrites it and counts the steps; the
        // stored step is scaled to 0–100, e.g. max 4 and step 2 give 100 / 4 * 2 = 50. The
        // division runs first, so the scale is exact only when the step count divides 100.
        int deviderSize = seekBar.getMax();
        int pos = appSettingMgr.getBidetSprayPosition();
        int progress = 100 / deviderSize * pos;
        // The step count goes in the tag because setMax(100) replaces it; onPauseImpl and
        // createCustomSettingMessage divide progress by 100 / tag to get the step back.
        seekBar.setTag(deviderSize);
        // The listener gets the step count and starting progress so its snap table and last index
        // match the restored value; the setProgress below is not a user change, so it sends
        // nothing.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(deviderSize, progress));
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        seekBar.setPadding(spacer, 0, endPadding, 0);
        seekBar.setThumbOffset(thumb.getIntrinsicWidth() / 2);

        // 詳細設定（水圧）.
        seekBar = (SeekBar) findViewById(R.id.R006PowerSeekBar);
        seekBar.setOnTouchListener(seekBarOnTouchListener);
        
        deviderSize = seekBar.getMax();
        pos = appSettingMgr.getBidetSprayStrength();
        progress = 100 / deviderSize * pos;
        seekBar.setTag(deviderSize);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(deviderSize, progress));
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        seekBar.setPadding(spacer, 0, endPadding, 0);
        seekBar.setThumbOffset(thumb.getIntrinsicWidth() / 2);

        // 詳細設定（水流）.
        seekBar = (SeekBar) findViewById(R.id.R006WideSeekBar);
        seekBar.setOnTouchListener(seekBarOnTouchListener);
        
        deviderSize = seekBar.getMax();
        pos = appSettingMgr.getBidetWideSpray();
        progress = 100 / deviderSize * pos;
        seekBar.setTag(deviderSize);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(deviderSize, progress));
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        seekBar.setPadding(spacer, 0, endPadding, 0);
        seekBar.setThumbOffset(thumb.getIntrinsicWidth() / 2);

        // 詳細設定（温度）.
        seekBar = (SeekBar) findViewById(R.id.R006TemperatureSeekBar);
        seekBar.setOnTouchListener(seekBarOnTouchListener);
        
        deviderSize = seekBar.getMax();
        pos = appSettingMgr.getBidetWaterTemperature();
        progress = 100 / deviderSize * pos;
        seekBar.setTag(deviderSize);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(deviderSize, progress));
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        seekBar.setPadding(spacer, 0, endPadding, 0);
        seekBar.setThumbOffset(thumb.getIntrinsicWidth() / 2);
        
        // Sends the restored settings once on start; the first argument is the stored spray
        // strength, while the byte buffer is read from the sliders just set.
        BLEManager.getInstance().sendBidetWashingMessage(ApplicationSettingManager.getInstance().getBidetSprayStrength(), this.createCustomSettingMessage());
    }

    @Override
    protected void onResumeImpl()
    {
        // 着座メッセージリスナーを設定する。
        NToiletInfoManager.getInstance().setSittingStateChangeListener(this);

        // おしりシャワー停止メッセージリスナーを設定する。
        NToiletInfoManager.getInstance().setShowerUseStateChangeListener(this);
    }

    @Override
    protected void onPauseImpl()
    {
        // 着座メッセージリスナーを解除する。
        NToiletInfoManager.getInstance().setSittingStateChangeListener(null);

        // おしりシャワー停止メッセージリスナーを解除する。
        NToiletInfoManager.getInstance().setShowerUseStateChangeListener(null);
        
        // Converts each slider back to a step, e.g. progress 75 with tag 4 gives 75 / 25 = 3, and
        // stores it so the next onStartImpl restores it.
        ApplicationSettingManager appSettingMgr = ApplicationSettingManager.getInstance();
        SeekBar seekBar = (SeekBar) findViewById(R.id.R006PositionSeekBar);
        int position = seekBar.getProgress() / (100 / (Integer) seekBar.getTag());
        appSettingMgr.setBidetSprayPosition(position);
        
        seekBar = (SeekBar) findViewById(R.id.R006PowerSeekBar);
        position = seekBar.getProgress() / (100 / (Integer) seekBar.getTag());
        appSettingMgr.setBidetSprayStrength(position);

        seekBar = (SeekBar) findViewById(R.id.R006TemperatureSeekBar);
        position = seekBar.getProgress() / (100 / (Integer) seekBar.getTag());
        appSettingMgr.setBidetWaterTemperature(position);

        seekBar = (SeekBar) findViewById(R.id.R006WideSeekBar);
        position = seekBar.getProgress() / (100 / (Integer) seekBar.getTag());
        appSettingMgr.setBidetWideSpray(position);
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType)
    {
        return R.layout.r106;
    }

    @Override
    public boolean isShowActivityHeader()
    {
        return true;
    }

    @Override
    public int getHeaderResouceId()
    {
        return R.id.R006Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType)
    {
        return R.drawable.r006_title;
    }

    @Override
    public void sittingStateChange(boolean sitting)
    {
        // Only standing up (sitting false) triggers a return, and not while an auto-transition
        // confirmation is showing.
        if (mAutoTransitionConfirming == false)
        {
	        if (sitting == false)
	        {
	            // 既に着座時の遷移開始されている場合、同じ処理を行わないようにする。
	            if ((mChangeActivity == false) && (this.setChangeActivity(true)))
	            {
	                // The transition is posted to mHandler rather than run inside the listener
	                // callback; it opens NTR001Activity with the stack cleared and closes this
	                // screen.
	                mHandler.post(new Runnable()
	                {
	                    public void run()
	                    {
	                        NTR006Activity.this.changeActivityClearTop("nt.NTR001Activity");
	                        NTR006Activity.this.finish();
	                        NTR006Activity.this.setChangeActivity(true);
	                    }
	                });
	            }
	        }
        }
    }

    @Override
    public void showerStop()
    {
        // Avoids a second finish when the notice arrives while the screen is already closing.
        if (isFinishing() == false)
        {
        	this.finish();
        }
    }

    @Override
    protected ImageTouchListener getBackTouchListener()
    {
        BidetStopTouchListener l = new BidetStopTouchListener();

        return l;
    }

    @Override
    protected boolean onBackKey(KeyEvent event)
    {
        // With no shower in use (getShowerUse() == 0) back just closes the screen; otherwise it
        // asks the toilet to stop and the screen stays open. Returning true consumes the key
        // either way.
        if (NToiletInfoManager.getInstance().getShowerUse() == 0)
        {
            if (isFinishing() == false)
            	this.finish();
        }
        else
        {
            BLEManager.getInstance().sendStopMessage();
        }

        return true;
    }

    /**
     * Same decision as onBackKey, used by the stop button and returned by getBackTouchListener.
     */
    protected class BidetStopTouchListener implements ImageTouchListener
    {
        @Override
        public void didTouch(View view)
        {
            if (NToiletInfoManager.getInstance().getShowerUse() == 0)
            {
	            if (isFinishing() == false)
	            	NTR006Activity.this.finish();
            }
            else
            {
                BLEManager.getInstance().sendStopMessage();
            }
        }
    }

    private class OperationTouchListener implements ImageTouchListener
    {
        public OperationTouchListener()
        {
            super();
        }

        @Override
        public void didTouch(View view)
        {
            int id = view.getId();

            // Each mode button opens its own screen and then finishes this one.
            switch (id)
            {
            case R.id.R006StopImageView:
                BLEManager.getInstance().sendStopMessage();
                break;
            case R.id.R006OshiriImageView:
                // おしり.
            	NTR006Activity.this.changeActivity("nt.NTR004Activity");
            	NTR006Activity.this.finish();
                break;
            case R.id.R006MildImageView:
                // ビデ.
            	NTR006Activity.this.changeActivity("nt.NTR005Activity");
            	NTR006Activity.this.finish();
                break;
            case R.id.R006DryImageView:
                // 乾燥.
            	NTR006Activity.this.changeActivity("nt.NTR007Activity");
            	NTR006Activity.this.finish();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Snaps a 0–100 slider to evenly spaced step values and sends only when the user moves into a
     * different step.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        /**
         * Snap values indexed by step, with step count + 1 entries.
         */
        private int[] mProgress;
        /**
         * Index of the last step sent, so repeated progress events within one step send nothing.
         */
        private int beforIndex = -1;

        public SeekBarChangeListener(int deviderSize, int progress)
        {
            int step = 100 / deviderSize;
            mProgress = new int[deviderSize + 1];
            mProgress[0] = 0;
            mProgress[deviderSize] = 100;
            int i = 0;
            int p = 0;

            // Fills the table with multiples of 100 / step count until a value reaches 100; with 4
            // steps this gives 0, 25, 50, 75, 100.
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
         * Returns the index of the table value nearest to progress; the strict < keeps the lower
         * index on a tie, e.g. with 5 steps progress 10 is as close to 0 as to 20 and yields 0.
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
            // Only user drags are handled; the setProgress call below reports again with fromUser
            // false, which this check ignores, so snapping does not recurse.
            if (fromUser)
            {
                int needPosition = 0;
                needPosition = this.getNeedPosition(progress);
                // E.g. with 4 steps a drag to 60 is pulled to 50, index 2.
                seekBar.setProgress(mProgress[needPosition]);

                if (beforIndex != needPosition)
                {
                    beforIndex = needPosition;

                    // The slider cases fall through, so each of the four sliders reaches the same
                    // send; any other id only breaks.
                    switch (seekBar.getId())
                    {
                    case R.id.R006PositionSeekBar:
                        // Nothing to do.
                    case R.id.R006PowerSeekBar:
                        // Nothing to do.
                    case R.id.R006TemperatureSeekBar:
                        // Nothing to do.
                    case R.id.R006WideSeekBar:
                        // Nothing to do.
                    case R.id.R006MildImageView:
                        BLEManager bluetoothManager = BLEManager.getInstance();
                        // The strength argument comes from stored settings, which this class
                        // updates only in onPauseImpl, while the byte buffer reflects the live
                        // sliders.
                        bluetoothManager.sendBidetWashingMessage(ApplicationSettingManager.getInstance().getBidetSprayStrength(),
                                NTR006Activity.this.createCustomSettingMessage());
                        break;
                    default:
                        break;
                    }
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
     * Builds the 3-byte custom wash payload from the four sliders' current steps, each mapped to a
     * device value through BLEManager.
     */
    private byte[] createCustomSettingMessage()
    {
        // ノズルの位置を取得する.
        SeekBar seekBar = (SeekBar) findViewById(R.id.R006PositionSeekBar);
        int position = seekBar.getProgress() / (100 / (Integer) seekBar.getTag());

        // 水圧を取得する.
        seekBar = (SeekBar) findViewById(R.id.R006PowerSeekBar);
        int pressure = seekBar.getProgress() / (100 / (Integer) seekBar.getTag());

        // 水流を取得する.
        seekBar = (SeekBar) findViewById(R.id.R006WideSeekBar);
        int flow = seekBar.getProgress() / (100 / (Integer) seekBar.getTag());

        // 水の温度を取得する.
        seekBar = (SeekBar) findViewById(R.id.R006TemperatureSeekBar);
        int temperature = seekBar.getProgress() / (100 / (Integer) seekBar.getTag());

        BLEManager bluetoothManager = BLEManager.getInstance();

        // Byte 0 stays zero and byte 2 holds the position value; byte 1 is the sum of the
        // strength, flow and temperature values, cut to 8 bits by each byte cast.
        byte[] buf = new byte[3];
        buf[0] = 0x00;
        buf[2] = (byte) bluetoothManager.getCustomSprayPositionValue(position);
        buf[1] = (byte) bluetoothManager.getCustomSprayStrengthValue(pressure);
        buf[1] = (byte) (buf[1] + bluetoothManager.getBidetCustomWideValue(flow));
        buf[1] = (byte) (buf[1] + bluetoothManager.getCustomWaterTemperatureValue(temperature));

        return buf;
    }
}
