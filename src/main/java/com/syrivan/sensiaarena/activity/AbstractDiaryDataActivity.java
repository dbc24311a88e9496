/*
 * Base class for the diary data screens: onStartImpl reads the summary mode and month from the
 * launching Intent, or falls back to the current month clamped to 2012–2022, and counts the days
 * since the oldest recording. setupDataHeader wires the header buttons. Shape, colour and remark
 * switch to another data screen and carry the mode and month with them. The arrows move mCalendar
 * by one month, and total and month toggle mSummaryTypeTotal. The arrows and the two summary
 * buttons then call the subclass's changeDisplaySummaryType. The title methods read mCalendar and
 * mUseDay, so onStartImpl must have run before them.
 */
package com.syrivan.sensiaarena.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.recording.RecordingManager;

import java.util.Calendar;

public abstract class AbstractDiaryDataActivity extends AbstractDiaryFooterActivity {

	/**
	 * True shows the whole recording period and false shows one month; it is sent to other screens
	 * as extra 1 or 2.
	 */
	protected boolean mSummaryTypeTotal = true;

	/**
	 * The displayed month, with the day pinned to 1; the arrow buttons move it.
	 */
	protected Calendar mCalendar = null;

	/**
	 * Days from the oldest recording up to today, counting both ends; it stays 0 if no oldest date
	 * can be parsed.
	 */
	protected long mUseDay = 0L;

	@Override
	protected void onStartImpl() {

		Intent intent = getIntent();
		// A value of 0 means the extra is absent, and then the current month is shown in total
		// mode.
		int summaryType = intent.getIntExtra("EXTRA_SUMMARY_TYPE", 0);
		int year = intent.getIntExtra("EXTRA_YEAR", -1);
		int month = intent.getIntExtra("EXTRA_MONTH", -1);

		mCalendar = Calendar.getInstance();
		// The type is honoured only when year and month are also valid; for example, type 2 with
		// year -1 falls back to the current month and leaves the total mode set.
		if (summaryType == 0 || year <= 0 || month < 0) {
			year = mCalendar.get(Calendar.YEAR);
			month = mCalendar.get(Calendar.MONTH);

			// 2012 - 2022 に制限
			if (year < 2012) {
				// A clock earlier than 2012 opens January 2012 and one later than 2022 opens
				// December 2022, the two months where setMonthChangeButtonVisibility hides an
				// arrow.
				year = 2012;
				month = Calendar.JANUARY;
			} else if (year > 2022) {
				year = 2022;
				month = Calendar.DECEMBER;
			}
		} else {
			// 1 selects total; any other nonzero value selects month mode.
			mSummaryTypeTotal = summaryType == 1 ? true : false;
		}

		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		mCalendar.set(Calendar.DATE, 1);

		// The date is expected as "yyyy-MM-dd" followed by one space and a time part; other shapes
		// leave mUseDay at 0, and a non-numeric part makes Integer.valueOf throw
		// NumberFormatException.
		String startDayString = RecordingManager.getInstance().getOldestRecordingDate();
		if (startDayString != null && startDayString.length() != 0) {
			String[] splitStrings = startDayString.split(" ");
			if (splitStrings.length == 2) {
				splitStrings = splitStrings[0].split("-");
				if (splitStrings.length == 3) {
					int startYear = Integer.valueOf(splitStrings[0]);
					int startMonth = Integer.valueOf(splitStrings[1]) - 1;
					int startDay = Integer.valueOf(splitStrings[2]);
					Calendar startCalendar = Calendar.getInstance();
					// set(y, m, d) keeps the current time of day, so both calendars share it and
					// their difference is a whole number of days.
					startCalendar.set(startYear, startMonth, startDay);
					Calendar nowCalendar = Calendar.getInstance();
					// The zone and DST offsets are added to both values so that a DST change
					// between the two dates does not cut the division short by a day.
					long nowLocalMillis = nowCalendar.getTimeInMillis() + nowCalendar.get(Calendar.ZONE_OFFSET) + nowCalendar.get(Calendar.DST_OFFSET);
					long startLocalMillis = startCalendar.getTimeInMillis() + startCalendar.get(Calendar.ZONE_OFFSET) + startCalendar.get(Calendar.DST_OFFSET);
					// Example: oldest "2013-04-05 10:00:00" and today 2013-04-07 give (2 days) + 1
					// = 3.
					mUseDay = ((nowLocalMillis - startLocalMillis) / 86400000L) + 1;
				}
			}
		}
	}

