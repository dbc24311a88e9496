/*
 * Main remote control screen. It picks the p001 or p101 layout by design type, and onStartImpl
 * binds the lift, nozzle and two about images using the drawables of the design type read from
 * ApplicationSettingManager. Lift and nozzle touches go through ControlTouchListener, which checks
 * the ClassicBluetoothManager singleton and either shows an error dialog or sends a cleaning
 * message. The about touches open P002Activity or P003Activity.
 */
package com.syrivan.sensiaarena.activity;

import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

/**
 * メイン画面Activity(リモコン操作Activity)
 * 
 */
public class P001Activity extends AbstractActivity {

	/**
	 * Activity 起動時の処理
	 */
	@Override
	protected void onStartImpl() {
		// Touch リスナ生成
		ControlTouchListener controlTouchListener = new ControlTouchListener();
		// One instance of each listener is shared by two images and dispatches by view id.
		AboutTouchListener aboutTouchListener = new AboutTouchListener();
		Constants.DESIGN_TYPE designType = ApplicationSettingManager.getInstance().getDesingType();
		// Only TYPE_A and TYPE_B wire listeners; any other design type leaves the four images
		// without touch handling.
		if (designType == Constants.DESIGN_TYPE.TYPE_A) {
			// Lift 操作
			ImageView liftImageView = (ImageView) findViewById(R.id.P001LiftImageView);
			ImageViewTouchListener liftTouchListener = new ImageViewTouchListener(R.drawable.p001_btn_lift, R.drawable.p001_btn_lift_pressed, controlTouchListener);
			liftImageView.setOnTouchListener(liftTouchListener);

			// Nozzle 操作
			ImageView nozzleImageView = (ImageView) findViewById(R.id.P001NozzleImageView);
			ImageViewTouchListener nozzleTouchListener = new ImageViewTouchListener(R.drawable.p001_btn_nozzle, R.drawable.p001_btn_nozzle_pressed, controlTouchListener);
			nozzleImageView.setOnTouchListener(nozzleTouchListener);

			// AboutLift 画面遷移
			ImageView aboutLiftImageView = (ImageView) findViewById(R.id.P001AboutLiftImageView);
			ImageViewTouchListener aboutLiftTouchListener = new ImageViewTouchListener(R.drawable.p001_btn_about_lift, R.drawable.p001_btn_about_lift_pressed, aboutTouchListener);
			aboutLiftImageView.setOnTouchListener(aboutLiftTouchListener);

			// AboutNozzle画面遷移
			ImageView aboutNozzleImageView = (ImageView) findViewById(R.id.P001AboutNozzleImageView);
			ImageViewTouchListener aboutNozzleTouchListener = new ImageViewTouchListener(R.drawable.p001_btn_about_nozzle, R.drawable.p001_btn_about_nozzle_pressed, aboutTouchListener);
			aboutNozzleImageView.setOnTouchListener(aboutNozzleTouchListener);
		} else if (designType == Constants.DESIGN_TYPE.TYPE_B) {
			// Lift 操作
			ImageView liftImageView = (ImageView) findViewById(R.id.P001LiftImageView);
			// TYPE_B looks up the same view ids as TYPE_A but uses the p101 drawables.
			ImageViewTouchListener liftTouchListener = new ImageViewTouchListener(R.drawable.p101_btn_lift, R.drawable.p101_btn_lift_pressed, controlTouchListener);
			liftImageView.setOnTouchListener(liftTouchListener);

			// Nozzle 操作
			ImageView nozzleImageView = (ImageView) findViewById(R.id.P001NozzleImageView);
			ImageViewTouchListener nozzleTouchListener = new ImageViewTouchListener(R.drawable.p101_btn_nozzle, R.drawable.p101_btn_nozzle_pressed, controlTouchListener);
			nozzleImageView.setOnTouchListener(nozzleTouchListener);

			// AboutLift 画面遷移
			ImageView aboutLiftImageView = (ImageView) findViewById(R.id.P001AboutLiftImageView);
			ImageViewTouchListener aboutLiftTouchListener = new ImageViewTouchListener(R.drawable.p101_btn_about_lift, R.drawable.p101_btn_about_lift_pressed, aboutTouchListener);
			aboutLiftImageView.setOnTouchListener(aboutLiftTouchListener);

			// AboutNozzle画面遷移
			ImageView aboutNozzleImageView = (ImageView) findViewById(R.id.P001AboutNozzleImageView);
			ImageViewTouchListener aboutNozzleTouchListener = new ImageViewTouchListener(R.drawable.p101_btn_about_nozzle, R.drawable.p101_btn_about_nozzle_pressed, aboutTouchListener);
			aboutNozzleImageView.setOnTouchListener(aboutNozzleTouchListener);
		}
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// Stays 0 for any design type other than TYPE_A and TYPE_B.
		int ret = 0;
		switch (designType) {
		case TYPE_A:
			ret = R.layout.p001;
			break;

		case TYPE_B:
			ret = R.layout.p101;
			break;

		default:
			break;
		}
		return ret;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.P001Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// One title image serves both design types.
		return R.drawable.p001_title;
	}

	/**
	 * リモコンコントロール画像タッチ処理
	 * 
	 */
	private class ControlTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			ClassicBluetoothManager bluetoothManager = ClassicBluetoothManager.getInstance();
			// Any state other than STATE_CONNECTED shows the err003 dialog and sends nothing.
			if (bluetoothManager.getState() != ClassicBluetoothManager.STATE_CONNECTED) {
				// Bluetooth未接続状態の場合はエラーダイアログを表示
				Utility.showDialog(P001Activity.this, R.string.err003_title, R.string.err003_message, null);
			} else {
				// The lift image sends the body cleaning message and the nozzle image the nozzle
				// cleaning message; other ids do nothing.
				switch (v.getId()) {
				case R.id.P001LiftImageView: {
					ClassicBluetoothManager.getInstance().sendBodyCleaningMessage();
					break;
				}
				case R.id.P001NozzleImageView: {
					ClassicBluetoothManager.getInstance().sendNozzleCleaningMessage();
					break;
				}
				}
			}
		}
	}

	/**
	 * 各コントロールAboutタッチ処理
	 * 
	 */
	private class AboutTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// The lift about image opens P002Activity and the nozzle about image opens
			// P003Activity; other ids are ignored.
			switch (v.getId()) {
			case R.id.P001AboutLiftImageView: {
				P001Activity.this.changeActivity("P002Activity");
				break;
			}
			case R.id.P001AboutNozzleImageView: {
				P001Activity.this.changeActivity("P003Activity");
				break;
			}
			}
		}
	}
}
