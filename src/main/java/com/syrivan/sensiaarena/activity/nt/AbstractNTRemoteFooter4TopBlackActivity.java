/*
 * Wires a four-button footer (home, diary, info, config) with the tab4b drawables and marks the
 * screen's own tab. Home and diary always get their callbacks. For info and config, a button
 * matching currentTab shows its pressed image at once and gets its drawables swapped and no
 * callback; a button that does not match gets its normal drawables and callback.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * フッタ4つの画面のクラス
 */
public abstract class AbstractNTRemoteFooter4TopBlackActivity extends AbstractNTFooterActivity {


	/**
	 * フッターのボタンを設定します。
	 */
	protected void setupFooter(int resourceId, Constants.REMOTE_FOOTER_TAB_TYPE currentTab) {
		
		LinearLayout bar = (LinearLayout) mView.findViewById(resourceId);
		if(bar != null){
			
			//ホームボタン
			ImageView homeButton = (ImageView) bar.findViewById(R.id.FooterTopImageView);
			// The home image comes from the common_nt_tab4b set, unlike the other buttons here.
			ImageViewTouchListener homeBtnlistener =
			new ImageViewTouchListener(R.drawable.common_nt_tab4b_top,
																 R.drawable.common_nt_tab4b_top_pressed,
																 new TopTouchListener());
			homeButton.setOnTouchListener(homeBtnlistener);
			
			//日誌ボタン
			ImageView diaryButton = (ImageView) bar.findViewById(R.id.FooterDialyImageView);
			ImageViewTouchListener diaryBtnlistener =
			new ImageViewTouchListener(R.drawable.common_tab4b_diary,
																 R.drawable.common_tab4b_diary_pressed,
																 new DiaryTouchListener());
			diaryButton.setOnTouchListener(diaryBtnlistener);
			
			//情報ボタン
			ImageViewTouchListener infoBtnlistener = null;
			ImageView infoButton = (ImageView) bar.findViewById(R.id.FooterInfoImageView);
			if(currentTab == Constants.REMOTE_FOOTER_TAB_TYPE.INFO){
				// Showing the pressed image now marks info as the current tab before any touch.
				infoButton.setImageDrawable(getResources().getDrawable(R.drawable.common_tab4b_info_pressed));
				// With the drawable ids swapped and a null callback, this tab's listener has no
				// screen action to run when touched.
				infoBtnlistener =
				new ImageViewTouchListener(R.drawable.common_tab4b_info_pressed,
																	 R.drawable.common_tab4b_info,
																	 null);
				
			}else{
				infoBtnlistener =
				new ImageViewTouchListener(R.drawable.common_tab4b_info,
																	 R.drawable.common_tab4b_info_pressed,
																	 new InfoTouchListener());
			}
			infoButton.setOnTouchListener(infoBtnlistener);
			

			//コンフィグボタン
			ImageViewTouchListener configBtnlistener = null;
			ImageView configButton = (ImageView) bar.findViewById(R.id.FooterConfigImageView);
			// Config follows the same rule as info. A currentTab that is neither leaves both
			// buttons with their normal callbacks.
			if(currentTab == Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG){
				configButton.setImageDrawable(getResources().getDrawable(R.drawable.common_tab4b_config_pressed));
				configBtnlistener =
				new ImageViewTouchListener(R.drawable.common_tab4b_config_pressed,
																	 R.drawable.common_tab4b_config,
																	 null);
				
			}else{
				configBtnlistener =
				new ImageViewTouchListener(R.drawable.common_tab4b_config,
																	 R.drawable.common_tab4b_config_pressed,
																	 new ConfigTouchListener());
			}
			configButton.setOnTouchListener(configBtnlistener);
			
		}
	}
}
