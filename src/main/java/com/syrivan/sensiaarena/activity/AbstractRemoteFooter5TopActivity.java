/*
 * Wires a five-button footer whose first button runs TopTouchListener, and marks one tab as the
 * current one. It extends AbstractFooterActivity rather than AbstractRemoteFooterActivity. The
 * bottom bar is found inside mView, and the design type comes from ApplicationSettingManager:
 * TYPE_A takes the tab5c images and TYPE_B the tab5b images. Top and diary are always wired with
 * normal and pressed images and their actions. Music, info and config are wired the same way
 * unless aSelectedTab names them; in that case the view shows its pressed image at once and its
 * listener gets the two images swapped and no action.
 */
package com.syrivan.sensiaarena.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

/**
 * コントローラ画面で5つのボタンを持っているフッタークラス（トップ実装バージョン）
 *
 */
public abstract class AbstractRemoteFooter5TopActivity extends AbstractFooterActivity{
	/**
	 * フッター部に画像を設定し、タッチ時の画像切り替え処理を追加
	 * @param bottomBarResouceId
	 */
	protected void setupFooter(int bottomBarResouceId, Constants.REMOTE_FOOTER_TAB_TYPE aSelectedTab)
	{
		//ボトムバーのレイアウト取得
		LinearLayout bottomBar = (LinearLayout)mView.findViewById(bottomBarResouceId);
		// If the id names no view in mView, the method returns with nothing wired or highlighted.
		if(bottomBar != null)
		{
			// A design type other than TYPE_A or TYPE_B matches neither case, so no button is
			// wired and no tab is highlighted.
			Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();
			switch (type) {
			case TYPE_A:
				{
					//トップボタンの設定
					ImageView topImageView = (ImageView)bottomBar.findViewById(R.id.FooterTopImageView);
					// aSelectedTab is never checked for top and diary. Only MUSIC, INFO and CONFIG
					// change how a button is set up, so any other value wires all five buttons
					// normally.
					ImageViewTouchListener topListener = new ImageViewTouchListener(
							R.drawable.common_tab5c_top,
							R.drawable.common_tab5c_top_pressed,
							new TopTouchListener());
					topImageView.setOnTouchListener(topListener);

					//ダイアリーボタンの設定
					ImageView diaryImageView = (ImageView)bottomBar.findViewById(R.id.FooterDialyImageView);
					ImageViewTouchListener diaryListener = new ImageViewTouchListener(
							R.drawable.common_tab5c_diary,
							R.drawable.common_tab5c_diary_pressed,
							new DiaryTouchListener());
					diaryImageView.setOnTouchListener(diaryListener);

					//音楽ボタンの設定
					ImageView musicImageView = (ImageView)bottomBar.findViewById(R.id.FooterMusicImageView);
					ImageViewTouchListener musicListener;
					// Example: with aSelectedTab MUSIC, the music view is set to
					// common_tab5c_music_pressed now. Its listener receives the pressed image
					// first, the normal image second, and a null action, so no MusicTouchListener
					// is attached. Info and config then take their else branches.
					if(aSelectedTab == Constants.REMOTE_FOOTER_TAB_TYPE.MUSIC){
						// The pressed image is put on the view here, before any touch, so the
						// selected tab appears highlighted as soon as the footer is set up.
						musicImageView.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5c_music_pressed));
						
						musicListener = new ImageViewTouchListener(
								R.drawable.common_tab5c_music_pressed,
								R.drawable.common_tab5c_music,
								null);
											
					}else{
						musicListener = new ImageViewTouchListener(
								R.drawable.common_tab5c_music,
								R.drawable.common_tab5c_music_pressed,
								new MusicTouchListener());
					}
					musicImageView.setOnTouchListener(musicListener);

					//インフォメーションボタンの設定
					ImageView infoImageView = (ImageView)bottomBar.findViewById(R.id.FooterInfoImageView);
					ImageViewTouchListener infoListener; 
					// INFO follows the same pattern as MUSIC: pressed image shown at once, images
					// swapped, and no InfoTouchListener.
					if(aSelectedTab == Constants.REMOTE_FOOTER_TAB_TYPE.INFO){
						infoImageView.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5c_info_pressed));
						
						infoListener = new ImageViewTouchListener(
								R.drawable.common_tab5c_info_pressed,
								R.drawable.common_tab5c_info,
								null);
										
					}else{
						infoListener = new ImageViewTouchListener(
								R.drawable.common_tab5c_info,
								R.drawable.common_tab5c_info_pressed,
								new InfoTouchListener());
					}					
					infoImageView.setOnTouchListener(infoListener);
					
