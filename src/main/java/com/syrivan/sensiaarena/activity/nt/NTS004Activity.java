/*
 * Shows a toilet settings screen. It reads model, grade, language and feature flags from the
 * NToiletInfoManager singleton to decide which rows are visible, fills the controls from the
 * stored state, and turns user changes into BLEManager requests. initialize attaches listeners on
 * each start, and reflectionToiletInformation copies stored values into the controls.
 * toiletInfoChange re-runs that copy whenever the manager reports new data while the screen is
 * resumed. The shared mReflection flag marks a copy in progress, so the listeners can tell
 * refreshes from user input, and auto-wash start time changes are sent as a burst of step requests
 * from a background thread.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.toilet.NToiletInfo;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

/**
 * Registered as the manager's change listener only between onResumeImpl and onPauseImpl.
 */
public class NTS004Activity extends AbstractNTRemoteFooter3Activity
	implements NToiletInfoManager.ToiletInfoChangeListener {
	// 自動洗浄開始時間変更時に送信する「自動洗浄開始時間変更リクエスト」の回数
	private int					mAutoWashingStartTimeChangeMessageSendNum	= 0;
	
	/**
	 * True only while reflectionToiletInformation writes stored values into the controls; both
	 * change listeners ignore callbacks while it is set, so a refresh does not send requests back
	 * to the toilet.
	 */
	private boolean				mReflection									= false;
	
	/**
	 * Pause taken after every auto-wash start time request, the last one included: 200 ms plus
	 * MESSAGE_SEND_INTERVAL_NANOS, passed together to Thread.sleep.
	 */
	private long				MESSAGE_SEND_INTERVAL_MILLIS				= 200;
	private int					MESSAGE_SEND_INTERVAL_NANOS					= 0;
	
	/**
	 * Ion state codes compared with getIon; reflectionToiletInformation treats 0 as off.
	 */
	private final byte			ION_STATE_HACHINAI							= 1;
	private final byte			ION_STATE_ROOM								= 2;
	

	
	@Override
	protected void onStartImpl() {
		// Runs on every start, so views are looked up and listeners attached again each time; it
		// comes before onResumeImpl, so listeners exist before the first refresh.
		initialize();
	}
	
	@Override
	protected void onResumeImpl() {
		// Refresh first, then register, so the controls show current data before change
		// notifications start.
		reflectionToiletInformation();
		NToiletInfoManager.getInstance()
			.setToiletInfoChangeListener(this);
	}
	
	@Override
	protected void onPauseImpl() {
		// Clearing the listener keeps later notifications from touching the views while the screen
		// is paused.
		NToiletInfoManager.getInstance()
			.setToiletInfoChangeListener(null);
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// The layout, header and title resources are fixed; the design type argument is not
		// consulted.
		return R.layout.s004_nt;
	}
	
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	
	@Override
	public int getHeaderResouceId() {
		return R.id.S004Header;
	}
	
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.s004_title;
	}
	

	
	@Override
	public void toiletInfoChange() {
		// The refresh goes through mHandler instead of running on the caller's thread, since it
		// updates views.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				reflectionToiletInformation();
			}
		});
	}
	

	
	// 各項目の設定
	private void initialize() {
		// One radio listener instance serves every group and dispatches on the group's view id;
		// one touch listener does the same for the image buttons.
		RadioGroupCheckedChangeListener radioGroupCheckedChangeListener = new RadioGroupCheckedChangeListener();
		OperationTouchListener operationTouchListener = new OperationTouchListener();
		byte model = NToiletInfoManager.getInstance()
			.getModel();
		byte languageSetting = NToiletInfoManager.getInstance()
			.getLanguageSetting();
		
		// フルオートシート
		// グレードが1の時は非表示にする
		RadioGroup fullAutoToiletSeatRadioGroup = (RadioGroup) findViewById(R.id.S004FullAutoToiletSeatRadioGroup);
		fullAutoToiletSeatRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
		byte grade = NToiletInfoManager.getInstance()
			.getGrade();
		// A grade of 1 hides the row and its underline; reflectionToiletInformation applies the
		// same grade test, so the hidden group is not updated.
		if (grade == 1) {
			fullAutoToiletSeatRadioGroup.setVisibility(View.GONE);
			// 表示していない時の項目下線非表示
			LinearLayout lineLayout = (LinearLayout) mView.findViewById(R.id.S004FullAutoToiletSeatRadioOff_Line);
			lineLayout.setVisibility(View.GONE);
		}
		
		// 自動消臭
		RadioGroup autoDeodorizerRadioGroup = (RadioGroup) findViewById(R.id.S004AutoDeodorizerRadioGroup);
		autoDeodorizerRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
		
		// Spinner positions stand directly for the stored auto-wash start time value, which
		// ItemSelectedListener compares against.
		Spinner spinner = (Spinner) findViewById(R.id.S004AutoWashingStartTimeSpinner);
		spinner.setOnItemSelectedListener(new ItemSelectedListener());
		
		// 動作音
		RadioGroup operationSoundRadioGroup = (RadioGroup) findViewById(R.id.S004OperationSoundRadioGroup);
		operationSoundRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
		
		// プラズマクラスター
		// モデルが2且つ言語設定が2以上の時のみ表示させる
		if (model == 2 && languageSetting >= 2) {
			// The button swaps between a normal and a pressed drawable and forwards the touch to
			// OperationTouchListener, which branches on the view id.
			ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.s004_btn_01_change_e,
				R.drawable.s004_btn_01_change_pressed_e,
				operationTouchListener
			);
			ImageView imageView = (ImageView) findViewById(R.id.S004PlasmaChangeButton);
			imageView.setOnTouchListener(touchListener);
		} else {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.S004PlasmaCluster);
			linearLayout.setVisibility(View.GONE);
		}
		
		// ブルーLED
		// モデルが2且つ言語設定が2以上の時のみ表示させる
		if (model == 2 && languageSetting >= 2) {
			// The listener is attached only when the row is shown, so a hidden blue LED group
			// never sends a request.
			RadioGroup blueLedRadioGroup = (RadioGroup) findViewById(R.id.S104BlueLedRadioGroup);
			blueLedRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
		} else {
			LinearLayout lineLayoutBlueLed = (LinearLayout) mView.findViewById(R.id.S004BlueLed);
			lineLayoutBlueLed.setVisibility(View.GONE);
			// 表示していない時の項目下線非表示
			LinearLayout lineLayoutBlueLedUnderLine = (LinearLayout) mView.findViewById(R.id.S004BlueLed_Line);
			lineLayoutBlueLedUnderLine.setVisibility(View.GONE);
		}
		
		// ピュア洗浄
		// モデルが2且つ言語設定が2以上の時のみ表示させる
		if (model == 2 && languageSetting >= 2) {
			RadioGroup pureWashRadioGroup = (RadioGroup) findViewById(R.id.S104PureWashRadioGroup);
			pureWashRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
		} else {
			LinearLayout lineLayoutPureWash = (LinearLayout) mView.findViewById(R.id.S004PureWash);
			lineLayoutPureWash.setVisibility(View.GONE);
			// 表示していない時の項目下線非表示
			LinearLayout lineLayoutPureWashUnderLine = (LinearLayout) mView.findViewById(R.id.S004PuleWashUnderLine);
			lineLayoutPureWashUnderLine.setVisibility(View.GONE);
		}
		
		// 脱スケーリング
		// モデルが2且つ言語設定が2の時、または欧州の時のみ表示させる
		if ((model == 2 && languageSetting == 2) || NToiletInfoManager.getInstance().isArene1_4_Eu()) {
			ImageView imageView = (ImageView) findViewById(R.id.S104DescalingButton);
			ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.s004_btn_08_start_e,
				R.drawable.s004_btn_08_start_pressed_e, operationTouchListener);
			imageView.setOnTouchListener(touchListener);
		} else {
			LinearLayout lineLayoutDescale = (LinearLayout) mView.findViewById(R.id.S004Descale);
			lineLayoutDescale.setVisibility(View.GONE);
			// 表示していない時の項目下線非表示
			LinearLayout lineLayoutDescaleUnderLine = (LinearLayout) mView.findViewById(R.id.S004DescaleUnderLine);
			lineLayoutDescaleUnderLine.setVisibility(View.GONE);
		}
		
		// エコ設定
		// arene 1.4対応時のみ表示させる
		if (NToiletInfoManager.getInstance().isArene1_4()) {
			RadioGroup powerSavingRadioGroup = (RadioGroup) findViewById(R.id.S004PowerSavingGroup);
			powerSavingRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
		} else {
			LinearLayout lineLayoutPureWash = (LinearLayout) mView.findViewById(R.id.S004PowerSaving);
			lineLayoutPureWash.setVisibility(View.GONE);
			// 表示していない時の項目下線非表示
			LinearLayout lineLayoutPureWashUnderLine = (LinearLayout) mView.findViewById(R.id.S004PowerSavingUnderLine);
			lineLayoutPureWashUnderLine.setVisibility(View.GONE);
		}
		
		// 凍結防止
		// arene 1.4対応且つ中国・台湾の時のみ表示させる
		if (NToiletInfoManager.getInstance().isArene1_4_ChTw()) {
			RadioGroup freezeProofingRadioGroup = (RadioGroup) findViewById(R.id.S004FreezeProofingGroup);
			freezeProofingRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
		} else {
			LinearLayout lineLayoutPureWash = (LinearLayout) mView.findViewById(R.id.S004FreezeProofing);
			lineLayoutPureWash.setVisibility(View.GONE);
			// 表示していない時の項目下線非表示
			LinearLayout lineLayoutPureWashUnderLine = (LinearLayout) mView.findViewById(R.id.S004FreezeProofingUnderLine);
			lineLayoutPureWashUnderLine.setVisibility(View.GONE);
		}
		
		// 自動暖房
		// arene 1.4対応時のみ表示させる
		if (NToiletInfoManager.getInstance().isArene1_4()) {
			RadioGroup toiletSeatHeaterAutoOffRadioGroup = (RadioGroup) findViewById(R.id.S004ToiletSeatHeaterAutoOffGroup);
			toiletSeatHeaterAutoOffRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
		} else {
			LinearLayout lineLayoutPureWash = (LinearLayout) mView.findViewById(R.id.S004ToiletSeatHeaterAutoOff);
			lineLayoutPureWash.setVisibility(View.GONE);
			// 表示していない時の項目下線非表示
			LinearLayout lineLayoutPureWashUnderLine = (LinearLayout) mView.findViewById(R.id.S004ToiletSeatAutoHeaterUnderLine);
			lineLayoutPureWashUnderLine.setVisibility(View.GONE);
		}
		
		setupFooter(R.id.S004Footer);
		hideInfoButton();
	}
	
	// 便座情報の反映
	private void reflectionToiletInformation() {
		// Set before any control changes because RadioGroup.check calls onCheckedChanged right
		// away; cleared at the end so later user input is sent again.
		mReflection = true;
		
		NToiletInfoManager toiletInfoManager = 
			NToiletInfoManager.getInstance();
		// ION状態
		ImageView imageView = (ImageView) findViewById(R.id.S104PlasmaChangeSentence);
		// An ion value other than 0, 1 or 2 leaves the previous image in place.
		if (toiletInfoManager.getIon() == 0) {
			imageView.setImageResource(R.drawable.s004_s_01_off_e);    //OFF
		}

		if (toiletInfoManager.getIon() == ION_STATE_HACHINAI) {	  //1 発動中：鉢内
			imageView.setImageResource(R.drawable.s004_s_01_bowl_disinfection_e);
		}
		if (toiletInfoManager.getIon() == ION_STATE_ROOM) {		 //2 発動中：室内
			imageView.setImageResource(R.drawable.s004_s_01_roomrefresh_e);
		}
		
		// フルオートシート
		byte grade = NToiletInfoManager.getInstance()
			.getGrade();
		RadioGroup radioGroup;
		// Skipped for grade 1, matching the row hidden by initialize.
		if (grade != 1) {
			radioGroup = (RadioGroup) findViewById(R.id.S004FullAutoToiletSeatRadioGroup);
			if (toiletInfoManager.isFullAutoToiletSeatMode())
				 {
				radioGroup.check(R.id.S004FullAutoToiletSeatRadioOff);
			} else {
				radioGroup.check(R.id.S004FullAutoToiletSeatRadioOn);
			}
		}
		// 自動消臭
		radioGroup = (RadioGroup) findViewById(R.id.S004AutoDeodorizerRadioGroup);
		if (toiletInfoManager.isAutoDeodorizer()) {
			radioGroup.check(R.id.S004AutoDeodorizerRadioOn);
		} else {
			radioGroup.check(R.id.S004AutoDeodorizerRadioOff);
		}
		
		// 自動洗浄開始時間
		Spinner spinner = (Spinner) findViewById(R.id.S004AutoWashingStartTimeSpinner);
		// The stored value is the spinner position; false selects without animation, and a
		// callback whose position equals the stored value sends nothing.
		spinner.setSelection(toiletInfoManager.getAutoWashingStartTime(), false);
		
		// 動作音
		radioGroup = (RadioGroup) findViewById(R.id.S004OperationSoundRadioGroup);
		if (toiletInfoManager.isBuzzer()) {
			radioGroup.check(R.id.S004OperationSoundRadioOn);
		} else {
			radioGroup.check(R.id.S004OperationSoundRadioOff);
		}
		
		// ブルーLED
		radioGroup = (RadioGroup) findViewById(R.id.S104BlueLedRadioGroup);
		if (toiletInfoManager.isBlueLED()) {
			radioGroup.check(R.id.S104BlueLedRadioOn);
		} else {
			radioGroup.check(R.id.S104BlueLedRadioOff);
		}
		
		// ピュア洗浄
		radioGroup = (RadioGroup) findViewById(R.id.S104PureWashRadioGroup);
		if (toiletInfoManager.isPreWash()) {
			radioGroup.check(R.id.S104PureWashRadioOn);
		} else {
			radioGroup.check(R.id.S104PureWashRadioOff);
		}
		
		// エコ設定
		if (NToiletInfoManager.getInstance().isArene1_4()) {
			radioGroup = (RadioGroup) findViewById(R.id.S004PowerSavingGroup);
			if (toiletInfoManager.isOneTouchPowerSaving()) {
				radioGroup.check(R.id.S004PowerSavingRadioOn);
			} else {
				radioGroup.check(R.id.S004PowerSavingRadioOff);
			}
		}
		
		// 凍結防止
		if (NToiletInfoManager.getInstance().isArene1_4_ChTw()) {
			radioGroup = (RadioGroup) findViewById(R.id.S004FreezeProofingGroup);
			if (toiletInfoManager.isFreezeProofing()) {
				radioGroup.check(R.id.S004FreezeProofingRadioOn);
			} else {
				radioGroup.check(R.id.S004FreezeProofingRadioOff);
			}
		}
		
		// 自動暖房
		if (NToiletInfoManager.getInstance().isArene1_4()) {
			radioGroup = (RadioGroup) findViewById(R.id.S004ToiletSeatHeaterAutoOffGroup);
			if (toiletInfoManager.isToiletSeatHeaterOff()) {
				radioGroup.check(R.id.S004ToiletSeatHeaterAutoOffRadioOn);
			} else {
				radioGroup.check(R.id.S004ToiletSeatHeaterAutoOffRadioOff);
			}
		}
		mReflection = false;
	}
	
	// リスナークラスたち
	
	/**
	 * 操作ボタンにタッチした時用のリスナー
	 *
	 */
	private class OperationTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// Only the ion button and the descaling button are handled; any other id reaches
			// default and does nothing.
			int resouceId = view.getId();
			BLEManager bluetoothManager = BLEManager.getInstance();
			switch (resouceId) {
			case R.id.S004PlasmaChangeButton:  //ON/OFF ION状態変更ボタン 0→1→2
				NToiletInfoManager toiletInfoManager = NToiletInfoManager.getInstance();
                NToiletInfo nToiletInfo=new NToiletInfo();
				int currentIonState = toiletInfoManager.getIon();

				ImageView imageView = (ImageView) findViewById(R.id.S104PlasmaChangeSentence);

				//off -> 鉢内
				if (currentIonState == 0) {
					nToiletInfo.mIon = 1;
					imageView.setImageResource(R.drawable.s004_s_01_off_e);
				}

				//鉢内 -> 室温除菌
				if (currentIonState == ION_STATE_HACHINAI) {
					nToiletInfo.mIon = 2;
					imageView.setImageResource(R.drawable.s004_s_01_bowl_disinfection_e);
				}

				//室温除菌 -> off
				if (currentIonState == ION_STATE_ROOM) {
					nToiletInfo.mIon = 0;
					imageView.setImageResource(R.drawable.s004_s_01_roomrefresh_e);
				}
				bluetoothManager.sendIonState();
				break;
			case R.id.S104DescalingButton: // 脱スケーリングボタン
				// Opens the descaling screen by its activity name through changeActivity.
				changeActivity("nt.NTD001Activity");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 室温除菌の詳細情報ボタン用のリスナー
	 *
	 */
	private class RoomRefreshDetailListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// Opens the room-refresh detail screen by its activity name.
			changeActivity("nt.NTS004RoomRefreshDetailActivity");
		}
	}
	
	private class PowerSavingDetailListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// Opens the power-saving detail screen by its activity name.
			changeActivity("nt.NTS004PowerSavingDetailActivity");
		}
	}
	
	/**
	 * スピナー（リスト）オブジェクトの選択リスナー
	 *
	 */
	private class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only user selections are acted on; selections made during a refresh are ignored
			// while mReflection is set.
			if (mReflection == false) {
				NToiletInfoManager toiletInfoManager = 
					NToiletInfoManager.getInstance();
				int currentValue = toiletInfoManager.getAutoWashingStartTime();
				// Equal positions send nothing, so reselecting the current value or re-applying
				// the stored one triggers no requests.
				if (position != currentValue) {
					// 現在値から選択値までの差分の回数だけ変更リクエストを別スレッドでまとめて送る
					mAutoWashingStartTimeChangeMessageSendNum = 0;
					// Counts forward steps around a ring of four positions: from 1 to 3 gives 3 -
					// 1 = 2 requests, and from 3 to 1 gives 4 - 3 + 1 = 2 requests.
					if (position > currentValue) {
						mAutoWashingStartTimeChangeMessageSendNum = position - currentValue;
					} else {
						mAutoWashingStartTimeChangeMessageSendNum = 4 - currentValue + position;
					}
					
					final int sendNum = mAutoWashingStartTimeChangeMessageSendNum;
					// Sending runs off the UI thread because each request is followed by a sleep;
					// three steps take about 600 ms.
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							BLEManager bluetoothManager = BLEManager.getInstance();
							// The count is taken when the selection changes, so a later selection
							// does not change how many requests this thread still sends.
							for (int count = 0; count < sendNum; count++) {
								bluetoothManager.sendAutoWashingStartTimeChangeMessage();
								try {
									Thread.sleep(MESSAGE_SEND_INTERVAL_MILLIS,
										MESSAGE_SEND_INTERVAL_NANOS);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					});
					thread.start();
				}
				
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	/**
	 * ラジオボタンの変更リスナー
	 *
	 */
	private class RadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (mReflection == false) {
				BLEManager bluetoothManager = BLEManager.getInstance();
				// Each group id maps to one BLEManager request; ids that match no case reach
				// default and send nothing.
				switch (group.getId()) {
				case R.id.S004FullAutoToiletSeatRadioGroup:  //フルオートシート
					// Only the full-auto request carries the new state, true when the On button is
					// the checked one; the other requests take no argument.
					bluetoothManager.sendFullAutoToiletSeatChangeMessage(group.getCheckedRadioButtonId() == R.id.S004FullAutoToiletSeatRadioOn);
					break;
				case R.id.S004AutoDeodorizerRadioGroup://自動消臭 ON/OFF
					bluetoothManager.sendAutoDeodorizerChangeMessage();
					break;
				case R.id.S004AutoDeodorizerBoostRadioGroup:  //自動消臭時にブースト
					bluetoothManager.sendAutoDeodorizerBoostChangeMessage();
					break;
				case R.id.S004OperationSoundRadioGroup:  //動作音 ON/OFF
					bluetoothManager.sendOperationSoundChangeMessage();
					break;
				case R.id.S104BlueLedRadioGroup:  //ブルーLED ON/OFF	
					bluetoothManager.sendBlueLedState();
					break;
				case R.id.S104PureWashRadioGroup:  //ピュア洗浄 ON/OFF
					bluetoothManager.sendPureWashState();
					break;
				case R.id.S004PowerSavingGroup:  //エコ設定 ON/OFF
					bluetoothManager.sendPowerSavingChangeMessage();
					break;
				case R.id.S004FreezeProofingGroup:  //凍結防止 ON/OFF
					bluetoothManager.sendFreezeProofingChangeMessage();
					break;
				case R.id.S004ToiletSeatHeaterAutoOffGroup:  // 自動暖房 ON/OFF
					bluetoothManager.sendToiletSeatAutoHeaterOffChangeMessage();
					break;
				default:
					break;
				}
			}
		}
	}
	
}
