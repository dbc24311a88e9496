/*
 * Wires a four-button footer of fee, diary, info and config buttons, taking one of two drawable
 * sets from the design type stored in ApplicationSettingManager. setupFooter looks up the bar in
 * mView, then gives each button an ImageViewTouchListener with two drawable ids and that button's
 * callback. The two branches differ only in drawables: tab5a for TYPE_A, tab5d for TYPE_B.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

/**
 * フッタ4つの画面のクラス
 */
public abstract class AbstractNTRemoteFooter4FeeActivity extends AbstractNTRemoteFooterActivity {

	protected void setupFooter(int resourceId) {
		
		LinearLayout bar = (LinearLayout) mView.findViewById(resourceId);
		// If the id is not found in mView, nothing is wired and the method returns quietly.
		if(bar != null){
			
			// The design type is read from the settings on each call, so a changed setting applies
			// the next time a footer is set up.
			Constants.DESIGN_TYPE desingype = ApplicationSettingManager.getInstance().getDesingType();
			switch(desingype){
			case TYPE_A:
				//料金ボタン
				ImageView costButton = (ImageView) bar.findViewById(R.id.FooterFeeImageView);
				ImageViewTouchListener costBtnListener =
				new ImageViewTouchListener(R.drawable.common_tab5a_fee,
																	 R.drawable.common_tab5a_fee_pressed,
																	 new CostTouchListener());
				costButton.setOnTouchListener(costBtnListener);
				
				//ダイアリーボタン
				ImageView diaryButton = (ImageView) bar.findViewById(R.id.FooterDialyImageView);
				ImageViewTouchListener diaryBtnListener =
				new ImageViewTouchListener(R.drawable.common_tab5a_diary,
																	 R.drawable.common_tab5a_diary_pressed,
																	 new DiaryTouchListener());
				diaryButton.setOnTouchListener(diaryBtnListener);
				
				//インフォメーションボタン
				ImageView infoButton = (ImageView) bar.findViewById(R.id.FooterInfoImageView);
				ImageViewTouchListener infoBtnListener =
				new ImageViewTouchListener(R.drawable.common_tab5a_info,
																	 R.drawable.common_tab5a_info_pressed,
																	 new InfoTouchListener());
				infoButton.setOnTouchListener(infoBtnListener);
				
				//コンフィグボタン
				ImageView configButton = (ImageView) bar.findViewById(R.id.FooterConfigImageView);
				ImageViewTouchListener configBtnListener =
				new ImageViewTouchListener(R.drawable.common_tab5a_config,
																	 R.drawable.common_tab5a_config_pressed,
																	 new ConfigTouchListener());
				configButton.setOnTouchListener(configBtnListener);
				break;
			// Same buttons and callbacks as TYPE_A; only the drawable ids change. The B-suffixed
			// locals are needed because all cases of one switch share a single scope.
			case TYPE_B:
				//料金ボタン
				ImageView costButtonB = (ImageView) bar.findViewById(R.id.FooterFeeImageView);
				ImageViewTouchListener costBtnListenerB =
				new ImageViewTouchListener(R.drawable.common_tab5d_fee,
																	 R.drawable.common_tab5d_fee_pressed,
																	 new CostTouchListener());
				costButtonB.setOnTouchListener(costBtnListenerB);
				
				//ダイアリーボタン
				ImageView diaryButtonB = (ImageView) bar.findViewById(R.id.FooterDialyImageView);
				ImageViewTouchListener diaryBtnListenerB =
				new ImageViewTouchListener(R.drawable.common_tab5d_diary,
																	 R.drawable.common_tab5d_diary_pressed,
																	 new DiaryTouchListener());
				diaryButtonB.setOnTouchListener(diaryBtnListenerB);
				
				//インフォメーションボタン
				ImageView infoButtonB = (ImageView) bar.findViewById(R.id.FooterInfoImageView);
				ImageViewTouchListener infoBtnListenerB =
				new ImageViewTouchListener(R.drawable.common_tab5d_info,
																	 R.drawable.common_tab5d_info_pressed,
																	 new InfoTouchListener());
				infoButtonB.setOnTouchListener(infoBtnListenerB);
				
				//コンフィグボタン
				ImageView configButtonB = (ImageView) bar.findViewById(R.id.FooterConfigImageView);
				ImageViewTouchListener configBtnListenerB =
				new ImageViewTouchListener(R.drawable.common_tab5d_config,
																	 R.drawable.common_tab5d_config_pressed,
																	 new ConfigTouchListener());
				configButtonB.setOnTouchListener(configBtnListenerB);
				break;
			// Any other design type leaves all four buttons without touch listeners.
			default:
				break;
			}
		}
	}
}
