/*
 * Runs a remote-control screen for the buttock wash: five seek bars set position, strength,
 * massage, wide spray and water temperature, three image buttons lead to other screens, and the
 * stop button and back key stop the shower or leave. onStartImpl turns each bar's layout max into
 * a stop count kept in the bar's tag, rescales the bar to 0-100 and sends the saved settings over
 * BLE. Each user move that lands on a new stop sends them again through
 * createCustomSettingMessage. onResumeImpl registers for sitting and shower events; onPauseImpl
 * clears both and saves each bar's stop index.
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
 * Serves as the sitting and shower-stop listener, registered only between onResumeImpl and
 * onPauseImpl.
 */
public class NTR004Activity extends AbstractNTRemoteControlActivity implements NToiletInfoManager.SittingStateChangeListener, NToiletInfoManager.ShowerUseStateChangeListener {
	@Override
	protected void onStartImpl() {
		// ボタンイベント特定のためクリックハンドラ作成
		OperationTouchListener operationTouchListener = new OperationTouchListener();
		// 停止ボタン設定
		ImageView stopImageView = (ImageView)findViewById(R.id.R004StopImageView);
		// The stop button gets ShowerStopTouchListener, the same listener getBackTouchListener
		// gives the back button, while the other three buttons share one OperationTouchListener
		// that tells them apart by view id.
		AbstractNTActivity.ImageViewTouchListener stopImageTouchListener = 
				new AbstractNTActivity.ImageViewTouchListener(R.drawable.r104_btn_stop_e, 
						R.drawable.r104_btn_stop_pressed_e, 
						new ShowerStopTouchListener());
		stopImageView.setOnTouchListener(stopImageTouchListener);
		
		// 弱ボタン設定
		ImageView mildImageView = (ImageView)findViewById(R.id.R004MildImageView);
		AbstractNTActivity.ImageViewTouchListener mildImageTouchListener = 
				new AbstractNTActivity.ImageViewTouchListener(R.drawable.r104_btn_mild_e, 
						R.drawable.r104_btn_mild_pressed_e, 
						operationTouchListener);
		mildImageView.setOnTouchListener(mildImageTouchListener);
		
		// ビデボタン設定
		ImageView bidetImageView = (ImageView)findViewById(R.id.R004BidetImageView);
		AbstractNTActivity.ImageViewTouchListener bidetImageTouchListener = 
				new AbstractNTActivity.ImageViewTouchListener(R.drawable.r104_btn_bidet_e, 
						R.drawable.r104_btn_bidet_pressed_e, 
						operationTouchListener);
		bidetImageView.setOnTouchListener(bidetImageTouchListener);
		
		// 乾燥ボタン設定
		ImageView dryImageView = (ImageView)findViewById(R.id.R004DryImageView);
		AbstractNTActivity.ImageViewTouchListener dryImageTouchListener = 
				new AbstractNTActivity.ImageViewTouchListener(R.drawable.r104_btn_dry_e, 
						R.drawable.r104_btn_dry_pressed_e, 
						operationTouchListener);
		dryImageView.setOnTouchListener(dryImageTouchListener);
		
		// フッター生成
		this.setupFooter(R.id.NTR004Footer);		
		
		// INFOボタン非表示
		hideInfoButton();

		// シークバーの設定
		Drawable seekbarThumb = getResources().getDrawable(R.drawable.common_slider_e);
		AbstractNTActivity.SeekBarOnTouchListener seekbarOnTouch = 
				new AbstractNTActivity.SeekBarOnTouchListener(seekbarThumb.getIntrinsicWidth());
		// Half the thumb width on each side lets the thumb's centre reach both ends of the track;
		// the thumb offset below uses the same half width.
		int seekPaddingLeft = seekbarThumb.getIntrinsicWidth() / 2;
		int seekPaddingRight = seekbarThumb.getIntrinsicWidth() / 2;

		// 240dpiの場合のみ左間隔補正
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		Drawable trackSpacer = getResources().getDrawable(R.drawable.common_slider_spacer_02_e);
		int trackSpacerWidth = trackSpacer.getIntrinsicWidth();
		// Only on high density screens is the left padding reduced, by the spacer drawable's
		// width.
		if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			seekPaddingLeft = seekPaddingLeft - trackSpacerWidth; 
		}
		
