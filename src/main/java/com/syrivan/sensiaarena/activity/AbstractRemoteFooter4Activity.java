/*
 * Wires the four footer buttons of a remote-control screen. It finds the bottom bar inside mView
 * and reads the design type from ApplicationSettingManager. The diary, music, info and config
 * image views each get an ImageViewTouchListener built from a normal drawable, a pressed drawable
 * and that button's action listener. The two design types differ only in using the tab4a or tab4b
 * drawable set; the views and actions are the same. setupFooter must be called after mView holds
 * the inflated layout, since every lookup goes through it.
 */
package com.syrivan.sensiaarena.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

/**
 * コントローラ画面で4つのボタンを持っているフッタークラス
 *
 */
public abstract class AbstractRemoteFooter4Activity extends AbstractRemoteFooterActivity {
	/**
	 * フッター部に画像を設定し、タッチ時の画像切り替え処理を追加
	 * @param bottomBarResouceId
	 */
	protected void setupFooter(int bottomBarResouceId)
	{
		//ボトムバーのレイアウト取得
		LinearLayout bottomBar = (LinearLayout)mView.findViewById(bottomBarResouceId);
		// If the id names no view in mView, the method returns without setting any listener.
		if(bottomBar != null)
		{
			// The design type is read from the settings manager here, not from mDesignType. A
			// value other than TYPE_A or TYPE_B falls through the switch, and no button is wired.
			Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();
			switch (type) {
			case TYPE_A:
				{
					//ダイアリーボタンの設定
					ImageView diaryImageView = (ImageView)bottomBar.findViewById(R.id.FooterDialyImageView);
					// Each button gets its own listener instance. The view ids are looked up
					// inside bottomBar only, so each must exist in that bar, or the
					// setOnTouchListener call on the null result throws NullPointerException.
					ImageViewTouchListener diaryListener = new ImageViewTouchListener(
							R.drawable.common_tab4a_diary,
							R.drawable.common_tab4a_diary_pressed,
							new DiaryTouchListener());
					diaryImageView.setOnTouchListener(diaryListener);

					//音楽ボタンの設定
					ImageView musicImageView = (ImageView)bottomBar.findViewById(R.id.FooterMusicImageView);
					ImageViewTouchListener musicListener = new ImageViewTouchListener(
							R.drawable.common_tab4a_music,
							R.drawable.common_tab4a_music_pressed,
							new MusicTouchListener());
					musicImageView.setOnTouchListener(musicListener);

					//インフォメーションボタンの設定
					ImageView infoImageView = (ImageView)bottomBar.findViewById(R.id.FooterInfoImageView);
					ImageViewTouchListener infoListener = new ImageViewTouchListener(
							R.drawable.common_tab4a_info,
							R.drawable.common_tab4a_info_pressed,
							new InfoTouchListener());
					infoImageView.setOnTouchListener(infoListener);

					//設定ボタンの設定
					ImageView configImageView = (ImageView)bottomBar.findViewById(R.id.FooterConfigImageView);
					ImageViewTouchListener configListener = new ImageViewTouchListener(
							R.drawable.common_tab4a_config,
							R.drawable.common_tab4a_config_pressed,
							new ConfigTouchListener());
					configImageView.setOnTouchListener(configListener);
				}
				break;
			// Same four views and actions as TYPE_A, using the tab4b images.
			case TYPE_B:
				{
					//ダイアリーボタンの設定
					ImageView diaryImageView = (ImageView)bottomBar.findViewById(R.id.FooterDialyImageView);
					ImageViewTouchListener diaryListener = new ImageViewTouchListener(
							R.drawable.common_tab4b_diary,
							R.drawable.common_tab4b_diary_pressed,
							new DiaryTouchListener());
					diaryImageView.setOnTouchListener(diaryListener);

					//音楽ボタンの設定
					ImageView musicImageView = (ImageView)bottomBar.findViewById(R.id.FooterMusicImageView);
					ImageViewTouchListener musicListener = new ImageViewTouchListener(
							R.drawable.common_tab4b_music,
							R.drawable.common_tab4b_music_pressed,
							new MusicTouchListener());
					musicImageView.setOnTouchListener(musicListener);

					//インフォメーションボタンの設定
					ImageView infoImageView = (ImageView)bottomBar.findViewById(R.id.FooterInfoImageView);
					ImageViewTouchListener infoListener = new ImageViewTouchListener(
							R.drawable.common_tab4b_info,
							R.drawable.common_tab4b_info_pressed,
							new InfoTouchListener());
					infoImageView.setOnTouchListener(infoListener);

					//設定ボタンの設定
					ImageView configImageView = (ImageView)bottomBar.findViewById(R.id.FooterConfigImageView);
					ImageViewTouchListener configListener = new ImageViewTouchListener(
							R.drawable.common_tab4b_config,
							R.drawable.common_tab4b_config_pressed,
							new ConfigTouchListener());
					configImageView.setOnTouchListener(configListener);
				}
				break;
			}

		}
	}
}