	/**
	 * 各Activityで実装必須<br>
	 * Data画面共通のDataHeaderResouceIdを返す
	 * @return DataHeaderResouceId
	 */
	protected abstract int getDataHeaderResouceId();

	/**
	 * Data画面共通のDataHeaderを設定する
	 */
	protected void setupDataHeader() {

		// If the subclass layout has no such header, nothing is wired.
		View headerLayout = mView.findViewById(getDataHeaderResouceId());
		if (headerLayout != null) {

			// 形状
			ImageView imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataShapeImageView);
			// The three comparison buttons share TypeTouchListener, which picks the target screen
			// from the touched view's id.
			ImageViewTouchListener shapeTouchListener = new ImageViewTouchListener(R.drawable.diary_common_keijou,
						R.drawable.diary_common_keijou_select,
						new TypeTouchListener());
			imageView.setOnTouchListener(shapeTouchListener);
			// 色
			imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataColorImageView);
			ImageViewTouchListener colorTouchListener = new ImageViewTouchListener(R.drawable.diary_common_iro,
					R.drawable.diary_common_iro_select,
					new TypeTouchListener());
			imageView.setOnTouchListener(colorTouchListener);
			// 感想
			imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataRemarkImageView);
			ImageViewTouchListener commentTouchListener = new ImageViewTouchListener(R.drawable.diary_common_kansou,
						R.drawable.diary_common_kansou_select,
						new TypeTouchListener());
			imageView.setOnTouchListener(commentTouchListener);

			// ←ボタン
			imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataLeftImageView);
			// Both arrows share ArrowTouchListener; the direction comes from the view id. They are
			// wired here even when setSummaryButton then hides them.
			ImageViewTouchListener leftArrowTouchListener = new ImageViewTouchListener(R.drawable.diary_common_left,
					R.drawable.diary_common_left_on,
					new ArrowTouchListener());
			imageView.setOnTouchListener(leftArrowTouchListener);
			// →ボタン
			imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataRightImageView);
			ImageViewTouchListener rightArrowTouchListener = new ImageViewTouchListener(R.drawable.diary_common_right,
					R.drawable.diary_common_right_on,
					new ArrowTouchListener());
			imageView.setOnTouchListener(rightArrowTouchListener);

			setSummaryButton();
		}
	}
	
	/**
	 * The active mode's button shows its selected drawable and gets no listener, and the other one
	 * gets a SummaryTouchListener. The arrows are visible only in month mode. This code reads the
	 * header without a null check.
	 */
	private void setSummaryButton() {
		
		View headerLayout = mView.findViewById(getDataHeaderResouceId());
		
		if (mSummaryTypeTotal) {
			// Total選択
			ImageView imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataTotalImageView);
			imageView.setImageResource(R.drawable.diary_common_all_select);
			imageView.setOnTouchListener(null);
			
			// Month有効
			imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataMonthImageView);
			imageView.setImageResource(R.drawable.diary_common_mon);
			ImageViewTouchListener monthTouchListener = new ImageViewTouchListener(R.drawable.diary_common_mon,
					R.drawable.diary_common_mon_select,
					new SummaryTouchListener());
			imageView.setOnTouchListener(monthTouchListener);

			// ←ボタン・→ボタン無効
			imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataLeftImageView);
			imageView.setVisibility(View.INVISIBLE);
			imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataRightImageView);
			imageView.setVisibility(View.INVISIBLE);
		} else {
			// Total無効
			ImageView imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataTotalImageView);
			imageView.setImageResource(R.drawable.diary_common_all);
			ImageViewTouchListener totalTouchListener = new ImageViewTouchListener(R.drawable.diary_common_all,
					R.drawable.diary_common_all_select,
					new SummaryTouchListener());
			imageView.setOnTouchListener(totalTouchListener);
			
			// Month選択
			imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataMonthImageView);
			imageView.setImageResource(R.drawable.diary_common_mon_select);
			imageView.setOnTouchListener(null);
			
			// ←ボタン・→ボタン有効
			imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataLeftImageView);
			imageView.setVisibility(View.VISIBLE);
			imageView = (ImageView) headerLayout.findViewById(R.id.DiaryDataRightImageView);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Data画面共通のHeader部TotalTitle設定
	 * @param aCount 表示上部メッセージの記録回数
	 */
	protected void setSummaryTotalTitle(int aCount) {

		// 使っている日数あたりの平均回数を計算
		float average = 0.0f;
		// The average is recordings per day of use; for example, 10 recordings over mUseDay 4
		// gives "2.5". %.1f follows the default locale, so the decimal separator can be a comma.
		if (aCount != 0) {
			average = ((float) aCount / (float) mUseDay);
		}
		String averageString = String.format("%.1f", average);

		// The title joins Total1, the count, Total2, the average and Count, with spaces before the
		// count and the average.
		Resources resources = getResources();
		// Total
		String title = resources.getString(R.string.strDiaryDataTotal1) + " " + String.valueOf(aCount) + resources.getString(R.string.strDiaryDataTotal2) + " " + averageString + resources.getString(R.string.strDiaryDataCount);
		
		View headerLayout = mView.findViewById(getDataHeaderResouceId());
		TextView textView = (TextView) headerLayout.findViewById(R.id.DiaryDataTextView);
		textView.setText(title);
	}

	/**
	 * Parses the same "yyyy-MM-dd time" format. For null, empty or other shapes it returns a
	 * calendar at the current moment, and the time of day always stays current.
	 */
	private Calendar conversionRecordingDate(String aDateString) {

		Calendar retCalendar = Calendar.getInstance();
		if (aDateString != null && aDateString.length() != 0) {
			String[] splitString = aDateString.split(" ");
			if (splitString.length == 2) {
				String[] dateSplitString = splitString[0].split("-");
				if (dateSplitString.length == 3) {
					retCalendar.set(Calendar.YEAR, Integer.valueOf(dateSplitString[0]));
					retCalendar.set(Calendar.MONTH, Integer.valueOf(dateSplitString[1]) - 1);
					retCalendar.set(Calendar.DATE, Integer.valueOf(dateSplitString[2]));
				}
			}
		}
		return retCalendar;
	}

	private void setMonthChangeButtonVisibility() {
		// January 2012 hides the left arrow and December 2022 hides the right one; every other
		// month shows both.
		if (mCalendar.get(Calendar.YEAR) == 2012 && mCalendar.get(Calendar.MONTH) == 0) {
			// 開始
			ImageView imageView = (ImageView) mView.findViewById(R.id.DiaryDataLeftImageView);
			imageView.setVisibility(View.INVISIBLE);
		} else if (mCalendar.get(Calendar.YEAR) == 2022 && mCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
			// 終了
			ImageView imageView = (ImageView) mView.findViewById(R.id.DiaryDataRightImageView);
			imageView.setVisibility(View.INVISIBLE);
		} else {
			ImageView imageView = (ImageView) mView.findViewById(R.id.DiaryDataLeftImageView);
			imageView.setVisibility(View.VISIBLE);
			imageView = (ImageView) mView.findViewById(R.id.DiaryDataRightImageView);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Data画面共通のHeader部MonthTitle設定
	 * @param aCount 記録回数
	 */
	protected void setSummaryMonthTitle(int aCount) {

		
		setMonthChangeButtonVisibility();
		
		RecordingManager recordingManager = RecordingManager.getInstance();
		// The average uses only the days the displayed month has in common with the recording
		// period.
		Calendar oldestRecordingCalendar = conversionRecordingDate(recordingManager.getOldestRecordingDate());
		Calendar newestRecordingCalendar = conversionRecordingDate(recordingManager.getNewestRecordingDate());

		// With oldest 2013-04-05 and newest 2013-06-10, April gives 30-5+1=26, May gives 31 and
		// June gives 10. If both dates are in April and newest is 2013-04-20, it gives 20-5+1=16.
		int days = 0;

		// 記録開始月
		if (mCalendar.get(Calendar.YEAR) == oldestRecordingCalendar.get(Calendar.YEAR) &&
			mCalendar.get(Calendar.MONTH) == oldestRecordingCalendar.get(Calendar.MONTH) ) {

			// 記録開始月の記録終了月
			if (mCalendar.get(Calendar.YEAR) == newestRecordingCalendar.get(Calendar.YEAR) &&
					mCalendar.get(Calendar.MONTH) == newestRecordingCalendar.get(Calendar.MONTH) ) {
				// 同じ年月の場合は当月の記録開始日から記録終了日まで
				days = newestRecordingCalendar.get(Calendar.DATE) - oldestRecordingCalendar.get(Calendar.DATE) + 1;
			} else {
				// 記録開始月の記録開始日から月内の日数
				days = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - oldestRecordingCalendar.get(Calendar.DATE) + 1;
			}
		} else {
			// 記録終了月
			if (mCalendar.get(Calendar.YEAR) == newestRecordingCalendar.get(Calendar.YEAR) &&
				mCalendar.get(Calendar.MONTH) == newestRecordingCalendar.get(Calendar.MONTH) ) {

				// 記録している日数
				days = newestRecordingCalendar.get(Calendar.DATE);
			} else {
				// 月内の日数
				days = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
		}

		int year = mCalendar.get(Calendar.YEAR);
		// Calendar months start at 0, so 1 is added for display.
		int month = mCalendar.get(Calendar.MONTH) + 1;

		// For example, 13 recordings over 26 days gives "0.5".
		float average = ((float) aCount / (float) days);
		String averageString = String.format("%.1f", average);

		Resources resources = getResources();
		// The title joins year, Month1, month, Month2, the count, Month3, the average and Count.
		String title = String.valueOf(year) + resources.getString(R.string.strDiaryDataMonth1) +
					   String.valueOf(month) + resources.getString(R.string.strDiaryDataMonth2) + " " +
					   String.valueOf(aCount) + resources.getString(R.string.strDiaryDataMonth3) + " " +
					   averageString + resources.getString(R.string.strDiaryDataCount);

		View headerLayout = mView.findViewById(getDataHeaderResouceId());
		TextView textView = (TextView) headerLayout.findViewById(R.id.DiaryDataTextView);
		textView.setText(title);
	}

	/**
	 * 表示切り替え
	 */
	protected abstract void changeDisplaySummaryType();

	/**
	 * データ表示切替
	 */
	protected class SummaryTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			int resouceId = aView.getId();
			// Other ids are ignored. Each branch sets the mode, redraws the header buttons, then
			// has the subclass redraw its data.
			switch (resouceId) {
				case R.id.DiaryDataMonthImageView:
					// monthボタンをタッチ
					mSummaryTypeTotal = false;
					setSummaryButton();
					changeDisplaySummaryType();
					break;
				case R.id.DiaryDataTotalImageView:
					// totalボタンをタッチ
					mSummaryTypeTotal = true;
					setSummaryButton();
					changeDisplaySummaryType();
					break;
			}
		}
	}

	/**
	 * 比較表示切替
	 */
	protected class TypeTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			int resouceId = aView.getId();
			// Each choice opens its screen with the current mode and month through
			// changeActivityDiaryData.
			switch (resouceId) {
				case R.id.DiaryDataShapeImageView:
					// 形状
					changeActivityDiaryData("H1003Activity");
					break;
				case R.id.DiaryDataColorImageView:
					// 色
					changeActivityDiaryData("H1004Activity");
					break;
				case R.id.DiaryDataRemarkImageView:
					// 感想
					changeActivityDiaryData("H1005Activity");
					break;
			}
		}
	}

	/**
	 * Dataタブ共通の表示切替
	 */
	protected class ArrowTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			int resouceId = aView.getId();
			// Calendar.add rolls the year, so January 2013 minus one is December 2012. The
			// 2012–2022 limits come only from the arrow visibility.
			switch (resouceId) {
				case R.id.DiaryDataLeftImageView:
					// 先月
					mCalendar.add(Calendar.MONTH, -1);
					changeDisplaySummaryType();
					break;
				case R.id.DiaryDataRightImageView:
					// 来月
					mCalendar.add(Calendar.MONTH, 1);
					changeDisplaySummaryType();
					break;
			}
		}
	}

	/**
	 * The extras match what onStartImpl reads: type 1 for total or 2 for month, the year, and the
	 * 0-based month.
	 */
	private void changeActivityDiaryData(String aActivityName) {

		Intent intent = new Intent();
		intent.putExtra("EXTRA_SUMMARY_TYPE", mSummaryTypeTotal ? 1 : 2);
		intent.putExtra("EXTRA_YEAR", mCalendar.get(Calendar.YEAR));
		intent.putExtra("EXTRA_MONTH", mCalendar.get(Calendar.MONTH));

		intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity." + aActivityName);
		// Activity切替
		startActivity(intent);
		// Finishing removes this screen, so Back does not return to it.
		finish();
	}
}