		// 位置SeekBar設定
		int numStops = 0;
		SeekBar positionSeekBar = (SeekBar)findViewById(R.id.R004PositionSeekBar);
		positionSeekBar.setOnTouchListener(seekbarOnTouch);
		// 保存されている位置
		numStops = positionSeekBar.getMax();
		// Maps a saved stop index to 0-100 progress; with a layout max of 4 the step is 25, so a
		// saved value of 2 gives progress 50.
		int positionProgress = 100 / numStops * ApplicationSettingManager.getInstance().getButtockSprayPosition();
		positionSeekBar.setTag(numStops);
		SeekBarOnSeekBarChangeListener positionChangeListener = new SeekBarOnSeekBarChangeListener(numStops, positionProgress);
		// The listener is attached before setProgress, but a programmatic setProgress reaches it
		// with fromUser false, so nothing is sent here.
		positionSeekBar.setOnSeekBarChangeListener(positionChangeListener);
		positionSeekBar.setMax(100);
		positionSeekBar.setProgress(positionProgress);
		positionSeekBar.setPadding(seekPaddingLeft, 0, seekPaddingRight, 0);
		positionSeekBar.setThumbOffset(seekbarThumb.getIntrinsicWidth() / 2);

		// パワーSeekBar設定		
		SeekBar powerSeekBar = (SeekBar)findViewById(R.id.R004PowerSeekBar);
		powerSeekBar.setOnTouchListener(seekbarOnTouch);
		// 保存されている強さ
		numStops = powerSeekBar.getMax();
		int powerProgress = 100 / numStops * ApplicationSettingManager.getInstance().getButtockSprayStrength();
		powerSeekBar.setTag(numStops);
		SeekBarOnSeekBarChangeListener powerChangeListener = new SeekBarOnSeekBarChangeListener(numStops, powerProgress);
		powerSeekBar.setOnSeekBarChangeListener(powerChangeListener);
		powerSeekBar.setMax(100);
		powerSeekBar.setProgress(powerProgress);
		powerSeekBar.setPadding(seekPaddingLeft, 0, seekPaddingRight, 0);
		powerSeekBar.setThumbOffset(seekbarThumb.getIntrinsicWidth() / 2);

		// マッサージSeekBar設定				
		SeekBar massageSeekBar = (SeekBar)findViewById(R.id.R004MassageSeekBar);
		massageSeekBar.setOnTouchListener(seekbarOnTouch);
		// 保存されているマッサージ(揺動)強さ
		numStops = massageSeekBar.getMax();
		int massageProgress = 100 / numStops * ApplicationSettingManager.getInstance().getButtockMassageSpeed();
		massageSeekBar.setTag(numStops);
		SeekBarOnSeekBarChangeListener massageChangeListener = new SeekBarOnSeekBarChangeListener(numStops, massageProgress);
		massageSeekBar.setOnSeekBarChangeListener(massageChangeListener);
		massageSeekBar.setMax(100);
		massageSeekBar.setProgress(massageProgress);			
		massageSeekBar.setPadding(seekPaddingLeft, 0, seekPaddingRight, 0);
		massageSeekBar.setThumbOffset(seekbarThumb.getIntrinsicWidth() / 2);
		
