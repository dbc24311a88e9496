/*
 * Builds the five-button bottom bar of a screen: a top button and a diary button that always get
 * navigation listeners, plus music, info and config buttons, each of which is either wired to
 * navigate or, when it matches the given tab type, shown pressed with no navigation action. Each
 * button gets an ImageViewTouchListener built from two drawables and an optional action, and the
 * bar itself is looked up in the activity's mView, so that view must already exist when
 * setupFooter is called.
 */
package com.syrivan.sensiaarena.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/*
 * フッターが5つのAbstractクラス
 */
public abstract class AbstractRemoteFooter5TopBlackActivity extends AbstractFooterActivity {
    /**
     * Looks up the bar by bottomBarResouceId inside mView and does nothing if it is absent;
     * tabType decides which of music, info or config is marked as the current page, and any other
     * value leaves all five buttons navigable.
     */
    protected void setupFooter(final int bottomBarResouceId, final Constants.REMOTE_FOOTER_TAB_TYPE tabType) {
        // 下部バーを取得
        final LinearLayout bottomBar = (LinearLayout) this.mView.findViewById(bottomBarResouceId);
        // フッターがある場合のみ追加
        if (bottomBar != null) {

            // フッターを作成（上部ボタン）
            final ImageView topIV = (ImageView) bottomBar.findViewById(R.id.FooterTopImageView);
            // The top button has no "current page" case, so it is wired with its normal and
            // pressed drawables and a TopTouchListener whatever tabType is.
            final ImageViewTouchListener topIVL = new ImageViewTouchListener(R.drawable.common_tab5b_top, R.drawable.common_tab5b_top_pressed, new TopTouchListener());
            topIV.setOnTouchListener(topIVL);

            // 日誌ボタン
            final ImageView dialyIV = (ImageView) bottomBar.findViewById(R.id.FooterDialyImageView);
            // The diary button is likewise always given its listener, since no tab type marks it
            // as current.
            final ImageViewTouchListener dialyIVL = new ImageViewTouchListener(R.drawable.common_tab5b_diary, R.drawable.common_tab5b_diary_pressed,
                    new DiaryTouchListener());
            dialyIV.setOnTouchListener(dialyIVL);

            // 音楽ボタン
            final ImageView musicIV = (ImageView) bottomBar.findViewById(R.id.FooterMusicImageView);
            ImageViewTouchListener musicIVL;
            // On the music page the image is switched to the pressed drawable at once, and the
            // listener gets the two drawables in reverse order with a null action, so the button
            // leads nowhere from its own page.
            if (tabType == Constants.REMOTE_FOOTER_TAB_TYPE.MUSIC) {
                // このページが音楽ページの場合は押下状態にして、遷移リスナーは登録しない
                musicIV.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_music_pressed));
                musicIVL = new ImageViewTouchListener(R.drawable.common_tab5b_music_pressed, R.drawable.common_tab5b_music,
                        null);
            } else {
                // このページが音楽ページではない場合は非押下状態にして、リスナーを登録する
                musicIVL = new ImageViewTouchListener(R.drawable.common_tab5b_music, R.drawable.common_tab5b_music_pressed,
                        new MusicTouchListener());
            }
            // Only the listener step is guarded here; the info and config lookups below have no
            // such check, so every bar layout passed in must contain those two image views.
            if (musicIV != null) {
                // 音楽ボタンだけは存在しない画面もあるので、null以外のみ登録
                musicIV.setOnTouchListener(musicIVL);
            }

            // お知らせボタン
            final ImageView infoIV = (ImageView) bottomBar.findViewById(R.id.FooterInfoImageView);
            ImageViewTouchListener infoIVL;
            // Same scheme as music: on the info page it starts pressed, with reversed drawables
            // and no action.
            if (tabType == Constants.REMOTE_FOOTER_TAB_TYPE.INFO) {
                // このページがお知らせページの場合は押下状態にして、遷移リスナーは登録しない
                infoIV.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_info_pressed));
                infoIVL = new ImageViewTouchListener(R.drawable.common_tab5b_info_pressed, R.drawable.common_tab5b_info,
                        null);
            } else {
                // このページがお知らせページではない場合は非押下状態にして、リスナーを登録する
                infoIVL = new ImageViewTouchListener(R.drawable.common_tab5b_info, R.drawable.common_tab5b_info_pressed,
                        new InfoTouchListener());
            }
            infoIV.setOnTouchListener(infoIVL);

            // 設定ボタン
            final ImageView configIV = (ImageView) bottomBar.findViewById(R.id.FooterConfigImageView);
            ImageViewTouchListener configIVL;
            // Same scheme again for the config top page.
            if (tabType == Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG) {
                // このページが設定トップページの場合は押下状態にして、遷移リスナーは登録しない
                configIV.setImageDrawable(getResources().getDrawable(R.drawable.common_tab5b_config_pressed));
                configIVL = new ImageViewTouchListener(R.drawable.common_tab5b_config_pressed, R.drawable.common_tab5b_config,
                        null);
            } else {
                // このページが設定トップページではない場合は非押下状態にして、リスナーを登録する
                configIVL = new ImageViewTouchListener(R.drawable.common_tab5b_config, R.drawable.common_tab5b_config_pressed,
                        new ConfigTouchListener());
            }
            configIV.setOnTouchListener(configIVL);

        }
    }
}
