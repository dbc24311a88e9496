/*
 * Drives a remote-control screen for a seated user. onStartImpl binds each button image to an
 * ImageViewTouchListener whose normal and pressed drawables depend on the design type. Touches
 * either send a BLE wash or nozzle command or open a sub-screen. onResumeImpl registers this
 * activity with the NToiletInfoManager singleton for sitting and descaling changes, and
 * onPauseImpl detaches it. Sitting and descaling callbacks post their work through mHandler, which
 * returns to NTR001 when the user stands or refreshes the descaling icon.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

public class NTR003Activity extends AbstractNTRemoteFooter3Activity implements NToiletInfoManager.SittingStateChangeListener, NToiletInfoManager.DescalingRecommendationChangeListener {
	@Override
	protected void onStartImpl() {
		// One instance of each listener is shared by several buttons and picks its action from the
		// touched view's id, so each id bound here must appear in that listener's switch.
		ControlTouchListener	control   = new ControlTouchListener();
		OperationTouchListener  operation = new OperationTouchListener();
		
		Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();
		// A design type other than TYPE_A or TYPE_B binds no buttons; only the footer below is set
		// up.
		if (type == Constants.DESIGN_TYPE.TYPE_A) {
			ImageView					iv = (ImageView)findViewById(R.id.SettingImageView);
			// The first two arguments are the normal and pressed drawables for the button, and the
			// third is the action run on touch.
			ImageViewTouchListener    ivl = new ImageViewTouchListener(R.drawable.common_btn_setting_e,           R.drawable.common_btn_setting_pressed_e, new ConfigTouchListener ());
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003WashAImageView);
			// TYPE_A uses the "2" drawable variants, while TYPE_B below uses the matching "1"
			// variants with the same listeners.
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_wash_a2_e,    R.drawable.r103_btn_wash_a2_pressed_e, control);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003WashBImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_wash_b2_e,    R.drawable.r103_btn_wash_b2_pressed_e, control);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003OshiriImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_oshiri2_e,    R.drawable.r103_btn_oshiri2_pressed_e, operation);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003MildImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_mild2_e,      R.drawable.r103_btn_mild2_pressed_e  , operation);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003BidetImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_bidet2_e,     R.drawable.r103_btn_bidet2_pressed_e, operation);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003DryImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_dry2_e,       R.drawable.r103_btn_dry2_pressed_e   , operation);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003NozzleImageView);			
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_clean2_e,     R.drawable.r103_btn_clean2_pressed_e, control);
			iv.setOnTouchListener(ivl);
		}
		else if (type == Constants.DESIGN_TYPE.TYPE_B) {
			ImageView					iv = (ImageView)findViewById(R.id.SettingImageView);
			ImageViewTouchListener    ivl = new ImageViewTouchListener(R.drawable.common_btn_setting_e,           R.drawable.common_btn_setting_pressed_e, new ConfigTouchListener ());
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003WashAImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_wash_a1_e,    R.drawable.r103_btn_wash_a1_pressed_e, control);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003WashBImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_wash_b1_e,    R.drawable.r103_btn_wash_b1_pressed_e, control);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003OshiriImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_oshiri1_e,    R.drawable.r103_btn_oshiri1_pressed_e, operation);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003MildImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_mild1_e,      R.drawable.r103_btn_mild1_pressed_e  , operation);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003BidetImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_bidet1_e,     R.drawable.r103_btn_bidet1_pressed_e, operation);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003DryImageView);
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_dry1_e,       R.drawable.r103_btn_dry1_pressed_e   , operation);
			iv.setOnTouchListener(ivl);
			
			iv  = (ImageView)findViewById(R.id.R003NozzleImageView);			
			ivl = new ImageViewTouchListener(R.drawable.r103_btn_clean1_e,     R.drawable.r103_btn_clean1_pressed_e, control);
			iv.setOnTouchListener(ivl);
		}
		
		// Runs for every design type, including ones that bound no buttons.
		setupFooter(R.id.R003Footer);
	}
	
	@Override
	protected void onResumeImpl() {
		// With the debug flag set, resume does nothing: no seat check, no listener registration
		// and no descaling icon update.
		if (Constants.DEBUG_UI_CHECK_SEATON) {
		}
		else {
			NToiletInfoManager manager = NToiletInfoManager.getInstance();
			// If no one is seated at resume, the screen returns to NTR001 with clear-top and
			// finishes. The descaling listener below is still registered on this path.
			if (manager.isSittingSenser() == false) {
				changeActivityClearTop("nt.NTR001Activity");
				finish();
			}
			else {
				manager.setSittingStateChangeListener(this);
			}
			
			// Registered on both branches, and the icon is refreshed right away, so it reflects
			// the current recommendation without waiting for a change event.
			manager.setDescalingRecommendationChangeListener(this);
			setDescaleIcon();
		}
	}
	
	@Override
	protected void onPauseImpl() {
		// Passing null detaches this activity, so the manager has no listener pointing at a paused
		// screen.
		NToiletInfoManager manager = NToiletInfoManager.getInstance();
		manager.setSittingStateChangeListener(null);
		manager.setDescalingRecommendationChangeListener(null);
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// Picks the layout per design type and returns 0 for any other type.
		switch (type) {
		case TYPE_A:
			return R.layout.r003_nt;

		case TYPE_B:
			return R.layout.r103_nt;
	
		default:
			return 0;
		}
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
		// The same title drawable is used for every design type.
		return R.drawable.r103_title;
	}
	
	@SuppressWarnings("unused")
	private class PopupCloseTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// The null check keeps this harmless when the current layout has no fee popup.
			ViewGroup vg =(ViewGroup) findViewById(R.id.R003FeePopup);
			if (vg != null)
				vg.setVisibility(View.GONE);
		}
	}
	
	protected class LayoutTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returning true consumes every touch, so it does not reach views underneath.
			return true;
		}
	}

	protected class ConfigTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			changeActivity("nt.NTS002Activity");
		}
	}

	/**
	 * Opens the sub-screen for the touched button. An id not listed here does nothing.
	 */
	private class OperationTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			int resouceId = view.getId();
			switch(resouceId) {
			case R.id.R003OshiriImageView:
				changeActivity("nt.NTR004Activity");
				break;
				
			case R.id.R003MildImageView:
				changeActivity("nt.NTR005Activity");
				break;
				
			case R.id.R003BidetImageView:
				changeActivity("nt.NTR006Activity");
				break;
				
			case R.id.R003DryImageView:
				changeActivity("nt.NTR007Activity");
				break;
			}
		}
	}

	/**
	 * Sends a BLE command for the touched button: wash A sends the large wash, wash B the small
	 * wash, and the nozzle button a cleaning message.
	 */
	private class ControlTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			int resouceId = view.getId();
			switch(resouceId) {
			case R.id.R003WashAImageView:
				BLEManager.getInstance().sendWashLargeMessage();
				break;
				
			case R.id.R003WashBImageView:
				BLEManager.getInstance().sendWashSmallMessage();
				break;
				
			case R.id.R003NozzleImageView:
				BLEManager.getInstance().sendNozzleCleaningMessage();
				break;
			}
		}
	}

	@Override
	public void sittingStateChange(boolean state) {
		// Only a false (not seated) state acts; true is ignored. The switch to NTR001 and the
		// finish are posted through mHandler rather than run inside the callback.
		if (state == false) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					changeActivityClearTop("nt.NTR001Activity");
					finish();
				}
			});
			}
		return;
	}

	@Override
	public void descalingRecommendationChange(boolean state) {
		// Only a true state triggers a refresh. A false state does not hide the icon here; it is
		// hidden only when setDescaleIcon next runs, for example on resume.
		if (state == true) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setDescaleIcon();
				}
			});
		}
	}
	
	/**
	 * Each call hides the icon first, so it is visible only if every condition below holds.
	 * Example: model 2, setting 2 and recommendation true shows it, while model 2 and setting 1 on
	 * a device that is not the EU variant leave it hidden.
	 */
	private void setDescaleIcon() {
		hideDescalingIcon();
		
		NToiletInfoManager manager = NToiletInfoManager.getInstance();
		
		byte model   = NToiletInfoManager.getInstance().getModel();
		byte setting = NToiletInfoManager.getInstance().getLanguageSetting();
		
		// descaling icon only for model 2 with language setting 2, or the Arena 1.4 EU variant
		if ((model == 2 && setting == 2) ||
			 NToiletInfoManager.getInstance().isArene1_4_Eu() == true) {
			if (manager.getDescalingRecommendation() == true) {
				showDescalingIcon();
			}
		}
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so the icon keeps its space in the layout.
	 */
	private void hideDescalingIcon() {
		ImageView iv = (ImageView)findViewById(R.id.R003DescalingImage);
		iv.setVisibility(ImageView.INVISIBLE);
	}
	
	private void showDescalingIcon() {
		ImageView iv = (ImageView)findViewById(R.id.R003DescalingImage);
		iv.setVisibility(ImageView.VISIBLE);
	}
}