		// ワイドSeekBar設定				
		SeekBar wideSeekBar = (SeekBar)findViewById(R.id.R004WideSeekBar);
		wideSeekBar.setOnTouchListener(seekbarOnTouch);
		// 保存されているワイド強さ
		numStops = wideSeekBar.getMax();
		int wideProgress = 100 / numStops * ApplicationSettingManager.getInstance().getButtockWideSpray();
		wideSeekBar.setTag(numStops);
		SeekBarOnSeekBarChangeListener wideChangeListener = new SeekBarOnSeekBarChangeListener(numStops, wideProgress);
		wideSeekBar.setOnSeekBarChangeListener(wideChangeListener);
		wideSeekBar.setMax(100);
		wideSeekBar.setProgress(wideProgress);			
		wideSeekBar.setPadding(seekPaddingLeft, 0, seekPaddingRight, 0);
		wideSeekBar.setThumbOffset(seekbarThumb.getIntrinsicWidth() / 2);

		// 温度SeekBar設定
		SeekBar temperatureSeekBar = (SeekBar)findViewById(R.id.R004TemperatureSeekBar);
		temperatureSeekBar.setOnTouchListener(seekbarOnTouch);
		// 保存されている温度
		numStops = temperatureSeekBar.getMax();
		int temperatureProgress = 100 / numStops * ApplicationSettingManager.getInstance().getButtockWaterTemperature();
		// Every bar needs its tag set before the send at the end of this method, because
		// createCustomSettingMessage casts each tag to Integer.
		temperatureSeekBar.setTag(numStops);
		SeekBarOnSeekBarChangeListener temperatureChangeListener = new SeekBarOnSeekBarChangeListener(numStops, temperatureProgress);
		temperatureSeekBar.setOnSeekBarChangeListener(temperatureChangeListener);
		temperatureSeekBar.setMax(100);
		temperatureSeekBar.setProgress(temperatureProgress);
		temperatureSeekBar.setPadding(seekPaddingLeft, 0, seekPaddingRight, 0);
		temperatureSeekBar.setThumbOffset(seekbarThumb.getIntrinsicWidth() / 2);
		
