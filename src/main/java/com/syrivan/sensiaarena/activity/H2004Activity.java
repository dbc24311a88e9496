/*
 * Offers five mutually exclusive choices as image buttons and returns the chosen one, a number
 * from 1 to 5, in EXTRA_REMARK_TYPE. mSelectRemark holds the current choice. The selected button
 * shows its _on image and has its touch listener removed, while the others keep their normal image
 * and a ButtonTouchListener. On start every button is wired and then the incoming value is
 * applied. A tap first restores the previously selected button and only then records and applies
 * the new choice.
 */
package com.syrivan.sensiaarena.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * H2004画面のActivity
 * 
 */
public class H2004Activity extends AbstractActivity {
	/** 振返り内容のState値 */
	private int mSelectRemark = 0;

	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();
		// A missing extra and an explicit 0 both lead to choice 1. Other values are kept as given,
		// so one outside 1 to 5 highlights no button but is still returned on completion.
		mSelectRemark = intent.getIntExtra("EXTRA_REMARK_TYPE", 1);
		if (mSelectRemark == 0) {
			mSelectRemark = 1;
		}

		// キャンセルボタン設定
		ImageView imageView = (ImageView) this.mView
				.findViewById(R.id.H2004CancelImageView);
		ImageViewTouchListener listener = new ImageViewTouchListener(
				R.drawable.diary_common_cancel,
				R.drawable.diary_common_cancel_on, new BackTouchListener());
		imageView.setOnTouchListener(listener);
		// 完了ボタン設定
		ImageView imageView2 = (ImageView) this.mView
				.findViewById(R.id.H2004CompleteImageView);
		ImageViewTouchListener listener2 = new ImageViewTouchListener(
				R.drawable.diary_common_complete,
				R.drawable.diary_common_complete_on, new CompleteTouchListener());
		imageView2.setOnTouchListener(listener2);

