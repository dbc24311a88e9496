/*
 * Drives a mild-wash remote screen. Start-up wires the image buttons, rescales five seek bars to a
 * 0–100 range that snaps to each bar's original number of steps, and sends one mild washing
 * message over BLE built from the bar levels. Each bar's tag holds its original step count; the
 * command builder and the pause handler divide by that tag to turn a 0–100 progress back into a
 * step index, so they depend on onStartImpl having run first. Resume registers this screen for
 * sitting and shower-use changes, and pause unregisters it and stores the bar levels as the mild
 * settings.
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

/*
 * やさしくやわらか画面
 */
public class NTR005Activity extends AbstractNTRemoteControlActivity implements NToiletInfoManager.SittingStateChangeListener, NToiletInfoManager.ShowerUseStateChangeListener {
	@Override
	protected void onStartImpl() {
		// 各ボタンをセット
		OperationTouchListener operationTouchListener = new OperationTouchListener();
		// The stop button gets its own shower-stop listener, while the three mode buttons share
		// one listener that switches on the touched view's id.
		ImageView stopImageView = (ImageView)findViewById(R.id.R005StopImageView);
		ImageViewTouchListener stopTouchListener = new ImageViewTouchListener(R.drawable.r105_btn_stop_e, R.drawable.r105_btn_stop_pressed_e, new ShowerStopTouchListener());
		stopImageView.setOnTouchListener(stopTouchListener);
		
		ImageView oshiriImageView = (ImageView)findViewById(R.id.R005OshiriImageView);
		ImageViewTouchListener oshiriTouchListener = new ImageViewTouchListener(R.drawable.r105_btn_oshiri_e, R.drawable.r105_btn_oshiri_pressed_e, operationTouchListener);
		oshiriImageView.setOnTouchListener(oshiriTouchListener);
		
		ImageView bidetImageView = (ImageView)findViewById(R.id.R005BidetImageView);
		ImageViewTouchListener bidetTouchListener = new ImageViewTouchListener(R.drawable.r105_btn_bidet_e, R.drawable.r105_btn_bidet_pressed_e, operationTouchListener);
		bidetImageView.setOnTouchListener(bidetTouchListener);
		
		ImageView dryImageView = (ImageView)findViewById(R.id.R005DryImageView);
		ImageViewTouchListener dryTouchListener = new ImageViewTouchListener(R.drawable.r105_btn_dry_e, R.drawable.r105_btn_dry_pressed_e, operationTouchListener);
		dryImageView.setOnTouchListener(dryTouchListener);
		
		// フッター部分変更
		setupFooter(R.id.NTR005Footer);
		hideInfoButton();
		
		// SeekbarにonTouch登録
		Drawable buttonImage = getResources().getDrawable(R.drawable.common_slider_e);
		// The slider thumb's intrinsic width sets the touch listener, both paddings and every
		// bar's thumb offset, so the thumb's centre can reach both ends of the track.
		SeekBarOnTouchListener seekBarOnTouchListener = new SeekBarOnTouchListener(buttonImage.getIntrinsicWidth());
		
		int leftPadding  = buttonImage.getIntrinsicWidth() / 2;
		int rightPadding = buttonImage.getIntrinsicWidth() / 2;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int spacerWidth = getResources().getDrawable(R.drawable.common_slider_spacer_02_e).getIntrinsicWidth();
		// Only on high-density screens is the left padding reduced by the spacer image's width;
		// the right padding stays at half the thumb width.
		if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			leftPadding = leftPadding - spacerWidth;
		}
		
