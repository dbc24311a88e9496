/*
 * Wires a three-button footer (back, info, power) into a bar found in mView and remembers that
 * bar's id so the buttons can be hidden later. setupFooter must run first: the hide methods look
 * up the bar by the id it stored, and until then that id is 0.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivan.sensiaarena.R;

public abstract class AbstractNTRemoteFooter3Activity extends AbstractNTRemoteFooterActivity {

	protected int mBottomBarResouceId = 0;
	
	/**
	 * フッターのボタンを設定します。
	 */
	protected void setupFooter(int resourceId) {
		
		LinearLayout bar = (LinearLayout) mView.findViewById(resourceId);
		if(bar != null){
			// Stored only when the bar exists, so a failed lookup leaves the previously stored id
			// in place.
			mBottomBarResouceId = resourceId;
			
			//バックボタン
			ImageView backButton = (ImageView) bar.findViewById(R.id.FooterBackImageView);
			// Each button gets an ImageViewTouchListener built from two drawable ids and the
			// callback for that button.
			ImageViewTouchListener backBtnListener = 
					new ImageViewTouchListener(R.drawable.common_btn_back_e,
																		 R.drawable.common_btn_back_pressed_e,
																		 new BackTouchListener());
			backButton.setOnTouchListener(backBtnListener);
			
			//インフォメーションボタン
			ImageView infoButton = (ImageView) bar.findViewById(R.id.FooterInfoImageView);
			ImageViewTouchListener infoBtnListener = 
					new ImageViewTouchListener(R.drawable.common_btn_info_e,
																		 R.drawable.common_btn_info_pressed_e,
																		 new InfoTouchListener());
			infoButton.setOnTouchListener(infoBtnListener);

			//パワーボタン
			ImageView powerButton = (ImageView) bar.findViewById(R.id.FooterPowerImageView);
			ImageViewTouchListener powerBtnListener = 
					new ImageViewTouchListener(R.drawable.common_btn_power_e,
																		 R.drawable.common_btn_power_pressed_e,
																		 new PowerTouchListener());
			powerButton.setOnTouchListener(powerBtnListener);
			
		}
	}
	
	/**
	 *フッターのバックボタンを非表示にします。
	 */
	protected void hideBackButton() {
		LinearLayout bar = (LinearLayout) mView.findViewById(mBottomBarResouceId);
		if(bar != null){
			ImageView backButton    = (ImageView) bar.findViewById(R.id.FooterBackImageView);
			// INVISIBLE keeps the button's space in the row, so the other footer buttons do not
			// shift.
			backButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 *フッターのインフォメーションボタンを非表示にします。
	 */
	protected void hideInfoButton() {
		LinearLayout bar = (LinearLayout) mView.findViewById(mBottomBarResouceId);
		if(bar != null){
			ImageView infoButton    = (ImageView) bar.findViewById(R.id.FooterInfoImageView);
			infoButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 *フッターのパワーボタンを非表示にします。
	 */
	protected void hidePowerButton() {
		LinearLayout bar = (LinearLayout) mView.findViewById(mBottomBarResouceId);
		if(bar != null){
			ImageView powerButton    = (ImageView) bar.findViewById(R.id.FooterPowerImageView);
			powerButton.setVisibility(View.INVISIBLE);
		}
	}

}
