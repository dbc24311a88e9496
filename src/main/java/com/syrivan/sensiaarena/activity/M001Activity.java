/*
 * Runs the music playback screen. onStartImpl puts touch listeners on the shuffle, repeat,
 * previous, next, play, pause and library images, sets the width of the three track text views,
 * and binds the volume seek bar to the music stream. While the screen is resumed, a Handler is
 * registered with the MusicController singleton so the controller can refresh track info or reset
 * the screen, and the handler is cleared on pause. setMusicInfo and resetDisplay are the two
 * display states. setMusicInfo shows the current entity with pause visible. resetDisplay blanks
 * the fields, shows play and moves to M002Activity with the library type from the launching
 * Intent.
 */
package com.syrivan.sensiaarena.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.music.MusicController;
import com.syrivan.sensiaarena.music.MusicEntity;

/**
 * 音楽再生コントロール Activity
 * 
 */
public class M001Activity extends AbstractRemoteFooter5TopBlackActivity {
	/**
	 * Library type read from the launching Intent, 0 when the extra is absent, and passed back in
	 * the same extra when resetDisplay opens M002Activity.
	 */
	private int mLibraryType = 0;

	// Repeat ボタンのタッチリスナ
	private ImageViewTouchListener mRepeatTouchListener = null;

	/**
	 * Activity 起動時の処理
	 */
	@Override
	protected void onStartImpl() {
		Intent intent = this.getIntent();
		this.mLibraryType = intent.getIntExtra("EXTRA_MUSIC_LIBRARY_TYPE", 0);

		// ヘッダトップ画像
		View headerView = mView.findViewById(R.id.M001Header);
		ImageView topImageView = (ImageView) headerView.findViewById(R.id.HeaderTopImageView);
		// Each ImageViewTouchListener is built from a normal drawable, a pressed drawable and a
		// callback that receives the touched view.
		ImageViewTouchListener topTouchListener = new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
		topImageView.setOnTouchListener(topTouchListener);

		// トラック操作
		TrackChangeTouchListener trackChangeTouchListener = new TrackChangeTouchListener();

		// 再生/停止操作
		PlayChangeTouchListener playChangeTouchListener = new PlayChangeTouchListener();

		// シャッフル設定
		ImageView shuffleImageView = (ImageView) findViewById(R.id.M001ShuffleImageView);
		ImageViewTouchListener shuffleTouchListener = new ImageViewTouchListener(R.drawable.m001_btn_shuffle, R.drawable.m001_btn_shuffle_pressed, new ShuffleTouchListener());
		shuffleImageView.setOnTouchListener(shuffleTouchListener);
		// Shows the shuffle image for the controller's current state; only a true value changes
		// the image here.
		this.changeShuffleImage(MusicController.getInstance().isShuffle());

		// Repeat 設定
		ImageView repeatImageView = (ImageView) findViewById(R.id.M001RepeatImageView);
		// Kept in a field because changeRepeatImage swaps this listener's normal and pressed
		// drawables when the repeat state changes.
		this.mRepeatTouchListener = new ImageViewTouchListener(R.drawable.m001_btn_repeat_all, R.drawable.m001_btn_repeat_all_pressed, new RepeatTouchListener());
		repeatImageView.setOnTouchListener(this.mRepeatTouchListener);
		// Must run after the field above is set, since the OFF and ONE branches of
		// changeRepeatImage call methods on it.
		this.changeRepeatImage(MusicController.getInstance().getRepeatState());

		// 前トラック操作
		ImageView previousImageView = (ImageView) findViewById(R.id.M001PrevImageView);
		// Previous and next share one TrackChangeTouchListener, which tells them apart by view id.
		ImageViewTouchListener previousTouchListener = new ImageViewTouchListener(R.drawable.m001_btn_prev, R.drawable.m001_btn_prev_pressed, trackChangeTouchListener);
		previousImageView.setOnTouchListener(previousTouchListener);

		// 次トラック操作
		ImageView nextImageView = (ImageView) findViewById(R.id.M001NextImageView);
		ImageViewTouchListener nestTouchListener = new ImageViewTouchListener(R.drawable.m001_btn_next, R.drawable.m001_btn_next_pressed, trackChangeTouchListener);
		nextImageView.setOnTouchListener(nestTouchListener);

		// 再生操作
		ImageView playImageView = (ImageView) findViewById(R.id.M001PlayImageView);
		ImageViewTouchListener playTouchListener = new ImageViewTouchListener(R.drawable.m001_btn_play, R.drawable.m001_btn_play_pressed, playChangeTouchListener);
		playImageView.setOnTouchListener(playTouchListener);
		// Play starts hidden and pause visible, matching what setMusicInfo shows on resume;
		// resetDisplay and PlayChangeTouchListener swap the pair.
		playImageView.setVisibility(View.GONE);

		// 停止操作
		ImageView pauseImageView = (ImageView) findViewById(R.id.M001PauseImageView);
		ImageViewTouchListener pauseTouchListener = new ImageViewTouchListener(R.drawable.m001_btn_pause, R.drawable.m001_btn_pause_pressed, playChangeTouchListener);
		pauseImageView.setOnTouchListener(pauseTouchListener);

		// ライブラリ遷移
		ImageView libraryImageView = (ImageView) findViewById(R.id.M001LibraryImageView);
		ImageViewTouchListener libraryTouchListener = new ImageViewTouchListener(R.drawable.m001_btn_library, R.drawable.m001_btn_library_pressed, new MusicLibraryTouchListener());
		libraryImageView.setOnTouchListener(libraryTouchListener);

		// 詳細画像の幅からWidth の幅
		Drawable detailDrawable = this.getResources().getDrawable(R.drawable.m001_detail);
		Drawable spacer02Drawable = this.getResources().getDrawable(R.drawable.m001_spacer_02);
		Drawable spacer03Drawable = this.getResources().getDrawable(R.drawable.m001_spacer_03);
		// 詳細画像幅- その他画像の幅の和
		int width = detailDrawable.getIntrinsicWidth() - spacer02Drawable.getIntrinsicWidth() - spacer03Drawable.getIntrinsicWidth();

		// アーティスト設定
		TextView artistTextView = (TextView) mView.findViewById(R.id.M001ArtistTextView);
		ViewGroup.LayoutParams artistLayoutParams = artistTextView.getLayoutParams();
		// The same width goes to artist, title and album so the three lines line up.
		artistLayoutParams.width = width;
		artistTextView.setLayoutParams(artistLayoutParams);

		// MusicTitle 設定
		TextView musicTextView = (TextView) mView.findViewById(R.id.M001MusicTextView);
		ViewGroup.LayoutParams musicLayoutParams = musicTextView.getLayoutParams();
		musicLayoutParams.width = width;
		musicTextView.setLayoutParams(musicLayoutParams);

		// Album Title 設定
		TextView albumTextView = (TextView) mView.findViewById(R.id.M001AlbumTextView);
		ViewGroup.LayoutParams albumLayoutParams = albumTextView.getLayoutParams();
		albumLayoutParams.width = width;
		albumTextView.setLayoutParams(albumLayoutParams);

		// 音量操作
		SeekBar volumeseekBar = (SeekBar) findViewById(R.id.M001VolumeSeekBar);
		// AudioManager を取得
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 最大ボリューム値を取得
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 最大ボリューム値を設定
		volumeseekBar.setMax(maxVolume);
		// 現在のボリューム値を取得
		int nowVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 現在のボリューム値を設定
		volumeseekBar.setProgress(nowVolume);
		// 音量操作リスナを設定
		volumeseekBar.setOnSeekBarChangeListener(new VolumeSeekBarChangeListener());

		// 320dpi の端末ではつまみのオフセットを調整
		Display display = this.getWindowManager().getDefaultDisplay();
		// Only on displays reporting exactly 320 dpi is the thumb offset set, to 30; other
		// densities keep the default offset.
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		if (outMetrics.densityDpi == 320) {
			volumeseekBar.setThumbOffset(20 + 10);
		}

		// Footer is set up with the music tab selected.
		this.setupFooter(R.id.M001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.MUSIC);
	}