		SeekBar positionSeekBar = ((SeekBar)findViewById(R.id.R005PositionSeekBar));
		positionSeekBar.setOnTouchListener(seekBarOnTouchListener);
		ApplicationSettingManager mgr = ApplicationSettingManager.getInstance();
		int max = positionSeekBar.getMax();
		// Integer division runs first: with an original max of 4, 100 / 4 = 25 and a stored level
		// of 2 gives progress 50. The original max must lie between 1 and 100, or the step size is
		// zero or the division fails.
		int progress = 100 / max * mgr.getMildSprayPosition();
		// The original max is kept in the tag before setMax(100) overwrites it, because every
		// later conversion back to a step index reads the tag.
		positionSeekBar.setTag(max);
		// The listener is attached before setProgress, but it ignores changes where fromUser is
		// false, so setting up the bars sends nothing.
		positionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		positionSeekBar.setMax(100);
		positionSeekBar.setProgress(progress);
		positionSeekBar.setPadding(leftPadding, 0, rightPadding, 0);
		positionSeekBar.setThumbOffset(buttonImage.getIntrinsicWidth() / 2);
		
		SeekBar powerSeekBar = ((SeekBar)findViewById(R.id.R005PowerSeekBar));
		powerSeekBar.setOnTouchListener(seekBarOnTouchListener);
		max = powerSeekBar.getMax();
		progress = 100 / max * mgr.getMildSprayStrength();
		powerSeekBar.setTag(max);
		powerSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		powerSeekBar.setMax(100);
		powerSeekBar.setProgress(progress);
		powerSeekBar.setPadding(leftPadding, 0, rightPadding, 0);
		powerSeekBar.setThumbOffset(buttonImage.getIntrinsicWidth() / 2);
		
		SeekBar massageSeekBar = ((SeekBar)findViewById(R.id.R005MassageSeekBar));
		massageSeekBar.setOnTouchListener(seekBarOnTouchListener);
		max = massageSeekBar.getMax();
		progress = 100 / max * mgr.getMildMassageSpeed();
		massageSeekBar.setTag(max);
		massageSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		massageSeekBar.setMax(100);
		massageSeekBar.setProgress(progress);
		massageSeekBar.setPadding(leftPadding, 0, rightPadding, 0);
		massageSeekBar.setThumbOffset(buttonImage.getIntrinsicWidth() / 2);
		
		SeekBar wideSeekBar = ((SeekBar)findViewById(R.id.R005WideSeekBar));
		wideSeekBar.setOnTouchListener(seekBarOnTouchListener);
		max = wideSeekBar.getMax();
		progress = 100 / max * mgr.getMildWideSpray();
		wideSeekBar.setTag(max);
		wideSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		wideSeekBar.setMax(100);
		wideSeekBar.setProgress(progress);
		wideSeekBar.setPadding(leftPadding, 0, rightPadding, 0);
		wideSeekBar.setThumbOffset(buttonImage.getIntrinsicWidth() / 2);
		
		SeekBar temperatureSeekBar = ((SeekBar)findViewById(R.id.R005TemperatureSeekBar));
		temperatureSeekBar.setOnTouchListener(seekBarOnTouchListener);
		max = temperatureSeekBar.getMax();
		progress = 100 / max * mgr.getMildWaterTemperature();
		temperatureSeekBar.setTag(max);
		temperatureSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		temperatureSeekBar.setMax(100);
		temperatureSeekBar.setProgress(progress);
		temperatureSeekBar.setPadding(leftPadding, 0, rightPadding, 0);
		temperatureSeekBar.setThumbOffset(buttonImage.getIntrinsicWidth() / 2);
		