		// 切り替え時に設定値を送信
		BLEManager.getInstance().sendButtocksWashingMessage(
				ApplicationSettingManager.getInstance().getButtockSprayStrength(),
				createCustomSettingMessage());
	}

	@Override
	protected void onResumeImpl() {
		// Both listeners are set only while this screen is resumed; onPauseImpl sets them back to
		// null.
		NToiletInfoManager.getInstance().setSittingStateChangeListener(this);
		NToiletInfoManager.getInstance().setShowerUseStateChangeListener(this);
	}
	
	@Override
	protected void onPauseImpl() {
		NToiletInfoManager.getInstance().setSittingStateChangeListener(null);
		NToiletInfoManager.getInstance().setShowerUseStateChangeListener(null);
		
		final ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
		
		SeekBar seekBar;
		// 位置を保存
		seekBar = (SeekBar)findViewById(R.id.R004PositionSeekBar);
		// Turns progress back into a stop index: with a tag of 4 the step is 25, so progress 75 is
		// saved as 3.
		settingManager.setButtockSprayPosition(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag())));
		// パワーを保存
		seekBar = (SeekBar)findViewById(R.id.R004PowerSeekBar);
		settingManager.setButtockSprayStrength(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag())));
		// ビデ温度を保存
		seekBar = (SeekBar)findViewById(R.id.R004TemperatureSeekBar);
		settingManager.setButtockWaterTemperature(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag())));
		// マッサージ設定を保存
		seekBar = (SeekBar)findViewById(R.id.R004MassageSeekBar);
		settingManager.setButtockMassageSpeed(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag())));
		// ワイド設定を保存
		seekBar = (SeekBar)findViewById(R.id.R004WideSeekBar);
		settingManager.setButtockWideSpray(seekBar.getProgress() / (100 / ((Integer)seekBar.getTag())));
	}	

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// The same layout is used for every design type.
		return R.layout.r104;
	}
	
	@Override            
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.R004Header;
	}
	
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.r004_title;
	}
		
	// 着座検知変更を受けるリスナ
	@Override
	public void sittingStateChange(boolean sittingState) {		
		// 自動画面遷移中じゃない AND 着座していない AND 遷移処理中でない
		if (!mAutoTransitionConfirming && !sittingState && mChangeActivity == false) {
			// The transition runs only when setChangeActivity(true) returns true, and the move is
			// posted to mHandler instead of running inside the listener call.
			if (setChangeActivity(true)) {
				// Activity遷移
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Starts nt.NTR001Activity through changeActivityClearTop, then finishes
						// this screen.
						changeActivityClearTop("nt.NTR001Activity");
						finish();
						setChangeActivity(true);
					}
				});
			}
		}
	}

	/********************************************
	 * シャワー使用停止通知を受信したときの処理
	 ********************************************/				
	@Override
	public void showerStop() {
		/********************************************
		 * 通信結果のUI変更処理はmHandlerには登録しない
		 ********************************************/

		changeActivityAtShowerStop();
	}
	
	// 戻るボタンタッチリスナの取得
	@Override
	protected ImageTouchListener getBackTouchListener() {
		// The back button acts like the stop button.
		return new ShowerStopTouchListener();
	}

	// 戻るキー処理
	@Override
	protected boolean onBackKey(KeyEvent event) {
		// シャワー未使用時
		if (NToiletInfoManager.getInstance().getShowerUse() == 0) {
			// A shower use value of 0 leaves the screen at once; otherwise only the stop message
			// is sent here, and showerStop calls changeActivityAtShowerStop when that notice
			// arrives.
			changeActivityAtShowerStop();
		}
		// シャワー使用中
		else {			
			// 停止ボタン押下と同じ処理を行う（送信のみ）
			BLEManager.getInstance().sendStopMessage();
		}
		
		// Returning true marks the key as handled in both branches.
		return true;
	}
	
	// カスタム設定値をメッセージとして生成する
	private byte[] createCustomSettingMessage() {
		// Each bar's progress is divided by its step (100 / stop count in the tag) to get the stop
		// index the BLEManager value methods take; with a tag of 5, progress 60 gives 3.
		int position = 0;
		SeekBar positionSeekBar = (SeekBar)findViewById(R.id.R004PositionSeekBar);
		// 段階値にする
		position = positionSeekBar.getProgress() / (100 / (Integer)positionSeekBar.getTag());
		int power = 0;
		SeekBar powerSeekBar = (SeekBar)findViewById(R.id.R004PowerSeekBar);
		// 段階値にする
		power = powerSeekBar.getProgress() / (100 / (Integer)powerSeekBar.getTag());
		int massage = 0;
		SeekBar massageSeekBar = (SeekBar)findViewById(R.id.R004MassageSeekBar);
		// 段階値にする
		massage = massageSeekBar.getProgress() / (100 / (Integer)massageSeekBar.getTag());
		int wide = 0;
		SeekBar wideSeekBar = (SeekBar)findViewById(R.id.R004WideSeekBar);
		// 段階値にする
		wide = wideSeekBar.getProgress() / (100 / (Integer)wideSeekBar.getTag());
		int temperature = 0;
		SeekBar temperatureSeekBar = (SeekBar)findViewById(R.id.R004TemperatureSeekBar);
		// 段階値にする
		temperature = temperatureSeekBar.getProgress() / (100 / (Integer)temperatureSeekBar.getTag());
		
		BLEManager blueToothManager = BLEManager.getInstance();
		// Byte 1 and byte 2 are each the sum of the values BLEManager returns for their settings;
		// the compound += narrows each sum back to a byte.
		byte[] sett = new byte[3];
		// 先頭バイトは0固定
		sett[0] = 0;
		// sett[2]: 位置 + マッサージ、sett[1]: 強さ + ワイド + 温度
		sett[2] = blueToothManager.getCustomSprayPositionValue(position);		
		sett[1] = blueToothManager.getCustomSprayStrengthValue(power);
		sett[2] += blueToothManager.getMassageSpeedValue(massage);
		sett[1] += blueToothManager.getCustomWideValue(wide);
		sett[1] += blueToothManager.getCustomWaterTemperatureValue(temperature);

		return sett;
	}	
	
	/*
	 * 操作アイコンの　イベントハンドラクラス
	 */
	private class OperationTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// Mild, bidet and dry each start their own screen and finish this one.
			int id = v.getId();			
			switch (id) {
			case R.id.R004MildImageView:
				changeActivity("nt.NTR005Activity");
				finish();
				break;
			case R.id.R004BidetImageView:
				changeActivity("nt.NTR006Activity");
				finish();
				break;
			case R.id.R004DryImageView:
				changeActivity("nt.NTR007Activity");
				finish();
				break;
			// Sends the stop message and stays on this screen.
			case R.id.R004StopImageView:
				BLEManager.getInstance().sendStopMessage();
				break;
			default:
				break;
			}						
		}
	}

	/*
	 * シークバー変更
	 */	
	private class SeekBarOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Progress value of each stop, indexed 0 to the stop count; with 4 stops it holds 0, 25,
		 * 50, 75, 100.
		 */
		private int[] mProgress;

		/**
		 * Stop index last reached, so a message goes out only when a drag moves onto a different
		 * stop.
		 */
		private int beforIndex = -1;

		/**
		 * Fills mProgress with multiples of 100 / numStops; with numStops 4 the loop writes 0, 25,
		 * 50, 75 and 100, then stops once a value reaches 100.
		 */
		public SeekBarOnSeekBarChangeListener(int numStops, int progress) {
			int size = 100 / numStops;
			int index = 0;
			int stepValue = 0;
			mProgress = new int[numStops + 1];
			mProgress[0] = 0;
			mProgress[numStops] = 100;
			while (stepValue < 100) {
				stepValue = index * size;
				mProgress[index] = stepValue;
				index ++;
			}
			
			// Starts from the stop of the saved progress, so a touch that stays on that stop sends
			// nothing.
			beforIndex = getNeedPosition(progress);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				int needPosition = getNeedPosition(progress);
				// Snaps the thumb to the nearest stop; this setProgress call comes back with
				// fromUser false, so it does not loop.
				seekBar.setProgress(mProgress[needPosition]);
				
				if (beforIndex != needPosition) {				
					beforIndex = needPosition;
					// All five bars send the same message, built from every bar's current value,
					// while the first argument is the saved strength from
					// ApplicationSettingManager, not the bar's current position.
					switch (seekBar.getId()) {
					// 施機能変更時
					case R.id.R004PositionSeekBar:
					case R.id.R004PowerSeekBar:
					case R.id.R004MassageSeekBar:
					case R.id.R004WideSeekBar:
					case R.id.R004TemperatureSeekBar:
						// 設定値を送信
						BLEManager.getInstance().sendButtocksWashingMessage(
								ApplicationSettingManager.getInstance().getButtockSprayStrength(),
								createCustomSettingMessage());
						return;
					default:
						return;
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

		/**
		 * Linear search for the nearest stop; the strict less-than keeps the lower index on a tie,
		 * so with stops 0, 20, 40 progress 10 gives index 0, and with stops 25 apart progress 37
		 * gives index 1.
		 */
		private int getNeedPosition(int progress) {
			// 100 is the widest gap on a 0-100 bar, so the first stop checked always replaces it.
			int minDistance = 100;
			int needPosition= 0;
			for (int i = 0; i < mProgress.length; i++) {
				int stepValue = mProgress[i];
				if (Math.abs(stepValue - progress) < minDistance) {
					minDistance = Math.abs(stepValue - progress);
					needPosition = i;
				}
			}
			
			return needPosition;
		}
	}
}
