/*
 * Lets the user pick a date and a time and hands them back to the caller as a result. onStartImpl
 * seeds five fields from the incoming EXTRA_DATE and EXTRA_TIME extras, or from the current clock
 * when either is missing. It then wires the date and time pickers, the two label texts and the
 * cancel and complete images. The picker callbacks keep the fields in step with the widgets and
 * redraw the matching label, while touching the date or time row swaps which picker is visible.
 * Complete turns the fields back into strings under the same extra keys and finishes with
 * RESULT_OK.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.app.Activity;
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

/**
 * 日時選択インターフェースクラスです。
 *
 */
public class NTH2002Activity extends AbstractNTActivity implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    /**
     * The current selection, shared by the picker callbacks, the labels and the result; the month
     * is zero-based like Calendar.MONTH, so it can go straight to DatePicker.init and
     * Calendar.set, and the hour runs 0 to 23.
     */
    private int mYear;
    private int mMonthOfYear;
    private int mDay;
    private int mHourOfDay;
    private int mMinute;

    @Override
    /* (非 Javadoc)
     *
     * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#onStartImpl()
     */
    protected void onStartImpl() {

        Intent inIntent = getIntent();
        String inDateStr = inIntent.getStringExtra("EXTRA_DATE");
        String inTimeStr = inIntent.getStringExtra("EXTRA_TIME");
        // Chooses which picker is open first; without the extra the date picker is shown.
        boolean isDateDisp = inIntent.getBooleanExtra("EXTRA_H2002_DISPLAY_DATE", true);

        DatePicker datePickerView = (DatePicker)mView.findViewById(R.id.h2002DatePicker);
        TimePicker timePickerView = (TimePicker)mView.findViewById(R.id.H2002TimePicker);

        // Both strings must be present to be used; if only one arrives, both date and time fall
        // back to the current clock.
        if(inDateStr != null && inTimeStr != null){

            // Expects at least three dash-separated and two colon-separated numeric parts,
            // otherwise the indexing or Integer.valueOf throws; for example "2013-04-09" and
            // "07:30" give year 2013, month 3, day 9, hour 7, minute 30.
            String[] dateStr = inDateStr.split("-");
            mYear = Integer.valueOf(dateStr[0]);
            mMonthOfYear = Integer.valueOf(dateStr[1]) - 1;
            mDay = Integer.valueOf(dateStr[2]);

            String[] timeStr = inTimeStr.split(":");
            mHourOfDay = Integer.valueOf(timeStr[0]);
            mMinute = Integer.valueOf(timeStr[1]);

        } else {
            // システム日時取得
            Calendar calendar = Calendar.getInstance();

            mYear = calendar.get(Calendar.YEAR);
            mMonthOfYear = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            mMinute = calendar.get(Calendar.MINUTE);
        }

        // キーボードでの操作を禁止
        datePickerView.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // init both sets the starting date and registers this activity as the date listener, so
        // later edits reach onDateChanged.
        datePickerView.init(mYear, mMonthOfYear, mDay, this);

        // In 24-hour mode the stored 0 to 23 hour maps directly onto the picker with no AM/PM
        // handling.
        timePickerView.setIs24HourView(true);
        timePickerView.setCurrentHour(mHourOfDay);
        timePickerView.setCurrentMinute(mMinute);
        // キーボードでの操作を禁止
        timePickerView.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePickerView.setOnTimeChangedListener(this);

        // Fills both labels now, since the change callbacks only fire on later edits.
        setDateTimeString(true);
        setDateTimeString(false);

        ImageView cancelImageView = (ImageView)mView.findViewById(R.id.H2002CancelImageView);
        ImageViewTouchListener cancelListenar = new ImageViewTouchListener(R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener());
        cancelImageView.setOnTouchListener(cancelListenar);

        ImageView completeImageView = (ImageView)mView.findViewById(R.id.H2002CompleteImageView);
        ImageViewTouchListener completeListenar = new ImageViewTouchListener(R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener());
        completeImageView.setOnTouchListener(completeListenar);

        LayoutTouchListener layoutListener = new LayoutTouchListener();
        mView.findViewById(R.id.H2002DateLayout).setOnTouchListener(layoutListener);
        mView.findViewById(R.id.H2002TimeLayout).setOnTouchListener(layoutListener);

        setDisplay(isDateDisp);
        setDateTimeString(true);
    }

    /* (非 Javadoc)
     *
     * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getLayoutResouceIdAtType(com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE)
     */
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

    /* (非 Javadoc)
     *
     * @see android.widget.DatePicker.OnDateChangedListener#onDateChanged(android.widget.DatePicker, int, int, int)
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Years are clamped to 2012 through 2022: a pick of 2025 resets the picker to 2022 with
        // the same month and day, and the local year is replaced so the fields hold the clamped
        // value rather than the one passed in.
        if(year < 2012) {
            view.updateDate(2012, monthOfYear, dayOfMonth);
            year = 2012;
        } else if(year > 2022) {
            view.updateDate(2022, monthOfYear, dayOfMonth);
            year = 2022;
        }

        mYear = year;
        mMonthOfYear = monthOfYear;
        mDay = dayOfMonth;

        setDateTimeString(true);
    }

    /* (非 Javadoc)
     *
     * @see android.widget.TimePicker.OnTimeChangedListener#onTimeChanged(android.widget.TimePicker, int, int)
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        mHourOfDay = hourOfDay;
        mMinute = minute;

        setDateTimeString(false);
    }

    /**
     * Shows one picker and hides the other, giving the active row the first background and black
     * text and the inactive row the second background and blue text. It acts only when the
     * requested picker is currently GONE, so asking for the picker already shown changes nothing.
     */
    private void setDisplay(boolean isDateDisp){

        DatePicker datePickerView = (DatePicker)mView.findViewById(R.id.h2002DatePicker);
        TimePicker timePickerView = (TimePicker)mView.findViewById(R.id.H2002TimePicker);

        View dateLayoutView= mView.findViewById(R.id.H2002DateLayout);
        View timeLayoutView = mView.findViewById(R.id.H2002TimeLayout);

        TextView dateTextView = (TextView)mView.findViewById(R.id.H2002DateTextView);
        TextView timeTextView = (TextView)mView.findViewById(R.id.H2002TimeTextView);

        Resources resouce = mView.getResources();

        if(isDateDisp){

            if(datePickerView.getVisibility() == View.GONE){
                datePickerView.setVisibility(View.VISIBLE);

                dateLayoutView.setBackgroundResource(R.drawable.h2002_background01);
                dateTextView.setTextColor(resouce.getColor(R.color.black));

                timePickerView.setVisibility(View.GONE);
                timeLayoutView.setBackgroundResource(R.drawable.h2002_background02);
                timeTextView.setTextColor(resouce.getColor(R.color.DialyCommonBlueTextColor));

            }

        } else {

            if(timePickerView.getVisibility() == View.GONE){
                timePickerView.setVisibility(View.VISIBLE);

                timeLayoutView.setBackgroundResource(R.drawable.h2002_background01);
                timeTextView.setTextColor(resouce.getColor(R.color.black));

                datePickerView.setVisibility(View.GONE);
                dateLayoutView.setBackgroundResource(R.drawable.h2002_background02);
                dateTextView.setTextColor(resouce.getColor(R.color.DialyCommonBlueTextColor));
            }
        }
    }

    private void setDateTimeString( boolean isDateStr ){
        String dateTimeFormat;
        TextView textView;

        // Calendar.getInstance starts at the current moment and set overwrites year through
        // minute, so the formatter sees the selected values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonthOfYear, mDay, mHourOfDay, mMinute);

        if( isDateStr ) {
            // For year 2015, month index 2 and day 7 this yields 2015年03月07日 followed by the
            // weekday name in parentheses, which SimpleDateFormat takes from the default locale.
            dateTimeFormat = "yyyy'年'MM'月'dd'日 ('E')'";
            textView = (TextView)mView.findViewById(R.id.H2002DateTextView);

        } else {
            // Zero-padded 24-hour time, so hour 9 and minute 5 give 09:05.
            dateTimeFormat = "HH:mm";
            textView = (TextView)mView.findViewById(R.id.H2002TimeTextView);
        }

        String datetimeStr = new SimpleDateFormat(dateTimeFormat).format(calendar.getTime());

        if(datetimeStr != null){
            textView.setText(datetimeStr);
        }
    }

    /**
     * Consumes every touch event on the two rows by returning true; repeated events during one
     * gesture just call setDisplay again, which does nothing once that picker is shown.
     */
    protected class LayoutTouchListener implements View.OnTouchListener {

        /*
         * (非 Javadoc)
         *
         * @see android.view.View.OnTouchListener#onTouch(android.view.View,
         * android.view.MotionEvent)
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (view.getId()) {
                case R.id.H2002DateLayout: {
                    setDisplay(true);
                    break;
                }

                case R.id.H2002TimeLayout: {

                    setDisplay(false);
                    break;
                }

                default: {
                    // 何もしない
                    break;
                }
            }

            return true;
        }
    }

    /**
     * Sends the selection back: the month is made one-based again before RecordingManager builds
     * the date string, and both strings go under EXTRA_DATE and EXTRA_TIME, the keys onStartImpl
     * reads, before the activity finishes with RESULT_OK.
     */
    private class CompleteTouchListener implements ImageTouchListener {

        /* (非 Javadoc)
         *
         * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
         */
        @Override
        public void didTouch(View view) {

            // 日付の受け渡し
            Intent carryIntent = new Intent();

            // 日付
            String dateStr = RecordingManager.createDateString(mYear, mMonthOfYear + 1, mDay);
            carryIntent.putExtra("EXTRA_DATE", dateStr);

            //時間
            String timeStr = RecordingManager.createTimeString(mHourOfDay, mMinute);
            carryIntent.putExtra("EXTRA_TIME", timeStr);

            setResult(Activity.RESULT_OK, carryIntent);

            NTH2002Activity.this.finish();

        }
    }
}