		// Every button must be wired before setSelectedStatus, which strips the listener from the
		// chosen one; in the reverse order the selected button would get a listener again.
		this.setKaibenTouchEvent();
		this.setFutsuuTouchEvent();
		this.setFukaiTouchEvent();
		this.setOnakaTouchEvent();
		this.setOshiriTouchEvent();
		this.setSelectedStatus();
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h2004;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H2004Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h2004_title;
	}
	
	// 選択しているButtonを適用
	private void setSelectedStatus() {
		// Maps 1 to Kaiben, 2 to Futsuu, 3 to Fukai, 4 to Onaka and 5 to Oshiri;
		// setSelectedButtonTouchEvent and ButtonTouchListener use the same numbering.
		switch (mSelectRemark) {
		case 1:
			this.selectKaiben();
			break;
		case 2:
			this.selectFutsuu();
			break;
		case 3:
			this.selectFukai();
			break;
		case 4:
			this.selectOnaka();
			break;
		case 5:
			this.selectOshiri();
			break;
		default:
			break;
		}
	}

	// 快便ボタンのタッチイベント再設置
	private void setKaibenTouchEvent() {
		ImageView imageView = (ImageView) this.mView
				.findViewById(R.id.H2004KaibenImageView);
		// The normal image is reset here because the button may still show its _on image from an
		// earlier selection.
		imageView.setImageResource(R.drawable.h2004_kaiben);
		ImageViewTouchListener listener = new ImageViewTouchListener(
				R.drawable.h2004_kaiben, R.drawable.h2004_kaiben_on,
				new ButtonTouchListener());
		imageView.setOnTouchListener(listener);
	}

	// 普通ボタンのタッチイベント再設置
	private void setFutsuuTouchEvent() {
		ImageView imageView = (ImageView) this.mView
				.findViewById(R.id.H2004FutsuuImageView);
		imageView.setImageResource(R.drawable.h2004_futsuu);
		ImageViewTouchListener listener = new ImageViewTouchListener(
				R.drawable.h2004_futsuu, R.drawable.h2004_futsuu_on,
				new ButtonTouchListener());
		imageView.setOnTouchListener(listener);
	}

	// 不快ボタンのタッチイベント再設置
	private void setFukaiTouchEvent() {
		ImageView imageView = (ImageView) this.mView
				.findViewById(R.id.H2004FukaiImageView);
		imageView.setImageResource(R.drawable.h2004_fukai);
		ImageViewTouchListener listener = new ImageViewTouchListener(
				R.drawable.h2004_fukai, R.drawable.h2004_fukai_on,
				new ButtonTouchListener());
		imageView.setOnTouchListener(listener);
	}

	// お腹ボタンのタッチイベント再設置
	private void setOnakaTouchEvent() {
		ImageView imageView = (ImageView) this.mView
				.findViewById(R.id.H2004OnakaImageView);
		imageView.setImageResource(R.drawable.h2004_onaka);
		ImageViewTouchListener listener = new ImageViewTouchListener(
				R.drawable.h2004_onaka, R.drawable.h2004_onaka_on,
				new ButtonTouchListener());
		imageView.setOnTouchListener(listener);
	}

	// お尻ボタンのタッチイベント更新
	private void setOshiriTouchEvent() {
		ImageView imageView = (ImageView) this.mView
				.findViewById(R.id.H2004OshiriImageView);
		imageView.setImageResource(R.drawable.h2004_oshiri);
		ImageViewTouchListener listener = new ImageViewTouchListener(
				R.drawable.h2004_oshiri, R.drawable.h2004_oshiri_on,
				new ButtonTouchListener());
		imageView.setOnTouchListener(listener);
	}

	// 快便ボタン選択
	private void selectKaiben() {
		ImageView imageView = (ImageView) this.mView
				.findViewById(R.id.H2004KaibenImageView);
		imageView.setImageResource(R.drawable.h2004_kaiben_on);
		// With no listener, the selected button ignores taps, so the current choice cannot be
		// toggled off.
		imageView.setOnTouchListener(null);
	}

	// 普通ボタン選択
	private void selectFutsuu() {
		ImageView imageView = (ImageView) this.mView
				.findViewById(R.id.H2004FutsuuImageView);
		imageView.setImageResource(R.drawable.h2004_futsuu_on);
		imageView.setOnTouchListener(null);
	}

	// 不快ボタン選択
	private void selectFukai() {
		ImageView imageView = (ImageView) this.mView
		.findViewById(R.id.H2004FukaiImageView);
		imageView.setImageResource(R.drawable.h2004_fukai_on);
		imageView.setOnTouchListener(null);
	}

	// お腹ボタン選択
	private void selectOnaka() {
		ImageView imageView = (ImageView) this.mView
		.findViewById(R.id.H2004OnakaImageView);
		imageView.setImageResource(R.drawable.h2004_onaka_on);
		imageView.setOnTouchListener(null);
	}

	// お尻ボタン選択
	private void selectOshiri() {
		ImageView imageView = (ImageView) this.mView
		.findViewById(R.id.H2004OshiriImageView);
		imageView.setImageResource(R.drawable.h2004_oshiri_on);
		imageView.setOnTouchListener(null);
	}

	// tapListener再設定
	private void setSelectedButtonTouchEvent() {
		// Undoes the select method for the current value by restoring that button's normal image
		// and listener. It must run while mSelectRemark still holds the old choice.
		switch (mSelectRemark) {
		case 1:
			this.setKaibenTouchEvent();
			break;
		case 2:
			this.setFutsuuTouchEvent();
			break;
		case 3:
			this.setFukaiTouchEvent();
			break;
		case 4:
			this.setOnakaTouchEvent();
			break;
		case 5:
			this.setOshiriTouchEvent();
			break;
		default:
			break;
		}
	}
	
	// 完了ボタンタッチ時のListener
	private class CompleteTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			Intent intent = new Intent();
			// Returns the current choice even when the user never touched a button, so an incoming
			// value comes back unchanged.
			intent.putExtra("EXTRA_REMARK_TYPE", mSelectRemark);
			H2004Activity.this.setResult(RESULT_OK, intent);
			H2004Activity.this.finish();
		}
	}

	// 各種ボタンタッチ時のListener
	private class ButtonTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			// The old button is restored before mSelectRemark is overwritten; going from 2 to 4,
			// for example, resets Futsuu first and then highlights Onaka.
			H2004Activity.this.setSelectedButtonTouchEvent();
			switch (v.getId()) {
			case R.id.H2004FukaiImageView:
				// The guard skips reapplying when the tapped button is already the current choice.
				if (mSelectRemark != 3) {
					mSelectRemark = 3;
					H2004Activity.this.setSelectedStatus();
				}
				break;
			case R.id.H2004FutsuuImageView:
				if (mSelectRemark != 2) {
					mSelectRemark = 2;
					H2004Activity.this.setSelectedStatus();
				}
				break;
			case R.id.H2004KaibenImageView:
				if (mSelectRemark != 1) {
					mSelectRemark = 1;
					H2004Activity.this.setSelectedStatus();
				}
				break;
			case R.id.H2004OnakaImageView:
				if (mSelectRemark != 4) {
					mSelectRemark = 4;
					H2004Activity.this.setSelectedStatus();
				}
				break;
			case R.id.H2004OshiriImageView:
				if (mSelectRemark != 5) {
					mSelectRemark = 5;
					H2004Activity.this.setSelectedStatus();
				}
				break;
			default:
				break;
			}
		}
	}

}
