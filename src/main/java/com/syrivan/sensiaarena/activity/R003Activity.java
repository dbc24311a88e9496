/*
 * Runs a remote-control screen whose buttons either send Bluetooth commands (wash, deodorizer
 * toggle, nozzle cleaning) or open other screens, and which follows seat-sensor and deodorizer
 * state from ToiletInfoManager. onStartImpl binds a touch listener to each button, choosing
 * drawables by design type. onResumeImpl checks the sitting state and then registers this activity
 * for both state callbacks, and onPauseImpl unregisters it. Callbacks are posted through mHandler
 * before they change views or leave the screen; losing the seat returns to R001Activity.
 */
package com.syrivan.sensiaarena.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.ToiletInfoManager;

public class R003Activity extends AbstractRemoteFooter5FeeActivity
	implements ToiletInfoManager.SittingStateChangeListener, ToiletInfoManager.DeodorizerStateChangeListener {

	/**
	 * Kept so the turbo button's normal and pressed images can be swapped when the deodorizer
	 * state changes; it stays null unless the design type is TYPE_A or TYPE_B.
	 */
	private ImageViewTouchListener mTurboTouchListener = null;

	/**
	 * Written by deodorizerStateChange and read later by the posted Runnable, so the image shows
	 * the value at run time: if two callbacks arrive before the first Runnable runs, both
	 * Runnables apply the later value.
	 */
	private boolean mTurbo = false;

	@Override
	protected void onStartImpl() {
		// Two dispatchers are shared by all buttons and pick an action from the touched view's id:
		// ctt sends Bluetooth commands and ott opens other activities.
		ControlTouchListener ctt = new ControlTouchListener();
		OperationTouchListener ott = new OperationTouchListener();

		Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();

		// Both branches bind the same view ids and differ only in drawables (r003 versus r103);
		// any other design type leaves these buttons without listeners.
		if(type == Constants.DESIGN_TYPE.TYPE_A) {
			ImageView washA = (ImageView)findViewById(R.id.R003WashAImageView);
			ImageViewTouchListener itt = new ImageViewTouchListener(R.drawable.r003_btn_wash_a, R.drawable.r003_btn_wash_a_pressed, ctt);
			washA.setOnTouchListener(itt);

			ImageView washB = (ImageView)findViewById(R.id.R003WashBImageView);
			itt = new ImageViewTouchListener(R.drawable.r003_btn_wash_b, R.drawable.r003_btn_wash_b_pressed, ctt);
			washB.setOnTouchListener(itt);

			ImageView oshiri = (ImageView)findViewById(R.id.R003OshiriImageView);
			itt = new ImageViewTouchListener(R.drawable.r003_btn_oshiri, R.drawable.r003_btn_oshiri_pressed, ott);
			oshiri.setOnTouchListener(itt);

			ImageView mild = (ImageView)findViewById(R.id.R003MildImageView);
			itt = new ImageViewTouchListener(R.drawable.r003_btn_mild, R.drawable.r003_btn_mild_pressed, ott);
			mild.setOnTouchListener(itt);

			ImageView bidet = (ImageView)findViewById(R.id.R003BidetImageView);
			itt = new ImageViewTouchListener(R.drawable.r003_btn_bidet, R.drawable.r003_btn_bidet_pressed, ott);
			bidet.setOnTouchListener(itt);

			ImageView dry = (ImageView)findViewById(R.id.R003DryImageView);
			itt = new ImageViewTouchListener(R.drawable.r003_btn_dry, R.drawable.r003_btn_dry_pressed, ott);
			dry.setOnTouchListener(itt);

			ImageView nozzle = (ImageView)findViewById(R.id.R003NozzleImageView);
			itt = new ImageViewTouchListener(R.drawable.r003_btn_nozzle, R.drawable.r003_btn_nozzle_pressed, ctt);
			nozzle.setOnTouchListener(itt);

			ImageView turbo = (ImageView)findViewById(R.id.R003TurboImageView);
			// The turbo button starts with the "on" images; onResumeImpl then sets the right
			// images from the actual deodorizer state.
			mTurboTouchListener = new ImageViewTouchListener(R.drawable.r003_btn_turbo_on, R.drawable.r003_btn_turbo_on_pressed, ctt);
			turbo.setOnTouchListener(mTurboTouchListener);
		} else if(type == Constants.DESIGN_TYPE.TYPE_B) {
			ImageView washA = (ImageView)findViewById(R.id.R003WashAImageView);
			ImageViewTouchListener itt = new ImageViewTouchListener(R.drawable.r103_btn_wash_a, R.drawable.r103_btn_wash_a_pressed, ctt);
			washA.setOnTouchListener(itt);

			ImageView washB = (ImageView)findViewById(R.id.R003WashBImageView);
			itt = new ImageViewTouchListener(R.drawable.r103_btn_wash_b, R.drawable.r103_btn_wash_b_pressed, ctt);
			washB.setOnTouchListener(itt);

			ImageView oshiri = (ImageView)findViewById(R.id.R003OshiriImageView);
			itt = new ImageViewTouchListener(R.drawable.r103_btn_oshiri, R.drawable.r103_btn_oshiri_pressed, ott);
			oshiri.setOnTouchListener(itt);

			ImageView mild = (ImageView)findViewById(R.id.R003MildImageView);
			itt = new ImageViewTouchListener(R.drawable.r103_btn_mild, R.drawable.r103_btn_mild_pressed, ott);
			mild.setOnTouchListener(itt);

			ImageView bidet = (ImageView)findViewById(R.id.R003BidetImageView);
			itt = new ImageViewTouchListener(R.drawable.r103_btn_bidet, R.drawable.r103_btn_bidet_pressed, ott);
			bidet.setOnTouchListener(itt);

			ImageView dry = (ImageView)findViewById(R.id.R003DryImageView);
			itt = new ImageViewTouchListener(R.drawable.r103_btn_dry, R.drawable.r103_btn_dry_pressed, ott);
			dry.setOnTouchListener(itt);

			ImageView nozzle = (ImageView)findViewById(R.id.R003NozzleImageView);
			itt = new ImageViewTouchListener(R.drawable.r103_btn_nozzle, R.drawable.r103_btn_nozzle_pressed, ctt);
			nozzle.setOnTouchListener(itt);

			ImageView turbo = (ImageView)findViewById(R.id.R003TurboImageView);
			mTurboTouchListener = new ImageViewTouchListener(R.drawable.r103_btn_turbo_on, R.drawable.r103_btn_turbo_on_pressed, ctt);
			turbo.setOnTouchListener(mTurboTouchListener);
		}

		// The close button and the popup's touch handling are set up for every design type,
		// outside the type branches.
		ImageView button = (ImageView)findViewById(R.id.RatePopupCloseImageView);
		ImageViewTouchListener itt = new ImageViewTouchListener(R.drawable.r001_popup_btn_close, R.drawable.r001_popup_btn_close_pressed, new PopupCloseTouchListener());
		button.setOnTouchListener(itt);

		ViewGroup feePopup = (ViewGroup)findViewById(R.id.R003FeePopup);
		// The popup background swallows every touch, so taps on it do not reach the buttons behind
		// it.
		LayoutTouchListener ltt = new LayoutTouchListener();
		feePopup.setOnTouchListener(ltt);

		setupFooter(R.id.R003Footer);
	}

	@Override
	protected void onResumeImpl() {
		// 便座センサの状態チェック
		ToiletInfoManager tim = ToiletInfoManager.getInstance();
		
		// Leaving when not seated happens before either listener is registered, so a finishing
		// activity gets no callbacks.
		if(!tim.isSittingSenser()) {
			this.changeActivityClearTop("R001Activity");
			this.finish();
		} else {
			// The image is synced before the listeners are registered, so the button is right even
			// if no change event ever arrives.
			changeDeodorizerButtonImage(tim.isDeodorizer());
			
			tim.setSittingStateChangeListener(this);
			tim.setDeodorizerStateChangeListener(this);
		}
	}

	@Override
	protected void onPauseImpl() {
		// Passing null stops callbacks while the activity is paused; onResumeImpl registers again.
		ToiletInfoManager.getInstance().setSittingStateChangeListener(null);
		ToiletInfoManager.getInstance().setDeodorizerStateChangeListener(null);
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// Stays 0 for any design type other than TYPE_A or TYPE_B.
		int resouce = 0;

		switch(type) {
		case TYPE_A:
			resouce = R.layout.r003;
			break;
		case TYPE_B:
			resouce = R.layout.r103;
			break;
		}

		return resouce;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.R003Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		// 全てのデザインタイプでＴＹＰＥ－Ｂのタイトルを使用する
		return R.drawable.r103_title;
	}

	@Override
	public int getPopupResouceId() {
		return R.id.R003FeePopup;
	}

	/**
	 * 脱臭ボタンの画像を変更する
	 * @param isDeodorizer true:脱臭ON false:脱臭OFF
	 */
	private void changeDeodorizerButtonImage(boolean isDeodorizer) {
		// The images depend on both inputs; for example, TYPE_B with isDeodorizer true shows
		// r103_btn_turbo_off and gives the listener the r103 off and pressed pair, so the press
		// feedback matches the state. When deodorizing is on, the button shows the "off" images,
		// which offer to turn it off.
		Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();

		ImageView turbo = (ImageView)findViewById(R.id.R003TurboImageView);

		if(isDeodorizer) {
			if(type == Constants.DESIGN_TYPE.TYPE_A) {
				turbo.setImageResource(R.drawable.r003_btn_turbo_off);
				mTurboTouchListener.changeImage(R.drawable.r003_btn_turbo_off, R.drawable.r003_btn_turbo_off_pressed);
			} else if(type == Constants.DESIGN_TYPE.TYPE_B) {
				turbo.setImageResource(R.drawable.r103_btn_turbo_off);
				mTurboTouchListener.changeImage(R.drawable.r103_btn_turbo_off, R.drawable.r103_btn_turbo_off_pressed);
			}
		} else {
			if(type == Constants.DESIGN_TYPE.TYPE_A) {
				turbo.setImageResource(R.drawable.r003_btn_turbo_on);
				mTurboTouchListener.changeImage(R.drawable.r003_btn_turbo_on, R.drawable.r003_btn_turbo_on_pressed);
			} else if(type == Constants.DESIGN_TYPE.TYPE_B) {
				turbo.setImageResource(R.drawable.r103_btn_turbo_on);
				mTurboTouchListener.changeImage(R.drawable.r103_btn_turbo_on, R.drawable.r103_btn_turbo_on_pressed);
			}
		}
	}

	@Override
	public void sittingStateChange(boolean isSitting) {
		// 便座センサがＯＦＦになったのでＲ００１へ遷移
		if(!isSitting) {
			// Only a false value acts. The screen switch and finish are posted to mHandler and not
			// run inside the callback.
			this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					R003Activity.this.changeActivityClearTop("R001Activity");
					R003Activity.this.finish();
				}
			});
		}
	}

	@Override
	public void deodorizerStateChange(boolean isDeodorizer) {
		// Stored before posting, because the Runnable reads the field rather than the parameter.
		mTurbo = isDeodorizer;
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 脱臭ボタンの画像を変更する
				R003Activity.this.changeDeodorizerButtonImage(mTurbo);
			}
		});
	}

	private class PopupCloseTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// The popup is looked up on each touch; if the view is missing, the touch does
			// nothing.
			ViewGroup group = (ViewGroup)findViewById(R.id.R003FeePopup);

			if(group != null) {
				group.setVisibility(View.GONE);
			}
		}
	}

	private class ControlTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// Touching turbo only sends a change request and does not swap the image here; the
			// image changes when deodorizerStateChange reports the new state. Ids not listed fall
			// to default and send nothing.
			int resouceId = view.getId();

			switch(resouceId) {
			case R.id.R003WashAImageView:
				ClassicBluetoothManager.getInstance().sendWashLargeMessage();
				break;
			case R.id.R003WashBImageView:
				ClassicBluetoothManager.getInstance().sendWashSmallMessage();
				break;
			case R.id.R003TurboImageView:
				ClassicBluetoothManager.getInstance().sendDeodorizerChangeMessage();
				break;
			case R.id.R003NozzleImageView:
				ClassicBluetoothManager.getInstance().sendNozzleCleaningMessage();
				break;
			default:
				break;
			}
		}
	}

	private class OperationTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// Unlike the seat-off path, these transitions do not call finish in this listener.
			int resouceId = view.getId();

			switch(resouceId) {
			case R.id.R003OshiriImageView:
				changeActivity("R004Activity");
				break;
			case R.id.R003MildImageView:
				changeActivity("R005Activity");
				break;
			case R.id.R003BidetImageView:
				changeActivity("R006Activity");
				break;
			case R.id.R003DryImageView:
				changeActivity("R007Activity");
				break;
			default:
				break;
			}
		}
	}

	// レイアウト用イベントリスナ
	protected class LayoutTouchListener implements View.OnTouchListener {
		/**
		 * Returning true marks each touch on the popup background as handled.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// 本イベントを消化するリスナ
			return true;
		}
	}
}
