/*
 * Shows a single diary recording: its date title, shape and color icon, remark and memo. The
 * recording is looked up in RecordingManager from date and time intent extras and held in mEntity,
 * which every listener and display method reads. The left and right arrows step to the previous or
 * next recording. Edit opens NTH2001Activity and takes the edited date and time back through
 * onActivityResult. Delete asks for confirmation, then shows a neighbouring recording or closes.
 * updateDisplay dereferences mEntity, so onStartImpl must resolve it before onResumeImpl redraws.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

public class NTH2006Activity
	extends AbstractNTDiaryFooterActivity {

	/**
	 * Request code passed by EditTouchListener and matched in onActivityResult; results with any
	 * other request code are ignored.
	 */
	private static final int REQUEST_CODE_UPDATE = 20061;
	/**
	 * Recording currently on screen. It is null only until onStartImpl first resolves it, and is
	 * later replaced by arrow navigation, deletion or an edit result.
	 */
	private RecordingEntity mEntity = null;
	/**
	 * Oldest and newest recording keys, compared by string equality with the "date time" key that
	 * updateDisplay builds, to decide which arrows to hide. They are refreshed in onResumeImpl and
	 * after a deletion.
	 */
	private String mOldestRecordingDate = null;
	private String mNewestRecordingDate = null;

	@Override
	protected void onStartImpl() {
		// The lookup runs only while no entity is held. On a later start, such as after returning
		// from the edit screen, the recording chosen by navigation or onActivityResult is kept
		// instead of being reloaded from the launch extras.
		if (mEntity == null) {
			Intent intent = getIntent();
			String date = intent.getStringExtra("EXTRA_DATE");
			String time = intent.getStringExtra("EXTRA_TIME");
			/* look up the recording matching the date & time extras */
			ArrayList<RecordingEntity> list = RecordingManager.getInstance().getRecordingListData(date, time);
			// No recording matches the extras, so the activity closes and returns before any touch
			// listener is wired.
			if (list.size() == 0) {
				finish();
				return;
			}
			// If several recordings match, only the first is shown.
			mEntity = list.get(0);
		}

		// Each ImageViewTouchListener pairs a normal and a pressed drawable with an action. Both
		// arrows use ArrowTouchListener, which tells left from right by view id.
		ImageView left = (ImageView)mView.findViewById(R.id.H2006LeftImageView);
		ImageViewTouchListener leftTouch = new ImageViewTouchListener(R.drawable.diary_common_left, R.drawable.diary_common_left_on, new ArrowTouchListener());
		left.setOnTouchListener(leftTouch);

		ImageView right = (ImageView)mView.findViewById(R.id.H2006RightImageView);
		ImageViewTouchListener rightTouch = new ImageViewTouchListener(R.drawable.diary_common_right, R.drawable.diary_common_right_on, new ArrowTouchListener());
		right.setOnTouchListener(rightTouch);

		ImageView edit = (ImageView)mView.findViewById(R.id.H2006EditImageView);
		ImageViewTouchListener editTouch = new ImageViewTouchListener(R.drawable.h2006_edit, R.drawable.h2006_edit_on, new EditTouchListener());
		edit.setOnTouchListener(editTouch);

		ImageView delete = (ImageView)mView.findViewById(R.id.H2006DeleteImageView);
		// The activity itself is passed as the Context used to build the confirmation dialog.
		ImageViewTouchListener deleteTouch = new ImageViewTouchListener(R.drawable.h2006_delete, R.drawable.h2006_delete_on, new DeleteTouchListener(this));
		delete.setOnTouchListener(deleteTouch);

		setupFooter(R.id.H2006Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
	}

	@Override
	protected void onResumeImpl() {
		// The bounds are re-read on every resume, so changes made on the edit screen are reflected
		// in which arrows are visible.
		RecordingManager recordingManager = RecordingManager.getInstance();
		mOldestRecordingDate = recordingManager.getOldestRecordingDate();
		mNewestRecordingDate = recordingManager.getNewestRecordingDate();

		updateDisplay();
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h2006;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H2006Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h2006_title;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent leaves mEntity unchanged.
		if (data == null) {
			return;
		}

		switch (requestCode) {
			case REQUEST_CODE_UPDATE:
				// onActivityResult only swaps mEntity; the screen changes on the next
				// updateDisplay call, such as the one in onResumeImpl.
				Bundle extras = data.getExtras();

				String date = (String)extras.getString("EXTRA_DATE");
				// The format is checked only when the date is exactly 10 characters long. A value
				// shaped like yyyy-MM-dd splits into three parts and passes. A 10-character value
				// using another separator splits into one part and closes the screen. A null date,
				// or one of another length, goes straight to the lookup.
				if ((date != null) && (date.length() == 10)) {
					String[] splitStrings = date.split("-");
					if (splitStrings.length != 3) {
						finish();
						return;
					}
				}

				String time = (String)extras.getString("EXTRA_TIME");
				// The same check is applied to times of 3 to 5 characters. "9:05" splits into two
				// parts and passes, while "0905" splits into one part and closes the screen.
				if ((time != null) && (time.length() >= 3) && (time.length() <= 5)) {
					String[] splitStrings = time.split(":");
					if (splitStrings.length != 2) {
						finish();
						return;
					}
				}

				// The returned date and time are looked up again. An empty result closes the
				// screen rather than keeping the pre-edit entity.
				ArrayList<RecordingEntity> list = RecordingManager.getInstance().getRecordingListData(date, time);
				if (list.size() == 0) {
					finish();
					return;
				} else {
					mEntity = list.get(0);
				}
				break;
			default:
				break;
		}
	}

	private void updateDisplay() {
		// The key is date and time joined by one space, the form compared against the cached
		// oldest and newest keys.
		String entityDate = mEntity.date + " " + mEntity.time;
		// The oldest key is tested first, so a lone recording that is both oldest and newest hides
		// both arrows. Only-oldest hides the left arrow, only-newest hides the right arrow, and
		// anything else shows both.
		if (entityDate.equals(mOldestRecordingDate) == true) {
			ImageView left = (ImageView)mView.findViewById(R.id.H2006LeftImageView);
			left.setVisibility(View.INVISIBLE);
			ImageView right = (ImageView)mView.findViewById(R.id.H2006RightImageView);
			if (entityDate.equals(mNewestRecordingDate) == true) {
				right.setVisibility(View.INVISIBLE);
			} else {
				right.setVisibility(View.VISIBLE);
			}
		} else if (entityDate.equals(mNewestRecordingDate) == true) {
			ImageView left = (ImageView)mView.findViewById(R.id.H2006LeftImageView);
			left.setVisibility(View.VISIBLE);
			ImageView right = (ImageView)mView.findViewById(R.id.H2006RightImageView);
			right.setVisibility(View.INVISIBLE);
		} else {
			ImageView left = (ImageView)mView.findViewById(R.id.H2006LeftImageView);
			left.setVisibility(View.VISIBLE);
			ImageView right = (ImageView)mView.findViewById(R.id.H2006RightImageView);
			right.setVisibility(View.VISIBLE);
		}

		setDateTitle();
		setShapeAndColor();
		setRemark();

		// The memo is copied as stored on the entity.
		TextView memo = (TextView)mView.findViewById(R.id.H2006MemoTextView);
		memo.setText(mEntity.memo);
	}

	private void setDateTitle() {
		// mEntity.date must hold three dash-separated numeric fields. Fewer parts throw an index
		// exception, and non-digits make Integer.valueOf throw NumberFormatException.
		String[] splitStrings = mEntity.date.split("-");
		int year = Integer.valueOf(splitStrings[0]);
		int month = Integer.valueOf(splitStrings[1]);
		int day = Integer.valueOf(splitStrings[2]);

		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, so a stored month 3 becomes 2. The hour and minute
		// fields keep the current time, but only the date fields are formatted.
		calendar.set(year, month - 1, day);

		TextView date = (TextView)mView.findViewById(R.id.H2006DateTextView);
		// The pattern prints year, month and day, each followed by a quoted literal character,
		// then the weekday abbreviation (E) in parentheses, using the default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'\u5e74'MM'\u6708'dd'\u65e5 ('E')'");
		String formatDateString = dateFormat.format(calendar.getTime());
		// The stored time string is appended after one space, unformatted.
		date.setText(formatDateString + " " + mEntity.time);
	}

	private void setShapeAndColor() {
		// A two-level switch maps the shape code (1 to 7) to a shape label and a drawable family,
		// and the color code (1 to 6) to a drawable within that family plus a color label. For
		// example, shape 2 with color 4 shows diary_common_kattin_red and the red color label.
		ImageView icon = (ImageView)mView.findViewById(R.id.H2006IconImageView);
		TextView shape = (TextView)mView.findViewById(R.id.H2006ShapeTextView);
		TextView color = (TextView)mView.findViewById(R.id.H2006ColorTextView);

		switch (mEntity.shape) {
			case 1:
				shape.setText(R.string.strH2003ShapeKomaru);
				switch (mEntity.color) {
					case 1: /* 薄茶 */
						// Visibility is set again in every case because the same views are reused
						// while navigating, and a previous entity may have hidden the icon.
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_lightbrown);
						color.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2: /* 濃茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_brown);
						color.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3: /* 黒 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_black);
						color.setText(R.string.strH2003ColorBlack);
						break;
					case 4: /* 赤 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_red);
						color.setText(R.string.strH2003ColorRed);
						break;
					case 5: /* 白 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_white);
						color.setText(R.string.strH2003ColorWhite);
						break;
					case 6: /* その他 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_komaru_other);
						color.setText(R.string.strH2003ColorOther);
						break;
					// An unknown color hides the icon and clears the color text but keeps the
					// shape label set just above.
					default: /* 選択なし */
						icon.setVisibility(View.INVISIBLE);
						color.setText("");
						break;
				}
				break;
			case 2: /* カッチン */
				shape.setText(R.string.strH2003ShapeKattin);
				switch (mEntity.color) {
					case 1: /* 薄茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_lightbrown);
						color.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2: /* 濃茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_brown);
						color.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3: /* 黒 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_black);
						color.setText(R.string.strH2003ColorBlack);
						break;
					case 4: /* 赤 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_red);
						color.setText(R.string.strH2003ColorRed);
						break;
					case 5: /* 白 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_white);
						color.setText(R.string.strH2003ColorWhite);
						break;
					case 6: /* その他 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_kattin_other);
						color.setText(R.string.strH2003ColorOther);
						break;
					default: /* 選択なし */
						icon.setVisibility(View.INVISIBLE);
						color.setText("");
						break;
				}
				break;
			case 3: /* ヒビ */
				shape.setText(R.string.strH2003ShapeHiby);
				switch (mEntity.color) {
					case 1: /* 薄茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_lightbrown);
						color.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2: /* 濃茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_brown);
						color.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3: /* 黒 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_black);
						color.setText(R.string.strH2003ColorBlack);
						break;
					case 4: /* 赤 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_red);
						color.setText(R.string.strH2003ColorRed);
						break;
					case 5: /* 白 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_white);
						color.setText(R.string.strH2003ColorWhite);
						break;
					case 6: /* その他 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hiby_other);
						color.setText(R.string.strH2003ColorOther);
						break;
					default: /* 選択なし */
						icon.setVisibility(View.INVISIBLE);
						color.setText("");
						break;
				}
				break;
			case 4: /* 一本 */
				shape.setText(R.string.strH2003ShapeIppon);
				switch (mEntity.color) {
					case 1: /* 薄茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_lightbrown);
						color.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2: /* 濃茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_brown);
						color.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3: /* 黒 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_black);
						color.setText(R.string.strH2003ColorBlack);
						break;
					case 4: /* 赤 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_red);
						color.setText(R.string.strH2003ColorRed);
						break;
					case 5: /* 白 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_white);
						color.setText(R.string.strH2003ColorWhite);
						break;
					case 6: /* その他 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_ippon_other);
						color.setText(R.string.strH2003ColorOther);
						break;
					default: /* 選択なし */
						icon.setVisibility(View.INVISIBLE);
						color.setText("");
						break;
				}
				break;
			case 5: /* 軟便 */
				shape.setText(R.string.strH2003ShapeHunyao);
				switch (mEntity.color) {
					case 1: /* 薄茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
						color.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2: /* 濃茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_brown);
						color.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3: /* 黒 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_black);
						color.setText(R.string.strH2003ColorBlack);
						break;
					case 4: /* 赤 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_red);
						color.setText(R.string.strH2003ColorRed);
						break;
					case 5: /* 白 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_white);
						color.setText(R.string.strH2003ColorWhite);
						break;
					case 6: /* その他 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_hunyao_other);
						color.setText(R.string.strH2003ColorOther);
						break;
					default: /* 選択なし */
						icon.setVisibility(View.INVISIBLE);
						color.setText("");
						break;
				}
				break;
			case 6: /* 泥状 */
				shape.setText(R.string.strH2003ShapeDoro);
				switch (mEntity.color) {
					case 1: /* 薄茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_lightbrown);
						color.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2: /* 濃茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_brown);
						color.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3: /* 黒 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_black);
						color.setText(R.string.strH2003ColorBlack);
						break;
					case 4: /* 赤 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_red);
						color.setText(R.string.strH2003ColorRed);
						break;
					case 5: /* 白 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_white);
						color.setText(R.string.strH2003ColorWhite);
						break;
					case 6: /* その他 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_doro_other);
						color.setText(R.string.strH2003ColorOther);
						break;
					default: /* 選択なし */
						icon.setVisibility(View.INVISIBLE);
						color.setText("");
						break;
				}
				break;
			case 7:
				shape.setText(R.string.strH2003ShapeYuruo);
				switch (mEntity.color) {
					case 1: /* 薄茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
						color.setText(R.string.strH2003ColorLightBrown);
						break;
					case 2: /* 濃茶 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_brown);
						color.setText(R.string.strH2003ColorDarkBrown);
						break;
					case 3: /* 黒 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_black);
						color.setText(R.string.strH2003ColorBlack);
						break;
					case 4: /* 赤 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_red);
						color.setText(R.string.strH2003ColorRed);
						break;
					case 5: /* 白 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_white);
						color.setText(R.string.strH2003ColorWhite);
						break;
					case 6: /* その他 */
						icon.setVisibility(View.VISIBLE);
						icon.setImageResource(R.drawable.diary_common_yuruo_other);
						color.setText(R.string.strH2003ColorOther);
						break;
					default: /* 選択なし */
						icon.setVisibility(View.INVISIBLE);
						color.setText("");
						break;
				}
				break;
			// An unknown shape hides the icon and clears both labels without looking at the color.
			default: /* 状態なし */
				icon.setVisibility(View.INVISIBLE);
				shape.setText("");
				color.setText("");
				break;
		}
	}

	private void setRemark() {
		// Remark codes 1 to 5 each show a dedicated icon and label. Any other value hides both
		// views; the old text is left in place but not visible.
		ImageView icon = (ImageView)mView.findViewById(R.id.H2006RemarkImageView);
		TextView text = (TextView)mView.findViewById(R.id.H2006RemarkTextView);

		switch (mEntity.remark) {
			case 1: /* 快便 */
				// Both views are made visible in every case because an earlier entity with no
				// remark may have hidden them.
				icon.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.diary_common_kaiben);
				text.setText(R.string.strH2006RemarkKaiben);
				break;
			case 2: /* 普通便 */
				icon.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.diary_common_futsuu);
				text.setText(R.string.strH2006RemarkFutsuu);
				break;
			case 3: /* 不快便 */
				icon.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.diary_common_fukai);
				text.setText(R.string.strH2006RemarkFukai);
				break;
			case 4: /* 小腹痛 */
				icon.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.diary_common_onaka);
				text.setText(R.string.strH2006RemarkOnaka);
				break;
			case 5: /*  痔 */
				icon.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.diary_common_oshiri);
				text.setText(R.string.strH2006RemarkOshiri);
				break;
			default: /* 選択無し */
				icon.setVisibility(View.INVISIBLE);
				text.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Handles the delete confirmation dialog; only the positive button acts, and any other button
	 * leaves everything unchanged.
	 */
	private class DeleteDialogClickListener
		implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				RecordingManager recordingManager = RecordingManager.getInstance();
				// The neighbours are searched from the deleted entry's date and time. The next
				// recording is tried first and the previous one second, so deleting a middle entry
				// shows the following one.
				recordingManager.deleteRecordingInfo(mEntity.date, mEntity.time);
				RecordingEntity entity = recordingManager.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.NEXT);
				if (entity == null) {
					entity = recordingManager.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.PREV);
				}
				// No recording is left on either side, so the screen closes.
				if (entity == null) {
					finish();
				} else {
					// The bounds are re-read because the deleted entry may have been the oldest or
					// the newest.
					mOldestRecordingDate = recordingManager.getOldestRecordingDate();
					mNewestRecordingDate = recordingManager.getNewestRecordingDate();
					mEntity = entity;
					updateDisplay();
				}
			}
		}
	}

	private class DeleteTouchListener
		implements ImageTouchListener {
		/**
		 * Context used to build the dialog; the activity passes itself in onStartImpl.
		 */
		private Context mContext = null;

		public DeleteTouchListener(Context context) {
			mContext = context;
		}

		@Override
		public void didTouch(View view) {
			// Deletion waits for the user's answer in DeleteDialogClickListener.
			Utility.showYesNoDialog(mContext, R.string.strH2006DeleteTitle, R.string.strH2006DeleteMessage, new DeleteDialogClickListener());
		}
	}

	/**
	 * The left arrow fetches the previous recording and the right arrow the next one. If no
	 * neighbour exists, the result is null and the current entity stays. The cached bounds are not
	 * refreshed here because navigation does not change the set of recordings.
	 */
	private class ArrowTouchListener
		implements ImageTouchListener {

		@Override
		public void didTouch(View view) {
			RecordingManager recordingManager = RecordingManager.getInstance();
			RecordingEntity entity = null;

			// The view id decides the direction. A view with any other id finds no entity, so
			// nothing changes.
			int resouceId = view.getId();
			switch (resouceId) {
				case R.id.H2006LeftImageView:
					entity = recordingManager.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.PREV);
					break;
				case R.id.H2006RightImageView:
					entity = recordingManager.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.NEXT);
					break;
				default:
					break;
			}
			if (entity != null) {
				mEntity = entity;
				updateDisplay();
			}
		}
	}

	private class EditTouchListener
		implements ImageTouchListener {

		@Override
		public void didTouch(View view) {
			// The edit screen is started by explicit class name and receives the current date and
			// time. Its result returns through onActivityResult under REQUEST_CODE_UPDATE.
			Intent intent = new Intent();
			intent.putExtra("EXTRA_DATE", mEntity.date);
			intent.putExtra("EXTRA_TIME", mEntity.time);
			intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.nt.NTH2001Activity");
			// The outer instance is named because this code runs inside an inner class.
			NTH2006Activity.this.startActivityForResult(intent, REQUEST_CODE_UPDATE);
		}
	}

}
