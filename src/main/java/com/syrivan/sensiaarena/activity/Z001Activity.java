/*
 * Shows a screen with four agree buttons, each set up the same way and each leading to
 * nt.NTZ000Activity when touched, while pressing back ends the application instead. onStartImpl
 * wires every button with its own normal and pressed drawables and a new ButtonTouchListener,
 * which decides what to do from the touched view's id.
 */
package com.syrivan.sensiaarena.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.activity.nt.AbstractNTActivity;
import com.syrivan.sensiaarena.common.Constants;

public class Z001Activity extends AbstractRemoteFooter5TopBlackActivity {
	
	@Override
	protected void onStartImpl() {
        ImageView imageView = (ImageView)mView.findViewById(R.id.Z001AgreeImageViewE);
        // Each ImageViewTouchListener gets the button's normal and pressed drawables and the
        // callback to run; only the drawable pair and the view differ between the four buttons.
        ImageViewTouchListener logoImageViewTouchListener = new ImageViewTouchListener(R.drawable.z001_btn_agree_e, R.drawable.z001_btn_agree_pressed_e, new ButtonTouchListener());
        imageView.setOnTouchListener(logoImageViewTouchListener);
        
        imageView = (ImageView)mView.findViewById(R.id.Z001AgreeImageViewG);
        logoImageViewTouchListener = new ImageViewTouchListener(R.drawable.z001_btn_agree_g, R.drawable.z001_btn_agree_pressed_g, new ButtonTouchListener());
        imageView.setOnTouchListener(logoImageViewTouchListener);
        
        imageView = (ImageView)mView.findViewById(R.id.Z001AgreeImageViewF);
        logoImageViewTouchListener = new ImageViewTouchListener(R.drawable.z001_btn_agree_f, R.drawable.z001_btn_agree_pressed_f, new ButtonTouchListener());
        imageView.setOnTouchListener(logoImageViewTouchListener);
        
        imageView = (ImageView)mView.findViewById(R.id.Z001AgreeImageViewC);
        logoImageViewTouchListener = new ImageViewTouchListener(R.drawable.z001_btn_agree_c, R.drawable.z001_btn_agree_pressed_c, new ButtonTouchListener());
        imageView.setOnTouchListener(logoImageViewTouchListener);
        
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.z001;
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
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.z001_title;
	}
	
	@Override
	protected boolean onBackKey(KeyEvent event) {
		// アプリケーション終了
		AbstractActivity.setAppFinish(true);
		// The finish flag is set on both AbstractActivity and AbstractNTActivity before this
		// screen closes, and returning true marks the back key as handled.
		AbstractNTActivity.setAppFinish(true);
		finish();
		return true;
	}
	
	private class ButtonTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// All four agree ids lead to the same screen; a touch on any other id does nothing.
			switch(view.getId()){
			case R.id.Z001AgreeImageViewE:
			case R.id.Z001AgreeImageViewG:
			case R.id.Z001AgreeImageViewF:
			case R.id.Z001AgreeImageViewC:
		        changeActivity("nt.NTZ000Activity");
		        break;
			}
		}
	}
	
}
