/*
 * Builds a diary data screen that shows seven categories of recorded shape counts from the
 * RecordingManager singleton, each as a horizontal bar with a count label. On start it sets up the
 * header top button and the footer, marks the shape image in the data header as selected, and
 * sizes every bar from two graph drawables. It then fills in the values. changeDisplaySummaryType
 * does the filling and reads two base class fields: mSummaryTypeTotal chooses all-time totals or
 * one month's counts, and mCalendar supplies that month. The remaining overrides give the base
 * class the layout, header, title and data header ids.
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

public class NTH1003Activity extends AbstractNTDiaryDataActivity {

	@Override
	protected void onStartImpl() {
		super.onStartImpl();

		// The top button is looked up inside this screen's own header view, and its touch listener
		// gets the normal and pressed drawables together with the inner listener it wraps.
		ImageView headerTopImage = (ImageView) mView.findViewById(R.id.H1003Header)
				.findViewById(R.id.HeaderTopImageView);
		HeaderTopTouchListener innerListener = new HeaderTopTouchListener();
		headerTopImage.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top,
				R.drawable.common_btn_top_pressed,
				innerListener));

		setupDataHeader();
		setupFooter(R.id.H1003Footer, Constants.DIARY_FOOTER_TAB_TYPE.DATA);
		// The shape image in the data header gets its selected drawable and loses its touch
		// listener, so touching it on this screen does nothing.
		ImageView keijouImage = (ImageView) mView.findViewById(getDataHeaderResouceId()).findViewById(
				R.id.DiaryDataShapeImageView);
		keijouImage.setImageResource(R.drawable.diary_common_keijou_select);
		keijouImage.setOnTouchListener(null);
		// Both drawables are loaded once and reused for all seven bars, which take the
		// background's intrinsic width and the fill drawable's intrinsic height, so every bar has
		// the same size.
		Drawable bgDrawable = getResources().getDrawable(R.drawable.h1003_graph_background);
		Drawable progressDrawable = getResources().getDrawable(R.drawable.diary_common_data_graph);
		ProgressBar bar = null;
		ViewGroup.LayoutParams params = null;
		bar = (ProgressBar) mView.findViewById(R.id.h1003KomaruProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1003KattinProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1003HibyProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1003IpponProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1003HunyaoProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1003DoroProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		bar = (ProgressBar) mView.findViewById(R.id.h1003YuruoProgressBar);
		params = bar.getLayoutParams();
		params.width = bgDrawable.getIntrinsicWidth();
		params.height = progressDrawable.getIntrinsicHeight();
		bar.setLayoutParams(params);

		// Fills the bars and labels once on start, after all of them have been sized.
		changeDisplaySummaryType();
	}

	/**
	 * Returns the same layout whatever design type is passed.
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h1003;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H1003Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.diary_common_data_title;
	}

	@Override
	protected int getDataHeaderResouceId() {
		return R.id.H1003DataHeader;
	}

	@Override
	protected void changeDisplaySummaryType() {
		// The title total adds up every entry of the array, index 0 included, but index 0 has no
		// bar, so the bar percentages can add up to less than 100.
		int total = 0;
		int[] list = null;
		if (mSummaryTypeTotal) {
			list = RecordingManager.getInstance().getShapeTotalCount();
			for (int i : list) {
				total += i;
			}
			setSummaryTotalTitle(total);
		} else {
			// Calendar.MONTH counts from 0, so adding 1 gives January as 1.
			int year = mCalendar.get(Calendar.YEAR);
			int month = mCalendar.get(Calendar.MONTH) + 1;
			list = RecordingManager.getInstance().getShapeMonthCount(year, month);
			for (int i : list) {
				total += i;
			}
			setSummaryMonthTitle(total);
		}

		ProgressBar bar = null;
		// Each bar shows its share of the total as a whole percent, truncated. With counts {2, 3,
		// 5, 0, 0, 0, 0, 0} the total is 10 and this bar gets 3 / 10 * 100 = 30. The array needs
		// at least eight entries. When total is 0 and no count is negative, every count is 0, and
		// 0f / 0 is NaN, which the int cast turns into 0.
		bar = (ProgressBar) mView.findViewById(R.id.h1003KomaruProgressBar);
		bar.setProgress((int) (((float) list[1] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1003KattinProgressBar);
		bar.setProgress((int) (((float) list[2] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1003HibyProgressBar);
		bar.setProgress((int) (((float) list[3] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1003IpponProgressBar);
		bar.setProgress((int) (((float) list[4] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1003HunyaoProgressBar);
		bar.setProgress((int) (((float) list[5] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1003DoroProgressBar);
		bar.setProgress((int) (((float) list[6] / total) * 100));

		bar = (ProgressBar) mView.findViewById(R.id.h1003YuruoProgressBar);
		bar.setProgress((int) (((float) list[7] / total) * 100));

		// The count suffix is read once and appended to each raw count, entries 1 to 7 in the same
		// order as the bars.
		String countStr = getResources().getString(R.string.strDiaryDataCount);
		TextView countText = null;
		countText = (TextView) mView.findViewById(R.id.H1003KomaruCountTextView);
		countText.setText(String.valueOf(list[1]) + countStr);
		countText = (TextView) mView.findViewById(R.id.H1003KattinCountTextView);
		countText.setText(String.valueOf(list[2]) + countStr);
		countText = (TextView) mView.findViewById(R.id.H1003HibyCountTextView);
		countText.setText(String.valueOf(list[3]) + countStr);
		countText = (TextView) mView.findViewById(R.id.H1003IpponCountTextView);
		countText.setText(String.valueOf(list[4]) + countStr);
		countText = (TextView) mView.findViewById(R.id.H1003HunyaoCountTextView);
		countText.setText(String.valueOf(list[5]) + countStr);
		countText = (TextView) mView.findViewById(R.id.H1003DoroCountTextView);
		countText.setText(String.valueOf(list[6]) + countStr);
		countText = (TextView) mView.findViewById(R.id.H1003YuruoCountTextView);
		countText.setText(String.valueOf(list[7]) + countStr);
	}
}