		BLEManager manager = BLEManager.getInstance();
		// The strength argument is the stored setting, which is only rewritten on pause, while the
		// command bytes carry the levels the bars show now.
		manager.sendMildWashingMessage(ApplicationSettingManager.getInstance().getMildSprayStrength(), createCustomSettingMessage());
	}
	
	@Override
	protected void onResumeImpl() {
		// The listeners are registered in resume and cleared in pause, so state callbacks reach
		// this screen only while it is in the foreground.
		NToiletInfoManager.getInstance().setSittingStateChangeListener(this);
		NToiletInfoManager.getInstance().setShowerUseStateChangeListener(this);
	}
	
	@Override
	protected void onPauseImpl() {
		NToiletInfoManager.getInstance().setSittingStateChangeListener(null);
		NToiletInfoManager.getInstance().setShowerUseStateChangeListener(null);
		
		// Seekbarの設定を保存
		ApplicationSettingManager mgr = ApplicationSettingManager.getInstance();
		SeekBar positionSeekBar = ((SeekBar)findViewById(R.id.R005PositionSeekBar));
		// This is the inverse of the start-up scaling: progress 50 on a bar whose tag is 4 gives
		// 50 / 25 = 2.
		mgr.setMildSprayPosition(positionSeekBar.getProgress() / (100 / (Integer)positionSeekBar.getTag()));
		SeekBar powerSeekBar = ((SeekBar)findViewById(R.id.R005PowerSeekBar));
		mgr.setMildSprayStrength(powerSeekBar.getProgress() / (100 / (Integer)powerSeekBar.getTag()));
		SeekBar temperatureSeekBar = ((SeekBar)findViewById(R.id.R005TemperatureSeekBar));
		mgr.setMildWaterTemperature(temperatureSeekBar.getProgress() / (100 / (Integer)temperatureSeekBar.getTag()));
		SeekBar massageSeekBar = ((SeekBar)findViewById(R.id.R005MassageSeekBar));
		mgr.setMildMassageSpeed(massageSeekBar.getProgress() / (100 / (Integer)massageSeekBar.getTag()));
		SeekBar wideSeekBar = ((SeekBar)findViewById(R.id.R005WideSeekBar));
		mgr.setMildWideSpray(wideSeekBar.getProgress() / (100 / (Integer)wideSeekBar.getTag()));		
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.r105;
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
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.r005_title;
	}
	
	@Override
	public void sittingStateChange(boolean sitting) {
		// A stand-up event is ignored while an automatic-transition confirmation is in progress.
		if (!mAutoTransitionConfirming) {
			if (!sitting) {
				// The mChangeActivity check together with setChangeActivity(true) allows only one
				// navigation, even if several stand-up events arrive.
				if (!mChangeActivity && setChangeActivity(true)) {
					// The switch back to the top screen is posted to mHandler, so it runs on that
					// handler's thread and not inside the callback.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							changeActivityClearTop("nt.NTR001Activity");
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
	
	@Override
	protected ImageTouchListener getBackTouchListener() {
		return new ShowerStopTouchListener();
	}
	
	@Override
	protected boolean onBackKey(KeyEvent event) {
		// If the shower is not in use, the back key leaves through the shower-stop path; otherwise
		// it only sends a stop command and the screen stays. Returning true consumes the key
		// either way.
		if (NToiletInfoManager.getInstance().getShowerUse() == 0) {
			changeActivityAtShowerStop();
		} else {
			BLEManager manager = BLEManager.getInstance();
			manager.sendStopMessage();
		}
		return true;
	}
	
	// 各ボタンのタッチリスナ
	private class OperationTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View resouceId) {
			int id = resouceId.getId();
			// Each mode button opens the matching screen and finishes this one, so the screens
			// replace each other instead of stacking.
			switch (id) {
			case R.id.R005OshiriImageView:
				changeActivity("nt.NTR004Activity");
				finish();
				break;
			case R.id.R005BidetImageView:
				changeActivity("nt.NTR006Activity");
				finish();
				break;
			case R.id.R005DryImageView:
				changeActivity("nt.NTR007Activity");
				finish();
				break;
			case R.id.R005StopImageView:
				BLEManager manager = BLEManager.getInstance();
				manager.sendStopMessage();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * SeekBarのクリック処理を行うリスナクラス
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Allowed progress values, one per step: for max 4 the array is [0, 25, 50, 75, 100].
		 */
		private int[] mProgress;
		/**
		 * Index of the step last sent; it starts at the initial progress, so releasing on that
		 * same step sends nothing.
		 */
		private int beforIndex = -1;
		
		public SeekBarChangeListener(int max, int progress) {
			int itemLength = 100 / max;
			mProgress = new int[max + 1];
			mProgress[0] = 0;
			mProgress[max] = 100;
			int i = 0;
			int num = 0;
			// The loop fills multiples of the step size until it reaches 100. With max 4 it writes
			// indexes 0 to 4 and stops once 25 × 4 = 100.
			while (num < 100) {
				num = (itemLength * i);
				mProgress[i] = num;
				i++;
			}
			beforIndex = getNeedPosition(progress);
		}
		
		/**
		 * Returns the index of the nearest step. Because the test is a strict less-than, a tie
		 * goes to the lower index: with steps of 20, progress 30 is 10 from both 20 and 40, so
		 * index 1 is chosen.
		 */
		private int getNeedPosition(int progress) {
			int num = 100;
			int needPosition = 0;
			for (int i = 0; i < mProgress.length; i++) {
				if (Math.abs(mProgress[i] - progress) < num) {
					num = Math.abs(mProgress[i] - progress);
					needPosition = i;
				}
			}
			return needPosition;
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				int needPosition = getNeedPosition(progress);
				// Snapping makes a drag move in steps. This nested setProgress reports fromUser as
				// false, so it does not come back into this branch.
				seekBar.setProgress(mProgress[needPosition]);
				// A message is sent only when the step index changes, not on every pixel of a
				// drag.
				if (beforIndex != needPosition) {
					beforIndex = needPosition;
					switch (seekBar.getId()) {
					case R.id.R005PositionSeekBar:
					case R.id.R005PowerSeekBar:
					case R.id.R005TemperatureSeekBar:
					case R.id.R005MassageSeekBar:
					case R.id.R005WideSeekBar:
						BLEManager manager = BLEManager.getInstance();
						manager.sendMildWashingMessage(ApplicationSettingManager.getInstance().getMildSprayStrength(), createCustomSettingMessage());
						break;
					default:
						break;
					}
				}
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) { }
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) { }
	}
	
	/**
	 * Seekbarの設定情報からBLEに送信するコマンドを生成する
	 * 
	 * @return 生成したコマンド
	 */
	private byte[] createCustomSettingMessage() {
		SeekBar seekBar = ((SeekBar)findViewById(R.id.R005PositionSeekBar));
		// Each bar's progress becomes a step index by dividing by its step size, for example 75 /
		// (100 / 4) = 3.
		int position = seekBar.getProgress() / (100 / (Integer)seekBar.getTag());
		seekBar = ((SeekBar)findViewById(R.id.R005PowerSeekBar));
		int power = seekBar.getProgress() / (100 / (Integer)seekBar.getTag());
		seekBar = ((SeekBar)findViewById(R.id.R005MassageSeekBar));
		int massage = seekBar.getProgress() / (100 / (Integer)seekBar.getTag());
		seekBar = ((SeekBar)findViewById(R.id.R005WideSeekBar));
		int wide = seekBar.getProgress() / (100 / (Integer)seekBar.getTag());
		seekBar = ((SeekBar)findViewById(R.id.R005TemperatureSeekBar));
		int temperature = seekBar.getProgress() / (100 / (Integer)seekBar.getTag());
		
		BLEManager manager = BLEManager.getInstance();
		// Byte 0 is fixed at zero. Byte 1 is the sum of the strength, wide and temperature values,
		// and byte 2 is the sum of the position and massage values, each value taken from
		// BLEManager for its step index.
		byte[] command = new byte[3];
		
		command[0] = (byte) 0x00;
		command[2] = manager.getCustomSprayPositionValue(position);
		command[1] = manager.getCustomSprayStrengthValue(power);
		// The compound += on a byte narrows the sum back to a byte, so any total above 127 wraps
		// around instead of raising an error.
		command[2] += manager.getMassageSpeedValue(massage);
		command[1] += manager.getCustomWideValue(wide);
		command[1] += manager.getCustomWaterTemperatureValue(temperature);
		
		return command;
	}
}
