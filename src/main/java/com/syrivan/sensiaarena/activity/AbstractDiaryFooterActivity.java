/*
 * Builds the diary tab bar of five image buttons: Home, Calendar, Data, Library and Info. The tab
 * named by aType shows its "on" drawable and gets a listener with the drawable pair reversed and
 * no callback. Every other tab gets a callback that opens its screen. Home, Calendar, Data and
 * Library switch through changeActivityClearTop, and Home also finishes this screen. Info uses
 * changeActivity. The layout is looked up in mView from AbstractActivity.
 */
package com.syrivan.sensiaarena.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

public abstract class AbstractDiaryFooterActivity extends AbstractActivity {

	/**
	 * Nothing is wired if the footer is not in mView. Home always gets its normal drawable and a
	 * callback, since aType is compared only with CALENDER, DATA, LIBRARY and INFO.
	 */
	protected void setupFooter(int aFooterResouceId, Constants.DIARY_FOOTER_TAB_TYPE aType) {

		LinearLayout linearLayout = (LinearLayout) mView.findViewById(aFooterResouceId);
		if (linearLayout != null) {
			ImageView imageView;

			// Home
			imageView = (ImageView) linearLayout.findViewById(R.id.DiaryFooterTopImageView);
			ImageViewTouchListener topTouchListener = new ImageViewTouchListener(R.drawable.diary_footer01,
					R.drawable.diary_footer01_on,
					new TopTouchListener());
			imageView.setOnTouchListener(topTouchListener);
			// Calendar
			imageView = (ImageView) linearLayout.findViewById(R.id.DiaryFooterCalendarImageView);
			ImageViewTouchListener calendarTouchListener;
			// For the current tab the "on" image is set directly, and the pair passed to the
			// listener is swapped to match it.
			if (aType == Constants.DIARY_FOOTER_TAB_TYPE.CALENDER) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer02_on));
				calendarTouchListener = new ImageViewTouchListener(R.drawable.diary_footer02_on,
						R.drawable.diary_footer02,
						null);
			} else {
				calendarTouchListener = new ImageViewTouchListener(R.drawable.diary_footer02,
						R.drawable.diary_footer02_on,
						new CalenderTouchListener());
			}
			imageView.setOnTouchListener(calendarTouchListener);
			// Data
			imageView = (ImageView) linearLayout.findViewById(R.id.DiaryFooterDataImageView);
			ImageViewTouchListener dataTouchListener;
			if (aType == Constants.DIARY_FOOTER_TAB_TYPE.DATA) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer03_on));
				dataTouchListener = new ImageViewTouchListener(R.drawable.diary_footer03_on,
						R.drawable.diary_footer03,
						null);
			} else {
				dataTouchListener = new ImageViewTouchListener(R.drawable.diary_footer03,
						R.drawable.diary_footer03_on,
						new DataTouchListener());
			}
			imageView.setOnTouchListener(dataTouchListener);
			// Library
			imageView = (ImageView) linearLayout.findViewById(R.id.DiaryFooterLibraryImageView);
			ImageViewTouchListener libraryTouchListener;
			if (aType == Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer04_on));
				libraryTouchListener = new ImageViewTouchListener(R.drawable.diary_footer04_on,
						R.drawable.diary_footer04,
						null);
			} else {
				libraryTouchListener = new ImageViewTouchListener(R.drawable.diary_footer04,
						R.drawable.diary_footer04_on,
						new LibraryTouchListener());
			}
			imageView.setOnTouchListener(libraryTouchListener);
			// Info
			imageView = (ImageView) linearLayout.findViewById(R.id.DiaryFooterInfoImageView);
			ImageViewTouchListener infoTouchListener;
			if (aType == Constants.DIARY_FOOTER_TAB_TYPE.INFO) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer05_on));
				infoTouchListener = new ImageViewTouchListener(R.drawable.diary_footer05_on,
						R.drawable.diary_footer05,
						null);
			} else {
				infoTouchListener = new ImageViewTouchListener(R.drawable.diary_footer05,
						R.drawable.diary_footer05_on,
						new InfoTouchListener());
			}
			imageView.setOnTouchListener(infoTouchListener);
		}
	}

	/**
	 * Home
	 */
	protected class TopTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			// After the clear-top switch this screen is also finished.
			changeActivityClearTop("R001Activity");
			finish();
		}
	}

	/**
	 * Calender
	 */
	protected class CalenderTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			changeActivityClearTop("H1001Activity");
		}
	}

	/**
	 * Data
	 */
	protected class DataTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			// The Data tab opens H1003Activity, the same screen as the shape button in
			// AbstractDiaryDataActivity.
			changeActivityClearTop("H1003Activity");
		}
	}

	/**
	 * Library
	 */
	protected class LibraryTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			changeActivityClearTop("H3001Activity");
		}
	}

	/**
	 * Info
	 */
	protected class InfoTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			// Info opens its screen with changeActivity, not the clear-top variant.
			changeActivity("H4001Activity");
		}
	}
}
