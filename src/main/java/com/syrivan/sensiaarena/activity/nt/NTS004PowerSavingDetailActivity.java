/*
 * Lets the user view and change a daily power-saving start time, end time and repeat flag, then
 * sends them to the toilet over BLE. initialize runs on each start. It loads the saved values from
 * ApplicationSettingManager, fills unset ones from the clock, rounds the start minute up to a
 * multiple of 10 and wires the change and decision buttons. Each change button opens a 24-hour
 * TimePicker dialog whose OK handler rounds the choice the same way and updates the fields and
 * labels. The decision button saves the fields, raises the sending flags and requests the BLE
 * message, then one second later shows an error if the time-setting flag is still set. While
 * resumed, toilet info changes trigger a fresh detail request unless a time-setting send is
 * pending.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NTS004PowerSavingDetailActivity extends AbstractNTRemoteFooter5TopBlackActivity implements NToiletInfoManager.ToiletInfoChangeListener{

	/**
	 * Gate for sendPowerSavingDetailSetting: a send happens only while this is false, and
	 * toiletInfoChange sets it back to false.
	 */
	private boolean mReflection = false;
	/**
	 * Start and end time shown on screen; hours are kept in 0-23 by wrapping at MAX_HOUR wherever
	 * rounding advances them.
	 */
	private int mStartHour = 0;
	private int mStartMinute= 0;
	/**
	 * Seconds are never changed by the picker; they are only loaded from settings or the clock and
	 * saved back on send.
	 */
	private int mStartSecond = 0;
	private int mEndHour = 0;
	private int mEndMinute = 0;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Wrap limits for the rounding: a minute reaching 60 carries into the hour, and an hour
	 * reaching 24 wraps to 0.
	 */
	private final int MAX_HOUR = 24;
	private final int MAX_MINUTE = 60;
	
	@Override
	protected void onStartImpl() {
		
		initialize();
	}
	
	@Override
	protected void onResumeImpl() {
		
		// Registered only while resumed and cleared in onPauseImpl, so change callbacks reach this
		// screen only in the foreground.
		NToiletInfoManager.getInstance().setToiletInfoChangeListener(this);
	}
	
	@Override
	protected void onPauseImpl() {
		
		NToiletInfoManager.getInstance().setToiletInfoChangeListener(null);
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.s004_power_saving_detail_nt;
	}
	
	@Override
	public boolean isShowActivityHeader() {

		return true;
	}
	
	@Override
	public int getHeaderResouceId() {
		
		return R.id.S004PowerSavingDetailHeader;
	}
	
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		
		return R.drawable.s004_sestuden_title;
	}
	
	@Override
	public void toiletInfoChange() {
		
		mReflection = false;
		
		// Skipped while the time-setting flag raised by sendPowerSavingDetailSetting is still
		// true.
		if(ApplicationSettingManager.getInstance().isTimeSettingSendding() == false){
			
			BLEManager.getInstance().sendPowerSavingDetailMessage();
		}
	}
	
	private void initialize(){
		
		ChangeButtionTouchListener changeButtonTouchListener = new ChangeButtionTouchListener();
		DecisionButtonTouchListener decisionButtonTouchListener = new DecisionButtonTouchListener();
		// The fixed pattern sets the substring positions used below: HH at 11-13, mm at 14-16, ss
		// at 17-19.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String now = df.format(date);
		
		ImageView startImageView = (ImageView)mView.findViewById(R.id.S004PowerSavingDetailStartChange);
		ImageViewTouchListener startTouchListener = new ImageViewTouchListener(R.drawable.s004_change,R.drawable.s004_change_pressed,changeButtonTouchListener);
		startImageView.setOnTouchListener(startTouchListener);
		TextView startTextView = (TextView)mView.findViewById(R.id.S004PowerSavingDetailStart);
		mStartHour = ApplicationSettingManager.getInstance().getPowerSavingStartHour();
		if(mStartHour == -1){
			// 起動時、一回も設定していない時
			mStartHour = Integer.parseInt(now.substring(11, 13));
		}
		mStartMinute = ApplicationSettingManager.getInstance().getPowerSavingStartMinute();
		if(mStartMinute == -1){
			// 起動時、一回も設定していない時
			mStartMinute = Integer.parseInt(now.substring(14, 16));
		}
		mStartSecond = ApplicationSettingManager.getInstance().getPowerSavingStartSecond();
		if(mStartSecond == -1){
			// 起動時、一回も設定していない時
			mStartSecond = Integer.parseInt(now.substring(17, 19));
		}
		
		// Rounds the start minute up to the next multiple of 10: 0 stays 0, 1-9 become 10, 34
		// becomes 40, and 56 becomes 0 with the hour advanced, so 23:56 turns into 0:00.
		if(mStartMinute > 9){
			int i = (mStartMinute % 10);
			if(i != 0){
				mStartMinute = mStartMinute + (10 - i);
				if(mStartMinute >= MAX_MINUTE){
					mStartMinute = mStartMinute - MAX_MINUTE;
					mStartHour++;
				}
				if(mStartHour >= MAX_HOUR){
					mStartHour = mStartHour - MAX_HOUR;
				}
			}
		}else if(mStartMinute > 0){
			mStartMinute = 10;
		}
		// After rounding the minute is 0 or 10-50, so only 0 gets the leading zero: hour 7 and
		// minute 0 show as 7:00, hour 7 and minute 40 as 7:40. The hour is never padded.
		if(mStartMinute < 9){
			startTextView.setText(String.valueOf(mStartHour + ":0" +  mStartMinute));
		}else{
			startTextView.setText(String.valueOf(mStartHour + ":" +  mStartMinute));
		}
		
		ImageView endImageView = (ImageView)mView.findViewById(R.id.S004PowerSavingDetailEndChange);
		ImageViewTouchListener endTouchListener = new ImageViewTouchListener(R.drawable.s004_change,R.drawable.s004_change_pressed,changeButtonTouchListener);
		endImageView.setOnTouchListener(endTouchListener);
		TextView endTextView = (TextView)mView.findViewById(R.id.S004PowerSavingDetailEnding);
		mEndHour = ApplicationSettingManager.getInstance().getPowerSavingEndHour();
		if(mEndHour == -1){
			// With no saved end hour, the end defaults to eight hours after the rounded start,
			// wrapping past midnight: a start of 20 gives an end of 4.
			mEndHour = mStartHour + 8;
			if(mEndHour >= 24){
				mEndHour = mEndHour - 24;
			}
		}
		mEndMinute = ApplicationSettingManager.getInstance().getPowerSavingEndMinute();
		if(mEndMinute == -1){ 
			mEndMinute = mStartMinute;
		}
		if(mEndMinute < 9){
			endTextView.setText(String.valueOf(mEndHour + ":0" +  mEndMinute));
		}else{
			endTextView.setText(String.valueOf(mEndHour + ":" +  mEndMinute));
		}

		RadioGroup radioGroupe = (RadioGroup)findViewById(R.id.S004PowerSavingDetailRepeatRadioGroup);
		// The radio shows the saved flag; its checked button is read back only when sending.
		if(ApplicationSettingManager.getInstance().isPowerSavingRepeat() == true){
			radioGroupe.check(R.id.S004PowerSavingDetailRepeatRadioOn);
		}else{
			radioGroupe.check(R.id.S004PowerSavingDetailRepeatRadioOff);	
		}
		
		ImageView decisionImageView = (ImageView)mView.findViewById(R.id.S004PowerSavingDetailDecision);
		ImageViewTouchListener decisionTouchListener = new ImageViewTouchListener(R.drawable.s004_decision,R.drawable.s004_decision_pressed,decisionButtonTouchListener);
		decisionImageView.setOnTouchListener(decisionTouchListener);
	}
	
	private void sendPowerSavingDetailSetting(){
		
		// Persists the fields and then raises both sending flags before the BLE request; the
		// decision button's delayed check reads the time-setting flag set here.
		if (mReflection == false){
			
			ApplicationSettingManager appSettingManager = ApplicationSettingManager.getInstance();
			
			appSettingManager.setPowerSavingStartHour(mStartHour);
			appSettingManager.setPowerSavingStartMinute(mStartMinute);
			appSettingManager.setPowerSavingStartSecond(mStartSecond);
			appSettingManager.setPowerSavingEndHour(mEndHour);
			appSettingManager.setPowerSavingEndMinute(mEndMinute);
			
			RadioGroup radioGroupe = (RadioGroup)findViewById(R.id.S004PowerSavingDetailRepeatRadioGroup);
			
			appSettingManager.setPowerSavingRepeat(radioGroupe.getCheckedRadioButtonId() == R.id.S004PowerSavingDetailRepeatRadioOn);
			// Set true here, while the room-refresh screen sets it false on its own send.
			appSettingManager.setPowerSavingSendding(true);
			appSettingManager.setTimeSettingSendding(true);
			
			BLEManager.getInstance().sendPowerSavingDetailMessage();
		}
	}
	
	/**
	 * Shared by the start and end change buttons; the tapped view's id picks which pair of fields
	 * seeds the picker and which pair the OK handler later writes.
	 */
	private class ChangeButtionTouchListener implements ImageTouchListener{

		public void didTouch(View view) {
			
			View timeView = LayoutInflater.from(NTS004PowerSavingDetailActivity.this).inflate(R.layout.s004_power_saving_detail_time_nt, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(NTS004PowerSavingDetailActivity.this);
		
			TimePicker timePicker = (TimePicker)timeView.findViewById(R.id.S004_PowerSavingDetailTimePicker);
			timePicker.setIs24HourView(true);
			if(view.getId() == R.id.S004PowerSavingDetailStartChange){
				timePicker.setCurrentHour(mStartHour);
				timePicker.setCurrentMinute(mStartMinute);
				builder.setTitle(R.string.strS004PowerSavingStartTime);
			}else{
				timePicker.setCurrentHour(mEndHour);
				timePicker.setCurrentMinute(mEndMinute);
				builder.setTitle(R.string.strS004PowerSavingEndTime);
			}
			
			builder.setView(timeView);
			builder.setPositiveButton(R.string.strCommonSetting, new PowerSavingTimePickerDialogClickListener(view.getId(),timePicker));
			// Cancel has no listener, so closing the dialog this way leaves the fields and labels
			// unchanged.
			builder.setNegativeButton(R.string.strCommonCancel, null);
			
			AlertDialog dlg = builder.create();
			dlg.show();
		}
	}
	
	/**
	 * OK handler for the picker dialog. It keeps the id of the change button that opened it and
	 * the TimePicker itself, stored as a View and cast back when used.
	 */
	private class PowerSavingTimePickerDialogClickListener implements DialogInterface.OnClickListener {
	
		private int mResouceId = 0;
		private View mTimeView = null;
		
		public PowerSavingTimePickerDialogClickListener(int resouceId,View timeView) {
			mResouceId = resouceId;
			mTimeView = timeView;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			
			// OK
			if (which == DialogInterface.BUTTON_POSITIVE) {

				int hour = ((TimePicker)mTimeView).getCurrentHour();
				int minute = ((TimePicker)mTimeView).getCurrentMinute();
				
				// Same rounding as initialize: a picked 14:23 becomes 14:30, and 23:55 becomes
				// 0:00.
				if(minute > 9){
					int i = (minute % 10);
					if(i != 0){
						minute = minute + (10 - i);
						if(minute >= MAX_MINUTE){
							minute = minute - MAX_MINUTE;
							hour++;
						}
						if(hour >= MAX_HOUR){
							hour = hour - MAX_HOUR;
						}
					}
				}else if(minute > 0){
					minute = 10;
				}
				
				// Any id other than the start change button writes the end time.
				if(mResouceId == R.id.S004PowerSavingDetailStartChange){
					mStartHour = hour;
					mStartMinute = minute;
					TextView startTextView = (TextView)mView.findViewById(R.id.S004PowerSavingDetailStart);
					if(mStartMinute < 9){
						startTextView.setText(String.valueOf(mStartHour + ":0" +  mStartMinute));
					}else{
						startTextView.setText(String.valueOf(mStartHour + ":" +  mStartMinute));
					}
				}else{
					mEndHour = hour;
					mEndMinute = minute;
					TextView endTextView = (TextView)mView.findViewById(R.id.S004PowerSavingDetailEnding);
					if(mEndMinute < 9){
						endTextView.setText(String.valueOf(mEndHour + ":0" +  mEndMinute));
					}else{
						endTextView.setText(String.valueOf(mEndHour + ":" +  mEndMinute));
					}
				}
			}
		}
	}
	
	private class DecisionButtonTouchListener implements ImageTouchListener{

		public void didTouch(View view) {
			// Sends first, then blocks input with a non-cancelable progress dialog for one second.
			sendPowerSavingDetailSetting();    
			showProgressDialog(R.string.strS004Connecting);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					dismissProgressDialog();    
					// If the time-setting flag raised by the send is still true after that second,
					// the err011 dialog is shown; otherwise nothing further appears.
					if(ApplicationSettingManager.getInstance().isTimeSettingSendding()==true) {
						Utility.showDialog(NTS004PowerSavingDetailActivity.this, R.string.err011_title, R.string.err011_message, null);
					}
				}
			}, 1000);				
		}
	}
	
	private void showProgressDialog(int resouceId) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(resouceId));
		mProgressDialog.show();
	}
	
	/**
	 * The dismiss is skipped once the activity is finishing or no dialog is held, and the field is
	 * cleared in every case, so a repeated call does nothing.
	 */
	private synchronized void dismissProgressDialog() {
		try {
			if (!isFinishing() == true && mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} finally {
			mProgressDialog = null;
		}
	}
	
}
