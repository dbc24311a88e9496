/*
 * Lets the user pick a date and a time and returns them to the caller as strings. onStartImpl
 * seeds the five m* fields from the EXTRA_DATE and EXTRA_TIME extras, or from the current clock,
 * and hands them to a DatePicker and a 24-hour TimePicker. The picker callbacks then overwrite
 * those fields and refresh the matching header label. Tapping the date or time strip swaps which
 * picker is shown, and the complete button packs the fields back into the same two extras and
 * finishes with RESULT_OK.
 */
package com.syrivan.sensiaarena.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.recording.RecordingManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class H2002Activity extends AbstractActivity implements
		DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	private int mYear;
	/**
	 * The month is held zero-based, as Calendar and DatePicker expect, and is turned back to
	 * 1-based only when the result is built.
	 */
	private int mMonthOfYear;
	private int mDay;
	private int mHourOfDay;
	private int mMinute;

	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();
		String date = intent.getStringExtra("EXTRA_DATE");
		String time = intent.getStringExtra("EXTRA_TIME");
		boolean disp_date = intent.getBooleanExtra("EXTRA_H2002_DISPLAY_DATE", true);
		DatePicker datePicker = (DatePicker) this.mView.findViewById(R.id.h2002DatePicker);
		TimePicker timePicker = (TimePicker) this.mView.findViewById(R.id.H2002TimePicker);
		
		// Both extras must be present to be used; if either is missing, the current date and time
		// are taken instead. The strings must split into at least three and two numeric parts, or
		// parsing throws.
		if (date != null && time != null) {
			String[] dateData = date.split("-");
			mYear = Integer.valueOf(dateData[0]);
			// For "2012-05-03" the parts are 2012, 05 and 03, and the month becomes 4 because
			// Calendar months start at 0.
			mMonthOfYear = Integer.valueOf(dateData[1]) - 1;
			mDay = Integer.valueOf(dateData[2]);
			String[] timeData = time.split(":");
			// For "09:30" this gives hour 9 and minute 30.
			mHourOfDay = Integer.valueOf(timeData[0]);
			mMinute = Integer.valueOf(timeData[1]);
		} else {
			Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mMonthOfYear = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			mMinute = calendar.get(Calendar.MINUTE);
		}
		//DatePicker設定
		int descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS;
		// Blocking descendant focus keeps the picker's inner fields from receiving focus.
		datePicker.setDescendantFocusability(descendantFocusability);
		// init also registers this activity as the date listener, so onDateChanged receives every
		// later change.
		datePicker.init(mYear, mMonthOfYear, mDay, this);
		//TimePicker設定
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(mHourOfDay);
		timePicker.setCurrentMinute(mMinute);
		descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS;
		timePicker.setDescendantFocusability(descendantFocusability);
		timePicker.setOnTimeChangedListener(this);
		// Both header labels are filled here so they show the seeded values before any picker
		// callback fires.
		this.setDateTimeString(true);
		this.setDateTimeString(false);
		
        // キャンセルボタン設定
        ImageView imageView = (ImageView) this.mView
				.findViewById(R.id.H2002CancelImageView);
		ImageViewTouchListener listener = new ImageViewTouchListener(
				R.drawable.diary_common_cancel,
				R.drawable.diary_common_cancel_on, new BackTouchListener());
		imageView.setOnTouchListener(listener);
		// 完了ボタン設定
		ImageView imageView2 = (ImageView) this.mView
				.findViewById(R.id.H2002CompleteImageView);
		ImageViewTouchListener listener2 = new ImageViewTouchListener(
				R.drawable.diary_common_complete,
				R.drawable.diary_common_complete_on, new CompleteTouchListener());
		imageView2.setOnTouchListener(listener2);
		
		// LayoutタップListener設定
		LayoutTouchListener listener3 = new LayoutTouchListener();
		View dateLayout = this.mView.findViewById(R.id.H2002DateLayout);
		dateLayout.setOnTouchListener(listener3);
		View timeLayout = this.mView.findViewById(R.id.H2002TimeLayout);
		timeLayout.setOnTouchListener(listener3);

		// Shows the date picker when EXTRA_H2002_DISPLAY_DATE is true or absent, and the time
		// picker otherwise.
		this.setDisplay(disp_date);
		this.setDateTimeString(true);
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h2002;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H2002Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h2002_title;
	}
	

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// 年は2012〜2022の範囲に制限する
		if (year < 2012) {
			view.updateDate(2012, monthOfYear, dayOfMonth);
			year = 2012;
		} else if(year > 2022) {
			view.updateDate(2022, monthOfYear, dayOfMonth);
			year = 2022;
		}
		
		mYear = year;
		mMonthOfYear = monthOfYear;
		mDay = dayOfMonth;
		this.setDateTimeString(true);
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		mHourOfDay = hourOfDay;
		mMinute = minute;
		this.setDateTimeString(false);
	}
	
	/**
	 * Swaps which picker is visible, giving the active strip the first background and black text
	 * and the other strip the second background and blue text. Nothing changes when the requested
	 * picker is already visible, so repeated calls are harmless.
	 */
	private void setDisplay(boolean isDate) {
		DatePicker datePicker = (DatePicker) this.mView.findViewById(R.id.h2002DatePicker);
		TimePicker timePicker = (TimePicker) this.mView.findViewById(R.id.H2002TimePicker);
		View dateLayout = this.mView.findViewById(R.id.H2002DateLayout);
		View timeLayout = this.mView.findViewById(R.id.H2002TimeLayout);
		TextView dateTextView = (TextView) this.mView.findViewById(R.id.H2002DateTextView);
		TextView timeTextView = (TextView) this.mView.findViewById(R.id.H2002TimeTextView);
		Resources res = mView.getResources();
		
		if (isDate) {
			if (datePicker.getVisibility() == View.GONE) {
				datePicker.setVisibility(View.VISIBLE);
				dateLayout.setBackgroundResource(R.drawable.h2002_background01);
				dateTextView.setTextColor(res.getColor(R.color.black));
	
				timePicker.setVisibility(View.GONE);
				timeLayout.setBackgroundResource(R.drawable.h2002_background02);
				timeTextView.setTextColor(res.getColor(R.color.DialyCommonBlueTextColor));
			}
		} else {
			if (timePicker.getVisibility() == View.GONE) {
				timePicker.setVisibility(View.VISIBLE);
				timeLayout.setBackgroundResource(R.drawable.h2002_background01);
				timeTextView.setTextColor(res.getColor(R.color.black));
	
				datePicker.setVisibility(View.GONE);
				dateLayout.setBackgroundResource(R.drawable.h2002_background02);
				dateTextView.setTextColor(res.getColor(R.color.DialyCommonBlueTextColor));
			}
		}
	}
	
	/**
	 * Rebuilds one header label from all five fields: the date label when isDate is true, the time
	 * label otherwise. Seconds keep the value from getInstance, and neither format shows them.
	 */
	private void setDateTimeString(boolean isDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(mYear, mMonthOfYear, mDay, mHourOfDay, mMinute);
		
		SimpleDateFormat sdf;
		TextView textView;
		if (isDate) {
			// Gives, for example, 2012年05月03日 followed by the weekday name in the default locale
			// in parentheses; in the other branch, hour 9 and minute 5 format as 09:05.
			sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日 ('E')'");
			textView = (TextView) this.mView.findViewById(R.id.H2002DateTextView);
		} else {
			sdf = new SimpleDateFormat("HH:mm");
			textView = (TextView) this.mView.findViewById(R.id.H2002TimeTextView);
		}
		
		String text = sdf.format(calendar.getTime());
		if (text != null) {
			textView.setText(text);
		}
	}
	

    /**
     * Returning true consumes every touch event on the strips, so setDisplay may run several times
     * per tap; after the first run it does nothing.
     */
    protected class LayoutTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.H2002DateLayout:
				H2002Activity.this.setDisplay(true);
				break;
			case R.id.H2002TimeLayout:
				H2002Activity.this.setDisplay(false);
				break;
			default:
				break;
			}
			return true;
		}

	}

	// 完了ボタンタッチ時のListener
	private class CompleteTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			Intent intent = new Intent();
			// The month is turned back to 1-based, so May, stored as 4, is passed as 5.
			String dateStr = RecordingManager.createDateString(mYear, mMonthOfYear + 1, mDay);
			intent.putExtra("EXTRA_DATE", dateStr);
			String timeStr = RecordingManager.createTimeString(mHourOfDay, mMinute);
			intent.putExtra("EXTRA_TIME", timeStr);
			// The result uses the same extra keys that onStartImpl reads.
			H2002Activity.this.setResult(RESULT_OK, intent);
			H2002Activity.this.finish();
		}
	}
}
