/*
 * Builds a diary data screen that shows six categories of recorded color counts from the
 * RecordingManager singleton, each as a bar with a count label. On start it sets up the header top
 * button and the footer, and marks the color image in the data header as selected. It then sizes
 * each bar and fills in the values through changeDisplaySummaryType. That method follows the base
 * class field mSummaryTypeTotal to choose all-time or monthly counts, and takes the month from
 * mCalendar. The other overrides supply the layout, header, title and data header ids.
 */
package com.syrivan.sensiaarena.activity.nt;

import java.util.Calendar;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.recording.RecordingManager;

public class NTH1004Activity extends AbstractNTDiaryDataActivity {

	@Override
	protected void onStartImpl() {
		super.onStartImpl();

		// The top button is found inside this screen's header view, and its touch listener gets
		// the normal and pressed drawables plus the wrapped inner listener.
		ImageView headerTopImage = (ImageView) mView.findViewById(R.id.H1004Header)
				.findViewById(R.id.HeaderTopImageView);
		HeaderTopTouchListener innerListener = new HeaderTopTouchListener();
		headerTopImage.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top,
				R.drawable.common_btn_top_pressed,
				innerListener));

		setupDataHeader();
		setupFooter(R.id.H1004Footer, Constants.DIARY_FOOTER_TAB_TYPE.DATA);
		// The color image in the data header gets its selected drawable and loses its touch
		// listener, so touching it on this screen does nothing.
		ImageView coloerImage = (ImageView) mView.findViewById(getDataHeaderResouceId()).findViewById(
				R.id.DiaryDataColorImageView);
		coloerImage.setImageResource(R.drawable.diary_common_iro_select);
		coloerImage.setOnTouchListener(null);

		// Width comes from the same background drawable the shape screen uses, and height from the
		// shared graph fill drawable, so these bars match the shape screen's bars in size.
		Drawable bgDrawable = getResources().getDrawable(R.drawable.h1003_graph_background);
		Drawable progressDrawable = getResources().getDrawable(R.drawable.diary_common_data_graph);
		ProgressBar bar = null;
		ViewGroup.LayoutParams params = null;
		bar = (ProgressBar) mView.findViewById(R.id.h1004LightBrownProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1004DarkBrownProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1004BlackProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1004RedProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1004WhiteProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1004OtherProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		// Fills the bars and labels once on start, after sizing.
		changeDisplaySummaryType();
	}

	/**
	 * Returns the same layout for every design type.
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h1004;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H1004Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.diary_common_data_title;
	}

	@Override
	protected int getDataHeaderResouceId() {
		return R.id.H1004DataHeader;
	}

	@Override
	protected void changeDisplaySummaryType() {
		int total = 0;
		int[] list = null;
		// Calendar.MONTH counts from 0, hence the +1. Both values are read before the branch, but
		// only the monthly query uses them.
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH) + 1;
		if (mSummaryTypeTotal) {
			list = RecordingManager.getInstance().getColorTotalCount();
			// The total includes index 0, which has no bar of its own, so the six percentages can
			// add up to less than 100.
			for (int i : list) {
				total += i;
			}
			setSummaryTotalTitle(total);
		} else {
			list = RecordingManager.getInstance().getColorMonthCount(year, month);
			for (int i : list) {
				total += i;
			}
			setSummaryMonthTitle(total);
		}

		ProgressBar bar = null;
		// Percent of the total, truncated to an int. With counts {0, 1, 2, 0, 0, 0, 0} the total
		// is 3 and this bar gets 1 / 3 * 100 = 33.3, shown as 33. The array needs at least seven
		// entries. With a total of 0 and no negative counts, 0f / 0 is NaN, and the cast turns it
		// into 0.
		bar = (ProgressBar) mView.findViewById(R.id.h1004LightBrownProgressBar);
		bar.setProgress((int) (((float) list[1] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1004DarkBrownProgressBar);
		bar.setProgress((int) (((float) list[2] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1004BlackProgressBar);
		bar.setProgress((int) (((float) list[3] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1004RedProgressBar);
		bar.setProgress((int) (((float) list[4] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1004WhiteProgressBar);
		bar.setProgress((int) (((float) list[5] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1004OtherProgressBar);
		bar.setProgress((int) (((float) list[6] / total) * 100));

		TextView countText = null;
		// Labels take entries 1 to 6 in bar order, and each reads the count suffix resource anew.
		countText = (TextView) mView.findViewById(R.id.H1004LightBrownCountTextView);
		countText.setText(String.valueOf(list[1])
				+ getResources().getString(R.string.strDiaryDataCount));
		countText = (TextView) mView.findViewById(R.id.H1004DarkBrownCountTextView);
		countText.setText(String.valueOf(list[2])
				+ getResources().getString(R.string.strDiaryDataCount));
		countText = (TextView) mView.findViewById(R.id.H1004BlackCountTextView);
		countText.setText(String.valueOf(list[3])
				+ getResources().getString(R.string.strDiaryDataCount));
		countText = (TextView) mView.findViewById(R.id.H1004RedCountTextView);
		countText.setText(String.valueOf(list[4])
				+ getResources().getString(R.string.strDiaryDataCount));
		countText = (TextView) mView.findViewById(R.id.H1004WhiteCountTextView);
		countText.setText(String.valueOf(list[5])
				+ getResources().getString(R.string.strDiaryDataCount));
		countText = (TextView) mView.findViewById(R.id.H1004OtherCountTextView);
		countText.setText(String.valueOf(list[6])
				+ getResources().getString(R.string.strDiaryDataCount));
	}
}
