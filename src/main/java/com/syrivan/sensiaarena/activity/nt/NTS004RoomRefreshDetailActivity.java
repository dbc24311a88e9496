/*
 * Lets the user view and change the room-refresh start time and repeat flag, then sends them to
 * the toilet over BLE. initialize runs on each start. It loads the saved start from
 * ApplicationSettingManager, fills unset parts from the clock, rounds the minute up to a multiple
 * of 10 and wires the change and decision buttons. The single change button opens a 24-hour
 * TimePicker dialog whose OK handler applies the same rounding and updates the start fields and
 * label. The decision button saves hour, minute and repeat, raises the time-setting flag and
 * requests the BLE message, then one second later shows an error if that flag is still set.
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

public class NTS004RoomRefreshDetailActivity extends AbstractNTRemoteFooter5TopBlackActivity implements NToiletInfoManager.ToiletInfoChangeListener{

	/**
	 * Gate for sendRoomRefreshDetailSetting: a send happens only while this is false, and
	 * toiletInfoChange sets it back to false.
	 */
	private boolean mReflection = false;
	private int mStartHour = 0;
	private int mStartMinute= 0;
	/**
	 * Read from settings or the clock, but unlike hour and minute it is neither changed by the
	 * picker nor saved by sendRoomRefreshDetailSetting.
	 */
	private int mStartSecond = 0;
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
	
		return R.layout.s004_room_refresh_detail_nt;
	}
	
	@Override
	public boolean isShowActivityHeader() {
		
		return true;
	}
	
	@Override
	public int getHeaderResouceId() {
		
		return R.id.S004RoomRefreshDetailHeader;
	}
	
	
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		
		return R.drawable.s004_dassyu_title;
	}
	
	@Override
	public void toiletInfoChange() {
		mReflection = false;
		
		// Skipped while the time-setting flag raised by sendRoomRefreshDetailSetting is still
		// true.
		if(ApplicationSettingManager.getInstance().isTimeSettingSendding() == false){
			
			BLEManager.getInstance().sendRoomRefreshDetailMessage();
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
		
		ImageView startImageView = (ImageView)mView.findViewById(R.id.S004RoomRefreshDetailStartChange);
		ImageViewTouchListener startTouchListener = new ImageViewTouchListener(R.drawable.s004_change,R.drawable.s004_change_pressed,changeButtonTouchListener);
		startImageView.setOnTouchListener(startTouchListener);
		TextView textView = (TextView)mView.findViewById(R.id.S004RoomRefreshDetailStart);
		mStartHour = ApplicationSettingManager.getInstance().getRoomRefreshStartHour();
		if(mStartHour == -1){
			// 起動時、一回も設定していない時
			mStartHour = Integer.parseInt(now.substring(11, 13));
		}
		mStartMinute = ApplicationSettingManager.getInstance().getRoomRefreshStartMinute();
		if(mStartMinute == -1){
			// 起動時、一回も設定していない時
			mStartMinute = Integer.parseInt(now.substring(14, 16));
		}
		mStartSecond = ApplicationSettingManager.getInstance().getRoomRefreshStartSecond();
		if(mStartSecond == -1){
			// 起動時、一回も設定していない時
			mStartSecond = Integer.parseInt(now.substring(17, 19));
		}
		
		// Rounds the minute up to a multiple of 10. 0 stays 0, 1-9 becomes 10, 34 becomes 40, and
		// 56 becomes 0 with the hour advanced, and 24 wraps to 0.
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
		// After rounding the minute is 0 or 10-50, so only 0 gets the leading zero: 6 and 0 show
		// as 6:00, 6 and 20 as 6:20. The hour is never padded.
		if(mStartMinute < 9){
			textView.setText(String.valueOf(mStartHour + ":0" +  mStartMinute));
		}else{
			textView.setText(String.valueOf(mStartHour + ":" +  mStartMinute));
		}
		
		RadioGroup radioGroupe = (RadioGroup)findViewById(R.id.S004RoomRefreshDetailRepeatRadioGroup);
		// The radio shows the saved flag; its checked button is read back only when sending.
		if(ApplicationSettingManager.getInstance().isRoomRefreshRepeat() == true){
			radioGroupe.check(R.id.S004RoomRefreshDetailRepeatRadioOn);
		}else{
			radioGroupe.check(R.id.S004RoomRefreshDetailRepeatRadioOff);	
		}
		
		ImageView decisionImageView = (ImageView)mView.findViewById(R.id.S004RoomRefreshDetailDecision);
		ImageViewTouchListener decisionTouchListener = new ImageViewTouchListener(R.drawable.s004_decision,R.drawable.s004_decision_pressed,decisionButtonTouchListener);
		decisionImageView.setOnTouchListener(decisionTouchListener);
	}
	
	private void sendRoomRefreshDetailSetting(){
		
		// Persists the start and repeat flag and raises the time-setting flag before the BLE
		// request; the decision button's delayed check reads that flag.
		if (mReflection == false){
			ApplicationSettingManager appSettingManager = ApplicationSettingManager.getInstance();
			
			appSettingManager.setRoomRefreshStartHour(mStartHour);
			appSettingManager.setRoomRefreshStartMinute(mStartMinute);
			
			RadioGroup radioGroupe = (RadioGroup)findViewById(R.id.S004RoomRefreshDetailRepeatRadioGroup);
			
			appSettingManager.setRoomRefreshRepeat(radioGroupe.getCheckedRadioButtonId() == R.id.S004RoomRefreshDetailRepeatRadioOn);
			appSettingManager.setTimeSettingSendding(true);
			// Cleared here, while the power-saving screen sets it true on its own send.
			appSettingManager.setPowerSavingSendding(false);
			
			BLEManager.getInstance().sendRoomRefreshDetailMessage();
		}
	}
	
	/**
	 * Only the start change button gets this listener, so the block below always seeds the picker
	 * from the start fields.
	 */
	private class ChangeButtionTouchListener implements ImageTouchListener{

		public void didTouch(View view) {

			View timeView = LayoutInflater.from(NTS004RoomRefreshDetailActivity.this).inflate(R.layout.s004_room_refresh_detail_time_nt, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(NTS004RoomRefreshDetailActivity.this);
		
			TimePicker timePicker = (TimePicker)timeView.findViewById(R.id.S004_RoomRefreshDetailTimePicker);
			timePicker.setIs24HourView(true);
			{
				timePicker.setCurrentHour(mStartHour);
				timePicker.setCurrentMinute(mStartMinute);
				builder.setTitle(R.string.strS004RoomRefreshStartTime);
			}
			
			builder.setView(timeView);
			builder.setPositiveButton(R.string.strCommonSetting, new RoomRefreshTimePickerDialogClickListener(view.getId(),timePicker));
			// Cancel has no listener, so closing the dialog this way leaves the start fields and
			// label unchanged.
			builder.setNegativeButton(R.string.strCommonCancel, null);
			
			AlertDialog dlg = builder.create();
			dlg.show();
		}
	}
	
	/**
	 * OK handler for the picker dialog. It keeps the id of the change button that opened it and
	 * the TimePicker itself, stored as a View and cast back when used.
	 */
	private class RoomRefreshTimePickerDialogClickListener implements DialogInterface.OnClickListener {
		
		private int mResouceId = 0;
		private View mTimeView = null;
		
		public RoomRefreshTimePickerDialogClickListener(int resouceId,View timeView) {
			mResouceId = resouceId;	
			mTimeView = timeView;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			
			// OK
			if (which == DialogInterface.BUTTON_POSITIVE) {

				int hour = ((TimePicker)mTimeView).getCurrentHour();
				int minute = ((TimePicker)mTimeView).getCurrentMinute();
				
				// Same rounding as initialize: a picked 12:55 becomes 13:00, and 23:58 becomes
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
				
				// No other view opens this dialog, so the id always matches here.
				if(mResouceId == R.id.S004RoomRefreshDetailStartChange){
					mStartHour = hour;
					mStartMinute = minute;
					TextView textView = (TextView)mView.findViewById(R.id.S004RoomRefreshDetailStart);
					if(mStartMinute < 9){
						textView.setText(String.valueOf(mStartHour + ":0" +  mStartMinute));
					}else{
						textView.setText(String.valueOf(mStartHour + ":" +  mStartMinute));
					}
				}
			}
		}
	}
	
	private class DecisionButtonTouchListener implements ImageTouchListener{

		public void didTouch(View view) {
			
			// Sends first, then blocks input with a non-cancelable progress dialog for one second.
			sendRoomRefreshDetailSetting();  
			showProgressDialog(R.string.strS004Connecting);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					dismissProgressDialog();    
					// If the time-setting flag raised by the send is still true after that second,
					// the err011 dialog is shown; otherwise nothing further appears.
					if(ApplicationSettingManager.getInstance().isTimeSettingSendding()==true) {
						Utility.showDialog(NTS004RoomRefreshDetailActivity.this, R.string.err011_title, R.string.err011_message, null);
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
