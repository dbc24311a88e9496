/*
 * Edits one user's stored toilet preferences on a screen of step sliders and a toggle, then saves
 * them. onStartImpl takes the user index from the launching intent and builds the screen.
 * initialize reads each setting through UserSettingManager and scales it onto a 0..100 slider,
 * keeping the slider's layout max in its tag. SeekBarChangeListener snaps dragged sliders to
 * evenly spaced steps. RegisterTouchListener reverses the scaling with the same tag, writes every
 * value back and shows the save dialog. A separate pair of listeners edits a three-digit unit
 * price on a button through a dialog of number pickers.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.UserSettingManager;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;
import com.syrivan.sensiaarena.widget.NumberPicker;

public class NTS003Activity extends AbstractNTRemoteFooter3Activity {

	/**
	 * Index of the user whose settings are edited. It selects the title image (0 to 3) and is
	 * passed to every UserSettingManager created here.
	 */
	protected int mUserIndex = 0;

	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();
		// A missing extra falls back to user 0. This must run before initialize, which reads
		// mUserIndex to pick the title and load the settings.
		mUserIndex = intent.getIntExtra("EXTRA_USER_INDEX", 0);
		initialize();
		setupFooter(R.id.S003Footer);
		hideInfoButton();
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.s003;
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
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// As with the layout, the title image does not depend on the design type.
		return R.drawable.s003_title;
	}

	private void initialize() {
		ImageView iv = (ImageView)mView.findViewById(R.id.S003TitleImageView);
		// An index outside 0..3 matches no case and leaves the layout's own title image in place.
		switch(mUserIndex) {
		case 0:
			iv.setImageDrawable(getResources().getDrawable(R.drawable.s003_title_user1_e));
			break;
		case 1:
			iv.setImageDrawable(getResources().getDrawable(R.drawable.s003_title_user2_e));
			break;
		case 2:
			iv.setImageDrawable(getResources().getDrawable(R.drawable.s003_title_user3_e));
			break;
		case 3:
			iv.setImageDrawable(getResources().getDrawable(R.drawable.s003_title_user4_e));
			break;
		}
		Drawable sd = getResources().getDrawable(R.drawable.common_slider_e);
		// pl and pr are both half the thumb drawable's width. Each slider gets them as left and
		// right padding and the same amount as thumb offset, so the thumb has room inside the view
		// at both ends.
		int pl = sd.getIntrinsicWidth() / 2;
		int pr = sd.getIntrinsicWidth() / 2;

		// Supplies the chosen user's stored values. Each getter's result is treated as a step
		// count from 0 up to the slider's layout max.
		UserSettingManager pm = new UserSettingManager(getApplicationContext(), mUserIndex);

		// Each slider keeps its layout max as tag and is rescaled to 0..100 with snapping steps
		AbstractNTActivity.SeekBarOnTouchListener slTouchLst = new AbstractNTActivity.SeekBarOnTouchListener(sd.getIntrinsicWidth());
		// One touch listener, built with the thumb width, is shared by every slider on the screen.
		SeekBar slOp = (SeekBar)mView.findViewById(R.id.S003OshiriPositionSeekBar);
		slOp.setOnTouchListener(slTouchLst);
		slOp.setPadding(pl, 0, pr, 0);
		slOp.setThumbOffset(sd.getIntrinsicWidth()/2);
		// The layout's max is this setting's number of steps. It must be read before setMax(100)
		// below replaces it, and it goes into the tag because the save handler needs it after the
		// max is gone. Because 100 / total is later used as a divisor, it has to lie between 1 and
		// 100.
		int total = slOp.getMax();
		slOp.setTag(Integer.valueOf(total));
		// The snap listener is built from the same step count. The setProgress call below reports
		// fromUser as false, so the initial value is not snapped.
		slOp.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		// The integer division happens first. With a layout max of 4 the step width is 25, so a
		// stored value of 3 becomes progress 75.
		int progress = 100 / total * pm.getButtockSprayPosition();
		// The range switches to 0..100, which every slider here shares, only after the tag and
		// listener have used the old max.
		slOp.setMax(100);
		slOp.setProgress(progress);
		
		// The remaining sliders repeat the same steps, each bound to its own stored setting.
		SeekBar slOpw = (SeekBar)mView.findViewById(R.id.S003OshiriPowerSeekBar);
		slOpw.setOnTouchListener(slTouchLst);
		slOpw.setPadding(pl, 0, pr, 0);
		slOpw.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slOpw.getMax();
		slOpw.setTag(Integer.valueOf(total));
		slOpw.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getButtockSprayStrength();
		slOpw.setMax(100);
		slOpw.setProgress(progress);
		
		SeekBar slOt = (SeekBar)mView.findViewById(R.id.S003OshiriTemperatureSeekBar);
		slOt.setOnTouchListener(slTouchLst);
		slOt.setPadding(pl, 0, pr, 0);
		slOt.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slOt.getMax();
		slOt.setTag(Integer.valueOf(total));
		slOt.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getButtockWaterTemperature();
		slOt.setMax(100);
		slOt.setProgress(progress);
		
		SeekBar slOm = (SeekBar)mView.findViewById(R.id.S003OshiriMassageSeekBar);
		slOm.setOnTouchListener(slTouchLst);
		slOm.setPadding(pl, 0, pr, 0);
		slOm.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slOm.getMax();
		slOm.setTag(Integer.valueOf(total));
		slOm.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getButtockMassageSpeed();
		slOm.setMax(100);
		slOm.setProgress(progress);
		
		SeekBar slOw = (SeekBar)mView.findViewById(R.id.S003OshiriWideSeekBar);
		slOw.setOnTouchListener(slTouchLst);
		slOw.setPadding(pl, 0, pr, 0);
		slOw.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slOw.getMax();
		slOw.setTag(Integer.valueOf(total));
		slOw.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getButtockWideSpray();
		slOw.setMax(100);
		slOw.setProgress(progress);
		
		SeekBar slMp = (SeekBar)mView.findViewById(R.id.S003MildPositionSeekBar);
		slMp.setOnTouchListener(slTouchLst);
		slMp.setPadding(pl, 0, pr, 0);
		slMp.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slMp.getMax();
		slMp.setTag(Integer.valueOf(total));
		slMp.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getMildSprayPosition();
		slMp.setMax(100);
		slMp.setProgress(progress);
		
		SeekBar slMpw = (SeekBar)mView.findViewById(R.id.S003MildPowerSeekBar);
		slMpw.setOnTouchListener(slTouchLst);
		slMpw.setPadding(pl, 0, pr, 0);
		slMpw.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slMpw.getMax();
		slMpw.setTag(Integer.valueOf(total));
		slMpw.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getMildSprayStrength();
		slMpw.setMax(100);
		slMpw.setProgress(progress);
		
		SeekBar slMt = (SeekBar)mView.findViewById(R.id.S003MildTemperatureSeekBar);
		slMt.setOnTouchListener(slTouchLst);
		slMt.setPadding(pl, 0, pr, 0);
		slMt.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slMt.getMax();
		slMt.setTag(Integer.valueOf(total));
		slMt.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getMildWaterTemperature();
		slMt.setMax(100);
		slMt.setProgress(progress);
		
		SeekBar slMm = (SeekBar)mView.findViewById(R.id.S003MildMassageSeekBar);
		slMm.setOnTouchListener(slTouchLst);
		slMm.setPadding(pl, 0, pr, 0);
		slMm.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slMm.getMax();
		slMm.setTag(Integer.valueOf(total));
		slMm.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getMildMassageSpeed();
		slMm.setMax(100);
		slMm.setProgress(progress);
		
		SeekBar slMw = (SeekBar)mView.findViewById(R.id.S003MildWideSeekBar);
		slMw.setOnTouchListener(slTouchLst);
		slMw.setPadding(pl, 0, pr, 0);
		slMw.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slMw.getMax();
		slMw.setTag(Integer.valueOf(total));
		slMw.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getMildWideSpray();
		slMw.setMax(100);
		slMw.setProgress(progress);
		
		SeekBar slVp = (SeekBar)mView.findViewById(R.id.S003BidetPositionSeekBar);
		slVp.setOnTouchListener(slTouchLst);
		slVp.setPadding(pl, 0, pr, 0);
		slVp.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slVp.getMax();
		slVp.setTag(Integer.valueOf(total));
		slVp.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getBidetSprayPosition();
		slVp.setMax(100);
		slVp.setProgress(progress);
		
		SeekBar slVpw = (SeekBar)mView.findViewById(R.id.S003BidetPowerSeekBar);
		slVpw.setOnTouchListener(slTouchLst);
		slVpw.setPadding(pl, 0, pr, 0);
		slVpw.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slVpw.getMax();
		slVpw.setTag(Integer.valueOf(total));
		slVpw.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getBidetSprayStrength();
		slVpw.setMax(100);
		slVpw.setProgress(progress);
		
		SeekBar slVt = (SeekBar)mView.findViewById(R.id.S003BidetTemperatureSeekBar);
		slVt.setOnTouchListener(slTouchLst);
		slVt.setPadding(pl, 0, pr, 0);
		slVt.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slVt.getMax();
		slVt.setTag(Integer.valueOf(total));
		slVt.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getBidetWaterTemperature();
		slVt.setMax(100);
		slVt.setProgress(progress);
		
		SeekBar slVw = (SeekBar)mView.findViewById(R.id.S003BidetWideSeekBar);
		slVw.setOnTouchListener(slTouchLst);
		slVw.setPadding(pl, 0, pr, 0);
		slVw.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slVw.getMax();
		slVw.setTag(Integer.valueOf(total));
		slVw.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getBidetWideSpray();
		slVw.setMax(100);
		slVw.setProgress(progress);
		
		SeekBar slDr = (SeekBar)mView.findViewById(R.id.S003DrySeekBar);
		slDr.setOnTouchListener(slTouchLst);
		slDr.setPadding(pl, 0, pr, 0);
		slDr.setThumbOffset(sd.getIntrinsicWidth()/2);
		total = slDr.getMax();
		slDr.setTag(Integer.valueOf(total));
		slDr.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
		progress = 100 / total * pm.getDryWarmAirTemperature();
		slDr.setMax(100);
		slDr.setProgress(progress);
		
		// The auto washing toggle is stored as a boolean, not as a step, so it needs no scaling.
		ToggleButton aw = (ToggleButton)mView.findViewById(R.id.S003AutoWashingToggleButton);
		aw.setChecked(pm.isOtherAutoWashing());
		
		// The seat temperature slider is set up only when isArene1_4 is true; otherwise its whole
		// row is hidden. The save handler checks the same condition, because this slider's tag is
		// set only here.
		if( NToiletInfoManager.getInstance().isArene1_4() ) {
			SeekBar slTs = (SeekBar)mView.findViewById(R.id.S003OtherToiletSeatTemperatureSeekBar);
			slTs.setOnTouchListener(slTouchLst);
			slTs.setPadding(pl, 0, pr, 0);
			slTs.setThumbOffset(sd.getIntrinsicWidth()/2);
			total = slTs.getMax();
			slTs.setTag(Integer.valueOf(total));
			slTs.setOnSeekBarChangeListener(new SeekBarChangeListener(total));
			progress = 100 / total * pm.getOtherToiletSeatTemperature();
			slTs.setMax(100);
			slTs.setProgress(progress);
		}
		else {
			LinearLayout llTs = (LinearLayout)mView.findViewById(R.id.OtherToiletSeatTemperature);
			llTs.setVisibility(View.GONE);
		}
		
		// The save image gets its normal and pressed drawables, with RegisterTouchListener as the
		// action run on touch.
		ImageView regST = (ImageView)mView.findViewById(R.id.S003RegisterImageView);
		AbstractNTActivity.ImageTouchListener regLst = new RegisterTouchListener();
		AbstractNTActivity.ImageViewTouchListener regIvLst = new AbstractNTActivity.ImageViewTouchListener(R.drawable.s003_btn_save_e, R.drawable.s003_btn_save_pressed_e , regLst); 
		regST.setOnTouchListener(regIvLst);
	}

	/**
	 * Writes every on-screen setting back for the current user when the save image is touched.
	 */
	private class RegisterTouchListener implements AbstractNTActivity.ImageTouchListener
	{
		@Override
		public void didTouch(View v) {
			// A new manager for mUserIndex is created on each save; the one from initialize is not
			// kept.
			UserSettingManager pm = new UserSettingManager(getApplicationContext(), mUserIndex);
			// Convert the 0..100 slider progress back to the original step value
			SeekBar slOp = (SeekBar)mView.findViewById(R.id.S003OshiriPositionSeekBar);
			// The tag holds the layout max stored by initialize. Dividing progress by the step
			// width undoes the scaling: with a max of 4 the step is 25, so progress 75 saves 3 and
			// the top position 100 saves 4.
			int total = ((Integer)slOp.getTag()).intValue();
			pm.setButtockSprayPosition(slOp.getProgress() / (100 / total));

			SeekBar slOpw = (SeekBar)mView.findViewById(R.id.S003OshiriPowerSeekBar);
			total = ((Integer)slOpw.getTag()).intValue();
			pm.setButtockSprayStrength(slOpw.getProgress() / (100 / total));

			SeekBar slOt = (SeekBar)mView.findViewById(R.id.S003OshiriTemperatureSeekBar);
			total = ((Integer)slOt.getTag()).intValue();
			pm.setButtockWaterTemperature(slOt.getProgress() / (100 / total));

			SeekBar slOm = (SeekBar)mView.findViewById(R.id.S003OshiriMassageSeekBar);
			total = ((Integer)slOm.getTag()).intValue();
			pm.setButtockMassageSpeed(slOm.getProgress() / (100 / total));

			SeekBar slOw = (SeekBar)mView.findViewById(R.id.S003OshiriWideSeekBar);
			total = ((Integer)slOw.getTag()).intValue();
			pm.setButtockWideSpray(slOw.getProgress() / (100 / total));

			SeekBar slMp = (SeekBar)mView.findViewById(R.id.S003MildPositionSeekBar);
			total = ((Integer)slMp.getTag()).intValue();
			pm.setMildSprayPosition(slMp.getProgress() / (100 / total));

			SeekBar slMpw = (SeekBar)mView.findViewById(R.id.S003MildPowerSeekBar);
			total = ((Integer)slMpw.getTag()).intValue();
			pm.setMildSprayStrength(slMpw.getProgress() / (100 / total));

			SeekBar slMt = (SeekBar)mView.findViewById(R.id.S003MildTemperatureSeekBar);
			total = ((Integer)slMt.getTag()).intValue();
			pm.setMildWaterTemperature(slMt.getProgress() / (100 / total));

			SeekBar slMm = (SeekBar)mView.findViewById(R.id.S003MildMassageSeekBar);
			total = ((Integer)slMm.getTag()).intValue();
			pm.setMildMassageSpeed(slMm.getProgress() / (100 / total));
			
			SeekBar slMw = (SeekBar)mView.findViewById(R.id.S003MildWideSeekBar);
			total = ((Integer)slMw.getTag()).intValue();
			pm.setMildWideSpray(slMw.getProgress() / (100 / total));
			
			SeekBar slVp = (SeekBar)mView.findViewById(R.id.S003BidetPositionSeekBar);
			total = ((Integer)slVp.getTag()).intValue();
			pm.setBidetSprayPosition(slVp.getProgress() / (100 / total));

			SeekBar slVpw = (SeekBar)mView.findViewById(R.id.S003BidetPowerSeekBar);
			total = ((Integer)slVpw.getTag()).intValue();
			pm.setBidetSprayStrength(slVpw.getProgress() / (100 / total));

			SeekBar slVt = (SeekBar)mView.findViewById(R.id.S003BidetTemperatureSeekBar);
			total = ((Integer)slVt.getTag()).intValue();
			pm.setBidetWaterTemperature(slVt.getProgress() / (100 / total));

			SeekBar slVw = (SeekBar)mView.findViewById(R.id.S003BidetWideSeekBar);
			total = ((Integer)slVw.getTag()).intValue();
			pm.setBidetWideSpray(slVw.getProgress() / (100 / total));
			
			SeekBar slDr = (SeekBar)mView.findViewById(R.id.S003DrySeekBar);
			total = ((Integer)slDr.getTag()).intValue();
			pm.setDryWarmAirTemperature(slDr.getProgress() / (100 / total));

			ToggleButton aw = (ToggleButton)mView.findViewById(R.id.S003AutoWashingToggleButton);
			pm.setOtherAutoWashing(aw.isChecked());
			
			// This must match the check in initialize, since this slider carries a tag only if it
			// was set up there.
			if( NToiletInfoManager.getInstance().isArene1_4() ) {
				SeekBar slTs = (SeekBar)mView.findViewById(R.id.S003OtherToiletSeatTemperatureSeekBar);
				total = ((Integer)slTs.getTag()).intValue();
				pm.setOtherToiletSeatTemperature(slTs.getProgress() / (100 / total));
			}

			// The confirmation dialog comes only after all values have been handed to the manager.
			Utility.showSettingSaveDialog(v.getContext());
		}
	}

	// Snaps user-moved sliders to the nearest of the evenly spaced step positions
	private class SeekBarChangeListener implements  SeekBar.OnSeekBarChangeListener
	{
		/**
		 * Allowed progress positions in ascending order, from 0 to 100, one per step plus the zero
		 * position.
		 */
		int[] mProgress;
		
		/**
		 * Snap points are multiples of 100 / total, and the loop stops as soon as a written value
		 * reaches 100. With total 5 the step is 20, which fills 0, 20, 40, 60, 80 and 100 into the
		 * six slots.
		 */
		public SeekBarChangeListener( int total  ) {
			int m = 100/total;
			mProgress = new int[ total + 1 ];
			mProgress[ 0 ] = 0;
			mProgress[ total ] = 100;
			
			int value = 0;
			int cnt = 0;
			while( value < 100 ) {
				value = m * cnt;
				mProgress[ cnt ] = value;
				cnt++;
			}
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Programmatic changes arrive with fromUser false and are ignored. That includes the
			// setProgress call at the end of this method, so snapping does not re-enter itself.
			if( !fromUser ) return;
			int m = 100;
			int nearIndex = 0;
			// A linear search finds the closest snap point, and the strict comparison keeps the
			// lower point on a tie. With steps of 25, progress 37 snaps to 25 (distance 12 against
			// 13), while 38 snaps to 50 (distance 12 against 13).
			for( int i = 0; i < mProgress.length; i++ ) {
				int p = mProgress[ i ];
				if( Math.abs( p - progress ) < m ) {
					m = Math.abs( p - progress );
					nearIndex = i;
				}
			}
			seekBar.setProgress(  mProgress[ nearIndex ] );
		}

		/**
		 * No work is needed when a drag starts or ends, because snapping already happens on each
		 * change.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}

	}

	/**
	 * Opens a dialog of three digit pickers preloaded from the tapped button; only the electric
	 * and water price buttons react.
	 */
	private class UnitPriceClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if( id == R.id.S003ElectricButton || id == R.id.S003WaterButton ) {
				Button b = (Button)v;
				View view = LayoutInflater.from(NTS003Activity.this).inflate(R.layout.unit_price, null);
				// The button text must be a plain integer or parseInt throws. Its hundreds, tens
				// and units digits go to the three pickers, so 123 gives 1, 2 and 3, and any
				// higher digit is dropped.
				int value = Integer.parseInt((String)b.getText());
				NumberPicker np1 = (NumberPicker)view.findViewById(R.id.UnitPriceNumberPicker1);
				int vvv = (value / 100) % 10;
				np1.setValue(vvv);
				NumberPicker np2 = (NumberPicker)view.findViewById(R.id.UnitPriceNumberPicker2);
				vvv = (value / 10) % 10;
				np2.setValue(vvv);
				NumberPicker np3 = (NumberPicker)view.findViewById(R.id.UnitPriceNumberPicker3);
				vvv = value % 10;
				np3.setValue(vvv);

				AlertDialog.Builder diag = new AlertDialog.Builder(NTS003Activity.this);
				if( v.getId() == R.id.S003ElectricButton ) {
					diag.setTitle(R.string.strS003UnitPriceElectric);
				}
				else if( v.getId() == R.id.S003WaterButton ) {
					diag.setTitle(R.string.strS003UnitPriceWater);
				}
				diag.setView(view);
				// The positive handler gets the button id and the inflated picker view, so it can
				// read the digits back and update the same button. Cancel has no handler and
				// leaves the text unchanged.
				diag.setPositiveButton(R.string.strCommonSetting, new UnitPriceDialogClickListener(v.getId(), view));
				diag.setNegativeButton(R.string.strCommonCancel, null);
				diag.create().show();
			}
		}
		
	}

	/**
	 * Rebuilds the price from the three pickers and writes it to the button that opened the
	 * dialog.
	 */
	private class UnitPriceDialogClickListener implements DialogInterface.OnClickListener {
		private int mResouceId = 0;
		private View mUnitPriceView = null;

		public UnitPriceDialogClickListener(int resouceId, View unitPriceView) {
			mResouceId = resouceId;
			mUnitPriceView = unitPriceView;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button commits the digits.
			if( which == DialogInterface.BUTTON_POSITIVE ) {
				NumberPicker np1 = (NumberPicker)mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker1);
				// Digits combine as hundreds, tens and units. For example 4, 0, 7 gives 407, and
				// 0, 4, 5 gives 45, so leading zeros do not appear in the button text.
				int value = np1.getValue() * 100;
				NumberPicker np2 = (NumberPicker)mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker2);
				value += np2.getValue() * 10;
				NumberPicker np3 = (NumberPicker)mUnitPriceView.findViewById(R.id.UnitPriceNumberPicker3);
				value += np3.getValue();
				
				// The button is found by the id captured when the dialog opened, so the electric
				// and water dialogs each update their own button.
				Button b = (Button)mView.findViewById(mResouceId);
				b.setText(String.valueOf(value));
			}
		}
	}
	
}
