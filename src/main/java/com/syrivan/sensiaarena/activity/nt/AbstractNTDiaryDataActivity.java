/*
 * Base for the diary summary screens, which track a summary mode (all-time total or a single
 * month) and a month cursor, and build the header that switches between them. onStartImpl takes
 * the mode, year and month from the launching intent, or falls back to the current month kept
 * within 2012–2022, and counts the days since the oldest recording. setupDataHeader wires the
 * header images. Their touches change mSummaryTypeTotal or mCalendar and then call the subclass's
 * changeDisplaySummaryType. Moving to another data page sends mode, year and month as intent
 * extras, so the next page opens on the same view.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.recording.RecordingManager;

import java.util.Calendar;

abstract public class AbstractNTDiaryDataActivity extends AbstractNTDiaryFooterActivity {
	abstract protected int getDataHeaderResouceId();
	/**
	 * Stays true when the intent gives no mode or no valid year/month; otherwise type 1 means
	 * total and any other nonzero type means month (changeActivityDiaryData writes 2).
	 */
	protected boolean mSummaryTypeTotal = true;	// true: total / false: month
	/**
	 * Month cursor, set to day 1 of the shown month by onStartImpl; the arrow buttons move it one
	 * month at a time.
	 */
	protected Calendar mCalendar = null;
	/**
	 * Inclusive count of days from the oldest recording to today. It stays 0 when no oldest date
	 * can be parsed, and setSummaryTotalTitle divides by it.
	 */
	protected long mUseDay = 0;

	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();
		// A missing extra gives 0 for the type and -1 for year and month; the month is the
		// zero-based Calendar month.
		int summaryType = intent.getIntExtra("EXTRA_SUMMARY_TYPE", 0);
		int year = intent.getIntExtra("EXTRA_YEAR", -1);
		int month = intent.getIntExtra("EXTRA_MONTH", -1);
		
		mCalendar = Calendar.getInstance();
		// With no usable request, the current month becomes the cursor and the mode keeps its
		// default of total.
		if (summaryType == 0 || year <= 0 || month < 0) {
			year = mCalendar.get(Calendar.YEAR);
			month = mCalendar.get(Calendar.MONTH);

			// Same bounds setMonthChangeButtonVisibility uses to hide the arrows: January 2012 to
			// December 2022.
			if (year < 2012) {
				year = 2012;
				month = 0;
			} else if (year > 2022) {
				year = 2022;
				month = 11;
			}
		} else {
			mSummaryTypeTotal = (summaryType == 1) ? true : false;
		}
		
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		// All three fields are set before any is read, so a current day such as the 31st cannot
		// push a 30-day month into the next one.
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		
		// Expected as a date and time joined by one space, with the date in year-month-day order;
		// any other shape leaves mUseDay at 0.
		String oldestDate = RecordingManager.getInstance().getOldestRecordingDate();
		if (oldestDate == null || oldestDate.length() == 0) {
			// no data
			return;
		}
		String[] datetimes = oldestDate.split(" ");
		if (datetimes.length != 2) {
			// no date part
			return;
		}
		String[] dates = datetimes[0].split("-");
		if (dates.length == 3) {
			int oldestYear = Integer.valueOf(dates[0]);
			// Calendar months are zero-based, so "03" becomes 2.
			int oldestMonth = Integer.valueOf(dates[1]) - 1;
			int oldestDay = Integer.valueOf(dates[2]);
			Calendar oldestCalendar = Calendar.getInstance();
			// This set keeps the time of day from getInstance, so both calendars hold nearly the
			// same clock time and their difference is almost exactly whole days.
			oldestCalendar.set(oldestYear, oldestMonth, oldestDay);
			Calendar nowCalendar = Calendar.getInstance();
			
			// Adding each calendar's zone and DST offset compares local wall-clock times, so a DST
			// switch between the dates cannot drop the difference below a whole day. Integer
			// division floors the result, and +1 counts both ends: oldest 2015-03-01 and today
			// 2015-03-10 give 9 + 1 = 10.
			mUseDay = ((nowCalendar.getTimeInMillis() + nowCalendar.get(Calendar.ZONE_OFFSET) + nowCalendar.get(Calendar.DST_OFFSET)
					- oldestCalendar.getTimeInMillis() - oldestCalendar.get(Calendar.ZONE_OFFSET) - oldestCalendar.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000)) + 1;
		} 
	}

	/**
	 * Does nothing when the subclass's header id is not in mView. Shape, colour and remark open
	 * other data pages, and the arrows step the month; each listener gets a normal/pressed
	 * drawable pair and a callback.
	 */
	protected void setupDataHeader() {
		View headerView = mView.findViewById(getDataHeaderResouceId());
		if (headerView != null) {
			ImageView imageView = (ImageView) headerView.findViewById(R.id.DiaryDataShapeImageView);
			ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.diary_common_keijou, R.drawable.diary_common_keijou_select, new TypeTouchListener());
			imageView.setOnTouchListener(touchListener);

			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataColorImageView);
			touchListener = new ImageViewTouchListener(R.drawable.diary_common_iro, R.drawable.diary_common_iro_select, new TypeTouchListener());
			imageView.setOnTouchListener(touchListener);
			
			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataRemarkImageView);
			touchListener = new ImageViewTouchListener(R.drawable.diary_common_kansou, R.drawable.diary_common_kansou_select, new TypeTouchListener());
			imageView.setOnTouchListener(touchListener);
			
			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataLeftImageView);
			touchListener = new ImageViewTouchListener(R.drawable.diary_common_left, R.drawable.diary_common_left_on, new ArrowTouchListener());
			imageView.setOnTouchListener(touchListener);
			
			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataRightImageView);
			touchListener = new ImageViewTouchListener(R.drawable.diary_common_right, R.drawable.diary_common_right_on, new ArrowTouchListener());
			imageView.setOnTouchListener(touchListener);

			setSummaryButton();
		}
	}
	/**
	 * The button for the current mode shows its selected image and has its listener removed, so
	 * only the other mode's button reacts. The arrows are hidden in total mode and shown in month
	 * mode.
	 */
	private void setSummaryButton() {
		ImageView imageView;
		ImageViewTouchListener touchListener;
		View headerView = mView.findViewById(getDataHeaderResouceId());

		if (mSummaryTypeTotal) {
			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataTotalImageView);
			imageView.setImageResource(R.drawable.diary_common_all_select);
			imageView.setOnTouchListener(null);
			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataMonthImageView);
			imageView.setImageResource(R.drawable.diary_common_mon);
			touchListener = new ImageViewTouchListener(R.drawable.diary_common_mon, R.drawable.diary_common_mon_select, new SummaryTouchListener());
			imageView.setOnTouchListener(touchListener);

			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataLeftImageView);
			imageView.setVisibility(View.INVISIBLE);
			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataRightImageView);
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataTotalImageView);
			imageView.setImageResource(R.drawable.diary_common_all);
			touchListener = new ImageViewTouchListener(R.drawable.diary_common_all, R.drawable.diary_common_all_select, new SummaryTouchListener());
			imageView.setOnTouchListener(touchListener);
			
			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataMonthImageView);
			imageView.setImageResource(R.drawable.diary_common_mon_select);
			imageView.setOnTouchListener(null);

			// setMonthChangeButtonVisibility, called from setSummaryMonthTitle, can hide one of
			// these again at the ends of the range.
			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataLeftImageView);
			imageView.setVisibility(View.VISIBLE);
			imageView = (ImageView) headerView.findViewById(R.id.DiaryDataRightImageView);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	abstract protected void changeDisplaySummaryType();

	/**
	 * Average per day is totalCount / mUseDay, shown to one decimal: 25 over 10 days gives "2.5".
	 * A zero count skips the division and shows 0.0.
	 */
	protected void setSummaryTotalTitle(int totalCount) {
		float average = 0;
		if (totalCount != 0) {
			average = (float) totalCount / mUseDay;
		}
		String averageText = String.format("%.1f", average);

		Resources res = getResources();
		String title = res.getString(R.string.strDiaryDataTotal1) + " " + String.valueOf(totalCount) + res.getString(R.string.strDiaryDataTotal2) + " " + averageText + res.getString(R.string.strDiaryDataCount);
		View headerView = mView.findViewById(getDataHeaderResouceId());
		TextView text = (TextView) headerView.findViewById(R.id.DiaryDataTextView);
		text.setText(title);
	}

	/**
	 * Parses the same format as onStartImpl. For null, empty or wrongly split input it returns the
	 * current date and time, so this month counts as the oldest or newest.
	 */
	private Calendar conversionRecordingDate(String aRecordingDate) {
		Calendar ret = Calendar.getInstance();
		
		if (aRecordingDate == null || aRecordingDate.length() == 0) {
			return ret;
		}
		String[] datetimes = aRecordingDate.split(" ");
		if (datetimes.length != 2) {
			return ret;
		}
		String[] dates = datetimes[0].split("-");
		if (dates.length == 3) {
			ret.set(Calendar.YEAR, Integer.valueOf(dates[0]));
			ret.set(Calendar.MONTH, Integer.valueOf(dates[1]) - 1);
			ret.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dates[2]));
		}
		return ret;
	}
	/**
	 * At either end only the blocked arrow is changed; the other arrow keeps the visibility it had
	 * before.
	 */
	private void setMonthChangeButtonVisibility() {
		ImageView imageView;
		if (mCalendar.get(Calendar.YEAR) == 2012 && mCalendar.get(Calendar.MONTH) == Calendar.JANUARY) {
			imageView = (ImageView) mView.findViewById(R.id.DiaryDataLeftImageView);
			imageView.setVisibility(View.INVISIBLE);
		} else if (mCalendar.get(Calendar.YEAR) == 2022 && mCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
			imageView = (ImageView) mView.findViewById(R.id.DiaryDataRightImageView);
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView = (ImageView) mView.findViewById(R.id.DiaryDataLeftImageView);
			imageView.setVisibility(View.VISIBLE);
			imageView = (ImageView) mView.findViewById(R.id.DiaryDataRightImageView);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * useDay counts the days of the shown month inside the recording span. With oldest 2015-03-10
	 * and newest 2015-05-20, March gives 31-10+1 = 22, April gives a full 30 and May gives 20. If
	 * both dates fall in one month it is newest-oldest+1, and any other month uses its full
	 * length.
	 */
	protected void setSummaryMonthTitle(int totalCount) {
		setMonthChangeButtonVisibility();
		RecordingManager recordingManager = RecordingManager.getInstance();
		Calendar oldest = conversionRecordingDate(recordingManager.getOldestRecordingDate());
		Calendar newest = conversionRecordingDate(recordingManager.getNewestRecordingDate());

		int useDay;		// The number of days in the usage period of the month
		if (mCalendar.get(Calendar.YEAR) == oldest.get(Calendar.YEAR) && mCalendar.get(Calendar.MONTH) == oldest.get(Calendar.MONTH)) {
			if (mCalendar.get(Calendar.YEAR) == newest.get(Calendar.YEAR) && mCalendar.get(Calendar.MONTH) == newest.get(Calendar.MONTH)) {
				useDay = newest.get(Calendar.DAY_OF_MONTH) - oldest.get(Calendar.DAY_OF_MONTH) + 1;
			} else {
				useDay = mCalendar.getActualMaximum(Calendar.DATE) - oldest.get(Calendar.DAY_OF_MONTH) + 1;
			}
		} else if (mCalendar.get(Calendar.YEAR) == newest.get(Calendar.YEAR) && mCalendar.get(Calendar.MONTH) == newest.get(Calendar.MONTH)) {
			useDay = newest.get(Calendar.DAY_OF_MONTH);
		} else {
			useDay = mCalendar.getActualMaximum(Calendar.DATE);
		}
		
		int year = mCalendar.get(Calendar.YEAR);
		// Zero-based Calendar month converted to 1–12 for display.
		int month = mCalendar.get(Calendar.MONTH) + 1;
		float average = (float) totalCount / useDay;
		String averageText = String.format("%.1f", average);

		Resources res = getResources();
		String title = String.valueOf(year) + res.getString(R.string.strDiaryDataMonth1) + String.valueOf(month) + res.getString(R.string.strDiaryDataMonth2)
						+ " " + String.valueOf(totalCount) + res.getString(R.string.strDiaryDataMonth3) + " " + averageText + res.getString(R.string.strDiaryDataCount);
		
		View headerView = mView.findViewById(getDataHeaderResouceId());
		TextView text = (TextView) headerView.findViewById(R.id.DiaryDataTextView);
		text.setText(title);
	}

	/**
	 * The flag is set first because setSummaryButton and changeDisplaySummaryType both read it.
	 */
	protected class SummaryTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			int resouceId = aView.getId();
			switch (resouceId) {
			case R.id.DiaryDataTotalImageView:	// Total
				mSummaryTypeTotal = true;
				setSummaryButton();
				changeDisplaySummaryType();
				break;
				
			case R.id.DiaryDataMonthImageView:	// Month
				mSummaryTypeTotal = false;
				setSummaryButton();
				changeDisplaySummaryType();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Sends type 1 for total or 2 for month, plus year and zero-based month, which the target's
	 * onStartImpl reads back. finish closes this page, so the new one takes its place.
	 */
	private void changeActivityDiaryData(String aActivityName) {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_SUMMARY_TYPE", (mSummaryTypeTotal ? 1 : 2));
		intent.putExtra("EXTRA_YEAR", mCalendar.get(Calendar.YEAR));
		intent.putExtra("EXTRA_MONTH", mCalendar.get(Calendar.MONTH));
		intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity." + aActivityName);
		startActivity(intent);
		finish();
	}

	protected class TypeTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			int resouceId = aView.getId();
			switch (resouceId) {
			case R.id.DiaryDataShapeImageView:		// Shape
				changeActivityDiaryData("nt.NTH1003Activity");
				break;

			case R.id.DiaryDataColorImageView:		// Color
				changeActivityDiaryData("nt.NTH1004Activity");
				break;

			case R.id.DiaryDataRemarkImageView:	// Remark
				changeActivityDiaryData("nt.NTH1005Activity");
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Calendar.add rolls the year, so left from January 2016 gives December 2015. There is no
	 * range check here; the ends are guarded only by hidden arrows.
	 */
	protected class ArrowTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			int resouceId = aView.getId();
			switch (resouceId) {
			case R.id.DiaryDataLeftImageView:	// Left
				mCalendar.add(Calendar.MONTH, -1);
				changeDisplaySummaryType();
				break;
				
			case R.id.DiaryDataRightImageView:		// Right
				mCalendar.add(Calendar.MONTH, 1);
				changeDisplaySummaryType();
				break;

			default:
				break;
			}
		}
	}
}
