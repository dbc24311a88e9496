/*
 * Shows a settings screen whose fifteen stepped seek bars and two unit-price buttons mirror values
 * held by the ApplicationSettingManager singleton. On start, initialize sizes each bar from
 * drawable widths, stores the bar's layout-defined stage count in its tag, rescales it to 0–100
 * and places the thumb at the stored stage. SeekBarChangeListener snaps user drags to the nearest
 * stage. The price buttons open a three-digit picker dialog whose OK writes the number back onto
 * the button only. The save image turns each bar back into a stage number through its tag, stores
 * those values and the button prices, then sends a Bluetooth message and shows a confirmation
 * dialog.
 */
package com.syrivan.sensiaarena.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.widget.NumberPicker;

/**
 * Configuration screen. It has fifteen stepped seek bars read from and written back to
 * ApplicationSettingManager, electric and water unit price buttons each edited through a
 * three-digit dialog, and a save image that stores all the bars and both unit prices at once.
 */
public class S003Activity extends AbstractRemoteFooter5TopBlackActivity {

	/**
	 * Builds and wires all widgets first, then sets up the footer with the config tab selected.
	 */
	protected void onStartImpl() {
		initialize();

		setupFooter(R.id.S002Footer,
				Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG);
	}

	/**
	 * The same layout is used for every design type; the argument is ignored.
	 */
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE p_current_design_type) {
		return R.layout.s003;
	}
	public boolean isShowActivityHeader() { 
		return true;
	}
	public int getHeaderResouceId() {
		return 0;
	}
	/**
	 * The title image is likewise the same for every design type.
	 */
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE p_current_design_type) {
		return R.drawable.s003_title;
	}

	private void initialize() {
		Drawable bgNinepatch = getResources().getDrawable(R.drawable.s003_s_03);
		Drawable sdButtonNinepatch = getResources().getDrawable(R.drawable.s003_spacer_slider_002);
		// Bar width is the background image width minus two slider-button widths plus 2 px. For
		// example, a 400 px background and 40 px buttons give 400 - 80 + 2 = 322 px.
		int seekbar_width = bgNinepatch.getIntrinsicWidth() - sdButtonNinepatch.getIntrinsicWidth() * 2 + 2;
		Drawable thumbNinepatch = getResources().getDrawable(R.drawable.s003_slider);
		// Side padding is a quarter of the thumb width minus 2. For example, a 48 px thumb gives
		// 10 px, so the thumb is not clipped at either end.
		int seekbar_padding = thumbNinepatch.getIntrinsicWidth() / 4 - 2;

		SeekBar seekBar = null;
		ApplicationSettingManager applicationSettingManager = ApplicationSettingManager.getInstance();

		// One touch listener instance, built with the thumb width, is shared by all fifteen bars.
		AbstractActivity.SeekBarOnTouchListener seekBarOnTouchListener = new AbstractActivity.SeekBarOnTouchListener(thumbNinepatch.getIntrinsicWidth());
		//おしり位置
		int default_progress = 0;
		seekBar =  (SeekBar)mView.findViewById(R.id.S003OshiriPositionSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		ViewGroup.LayoutParams seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width;
		seekBar.setLayoutParams(seekbar_params);
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0);
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		// Attached before setProgress below, but Android reports programmatic setProgress calls
		// with fromUser false, so the listener does not snap the initial value.
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		// Converts the stored stage to progress with integer division of 100 by the stage count.
		// For example, with 5 stages and a stored value of 3: (100 / 5) * 3 = 60.
		default_progress = (100 / default_progress) * applicationSettingManager.getButtockSprayPosition();
		// The max is raised to 100 before setProgress, because SeekBar clamps progress to the
		// current max and would otherwise cut 60 down to the layout's stage count.
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//おしり強さ
		seekBar =  (SeekBar)mView.findViewById(R.id.S003OshiriPowerSeekBar);
		// Each following bar repeats these steps. Only the view id and the setting getter change,
		// and each bar takes its own stage count from its own layout max, so bars may have
		// different step sizes.
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getButtockSprayStrength();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//おしり温度
		seekBar =  (SeekBar)mView.findViewById(R.id.S003OshiriTemperatureSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getButtockWaterTemperature();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//おしりマッサージ速さ
		seekBar =  (SeekBar)mView.findViewById(R.id.S003OshiriMassageSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getButtockMassageSpeed();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0);
		//おしり広さ
		seekBar =  (SeekBar)mView.findViewById(R.id.S003OshiriWideSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getButtockWideSpray();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//小じり位置
		seekBar =  (SeekBar)mView.findViewById(R.id.S003MildPositionSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getMildSprayPosition();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//小じり強さ
		seekBar =  (SeekBar)mView.findViewById(R.id.S003MildPowerSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getMildSprayStrength();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//小じり温度
		seekBar =  (SeekBar)mView.findViewById(R.id.S003MildTemperatureSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		// Temperature bars follow the same stage mapping as the others; the stored value is
		// treated only as a stage index.
		default_progress = (100 / default_progress) * applicationSettingManager.getMildWaterTemperature();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//小じりマッサージ速さ
		seekBar =  (SeekBar)mView.findViewById(R.id.S003MildMassageSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getMildMassageSpeed();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//小じり広さ
		seekBar =  (SeekBar)mView.findViewById(R.id.S003MildWideSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getMildWideSpray();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//ビデット位置
		seekBar =  (SeekBar)mView.findViewById(R.id.S003BidetPositionSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width;
		seekBar.setLayoutParams(seekbar_params);
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0);
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getBidetSprayPosition();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//ビデット強さ
		seekBar =  (SeekBar)mView.findViewById(R.id.S003BidetPowerSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getBidetSprayStrength();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//ビデット温度
		seekBar =  (SeekBar)mView.findViewById(R.id.S003BidetTemperatureSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getBidetWaterTemperature();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//ビデット広さ
		seekBar =  (SeekBar)mView.findViewById(R.id.S003BidetWideSeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		default_progress = (100 / default_progress) * applicationSettingManager.getBidetWideSpray();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//ドライ温度
		seekBar =  (SeekBar)mView.findViewById(R.id.S003DrySeekBar);
		seekBar.setOnTouchListener(seekBarOnTouchListener);
		seekbar_params = seekBar.getLayoutParams(); 
		seekbar_params.width = seekbar_width; 
		seekBar.setLayoutParams(seekbar_params); 
		seekBar.setPadding(seekbar_padding, 0, seekbar_padding, 0); 
		default_progress = seekBar.getMax();
		seekBar.setTag(default_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(default_progress));
		// Dry warm-air temperature is the fifteenth and last bar; didTouch reads the bars back in
		// this same set of ids.
		default_progress = (100 / default_progress) * applicationSettingManager.getDryWarmAirTemperature();
		seekBar.setMax(100);
		seekBar.setProgress(default_progress);
		//電気代
		Button pofButton = (Button)mView.findViewById(R.id.S003ElectricButton);
		// The stored price is shown as plain decimal text. Both UnitPriceClickListener and
		// didTouch parse this text back with Integer.parseInt, so it must stay a bare integer.
		pofButton.setText(String.valueOf(applicationSettingManager.getFeeUnitPriceElectric()));
		pofButton.setOnClickListener(new  UnitPriceClickListener());
		Button waterButton = (Button)mView.findViewById(R.id.S003WaterButton);
		waterButton.setText(String.valueOf(applicationSettingManager.getFeeUnitPriceWater()));
		// Each button gets its own listener instance, but either instance handles both ids by
		// checking the clicked view.
		waterButton.setOnClickListener(new  UnitPriceClickListener());

		ImageView imageView = (ImageView)mView.findViewById(R.id.S003RegisterImageView);
		RegisterTouchListener imageViewTouchListener = new RegisterTouchListener();
		// The wrapper is given the normal and pressed save drawables plus the register listener,
		// whose didTouch performs the save.
		imageView.setOnTouchListener(new AbstractActivity.ImageViewTouchListener(R.drawable.s003_btn_save, R.drawable.s003_btn_save_pressed, imageViewTouchListener));

		// Only design TYPE_B recolors the section separators; other design types keep the colors
		// from the layout.
		if(ApplicationSettingManager.getInstance().getDesingType() == Constants.DESIGN_TYPE.TYPE_B) {
			LinearLayout separatorLayout = null;
			separatorLayout = (LinearLayout)mView.findViewById(R.id.S003SettingSeparatorLayout);
			separatorLayout.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor2));
			separatorLayout = (LinearLayout)mView.findViewById(R.id.S003OshiriSeparatorLayout);
			separatorLayout.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor3));
			separatorLayout = (LinearLayout)mView.findViewById(R.id.S003MildSeparatorLayout);
			separatorLayout.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor3));
			separatorLayout = (LinearLayout)mView.findViewById(R.id.S003BidetSeparatorLayout);
			separatorLayout.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor3));
			separatorLayout = (LinearLayout)mView.findViewById(R.id.S003DrySeparatorLayout);
			separatorLayout.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor2));
			separatorLayout = (LinearLayout)mView.findViewById(R.id.S003FeeSeparatorLayout);
			separatorLayout.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor2));
			separatorLayout = (LinearLayout)mView.findViewById(R.id.S003OtherSeparatorLayout);
			separatorLayout.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor2));
			separatorLayout = (LinearLayout)mView.findViewById(R.id.S003AutoTransitionSeparatorLayout);
			separatorLayout.setBackgroundColor(getResources().getColor(R.color.S003SeparatorColor2));
		}
	}
	
	/**
	 * 自定义设置消息发送
	 */
	private void sendCustomSettingMessage() {
		//Classic
		ClassicBluetoothManager bluetoothManager = ClassicBluetoothManager.getInstance();
		// Passes null as the message. This is reached only from didTouch, after every setting has
		// been written to ApplicationSettingManager.
		bluetoothManager.sendMessage(null);
	}

	/**
	 * Makes a 0–100 bar behave as a stepped control by snapping user-driven progress to the
	 * nearest entry in a precomputed table.
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Holds the allowed progress for each stage, indexed by stage number, so its length is the
		 * stage count plus one.
		 */
		int[] mProgress = null;

		public SeekBarChangeListener(int adjustmentStage) {
			// Step between stages, using integer division; for example, 5 stages give a step of
			// 20.
			int divide_progress = 100 / adjustmentStage;
			mProgress = new int[adjustmentStage+1];
			mProgress[0] = 0;
			// The top stage is preset to 100 so the last entry equals the bar's max.
			mProgress[adjustmentStage] = 100;

			int index = 1;
			// The loop fills entries from stage 1 upward and stops once a filled value reaches
			// 100. For 5 stages this yields 0, 20, 40, 60, 80, 100.
			for(int progress = 0; progress < 100; index = index+1) {
				progress = divide_progress * index;
				mProgress[index] = progress;
			}
		}

		/**
		 * Only user drags are snapped. The snapped setProgress call is reported with fromUser
		 * false, so it does not re-enter this branch.
		 */
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(fromUser) {
				int neerPosition = 0;
				// Starts at 100, the widest possible gap on this scale. The strict < keeps the
				// lower stage on a tie; for example, progress 30 between stages 20 and 40 goes to
				// 20.
				int distance = 100;
				for(int position = 0; position < mProgress.length; position = position+1) {
					int stageProgress = mProgress[position];
					if(Math.abs(stageProgress - progress) < distance) {
						distance = Math.abs(stageProgress - progress);
						neerPosition = position;
					}
				}

				// For example, with 5 stages a drag to 47 is 7 away from 40 and 13 away from 60,
				// so the thumb jumps to 40.
				seekBar.setProgress(mProgress[neerPosition]);
			}
		}
		/**
		 * Snapping happens continuously in onProgressChanged, so the start and stop of tracking
		 * need no handling.
		 */
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	
	/**
	 * Opens a dialog that splits the clicked button's price into hundreds, tens and ones digits,
	 * one NumberPicker per digit.
	 */
	private class UnitPriceClickListener implements View.OnClickListener {
		public void onClick(View v) {
			int resouceId = v.getId();
			// Any other view id is ignored, so the same listener class serves both price buttons.
			if(resouceId == R.id.S003ElectricButton || resouceId == R.id.S003WaterButton) {
				Button button = (Button)v;
				LayoutInflater factory = LayoutInflater.from(S003Activity.this);  
				// Inflated with no parent because the AlertDialog hosts this view.
				View unitPriceView = factory.inflate(R.layout.unit_price, null);  

				// The button text is always a decimal integer, set either in initialize or by
				// UnitPriceDialogClickListener.
				int price = Integer.parseInt((String)button.getText());
				int setPrice = 0;

				NumberPicker numPicker = (NumberPicker) unitPriceView.findViewById(R.id.UnitPriceNumberPicker1);
				// Hundreds digit; for example, 275 gives 2. The % 10 keeps a single digit, so 1234
				// would show as 2, 3, 4.
				setPrice = (int)(price / 100)%10;
				numPicker.setValue(setPrice);

				numPicker = (NumberPicker) unitPriceView.findViewById(R.id.UnitPriceNumberPicker2);
				// Tens digit; 275 gives 7.
				setPrice = (int)(price / 10)%10;
				numPicker.setValue(setPrice);

				numPicker = (NumberPicker) unitPriceView.findViewById(R.id.UnitPriceNumberPicker3);
				// Ones digit; 275 gives 5.
				setPrice = price % 10;
				numPicker.setValue(setPrice);

				AlertDialog.Builder builder = new AlertDialog.Builder(S003Activity.this);
				// The title depends on which button opened the dialog.
				if(v.getId() == R.id.S003ElectricButton) {
					builder.setTitle(R.string.strS003UnitPriceElectric);
				}else if(v.getId() == R.id.S003WaterButton) {
					builder.setTitle(R.string.strS003UnitPriceWater);
				}
				builder.setView(unitPriceView);
				// The positive listener keeps the button id and the inflated view so it can read
				// the pickers and update the right button after the dialog closes.
				builder.setPositiveButton(R.string.strCommonSetting, new UnitPriceDialogClickListener(v.getId(), unitPriceView));
				// A null listener means Cancel only dismisses the dialog, leaving the button text
				// unchanged.
				builder.setNegativeButton(R.string.strCommonCancel, null);
				builder.create().show();
			}
		}
	}
	
	/**
	 * Stores all fifteen bars as stage numbers and both unit prices shown on their buttons, then
	 * sends the setting message and shows the save dialog.
	 */
	private class RegisterTouchListener implements AbstractActivity.ImageTouchListener {

		@Override
		public void didTouch(View view) {
			// These three locals are reused for every bar in turn.
			int position = 0;
			int progress = 0;
			int adjustmentStage = 0;
			ApplicationSettingManager applicationSettingManager = ApplicationSettingManager.getInstance();
			//おしり位置
			SeekBar seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriPositionSeekBar);
			progress = seekBar.getProgress();
			// The tag holds the boxed stage count stored in initialize; unboxing it here assumes
			// initialize has already run for this bar.
			adjustmentStage = (Integer)seekBar.getTag();
			// Inverse of the mapping in initialize. For example, progress 60 with 5 stages gives
			// 60 / (100 / 5) = 3. Snapped progress always divides evenly by the step.
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setButtockSprayPosition(position);
			
			//おしり強さ
			seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriPowerSeekBar);
			// Every remaining bar repeats this conversion, each using its own tag, so bars with
			// different stage counts still map correctly.
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setButtockSprayStrength(position);
			
			//おしり温度
			seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriTemperatureSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setButtockWaterTemperature(position);
			
			//おしりマッサージ速さ
			seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriMassageSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setButtockMassageSpeed(position);
			
			//おしり広さ
			seekBar = (SeekBar)mView.findViewById(R.id.S003OshiriWideSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setButtockWideSpray(position);
			
			//小じり位置
			seekBar = (SeekBar)mView.findViewById(R.id.S003MildPositionSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setMildSprayPosition(position);
			
			//小じり強さ
			seekBar = (SeekBar)mView.findViewById(R.id.S003MildPowerSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setMildSprayStrength(position);
			
			//小じり温度
			seekBar = (SeekBar)mView.findViewById(R.id.S003MildTemperatureSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setMildWaterTemperature(position);
			
			//小じりマッサージ速さ
			seekBar = (SeekBar)mView.findViewById(R.id.S003MildMassageSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setMildMassageSpeed(position);
			
			//小じり広さ
			seekBar = (SeekBar)mView.findViewById(R.id.S003MildWideSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setMildWideSpray(position);
			
			//ビデット位置
			seekBar = (SeekBar)mView.findViewById(R.id.S003BidetPositionSeekBar);
			// Bidet bars have no massage entry, so only four bidet settings are stored.
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setBidetSprayPosition(position);
			
			//ビデット強さ
			seekBar = (SeekBar)mView.findViewById(R.id.S003BidetPowerSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setBidetSprayStrength(position);
			
			//ビデット温度
			seekBar = (SeekBar)mView.findViewById(R.id.S003BidetTemperatureSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setBidetWaterTemperature(position);
			
			//ビデット広さ
			seekBar = (SeekBar)mView.findViewById(R.id.S003BidetWideSeekBar);
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setBidetWideSpray(position);
			
			//ドライ温度
			seekBar = (SeekBar)mView.findViewById(R.id.S003DrySeekBar);
			// Dry temperature is the last bar stored before the two prices.
			progress = seekBar.getProgress();
			adjustmentStage = (Integer)seekBar.getTag();
			position = progress / (100 / adjustmentStage);
			applicationSettingManager.setDryWarmAirTemperature(position);

			// The prices come from the button text, so a value picked in the dialog is saved only
			// here. Closing the screen without touching save leaves the stored price as it was.
			applicationSettingManager.setFeeUnitPriceElectric(Integer.parseInt(((Button)mView.findViewById(R.id.S003ElectricButton)).getText().toString()));
			applicationSettingManager.setFeeUnitPriceWater(Integer.parseInt(((Button)mView.findViewById(R.id.S003WaterButton)).getText().toString()));

			// Called only after all fifteen stages and both prices have been written.
			sendCustomSettingMessage();

			// The confirmation dialog is shown last, once the values are stored and the message
			// has been sent.
			Utility.showSettingSaveDialog(view.getContext());
		}
	}
	
	/**
	 * Rebuilds the three-digit price from the pickers when the dialog's positive button is
	 * pressed.
	 */
	private class UnitPriceDialogClickListener implements DialogInterface.OnClickListener {
		
		/**
		 * Id of the price button to update, either the electric or the water button.
		 */
		private int mResouceId = 0;
		/**
		 * The inflated dialog content that holds the three pickers.
		 */
		private View mUnitPriceView = null;

		public UnitPriceDialogClickListener(int p_resouce_id, View p_unit_price_view) {
			mResouceId = p_resouce_id;
			mUnitPriceView = p_unit_price_view;
		}
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button is handled; the negative button has no listener at all.
			if(which == DialogInterface.BUTTON_POSITIVE) {
				int unitPrice = 0;
				NumberPicker numPicker = (NumberPicker) mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker1);
				int setPrice = numPicker.getValue();
				// Hundreds digit times 100; for example, 2 gives 200.
				unitPrice = setPrice * 100;
				numPicker = (NumberPicker) mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker2);
				setPrice = numPicker.getValue();
				unitPrice = unitPrice + (setPrice * 10);
				numPicker = (NumberPicker) mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker3);
				setPrice = numPicker.getValue();
				// For example, 200 + 7 * 10 + 5 = 275, so the value always falls between 0 and
				// 999.
				unitPrice = unitPrice + setPrice;

				// The button shows the price; Register stores it with the other settings.
				Button button = (Button)mView.findViewById(mResouceId);
				// mView is the activity's view, not the dialog's, so the id resolves to the
				// original button.
				button.setText(String.valueOf(unitPrice));
			}
		}
	}
}
