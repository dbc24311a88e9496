/*
 * Builds the five-tab footer shared by diary screens and holds the tab callbacks. The tab that
 * matches aTabType starts with its "on" image and gets no callback, and the other tabs navigate to
 * their screens.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

abstract public class AbstractNTDiaryFooterActivity extends AbstractNTActivity {
	/**
	 * Does nothing when the footer id is not in mView. The top tab always gets a callback, because
	 * no tab type matches it.
	 */
	protected void setupFooter(int aResouceId, Constants.DIARY_FOOTER_TAB_TYPE aTabType) {
		LinearLayout footerView = (LinearLayout) mView.findViewById(aResouceId);
		if (footerView != null) {
			ImageView imageView;
			ImageViewTouchListener touchListener;

			imageView = (ImageView) footerView.findViewById(R.id.DiaryFooterTopImageView);
			touchListener = new ImageViewTouchListener(R.drawable.diary_footer01, R.drawable.diary_footer01_on, new TopTouchListener());
			imageView.setOnTouchListener(touchListener);

			imageView = (ImageView) footerView.findViewById(R.id.DiaryFooterCalendarImageView);
			if (aTabType == Constants.DIARY_FOOTER_TAB_TYPE.CALENDER) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer02_on));
				// For the current tab the drawable pair is reversed to match its "on" state, and
				// no callback is passed.
				touchListener = new ImageViewTouchListener(R.drawable.diary_footer02_on, R.drawable.diary_footer02, null);
			} else {
				touchListener = new ImageViewTouchListener(R.drawable.diary_footer02, R.drawable.diary_footer02_on, new CalenderTouchListener());
			}
			imageView.setOnTouchListener(touchListener);
			
			imageView = (ImageView) footerView.findViewById(R.id.DiaryFooterDataImageView);
			if (aTabType == Constants.DIARY_FOOTER_TAB_TYPE.DATA) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer03_on));
				touchListener = new ImageViewTouchListener(R.drawable.diary_footer03_on, R.drawable.diary_footer03, null);
			} else {
				touchListener = new ImageViewTouchListener(R.drawable.diary_footer03, R.drawable.diary_footer03_on, new DataTouchListener());
			}
			imageView.setOnTouchListener(touchListener);
			
			imageView = (ImageView) footerView.findViewById(R.id.DiaryFooterLibraryImageView);
			if (aTabType == Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer04_on));
				touchListener = new ImageViewTouchListener(R.drawable.diary_footer04_on, R.drawable.diary_footer04, null);
			} else {
				touchListener = new ImageViewTouchListener(R.drawable.diary_footer04, R.drawable.diary_footer04_on, new LibraryTouchListener());
			}
			imageView.setOnTouchListener(touchListener);

			imageView = (ImageView) footerView.findViewById(R.id.DiaryFooterInfoImageView);
			if (aTabType == Constants.DIARY_FOOTER_TAB_TYPE.INFO) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer05_on));
				touchListener = new ImageViewTouchListener(R.drawable.diary_footer05_on, R.drawable.diary_footer05, null);
			} else {
				touchListener = new ImageViewTouchListener(R.drawable.diary_footer05, R.drawable.diary_footer05_on, new InfoTouchListener());
			}
			imageView.setOnTouchListener(touchListener);
		}
	}
	
	/**
	 * The only footer callback here that also finishes the current screen after starting the next
	 * one.
	 */
	protected class TopTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			changeActivityClearTop("nt.NTR001Activity");
			finish();
		}
	}

	protected class CalenderTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			// Calendar, data and library tabs start their screens with changeActivityClearTop and
			// leave this screen to that call.
			changeActivityClearTop("nt.NTH1001Activity");
		}
	}
	
	protected class DataTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			changeActivityClearTop("nt.NTH1003Activity");
		}
	}
	
	protected class LibraryTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			changeActivityClearTop("nt.NTH3001Activity");
		}
	}
	
	protected class InfoTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			// Unlike the other tabs, info uses changeActivity rather than changeActivityClearTop.
			changeActivity("nt.NTH4001Activity");
		}
	}
}
