/*
 * Wires the five footer buttons of remote-control screens that include a fee button. The bottom
 * bar is found inside mView and the design type is read from ApplicationSettingManager. The fee,
 * diary, music, info and config image views each get an ImageViewTouchListener holding a normal
 * drawable, a pressed drawable and the button's action. The fee button runs CostTouchListener; the
 * other four use the same actions as the four-button footer. TYPE_A uses the tab5a images and
 * TYPE_B the tab5d images. setupFooter must run after mView holds a layout containing the bar.
 */
package com.syrivan.sensiaarena.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

/**
 * コントローラ画面で5つのボタンを持っているフッタークラス（料金実装バージョン）
 *
 */
public abstract class AbstractRemoteFooter5FeeActivity extends AbstractRemoteFooterActivity{
	/**
	 * フッター部に画像を設定し、タッチ時の画像切り替え処理を追加
	 * @param bottomBarResouceId
	 */
	protected void setupFooter(int bottomBarResouceId)
	{
		//ボトムバーのレイアウト取得
		LinearLayout bottomBar = (LinearLayout)mView.findViewById(bottomBarResouceId);
		// If the id names no view in mView, nothing is wired and the method simply returns.
		if(bottomBar != null)
		{
			// The type comes from the settings manager rather than mDesignType. Any value other
			// than TYPE_A or TYPE_B skips both cases and leaves all five buttons without
			// listeners.
			Constants.DESIGN_TYPE type = ApplicationSettingManager.getInstance().getDesingType();
			switch (type) {
			case TYPE_A:
				{
					//料金ボタンの設定
					ImageView feeImageView = (ImageView)bottomBar.findViewById(R.id.FooterFeeImageView);
					// The fee button is the only one not found in the four-button footer; its
					// action is CostTouchListener.
					ImageViewTouchListener feeListener = new ImageViewTouchListener(
							R.drawable.common_tab5a_fee,
							R.drawable.common_tab5a_fee_pressed,
							new CostTouchListener());
					feeImageView.setOnTouchListener(feeListener);

					//ダイアリーボタンの設定
					ImageView diaryImageView = (ImageView)bottomBar.findViewById(R.id.FooterDialyImageView);
					ImageViewTouchListener diaryListener = new ImageViewTouchListener(
							R.drawable.common_tab5a_diary,
							R.drawable.common_tab5a_diary_pressed,
							new DiaryTouchListener());
					diaryImageView.setOnTouchListener(diaryListener);

					//音楽ボタンの設定
					ImageView musicImageView = (ImageView)bottomBar.findViewById(R.id.FooterMusicImageView);
					ImageViewTouchListener musicListener = new ImageViewTouchListener(
							R.drawable.common_tab5a_music,
							R.drawable.common_tab5a_music_pressed,
							new MusicTouchListener());
					musicImageView.setOnTouchListener(musicListener);

					//インフォメーションボタンの設定
					ImageView infoImageView = (ImageView)bottomBar.findViewById(R.id.FooterInfoImageView);
					ImageViewTouchListener infoListener = new ImageViewTouchListener(
							R.drawable.common_tab5a_info,
							R.drawable.common_tab5a_info_pressed,
							new InfoTouchListener());
					infoImageView.setOnTouchListener(infoListener);

					//設定ボタンの設定
					ImageView configImageView = (ImageView)bottomBar.findViewById(R.id.FooterConfigImageView);
					ImageViewTouchListener configListener = new ImageViewTouchListener(
							R.drawable.common_tab5a_config,
							R.drawable.common_tab5a_config_pressed,
							new ConfigTouchListener());
					configImageView.setOnTouchListener(configListener);
				}
				break;
			// TYPE_B takes the tab5d images, not tab5b. The button set, view ids and actions match
			// TYPE_A exactly, so a change to one branch usually belongs in the other too.
			case TYPE_B:
				{
					//料金ボタンの設定
					ImageView feeImageView = (ImageView)bottomBar.findViewById(R.id.FooterFeeImageView);
					ImageViewTouchListener feeListener = new ImageViewTouchListener(
							R.drawable.common_tab5d_fee,
							R.drawable.common_tab5d_fee_pressed,
							new CostTouchListener());
					feeImageView.setOnTouchListener(feeListener);

					//ダイアリーボタンの設定
					ImageView diaryImageView = (ImageView)bottomBar.findViewById(R.id.FooterDialyImageView);
					ImageViewTouchListener diaryListener = new ImageViewTouchListener(
							R.drawable.common_tab5d_diary,
							R.drawable.common_tab5d_diary_pressed,
							new DiaryTouchListener());
					diaryImageView.setOnTouchListener(diaryListener);

					//音楽ボタンの設定
					ImageView musicImageView = (ImageView)bottomBar.findViewById(R.id.FooterMusicImageView);
					ImageViewTouchListener musicListener = new ImageViewTouchListener(
							R.drawable.common_tab5d_music,
							R.drawable.common_tab5d_music_pressed,
							new MusicTouchListener());
					musicImageView.setOnTouchListener(musicListener);

					//インフォメーションボタンの設定
					ImageView infoImageView = (ImageView)bottomBar.findViewById(R.id.FooterInfoImageView);
					ImageViewTouchListener infoListener = new ImageViewTouchListener(
							R.drawable.common_tab5d_info,
							R.drawable.common_tab5d_info_pressed,
							new InfoTouchListener());
					infoImageView.setOnTouchListener(infoListener);

					//設定ボタンの設定
					ImageView configImageView = (ImageView)bottomBar.findViewById(R.id.FooterConfigImageView);
					ImageViewTouchListener configListener = new ImageViewTouchListener(
							R.drawable.common_tab5d_config,
							R.drawable.common_tab5d_config_pressed,
							new ConfigTouchListener());
					configImageView.setOnTouchListener(configListener);
				}
				break;
			}
		}
	}
}
