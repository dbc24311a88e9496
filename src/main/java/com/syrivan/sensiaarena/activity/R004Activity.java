/*
 * Drives a remote-control screen where five seek bars set the stored buttock spray position,
 * strength, water temperature, massage speed and wide-spray steps, and sends them to the device
 * over classic Bluetooth. onStartImpl wires the buttons for the current design type, rescales each
 * bar to 0-100 while keeping its step count in the tag, and sends an initial washing message.
 * Dragging a bar snaps it to the nearest step and resends the message when the step changes, and
 * onPauseImpl converts the bars back to steps and saves them. ToiletInfoManager callbacks are
 * registered in onResumeImpl and cleared in onPauseImpl, so sitting and shower events only reach a
 * resumed screen.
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

public class R004Activity extends AbstractRemoteControlActivity
		implements ToiletInfoManager.SittingStateChangeListener, ToiletInfoManager.ShowerUseStateChangeListener {

	/**
	 * Handles taps on the mode images: the three mode images open R005Activity, R006Activity or
	 * R007Activity and finish this screen so it does not stay on the back stack.
	 */
	private class OperationTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(final View v) {

			switch (v.getId()) {
			case R.id.R004StopImageView:
				ClassicBluetoothManager.getInstance().sendStopMessage();
				break;
			case R.id.R004MildImageView:
				changeActivity("R005Activity");
				finish();
				break;
			case R.id.R004BidetImageView:
				changeActivity("R006Activity");
				finish();
				break;
			case R.id.R004DryImageView:
				changeActivity("R007Activity");
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.R004Header;
	}

	@Override
	public int getLayoutResouceIdAtType(final Constants.DESIGN_TYPE type) {
		// Stays 0 for any design type other than TYPE_A or TYPE_B, so callers get no layout for
		// such a type.
		int resouceId = 0;
		switch (type) {
		case TYPE_A:
			resouceId = R.layout.r004;
			break;
		case TYPE_B:
			resouceId = R.layout.r104;
			break;
		default:
			break;
		}
		return resouceId;
	}

	@Override
	public int getTitleResouceIdAtType(final Constants.DESIGN_TYPE type) {
		// The same title drawable is returned whatever the design type.
		return R.drawable.r004_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	protected boolean onBackKey(final KeyEvent event) {
		// Leave directly when the shower is idle, otherwise stop it first
		if (ToiletInfoManager.getInstance().getShowerUse() == 0) {
			this.changeActivityAtShowerStop();
		} else {
			ClassicBluetoothManager.getInstance().sendStopMessage();
		}
		// Returning true consumes the key in both branches, so the default back handling never
		// runs here.
		return true;
	}

	@Override
	protected void onPauseImpl() {
		// Cleared first so no sitting or shower callback can start a transition while the screen
		// is paused.
		ToiletInfoManager.getInstance().setSittingStateChangeListener(null);
		ToiletInfoManager.getInstance().setShowerUseStateChangeListener(null);

		final ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();


		SeekBar seekBar = (SeekBar) this.findViewById(R.id.R004PositionSeekBar);
		// Converts the 0-100 progress back to a step using the step count stored in the tag by
		// onStartImpl, e.g. a tag of 4 gives a span of 25, so progress 75 saves step 3; this
		// relies on onStartImpl having set the tag.
		int progress = seekBar.getProgress()
				/ (100 / (Integer) seekBar.getTag());
		settingManager.setButtockSprayPosition(progress);

		seekBar = (SeekBar) this.findViewById(R.id.R004PowerSeekBar);
		progress = seekBar.getProgress()
				/ (100 / (Integer) seekBar.getTag());
		settingManager.setButtockSprayStrength(progress);

		seekBar = (SeekBar) this.findViewById(R.id.R004TemperatureSeekBar);
		progress = seekBar.getProgress()
				/ (100 / (Integer) seekBar.getTag());
		settingManager.setButtockWaterTemperature(progress);

		seekBar = (SeekBar) this.findViewById(R.id.R004MassageSeekBar);
		progress = seekBar.getProgress()
				/ (100 / (Integer) seekBar.getTag());
		settingManager.setButtockMassageSpeed(progress);

		seekBar = (SeekBar) this.findViewById(R.id.R004WideSeekBar);
		progress = seekBar.getProgress()
				/ (100 / (Integer) seekBar.getTag());
		settingManager.setButtockWideSpray(progress);


	}

	@Override
	protected void onResumeImpl() {
		ToiletInfoManager.getInstance()
				.setSittingStateChangeListener(R004Activity.this);
		ToiletInfoManager.getInstance()
				.setShowerUseStateChangeListener(R004Activity.this);
	}

	@Override
	protected void onStartImpl() {
		final OperationTouchListener operationTouchListener = new OperationTouchListener();

		// Stays null, and the thumb width stays 0, for a design type other than TYPE_A or TYPE_B.
		Drawable thumbDrawable = null;
		final Constants.DESIGN_TYPE designType = ApplicationSettingManager.getInstance().getDesingType();
		if (designType == Constants.DESIGN_TYPE.TYPE_A) {
			ImageView imageView = (ImageView) this.findViewById(R.id.R004StopImageView);
			// The stop image gets its own ShowerStopTouchListener, while the other three share
			// operationTouchListener.
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed, new ShowerStopTouchListener()));

			imageView = (ImageView) this.findViewById(R.id.R004MildImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_mild, R.drawable.r004_btn_mild_pressed, operationTouchListener));

			imageView = (ImageView) this.findViewById(R.id.R004BidetImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_bidet, R.drawable.r004_btn_bidet_pressed, operationTouchListener));

			imageView = (ImageView) this.findViewById(R.id.R004DryImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_dry, R.drawable.r004_btn_dry_pressed, operationTouchListener));
			thumbDrawable = getResources().getDrawable(R.drawable.r004_slider_01);
		} else if (designType == Constants.DESIGN_TYPE.TYPE_B) {
			ImageView imageView = (ImageView) this.findViewById(R.id.R004StopImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed, new ShowerStopTouchListener()));

			imageView = (ImageView) this.findViewById(R.id.R004MildImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_mild, R.drawable.r104_btn_mild_pressed, operationTouchListener));

			imageView = (ImageView) this.findViewById(R.id.R004BidetImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_bidet, R.drawable.r104_btn_bidet_pressed, operationTouchListener));

			imageView = (ImageView) this.findViewById(R.id.R004DryImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_dry, R.drawable.r104_btn_dry_pressed, operationTouchListener));

			thumbDrawable = getResources().getDrawable(R.drawable.r104_slider);

		}

		int thumbWidth = 0;
		if (thumbDrawable != null) {
			thumbWidth = thumbDrawable.getIntrinsicWidth();

		}
		// One touch listener instance is shared by all five bars and is given the thumb width of
		// the current design.
		SeekBarOnTouchListener seekBarOnTouchListener = new SeekBarOnTouchListener(thumbWidth);

		final int paddingLeft = this.getSeekBarPaddingLeft();
		final int paddingRight = this.getSeekBarPaddingRight();

		// Each seek bar keeps its original step count in its tag and is rescaled to 0-100
		SeekBar seekBar = (SeekBar) this
				.findViewById(R.id.R004PositionSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();

		// The step count must be read before setMax(100) overwrites it; e.g. max 4 and stored
		// position 3 give progress 25 * 3 = 75.
		int max = seekBar.getMax();
		int progress = 100 / max * settingManager.getButtockSprayPosition();
		seekBar.setTag(max);
		// The listener is attached before setProgress, but a progress set from code is reported
		// with fromUser false, so this initial value does not trigger a send.
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		seekBar = (SeekBar) this.findViewById(R.id.R004PowerSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);

		max = seekBar.getMax();
		progress = 100 / max * settingManager.getButtockSprayStrength();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);

		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		seekBar = (SeekBar) this
				.findViewById(R.id.R004MassageSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);

		max = seekBar.getMax();
		progress = 100 / max * settingManager.getButtockMassageSpeed();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		seekBar = (SeekBar) this
				.findViewById(R.id.R004WideSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);

		max = seekBar.getMax();
		progress = 100 / max * settingManager.getButtockWideSpray();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		seekBar = (SeekBar) this
				.findViewById(R.id.R004TemperatureSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);

		max = seekBar.getMax();
		progress = 100 / max * settingManager.getButtockWaterTemperature();
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		// Sent only after all five bars are rescaled, since createCustomSettingMessage reads every
		// bar and its tag.
		ClassicBluetoothManager.getInstance().sendButtocksWashingMessage(ApplicationSettingManager.getInstance().getButtockSprayStrength(), createCustomSettingMessage());

	}

	@Override
	public void sittingStateChange(final boolean isSit) {
		// Sitting changes are ignored while an automatic transition is being confirmed.
		if (mAutoTransitionConfirming) {
			return;
		}

		if (isSit == false) {
			// setChangeActivity(true) must succeed before the post, so repeated "not sitting"
			// events schedule at most one transition back to R001Activity.
			if (mChangeActivity == false && this.setChangeActivity(true)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Runs on mHandler, clearing the activities above R001Activity and
						// finishing this one.
						changeActivityClearTop("R001Activity");
						finish();
						setChangeActivity(true);
					}
				});
			}
		}
	}

	@Override
	public void showerStop() {
		this.changeActivityAtShowerStop();
	}

	@Override
	protected ImageTouchListener getBackTouchListener() {
		return new ShowerStopTouchListener();
	}

	private byte[] createCustomSettingMessage() {
		// Builds three bytes: byte 0 is zero, byte 1 adds the strength, wide and water temperature
		// values, and byte 2 adds the spray position and massage speed values.
		final byte[] message = new byte[3];

		SeekBar seekBar = (SeekBar) this
				.findViewById(R.id.R004PositionSeekBar);
		// Each bar is turned back into a step the same way as in onPauseImpl, e.g. progress 50
		// with a tag of 4 gives step 2.
		int position = seekBar.getProgress()
				/ (100 / (Integer) seekBar.getTag());

		seekBar = (SeekBar) this.findViewById(R.id.R004PowerSeekBar);
		int power = seekBar.getProgress()
				/ (100 / (Integer) seekBar.getTag());


		seekBar = (SeekBar) this
				.findViewById(R.id.R004MassageSeekBar);
		int massage = seekBar.getProgress()
				/ (100 / (Integer) seekBar.getTag());

		seekBar = (SeekBar) this
				.findViewById(R.id.R004WideSeekBar);
		int wide = seekBar.getProgress()
				/ (100 / (Integer) seekBar.getTag());

		seekBar = (SeekBar) this
				.findViewById(R.id.R004TemperatureSeekBar);
		int temperature = seekBar.getProgress()
				/ (100 /(Integer) seekBar.getTag());


		final ClassicBluetoothManager bluetoothManager = ClassicBluetoothManager
				.getInstance();

		message[0] = 0x00;
		message[2] = bluetoothManager.getCustomSprayPositionValue(position);
		message[1] = bluetoothManager.getCustomSprayStrengthValue(power);
		// Byte additions are narrowed back to a byte by the compound assignment, so each sum is
		// kept to its low eight bits.
		message[2] += bluetoothManager.getMassageSpeedValue(massage);

		message[1] += bluetoothManager.getCustomWideValue(wide);
		message[1] += bluetoothManager
				.getCustomWaterTemperatureValue(temperature);

		return message;
	}

	/**
	 * Snaps a 0-100 bar to a fixed set of evenly spaced positions and sends the washing message
	 * only when the chosen position changes.
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Holds the allowed progress value of each step, e.g. for max 4 the values 0, 25, 50, 75,
		 * 100.
		 */
		private int[] mProgress;

		/**
		 * Index of the step last applied, so a drag within the same step sends nothing.
		 */
		private int beforIndex = -1;

		public SeekBarChangeListener(int max, int progress) {
			int span = 100 / max;
			int value = 0;
			int count = 0;
			mProgress = new int[max + 1];
			mProgress[0] = 0;
			mProgress[max] = 100;

			// Fills one value per step spaced by 100 / max; with max 4 the loop writes 0, 25, 50,
			// 75, 100 and stops once 100 is reached.
			while (value < 100) {
				value = span * count;
				mProgress[count] = value;
				count++;
			}

			// Starts from the step nearest the initial progress so the first drag to that same
			// step does not resend.
			beforIndex = getNeedPosition(progress);
		}

		/**
		 * Returns the index of the step value closest to progress; on a tie the lower index wins
		 * because the comparison is strict, e.g. with max 4, progress 37 gives index 1 (25) and 38
		 * gives index 2 (50).
		 */
		private int getNeedPosition(int progress) {
			int min = 100;
			int result = 0;
			for (int i = 0; i < mProgress.length; i++) {
				int num = mProgress[i];
				if (Math.abs(num - progress) < min) {
					min = Math.abs(num - progress);
					result = i;
				}
			}
			return result;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags are snapped; the setProgress below reports fromUser false, so it
			// does not call back into this branch again.
			if (fromUser) {
				int neerPosition = getNeedPosition(progress);
				seekBar.setProgress(mProgress[neerPosition]);
				if (beforIndex != neerPosition) {
					beforIndex = neerPosition;
					switch (seekBar.getId()) {
						case R.id.R004PositionSeekBar:
						case R.id.R004PowerSeekBar:
						case R.id.R004TemperatureSeekBar:
						case R.id.R004MassageSeekBar:
						case R.id.R004WideSeekBar:
							// Every listed bar sends the same full message built from all five
							// bars, with the stored spray strength as the first argument.
							ClassicBluetoothManager.getInstance().sendButtocksWashingMessage(ApplicationSettingManager.getInstance().getButtockSprayStrength(), createCustomSettingMessage());
							break;
						default:
							break;
					}
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}
}
