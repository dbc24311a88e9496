/*
 * Builds a diary data screen that shows five categories of recorded remark counts from the
 * RecordingManager singleton, each as a bar with a count label. On start it sets up the header top
 * button and the footer, and marks the remark image in the data header as selected. It then sizes
 * the bars and fills them through changeDisplaySummaryType. That method picks all-time or monthly
 * counts from the base class field mSummaryTypeTotal and takes the month from mCalendar. The other
 * overrides give the base class its layout and view ids.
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

public class NTH1005Activity extends AbstractNTDiaryDataActivity {

	@Override
	protected void onStartImpl() {
		super.onStartImpl();

		// The top button lives inside this screen's header view, and its listener gets the normal
		// and pressed drawables plus the wrapped inner listener.
		ImageView headerTopImage = (ImageView) mView.findViewById(R.id.H1005Header)
				.findViewById(R.id.HeaderTopImageView);
		HeaderTopTouchListener innerListener = new HeaderTopTouchListener();
		headerTopImage.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top,
				R.drawable.common_btn_top_pressed,
				innerListener));

		setupDataHeader();
		setupFooter(R.id.H1005Footer, Constants.DIARY_FOOTER_TAB_TYPE.DATA);
		// The remark image in the data header shows as selected and its touch listener is cleared,
		// so touching it here does nothing.
		ImageView kansouImage = (ImageView) mView.findViewById(getDataHeaderResouceId()).findViewById(
				R.id.DiaryDataRemarkImageView);
		kansouImage.setImageResource(R.drawable.diary_common_kansou_select);
		kansouImage.setOnTouchListener(null);

		// The same background and fill drawables as the other data screens set the width and
		// height, so all five bars share one size.
		Drawable bgDrawable = getResources().getDrawable(R.drawable.h1003_graph_background);
		Drawable progressDrawable = getResources().getDrawable(R.drawable.diary_common_data_graph);
		ProgressBar bar = null;
		ViewGroup.LayoutParams params = null;
		bar = (ProgressBar) mView.findViewById(R.id.H1005KaibenProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.H1005FutuProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.H1005FukaiProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.H1005OnakaProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.H1005OshiriProgressBar);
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
		return R.layout.h1005;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H1005Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.diary_common_data_title;
	}

	@Override
	protected int getDataHeaderResouceId() {
		return R.id.H1005DataHeader;
	}

	@Override
	protected void changeDisplaySummaryType() {
		int total = 0;
		int[] list = null;
		// Calendar.MONTH is zero based, so adding 1 gives January as 1.
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH) + 1;
		if (mSummaryTypeTotal) {
			list = RecordingManager.getInstance().getRemarkTotalCount();
			// The title total includes index 0, which has no bar.
			for (int i : list) {
				total += i;
			}
			setSummaryTotalTitle(total);
		} else {
			list = RecordingManager.getInstance().getRemarkMonthCount(year, month);
			for (int i : list) {
				total += i;
			}
			setSummaryMonthTitle(total);
		}

		ProgressBar bar = null;
		// Whole percent of the total, truncated. With counts {4, 2, 2, 0, 0, 0} the total is 8 and
		// this bar gets 2 / 8 * 100 = 25. The array needs at least six entries. A zero total with
		// no negative counts gives 0f / 0, which is NaN and casts to 0.
		bar = (ProgressBar) mView.findViewById(R.id.H1005KaibenProgressBar);
		bar.setProgress((int) (((float) list[1] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.H1005FutuProgressBar);
		bar.setProgress((int) (((float) list[2] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.H1005FukaiProgressBar);
		bar.setProgress((int) (((float) list[3] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.H1005OnakaProgressBar);
		bar.setProgress((int) (((float) list[4] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.H1005OshiriProgressBar);
		bar.setProgress((int) (((float) list[5] / total) * 100));

		TextView countText = null;
		// Labels take entries 1 to 5 in bar order, each followed by the count suffix resource.
		countText = (TextView) mView.findViewById(R.id.H1005KaibenBrownCountTextView);
		countText.setText(String.valueOf(list[1])
				+ getResources().getString(R.string.strDiaryDataCount));
		countText = (TextView) mView.findViewById(R.id.H1005FutsuuBrownCountTextView);
		countText.setText(String.valueOf(list[2])
				+ getResources().getString(R.string.strDiaryDataCount));
		countText = (TextView) mView.findViewById(R.id.H1005FukaiCountTextView);
		countText.setText(String.valueOf(list[3])
				+ getResources().getString(R.string.strDiaryDataCount));
		countText = (TextView) mView.findViewById(R.id.H1005OnakaCountTextView);
		countText.setText(String.valueOf(list[4])
				+ getResources().getString(R.string.strDiaryDataCount));
		countText = (TextView) mView.findViewById(R.id.H1005OshiriCountTextView);
		countText.setText(String.valueOf(list[5])
				+ getResources().getString(R.string.strDiaryDataCount));
	}
}
