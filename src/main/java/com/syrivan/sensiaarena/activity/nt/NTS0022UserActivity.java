/*
 * Shows one user's settings screen, chosen by the EXTRA_USER_INDEX intent extra. onStartImpl sets
 * the title image for that user and attaches one shared ButtonTouchListener to the Start and Edit
 * images, which it tells apart by view id. Start stores a UserSettingManager for that user in the
 * ApplicationSettingManager singleton, sends a message through the BLEManager singleton and closes
 * the screen; Edit opens NTS003Activity with the same index.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.setting.UserSettingManager;

public class NTS0022UserActivity extends AbstractNTRemoteFooter3Activity {

/*=============================================================================
	[ Variable Declaration ]
 =============================================================================*/	
	protected int mUserIndex = 0;

/*=============================================================================
    [ Virtual Mehtod ]
 =============================================================================*/ 	

	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();
		// NTS002Activity puts the tapped row position, 0 to 3, here; a missing extra falls back to
		// user 0.
		mUserIndex = intent.getIntExtra("EXTRA_USER_INDEX", 0);
		
		// Title ImageView
		ImageView imageView= (ImageView)mView.findViewById(R.id.S0022UserTitleImageView);
	    // Each index 0 to 3 picks its own title drawable; any other index leaves the title image
	    // as the layout defines it.
	    switch (mUserIndex) {
	    
		case 0:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.s002_2_user_title_user1_e));
			break;

		case 1:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.s002_2_user_title_user2_e));
			break;
			
		case 2:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.s002_2_user_title_user3_e));
			break;

		case 3:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.s002_2_user_title_user4_e));
			break;

		default:
			break;
		}
	    
	    // One listener instance serves both images, since didTouch branches on the touched view's
	    // id.
	    ButtonTouchListener buttonTouchListener = new ButtonTouchListener();
	    // Start ImageView
        imageView= (ImageView)mView.findViewById(R.id.S0022UserStartImageView);
        ImageViewTouchListener listener = new ImageViewTouchListener(R.drawable.s002_2_user_btn_start_e, R.drawable.s002_2_user_btn_start_pressed_e, buttonTouchListener);
        imageView.setOnTouchListener(listener);
        
        
        // Edit ImageView
        imageView= (ImageView)mView.findViewById(R.id.S0022UserEditImageView);
        listener = new ImageViewTouchListener(R.drawable.s002_2_user_btn_edit_e, R.drawable.s002_2_user_btn_edit_pressed_e, buttonTouchListener);
        imageView.setOnTouchListener(listener);
        
        setupFooter(R.id.NTS0022UserFooter);
        hideInfoButton();
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.s002_2_user_nt;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		// Returns 0 here and in getTitleResouceIdAtType, so this screen supplies no header view id
		// or title drawable.
		return 0;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return 0;
	}
	
	
	

	/*=============================================================================
	    [ Private Method ]          
	 =============================================================================*/	 		 
	
	 /**===========================================================================
		* <p> Start / Edit Button Image Touch Callback 
		*/ 	
	private class ButtonTouchListener implements ImageTouchListener {
		
		@Override
		public void didTouch(View view) {
			
			// The id of the touched image decides the action; an image with any other id is
			// ignored.
			int resouceId = view.getId();
			switch (resouceId) {
			case R.id.S0022UserStartImageView:
			{	
				// 설정된 유저 사용 세팅 명령을 보낸다.
				ApplicationSettingManager applicationSettingManager = ApplicationSettingManager.getInstance();
				// Built for the current mUserIndex with the application context rather than this
				// activity, which finishes right after.
				UserSettingManager userSettingManager = new UserSettingManager(getApplicationContext(), mUserIndex);
				// The user's settings are registered before the message is sent and before the
				// screen closes.
				applicationSettingManager.setUsersSetting(userSettingManager);
				
				// Message를 보낸다.
				sendCustomSettingMessage();
				
				// 이전 UI로 돌아간다
				finish();				
			}
				break;
			case R.id.S0022UserEditImageView:
			{
				Bundle extra = new Bundle();
				// The same index is passed on, so the edit screen opens on the user shown here.
				extra.putInt("EXTRA_USER_INDEX", mUserIndex);
				changeActivity("nt.NTS003Activity", extra);
			}
				break;
			default:
				break;
			}
		}
		
	}	
	
	
	/**
	 * Sends through the shared BLEManager with a null argument, so what goes out is decided inside
	 * BLEManager.
	 */
	private void sendCustomSettingMessage() {

		BLEManager bleManager = BLEManager.getInstance();
		
		bleManager.sendMessage(null);

	}
	
	
}