	/**
	 * Activity 再開時の処理
	 */
	@Override
	protected void onResumeImpl() {
		// The handler is registered only between resume and pause, so controller messages reach
		// this screen only while it is in front; setMusicInfo then shows the current track at
		// once.
		MusicController.getInstance().setHandler(mMusicControllerHandler);
		this.setMusicInfo();
	}

	@Override
	protected void onPauseImpl() {
		// Detaches the handler registered in onResumeImpl.
		MusicController.getInstance().setHandler(null);
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// One layout serves every design type.
		return R.layout.m001;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.M001Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.m001_title;
	}

	/**
	 * 自身でボリューム値を操作するので、シークバーの値を更新
	 */
	@Override
	protected boolean onVolumeKey(KeyEvent event) {
		// Copies the current music stream volume into the seek bar, then returns whatever the
		// superclass volume key handling returns.
		SeekBar volumeseekBar = (SeekBar) findViewById(R.id.M001VolumeSeekBar);
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int nowVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeseekBar.setProgress(nowVolume);
		return super.onVolumeKey(event);
	}

	/**
	 * 音楽コントローラからのHandler
	 */
	private final Handler mMusicControllerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message what 1 resets the screen and leaves it, what 2 refreshes the track info, and
			// other codes are ignored.
			switch (msg.what) {
			case 1: {
				// 表示リセット
				M001Activity.this.resetDisplay();
				break;
			}
			case 2: {
				// 曲情報更新
				M001Activity.this.setMusicInfo();
				break;
			}
			}
		}
	};

	/**
	 * 表示リセット
	 */
	private void resetDisplay() {
		// Shows play, hides pause and blanks the three text views, then starts M002Activity with
		// the same library type and finishes this activity.
		ImageView playImageView = (ImageView) findViewById(R.id.M001PlayImageView);
		playImageView.setVisibility(View.VISIBLE);
		ImageView pauseImageView = (ImageView) findViewById(R.id.M001PauseImageView);
		pauseImageView.setVisibility(View.GONE);

		TextView artistTextView = (TextView) findViewById(R.id.M001ArtistTextView);
		artistTextView.setText("");
		TextView musicTextView = (TextView) findViewById(R.id.M001MusicTextView);
		musicTextView.setText("");
		TextView albumTextView = (TextView) findViewById(R.id.M001AlbumTextView);
		albumTextView.setText("");

		// 一度、M002Activity に遷移
		Intent intent = new Intent();
		// Targets the next screen by explicit package and class name.
		intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.M002Activity");
		intent.putExtra("EXTRA_MUSIC_LIBRARY_TYPE", this.mLibraryType);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Opposite of resetDisplay: pause visible, play hidden, and the text filled from the
	 * controller's current entity.
	 */
	private void setMusicInfo() {
		ImageView pauseImageView = (ImageView) findViewById(R.id.M001PauseImageView);
		pauseImageView.setVisibility(View.VISIBLE);
		ImageView playImageView = (ImageView) findViewById(R.id.M001PlayImageView);
		playImageView.setVisibility(View.GONE);

		// Requires a current entity, since its artist, title and album fields are read directly.
		MusicEntity musicEntity = MusicController.getInstance().getCurrentMusicEntity();

		TextView artistTextView = (TextView) findViewById(R.id.M001ArtistTextView);
		artistTextView.setText(musicEntity.artist);
		TextView musicTextView = (TextView) findViewById(R.id.M001MusicTextView);
		musicTextView.setText(musicEntity.title);
		TextView albumTextView = (TextView) findViewById(R.id.M001AlbumTextView);
		albumTextView.setText(musicEntity.album);
	}

	/**
	 * Repetイメージ変更
	 * 
	 * @param repeatState
	 */
	private void changeRepeatImage(MusicController.MC_REPEAT_STETE repeatState) {
		ImageView repeatImageView = (ImageView) findViewById(R.id.M001RepeatImageView);
		// OFF shows repeat-all and restores the repeat-all drawables on the listener. ALL only
		// changes the shown image and leaves the listener's drawables as they were. ONE swaps in
		// the repeat-once drawables.
		switch (repeatState) {
		case OFF:
			repeatImageView.setImageResource(R.drawable.m001_btn_repeat_all);
			this.mRepeatTouchListener.changeImage(R.drawable.m001_btn_repeat_all, R.drawable.m001_btn_repeat_all_pressed);
			break;

		case ALL:
			repeatImageView.setImageResource(R.drawable.m001_btn_repeat_all_selected);
			break;

		case ONE:
			repeatImageView.setImageResource(R.drawable.m001_btn_repeat_once_selected);
			this.mRepeatTouchListener.changeImage(R.drawable.m001_btn_repeat_once_selected, R.drawable.m001_btn_repeat_once_pressed);
			break;

		default:
			break;
		}
	}

	/**
	 * シャッフル時イメージ変更
	 * 
	 * @param isShuffle
	 */
	private void changeShuffleImage(boolean isShuffle) {
		ImageView shuffleImageView = (ImageView) findViewById(R.id.M001ShuffleImageView);
		// Only the shuffled state sets an image here.
		if (isShuffle) {
			shuffleImageView.setImageResource(R.drawable.m001_btn_shuffle_selected);
		}
	}

	/**
	 * 音量操作リスナ
	 * 
	 */
	private class VolumeSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		// AudioManager を取得
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		/**
		 * Left empty because the volume is applied continuously in onProgressChanged.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * Also runs for programmatic setProgress calls with fromUser false; since fromUser is not
		 * checked, syncing the bar writes the same volume back to the stream.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// ボリュームを設定
			this.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	}

	private class ShuffleTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// Acts only on the shuffle image; shuffle() returns the new state, which picks the
			// image.
			if (v.getId() == R.id.M001ShuffleImageView) {
				boolean isShuffle = MusicController.getInstance().shuffle();
				M001Activity.this.changeShuffleImage(isShuffle);
			}
		}
	}

	private class RepeatTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// repeat() advances the controller's repeat state and returns it, and that value
			// selects the image and drawables.
			MusicController.MC_REPEAT_STETE repeatState = MusicController.getInstance().repeat();
			M001Activity.this.changeRepeatImage(repeatState);
		}
	}

	private class TrackChangeTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// Starts false so a failed prev() or next(), or a view matching neither id, goes to
			// resetDisplay. For example, when next() returns false, the fields are blanked and the
			// screen moves to M002Activity.
			boolean isSuccess = false;
			if (v.getId() == R.id.M001PrevImageView) {
				isSuccess = MusicController.getInstance().prev();
			} else if (v.getId() == R.id.M001NextImageView) {
				isSuccess = MusicController.getInstance().next();
			}
			if (!isSuccess) {
				M001Activity.this.resetDisplay();
			} else {
				M001Activity.this.setMusicInfo();
			}
		}
	}

	private class PlayChangeTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View v) {
			// One listener serves both buttons: it hides the touched view and shows the other.
			// Pause calls pause(); any other view is treated as play, which calls play() and
			// refreshes the track info.
			v.setVisibility(View.GONE);
			if (v.getId() == R.id.M001PauseImageView) {
				ImageView playImageView = (ImageView) findViewById(R.id.M001PlayImageView);
				playImageView.setVisibility(View.VISIBLE);
				MusicController.getInstance().pause();
			} else {
				ImageView pauseImageView = (ImageView) findViewById(R.id.M001PauseImageView);
				pauseImageView.setVisibility(View.VISIBLE);
				MusicController.getInstance().play();
				M001Activity.this.setMusicInfo();
			}
		}
	}

	private class MusicLibraryTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// Opens the library screen by name through changeActivity and then finishes this
			// screen.
			M001Activity.this.changeActivity("M002Activity");
			M001Activity.this.finish();
		}
	}
}