					//設定ボタンの設定
					ImageView configImageView = (ImageView)bottomBar.findViewById(R.id.FooterConfigImageView);
					ImageViewTouchListener configListener;
					// CONFIG follows the same pattern: the selected config button shows its
					// pressed image and gets no ConfigTouchListener.
					if(aSelectedTab == Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG)
					{
						configImageView.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5c_config_pressed));
						
						configListener = new ImageViewTouchListener(
								R.drawable.common_tab5c_config_pressed,
								R.drawable.common_tab5c_config,
								null);
						
					}else{
						configListener = new ImageViewTouchListener(
								R.drawable.common_tab5c_config,
								R.drawable.common_tab5c_config_pressed,
								new ConfigTouchListener());
					}
					configImageView.setOnTouchListener(configListener);
				}
				break;
			// TYPE_B repeats the TYPE_A steps one for one with the tab5b images, so any change to
			// the selected-tab handling must be made in both branches.
			case TYPE_B:
				{
					//トップボタンの設定
					ImageView topImageView = (ImageView)bottomBar.findViewById(R.id.FooterTopImageView);
					ImageViewTouchListener topListener = new ImageViewTouchListener(
							R.drawable.common_tab5b_top,
							R.drawable.common_tab5b_top_pressed,
							new TopTouchListener());
					topImageView.setOnTouchListener(topListener);

					//ダイアリーボタンの設定
					ImageView diaryImageView = (ImageView)bottomBar.findViewById(R.id.FooterDialyImageView);
					ImageViewTouchListener diaryListener = new ImageViewTouchListener(
							R.drawable.common_tab5b_diary,
							R.drawable.common_tab5b_diary_pressed,
							new DiaryTouchListener());
					diaryImageView.setOnTouchListener(diaryListener);

					//音楽ボタンの設定
					ImageView musicImageView = (ImageView)bottomBar.findViewById(R.id.FooterMusicImageView);
					ImageViewTouchListener musicListener;
					// Same selected-tab handling as in TYPE_A: the pressed tab5b image is shown
					// now, and the listener has swapped images and a null action.
					if(aSelectedTab == Constants.REMOTE_FOOTER_TAB_TYPE.MUSIC){
						musicImageView.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_music_pressed));
						
						musicListener = new ImageViewTouchListener(
								R.drawable.common_tab5b_music_pressed,
								R.drawable.common_tab5b_music,
								null);
											
					}else{
						musicListener = new ImageViewTouchListener(
								R.drawable.common_tab5b_music,
								R.drawable.common_tab5b_music_pressed,
								new MusicTouchListener());
					}
					musicImageView.setOnTouchListener(musicListener);

					//インフォメーションボタンの設定
					ImageView infoImageView = (ImageView)bottomBar.findViewById(R.id.FooterInfoImageView);
					ImageViewTouchListener infoListener; 
					if(aSelectedTab == Constants.REMOTE_FOOTER_TAB_TYPE.INFO){
						infoImageView.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_info_pressed));
						
						infoListener = new ImageViewTouchListener(
								R.drawable.common_tab5b_info_pressed,
								R.drawable.common_tab5b_info,
								null);
										
					}else{
						infoListener = new ImageViewTouchListener(
								R.drawable.common_tab5b_info,
								R.drawable.common_tab5b_info_pressed,
								new InfoTouchListener());
					}					
					infoImageView.setOnTouchListener(infoListener);
					
					//設定ボタンの設定
					ImageView configImageView = (ImageView)bottomBar.findViewById(R.id.FooterConfigImageView);
					ImageViewTouchListener configListener;
					if(aSelectedTab == Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG)
					{
						configImageView.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_config_pressed));
						
						configListener = new ImageViewTouchListener(
								R.drawable.common_tab5b_config_pressed,
								R.drawable.common_tab5b_config,
								null);
						
					}else{
						configListener = new ImageViewTouchListener(
								R.drawable.common_tab5b_config,
								R.drawable.common_tab5b_config_pressed,
								new ConfigTouchListener());
					}
					configImageView.setOnTouchListener(configListener);
				}
				break;
			}
		}
	}
}
