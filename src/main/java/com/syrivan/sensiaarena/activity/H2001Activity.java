/*
 * Shows one record for viewing or editing: either a new one filled with initial values, or an
 * existing one looked up by the date and time passed in the intent. onStartImpl loads the entity,
 * wires the touch listeners and paints each section. Each arrow or text tap opens a picker
 * activity with the current values, and onActivityResult copies the returned values into the
 * shared mEntity, repaints that section and raises mChanged. setSaveTouchEvent turns the save
 * image on once mChanged is true. SaveTouchListener then writes mEntity through RecordingManager,
 * asking first through ConfirmUpdateDialogClickListener when a record already exists at the target
 * date and time.
 */
package com.syrivan.sensiaarena.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.recording.RecordingEntity;
import com.syrivan.sensiaarena.recording.RecordingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class H2001Activity extends AbstractDiaryFooterActivity {

	// リクエストコード
	private static final int REQUEST_CODE_DATE_TIME = 20011;
	/**
	 * Each picker is started with its own request code, so onActivityResult can tell which section
	 * the returned extras belong to; the four values only need to be distinct from each other.
	 */
	private static final int REQUEST_CODE_REMARK = 20013;
	private static final int REQUEST_CODE_SHAPE_COLOR = 20012;
	private static final int REQUEST_CODE_MEMO = 20014;
	// 記録情報
	private RecordingEntity mEntity = null;
	// 変更判定
	private boolean mChanged = false;
	// 新規作成判定
	private boolean mNewRecord = false;
	// 更新時キー情報
	private String mDate = null;
	/**
	 * mDate and mTime keep the key the record was opened with, or the initialized key for a new
	 * record. On save they are compared with mEntity's current date and time, and if the key has
	 * moved they are used to delete the record from its old slot.
	 */
	private String mTime = null;


	/**
	 * Decides between new and existing from the presence of both intent extras, loads mEntity,
	 * attaches every listener, and only then paints the sections, because each paint method reads
	 * from mEntity.
	 */
	@Override
	protected void onStartImpl() {

		// 記録情報取得
		Intent intent = getIntent();
		// Either extra missing, even when the other is present, means a new record.
		mDate = intent.getStringExtra("EXTRA_DATE");
		mTime = intent.getStringExtra("EXTRA_TIME");
		// 日付または時刻情報がない場合は、新規作成とみなす
		mNewRecord = mDate == null || mTime == null;
		if (mNewRecord) {
			// 新規作成
			mEntity = new RecordingEntity();
			// 初期値をセットする
			mEntity.initialize();
			// For a new record the key copies come from the entity's initial values, so the save
			// paths compare against the values the screen started with.
			mDate = mEntity.date;
			mTime = mEntity.time;
		} else {
			// 既存データの取得
			ArrayList<RecordingEntity> list = RecordingManager.getInstance().getRecordingListData(mDate, mTime);
			// No stored record at the given key closes the screen before any view is touched, so
			// nothing below runs with a null mEntity.
			if (list.size() == 0) {
				finish();
				return;
			}
			mEntity = list.get(0);
		}

		// ヘッダ
		ImageView cancel = (ImageView) mView.findViewById(R.id.H2001CancelImageView);
		ImageViewTouchListener cancelTouchListener = new ImageViewTouchListener(R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener());
		cancel.setOnTouchListener(cancelTouchListener);
		// mChanged is still false here, so this call shows the grey save image and disables it
		// until something is changed.
		setSaveTouchEvent();

		// 日付矢印
		ImageView date = (ImageView) mView.findViewById(R.id.H2001DateArrowImageView);
		// The arrow passes the same drawable for both states, so it shows no separate pressed
		// image.
		ImageViewTouchListener dateTouchListener = new ImageViewTouchListener(R.drawable.diary_common_arrow, R.drawable.diary_common_arrow, new DateArrowTouchListener());
		date.setOnTouchListener(dateTouchListener);

		// 形状・硬さ矢印
		ImageView shape = (ImageView) mView.findViewById(R.id.H2001ShapeArrowImageView);
		ImageViewTouchListener shapeTouchListener = new ImageViewTouchListener(R.drawable.diary_common_arrow, R.drawable.diary_common_arrow, new ShapeArrowTouchListener());
		shape.setOnTouchListener(shapeTouchListener);

		// 排便感矢印
		ImageView remark = (ImageView) mView.findViewById(R.id.H2001RemarkArrowImageView);
		ImageViewTouchListener remarkTouchListener = new ImageViewTouchListener(R.drawable.diary_common_arrow, R.drawable.diary_common_arrow, new RemarkArrowTouchListener());
		remark.setOnTouchListener(remarkTouchListener);

		// その他矢印
		ImageView memo = (ImageView) mView.findViewById(R.id.H2001MemoArrowImageView);
		ImageViewTouchListener memoTouchListener = new ImageViewTouchListener(R.drawable.diary_common_arrow, R.drawable.diary_common_arrow, new MemoArrowTouchListener());
		memo.setOnTouchListener(memoTouchListener);

		// One listener instance is shared by the date, time and memo texts; it tells them apart by
		// view id.
		TextTouchListener textTouchListener = new TextTouchListener();

		// 日付のタッチイベントを設定する
		TextView dateText = (TextView) mView.findViewById(R.id.H2001DateTextView);
		dateText.setOnTouchListener(textTouchListener);
		// 時刻のタッチイベントを設定する
		TextView timeText = (TextView) mView.findViewById(R.id.H2001TimeTextView);
		timeText.setOnTouchListener(textTouchListener);
		// Must run after mEntity is set, since it parses mEntity.date and mEntity.time.
		setDateTimeString();

		// 形状・硬さを設定する
		changeShapeAndColor();
		// 排便感を設定する
		changeRemarkIcon();

		TextView memoText = (TextView) mView.findViewById(R.id.H2001MemoTextView);
		memoText.setOnTouchListener(textTouchListener);
		setMemo();

		// フッターメニューを設定する
		setupFooter(R.id.H2001Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);

	}


	/**
	 * The design type is ignored; every type uses the same layout.
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.h2001;
	}


	@Override
	public boolean isShowActivityHeader() {
		return true;
	}


	@Override
	public int getHeaderResouceId() {
		return R.id.H2001Header;
	}


	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.drawable.h2001_title;
	}


	/**
	 * Picker results come back here. A null data intent changes nothing. Each case merges the
	 * returned extras into mEntity and redraws only its own section.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle extras = data.getExtras();
			switch (requestCode) {
				case REQUEST_CODE_DATE_TIME: {
					boolean isChangeDate = false;
					boolean isChangeTime = false;
					// 日付
					String date = extras.getString("EXTRA_DATE");
					// Accepts only a 10-character value that splits into three parts on '-', the
					// yyyy-MM-dd shape that setDateTimeString parses. Any other value leaves the
					// old date in place.
					if (date != null && date.length() == 10 && date.split("-").length == 3) {
						if (!mEntity.date.equals(date)) isChangeDate = true;
						mEntity.date = date;
					}
					// 時刻
					String time = extras.getString("EXTRA_TIME");
					// Accepts 3 to 5 characters with exactly one ':' split. For example, "9:5"
					// passes and is later shown as "09:05", while "12345" is rejected because
					// split gives one part.
					if (time != null && time.length() >= 3 && time.length() <= 5 && time.split(":").length == 2) {
						if (!mEntity.time.equals(time)) isChangeTime = true;
						mEntity.time = time;
					}
					// For a new record a date or time change alone does not raise mChanged, so the
					// save button stays in whatever state the other fields left it.
					if (!mNewRecord && (isChangeDate || isChangeTime)) {
						// 結果情報のフラグを変更と判定する
						mChanged = true;
						setSaveTouchEvent();
					}
					// 日付と時刻の表示を変更する
					setDateTimeString();
				} break;

				// The returned codes overwrite the entity even when both are 0, but the change
				// flag and the redraw happen only when at least one is non-zero.
				case REQUEST_CODE_SHAPE_COLOR: {
					// 形状・硬さ
					mEntity.shape = extras.getInt("EXTRA_SHAPE_TYPE", 0);
					mEntity.color = extras.getInt("EXTRA_COLOR_TYPE", 0);
					if (mEntity.shape != 0 || mEntity.color != 0) {
						// 結果情報のフラグを変更と判定する
						mChanged = true;
						setSaveTouchEvent();
						changeShapeAndColor();
					}
				} break;

				// A returned 0 is stored, but then neither the flag nor the icon is updated.
				case REQUEST_CODE_REMARK: {
					// 排便感
					mEntity.remark = extras.getInt("EXTRA_REMARK_TYPE", 0);
					if (mEntity.remark != 0) {
						// 結果情報のフラグを変更と判定する
						mChanged = true;
						setSaveTouchEvent();
						changeRemarkIcon();
					}
				} break;

				// The memo counts as changed only when its text differs from the stored one, so
				// returning the same text keeps the save button off.
				case REQUEST_CODE_MEMO: {
					// メモ
					CharSequence memo = extras.getCharSequence("EXTRA_MEMO");
					if (memo != null) {
						String newMemo = memo.toString();
						if (!mEntity.memo.equals(newMemo)) {
							mEntity.memo = newMemo;
							// 結果情報のフラグを変更と判定する
							mChanged = true;
							setSaveTouchEvent();
							setMemo();
						}
					}
				} break;

			}

		}

	}


	/**
	 * Rebuilds both labels from the entity's string key. It takes year, month and day from
	 * "yyyy-MM-dd" and hour and minute from "H:m", then formats them through a Calendar.
	 */
	private void setDateTimeString() {

		// 日付と時刻を設定する
		String[] splitStrings;
		// 日付
		splitStrings = mEntity.date.split("-");
		// Integer.valueOf throws on a non-numeric part. The checks in onActivityResult only guard
		// the count of parts and the length, not the digits.
		int year = Integer.valueOf(splitStrings[0]);
		int month = Integer.valueOf(splitStrings[1]);
		int day = Integer.valueOf(splitStrings[2]);
		// 時刻
		splitStrings = mEntity.time.split(":");
		int hour = Integer.valueOf(splitStrings[0]);
		int min = Integer.valueOf(splitStrings[1]);
		// カレンダー情報を生成
		Calendar calendar = Calendar.getInstance();
		// Calendar months start at 0, so month 3 from the string is set as 2. Seconds keep the
		// current time's value, but the formats below never show them.
		calendar.set(year, month - 1, day, hour, min);

		// 日付を取得
		SimpleDateFormat format = new SimpleDateFormat("yyyy'年'MM'月'dd'日 ('E')'");
		TextView dateText = (TextView) mView.findViewById(R.id.H2001DateTextView);
		String str = format.format(calendar.getTime());
		if (str != null) dateText.setText(str);

		// 時刻を取得
		format = new SimpleDateFormat("HH:mm");
		TextView timeText = (TextView) mView.findViewById(R.id.H2001TimeTextView);
		str = format.format(calendar.getTime());
		if (str != null) timeText.setText(str);

	}


	/**
	 * Picks the label for one of shapes 1 to 7, then a shape-specific icon and a color label for
	 * colors 1 to 6. For example, shape 3 with color 2 shows diary_common_hiby_brown with the hiby
	 * shape and dark-brown color labels. An unknown color keeps the shape label but hides the
	 * icon; an unknown shape, including 0, hides the icon and clears both texts.
	 */
	private void changeShapeAndColor() {

		ImageView icon = (ImageView) mView.findViewById(R.id.H2001IconImageView);
		TextView shapeText = (TextView) mView.findViewById(R.id.H2001ShapeTextView);
		TextView colorText = (TextView) mView.findViewById(R.id.H2001ColorTextView);

		// Each visible case resets visibility to VISIBLE, because an earlier call may have hidden
		// the icon through a default branch.
		switch (mEntity.shape) {
			case 1:
				shapeText.setText(R.string.strH2003ShapeKomaru);
				switch (mEntity.color) {
					case 1:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_lightbrown);
						colorText.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_brown);
						colorText.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_black);
						colorText.setText(R.string.strH2003ColorBlack);
						break;
					case 4:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_red);
						colorText.setText(R.string.strH2003ColorRed);
						break;
					case 5:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_white);
						colorText.setText(R.string.strH2003ColorWhite);
						break;
					case 6:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_other);
						colorText.setText(R.string.strH2003ColorOther);
						break;
					default:
						icon.setVisibility(View.INVISIBLE);
						colorText.setText("");
						break;
				}
				break;

			case 2:
				shapeText.setText(R.string.strH2003ShapeKattin);
				switch (mEntity.color) {
					case 1:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_lightbrown);
						colorText.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_brown);
						colorText.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_black);
						colorText.setText(R.string.strH2003ColorBlack);
						break;
					case 4:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_red);
						colorText.setText(R.string.strH2003ColorRed);
						break;
					case 5:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_white);
						colorText.setText(R.string.strH2003ColorWhite);
						break;
					case 6:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_other);
						colorText.setText(R.string.strH2003ColorOther);
						break;
					default:
						icon.setVisibility(View.INVISIBLE);
						colorText.setText("");
						break;
				}
				break;

			case 3:
				shapeText.setText(R.string.strH2003ShapeHiby);
				switch (mEntity.color) {
					case 1:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_lightbrown);
						colorText.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_brown);
						colorText.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_black);
						colorText.setText(R.string.strH2003ColorBlack);
						break;
					case 4:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_red);
						colorText.setText(R.string.strH2003ColorRed);
						break;
					case 5:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_white);
						colorText.setText(R.string.strH2003ColorWhite);
						break;
					case 6:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_other);
						colorText.setText(R.string.strH2003ColorOther);
						break;
					default:
						icon.setVisibility(View.INVISIBLE);
						colorText.setText("");
						break;
				}
				break;

			case 4:
				shapeText.setText(R.string.strH2003ShapeIppon);
				switch (mEntity.color) {
					case 1:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_lightbrown);
						colorText.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_brown);
						colorText.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_black);
						colorText.setText(R.string.strH2003ColorBlack);
						break;
					case 4:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_red);
						colorText.setText(R.string.strH2003ColorRed);
						break;
					case 5:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_white);
						colorText.setText(R.string.strH2003ColorWhite);
						break;
					case 6:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_other);
						colorText.setText(R.string.strH2003ColorOther);
						break;
					default:
						icon.setVisibility(View.INVISIBLE);
						colorText.setText("");
						break;
				}
				break;

			case 5:
				shapeText.setText(R.string.strH2003ShapeHunyao);
				switch (mEntity.color) {
					case 1:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
						colorText.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_brown);
						colorText.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_black);
						colorText.setText(R.string.strH2003ColorBlack);
						break;
					case 4:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_red);
						colorText.setText(R.string.strH2003ColorRed);
						break;
					case 5:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_white);
						colorText.setText(R.string.strH2003ColorWhite);
						break;
					case 6:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_other);
						colorText.setText(R.string.strH2003ColorOther);
						break;
					default:
						icon.setVisibility(View.INVISIBLE);
						colorText.setText("");
						break;
				}
				break;

			case 6:
				shapeText.setText(R.string.strH2003ShapeDoro);
				switch (mEntity.color) {
					case 1:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_lightbrown);
						colorText.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_brown);
						colorText.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_black);
						colorText.setText(R.string.strH2003ColorBlack);
						break;
					case 4:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_red);
						colorText.setText(R.string.strH2003ColorRed);
						break;
					case 5:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_white);
						colorText.setText(R.string.strH2003ColorWhite);
						break;
					case 6:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_other);
						colorText.setText(R.string.strH2003ColorOther);
						break;
					default:
						icon.setVisibility(View.INVISIBLE);
						colorText.setText("");
						break;
				}
				break;

			case 7:
				shapeText.setText(R.string.strH2003ShapeYuruo);
				switch (mEntity.color) {
					case 1:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
						colorText.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_brown);
						colorText.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_black);
						colorText.setText(R.string.strH2003ColorBlack);
						break;
					case 4:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_red);
						colorText.setText(R.string.strH2003ColorRed);
						break;
					case 5:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_white);
						colorText.setText(R.string.strH2003ColorWhite);
						break;
					case 6:
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_other);
						colorText.setText(R.string.strH2003ColorOther);
						break;
					default:
						icon.setVisibility(View.INVISIBLE);
						colorText.setText("");
						break;
				}
				break;

			default:
				icon.setVisibility(View.INVISIBLE);
				shapeText.setText("");
				colorText.setText("");
				break;

		}

	}


	/**
	 * Remarks 1 to 5 show a matching icon and label; any other value, including the 0 of an unset
	 * remark, hides both views. The views are hidden rather than cleared, so the old text stays
	 * but is not shown.
	 */
	private void changeRemarkIcon() {

		// 排便感を設定する
		ImageView icon = (ImageView) mView.findViewById(R.id.H2001RemarkIconImageView);
		TextView remarkText = (TextView) mView.findViewById(R.id.H2001RemarkTextView);
		switch (mEntity.remark) {
			case 1:
				// Text visibility is restored here because the default branch hides it.
				icon.setVisibility(View.VISIBLE);
				remarkText.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.diary_common_remark_kaiben);
				remarkText.setText(R.string.strH2006RemarkKaiben);
				break;
			case 2:
				icon.setVisibility(View.VISIBLE);
				remarkText.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.diary_common_remark_futsuu);
				remarkText.setText(R.string.strH2006RemarkFutsuu);
				break;
			case 3:
				icon.setVisibility(View.VISIBLE);
				remarkText.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.diary_common_remark_fukai);
				remarkText.setText(R.string.strH2006RemarkFukai);
				break;
			case 4:
				icon.setVisibility(View.VISIBLE);
				remarkText.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.diary_common_remark_onaka);
				remarkText.setText(R.string.strH2006RemarkOnaka);
				break;
			case 5:
				icon.setVisibility(View.VISIBLE);
				remarkText.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.diary_common_remark_oshiri);
				remarkText.setText(R.string.strH2006RemarkOshiri);
				break;
			default:
				icon.setVisibility(View.INVISIBLE);
				remarkText.setVisibility(View.INVISIBLE);
				break;
		}

	}


	private void setMemo() {

		// メモを設定する
		TextView memo = (TextView) mView.findViewById(R.id.H2001MemoTextView);
		memo.setText(mEntity.memo);

	}


	/**
	 * mChanged false shows the grey image and disables the view. Once mChanged is true, the active
	 * image and SaveTouchListener are installed only on the first call that finds the view
	 * disabled. Later calls leave them alone, so repeated edits do not replace the listener.
	 * mChanged is never reset here, so the button stays on once enabled.
	 */
	private void setSaveTouchEvent() {

		// 完了アイコンのタッチイベントを変更する
		ImageView save = (ImageView) mView.findViewById(R.id.H2001CompleteImageView);
		if (!mChanged) {
			// 未変更
			save.setImageResource(R.drawable.h2001_save_gray);
			save.setEnabled(false);
		} else {
			if (!save.isEnabled()) {
				save.setImageResource(R.drawable.h2001_save);
				ImageViewTouchListener saveTouchListener = new ImageViewTouchListener(R.drawable.h2001_save, R.drawable.h2001_save_on, new SaveTouchListener());
				save.setOnTouchListener(saveTouchListener);
				save.setEnabled(true);
			}
		}

	}


	/* *****************************************************************************
	 * 内部クラス
	 */

	private class DateArrowTouchListener implements ImageTouchListener {

		/**
		 * Opens H2002Activity with the current date and time. Its answer returns through the
		 * REQUEST_CODE_DATE_TIME case of onActivityResult.
		 */
		@Override
		public void didTouch(View v) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_DATE", mEntity.date);
			intent.putExtra("EXTRA_TIME", mEntity.time);
			intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.H2002Activity");
			startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
		}

	}


	private class ShapeArrowTouchListener implements ImageTouchListener {

		/**
		 * Sends the current shape and color codes to H2003Activity so it can start from them. The
		 * chosen codes come back under the same extra names.
		 */
		@Override
		public void didTouch(View v) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_SHAPE_TYPE", mEntity.shape);
			intent.putExtra("EXTRA_COLOR_TYPE", mEntity.color);
			intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.H2003Activity");
			startActivityForResult(intent, REQUEST_CODE_SHAPE_COLOR);
		}

	}


	private class RemarkArrowTouchListener implements ImageTouchListener {

		/**
		 * Passes the current remark code to H2004Activity; its answer arrives in the
		 * REQUEST_CODE_REMARK case.
		 */
		@Override
		public void didTouch(View v) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_REMARK_TYPE", mEntity.remark);
			intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.H2004Activity");
			startActivityForResult(intent, REQUEST_CODE_REMARK);
		}

	}


	private class MemoArrowTouchListener implements ImageTouchListener {

		/**
		 * Passes the current memo to H2005Activity. The edited text is read back as a CharSequence
		 * under the same extra name.
		 */
		@Override
		public void didTouch(View v) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_MEMO", mEntity.memo);
			intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.H2005Activity");
			startActivityForResult(intent, REQUEST_CODE_MEMO);
		}

	}


	private class SaveTouchListener implements ImageTouchListener {

		/**
		 * A new record is inserted directly when its date and time slot is empty; otherwise a
		 * yes/no dialog is shown and the method returns without finishing. An existing record with
		 * an unchanged key is updated in place. A moved key is checked for a record at the new
		 * slot, then the old key is deleted and the entity inserted. Only the existing-record path
		 * sets a result with the new key before finishing.
		 */
		@Override
		public void didTouch(View v) {
			RecordingManager manager = RecordingManager.getInstance();
			if (mNewRecord) {
				ArrayList<RecordingEntity> list = manager.getRecordingListData(mEntity.date, mEntity.time);
				// A stored record at the same date and time ends this tap here; saving continues
				// only from the dialog's positive button.
				if (list.size() != 0) {
					// 上書き確認
					Utility.showYesNoDialog(v.getContext(), R.string.err010_title, R.string.err010_message, new ConfirmUpdateDialogClickListener());
					return;
				} else {
					manager.setRecordingInfo(mEntity);
				}
			} else {
				// キー情報が変更された場合は、一度元のデータを削除して新しくデータを保存する
				if (mEntity.date.equals(mDate) && mEntity.time.equals(mTime)) {
					// 更新
					manager.updateRecordingInfo(mEntity);
				} else {
					// 削除と追加
					if (manager.getRecordingListData(mEntity.date, mEntity.time).size() != 0) {
						// 上書き確認
						Utility.showYesNoDialog(v.getContext(), R.string.err010_title, R.string.err010_message, new ConfirmUpdateDialogClickListener());
						// The old record is not deleted yet, so declining the dialog leaves the
						// stored data unchanged.
						return;
					}
					// The delete must come before the insert, because the insert uses the new key
					// while the old row is still stored under mDate and mTime.
					manager.deleteRecordingInfo(mDate, mTime);
					manager.setRecordingInfo(mEntity);
				}
				Intent intent = new Intent();
				intent.putExtra("EXTRA_DATE", mEntity.date);
				intent.putExtra("EXTRA_TIME", mEntity.time);
				setResult(RESULT_OK, intent);
			}
			finish();
			return;
		}

	}


	/**
	 * Runs after the overwrite prompt from either save path. Yes deletes the record's original
	 * slot when editing, writes mEntity over the record at its current key, returns the new key
	 * and closes. Any other button leaves the screen open with the edits kept.
	 */
	private class ConfirmUpdateDialogClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// 更新
				if (!mNewRecord) RecordingManager.getInstance().deleteRecordingInfo(mDate, mTime);
				RecordingManager.getInstance().updateRecordingInfo(mEntity);
				Intent intent = new Intent();
				intent.putExtra("EXTRA_DATE", mEntity.date);
				intent.putExtra("EXTRA_TIME", mEntity.time);
				setResult(RESULT_OK, intent);
				finish();
				return;
			} else {
				return;
			}
		}

	}


	/**
	 * Starts a picker only on ACTION_UP, so one tap launches a single activity even though down
	 * and move events also arrive. Returning true consumes every event.
	 */
	private class TextTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent intent;
				switch(v.getId()) {
					case R.id.H2001DateTextView:
						intent = new Intent();
						intent.putExtra("EXTRA_DATE", mEntity.date);
						intent.putExtra("EXTRA_TIME", mEntity.time);
						intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.H2002Activity");
						startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
						break;
					case R.id.H2001TimeTextView:
						intent = new Intent();
						intent.putExtra("EXTRA_DATE", mEntity.date);
						intent.putExtra("EXTRA_TIME", mEntity.time);
						// The time label opens the same picker as the date. The extra false is the
						// only difference between the two launches.
						intent.putExtra("EXTRA_H2002_DISPLAY_DATE", false);
						intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.H2002Activity");
						startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
						break;
					// The memo text opens the same editor as the memo arrow, with the same request
					// code, so both paths share the REQUEST_CODE_MEMO handling.
					case R.id.H2001MemoTextView:
						intent = new Intent();
						intent.putExtra("EXTRA_MEMO", mEntity.memo);
						intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.H2005Activity");
						startActivityForResult(intent, REQUEST_CODE_MEMO);
						break;
				}
			}
			// Returns true even for ids outside the switch, so no touch from these views reaches
			// other handlers.
			return true;
		}

	}


}
