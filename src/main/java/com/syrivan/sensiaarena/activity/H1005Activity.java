/*
 * Shows a diary data page that splits recorded entries into five remark categories as percentage
 * bars and count labels. onStartImpl sets up the header button, data header and footer, marks the
 * remark tab as selected, and sizes the bars. It then calls changeDisplaySummaryType. That method
 * uses the inherited mSummaryTypeTotal flag and mCalendar to pick all-time or monthly remark
 * counts from RecordingManager, then writes them to the bars and labels.
 */
package com.syrivan.sensiaarena.activity;

import java.util.Calendar;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.recording.RecordingManager;

public class H1005Activity extends AbstractDiaryDataActivity {

	@Override
	protected void onStartImpl() {
		// Base-class start logic runs first.
		super.onStartImpl();

		//ヘッダータップ時
		ImageView imageViewTop = (ImageView)mView.findViewById(R.id.H1005Header).findViewById(R.id.HeaderTopImageView);
		// The top header button shows its pressed image while touched and passes taps to
		// HeaderTopTouchListener.
		ImageViewTouchListener itemListener= new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
		imageViewTop.setOnTouchListener(itemListener);
		
		//ヘッダーへの処理
		setupDataHeader();
		
		//フッターへの処理
		setupFooter(R.id.H1005Footer,Constants.DIARY_FOOTER_TAB_TYPE.DATA);
		
		//感想タブを選択状態にする
		ImageView data =(ImageView)mView.findViewById(getDataHeaderResouceId()).findViewById(R.id.DiaryDataRemarkImageView);
		// The remark tab is shown as selected, and its listener is cleared next so tapping the
		// current tab does nothing.
		data.setImageResource(R.drawable.diary_common_kansou_select);
		
		//同じタブのタッチリスナーを削除
		data.setOnTouchListener(null);

		//進捗バー数値をセット
		//背景
		Drawable background = getResources().getDrawable(R.drawable.h1003_graph_background);
		//色
		Drawable color = getResources().getDrawable(R.drawable.diary_common_data_graph);
		
		//快便
		ProgressBar bar = (ProgressBar)mView.findViewById(R.id.H1005KaibenProgressBar);
		// Each bar is sized from the graph background's intrinsic width and the colour drawable's
		// intrinsic height, so the five bars match.
		ViewGroup.LayoutParams p = bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//普通
		bar = (ProgressBar)mView.findViewById(R.id.H1005FutuProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//不快
		bar = (ProgressBar)mView.findViewById(R.id.H1005FukaiProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//お腹
		bar = (ProgressBar)mView.findViewById(R.id.H1005OnakaProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//お尻
		bar = (ProgressBar)mView.findViewById(R.id.H1005OshiriProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);
		
		//合計か選択された月日によって数値を計算して表示
		changeDisplaySummaryType();
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h1005;
	}

	/**
	 * ヘッダー表示フラグを取得
	 */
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
		// The title image is the same for every design type.
		return R.drawable.diary_common_data_title;
	}

	@Override
	protected int getDataHeaderResouceId() {
		return R.id.H1005DataHeader;
	}

	@Override
	protected void changeDisplaySummaryType() {
		
		//今の年と月
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for getRemarkMonthCount. It is
		// computed even in total mode.
		int month = mCalendar.get(Calendar.MONTH)+1;
		
		// The total counts every array element, including index 0, which is not displayed.
		int totalCount = 0;
		int[] countArray;
		//表示数値の計算と表示
		if(mSummaryTypeTotal){
			//今まで保存した数値を計算
			countArray = RecordingManager.getInstance().getRemarkTotalCount();
			for(int count : countArray){
				totalCount += count;
			}
			
			// The header title receives the all-time sum in total mode.
			setSummaryTotalTitle(totalCount);
		}else{
			//選択された月の数値を計算

			countArray = RecordingManager.getInstance().getRemarkMonthCount(year, month);
			for(int count : countArray){
				totalCount += count;
			}
			
			// The header title receives the month's sum in month mode.
			setSummaryMonthTitle(totalCount);
		}

		ProgressBar bar;
		
		//自分で変えるにはView系統の関数を使う
		//快便
		bar = (ProgressBar)mView.findViewById(R.id.H1005KaibenProgressBar);
		// The share is computed as a float, multiplied by 100 and truncated. For example, 2 of 3
		// gives 66.66…, shown as 66. A zero total yields NaN, which casts to 0. Indices 1 to 5 are
		// read, so the array must hold at least six entries.
		bar.setProgress((int)((float)countArray[1]/totalCount*100));
		
		//普通
		bar = (ProgressBar)mView.findViewById(R.id.H1005FutuProgressBar);
		bar.setProgress((int)((float)countArray[2]/totalCount*100));
		
		//不快
		bar = (ProgressBar)mView.findViewById(R.id.H1005FukaiProgressBar);
		bar.setProgress((int)((float)countArray[3]/totalCount*100));
		
		//お腹
		bar = (ProgressBar)mView.findViewById(R.id.H1005OnakaProgressBar);
		bar.setProgress((int)((float)countArray[4]/totalCount*100));
		
		//お尻
		bar = (ProgressBar)mView.findViewById(R.id.H1005OshiriProgressBar);
		bar.setProgress((int)((float)countArray[5]/totalCount*100));
		
		//回数の表示
		TextView textView = (TextView)mView.findViewById(R.id.H1005KaibenBrownCountTextView);
		// Labels show the raw count followed by the count suffix string, using indices 1 to 5 in
		// the same order as the bars.
		textView.setText(String.valueOf(countArray[1])+getResources().getString(R.string.strDiaryDataCount));
		
		textView = (TextView)mView.findViewById(R.id.H1005FutsuuBrownCountTextView);
		textView.setText(String.valueOf(countArray[2])+getResources().getString(R.string.strDiaryDataCount));
		
		textView = (TextView)mView.findViewById(R.id.H1005FukaiCountTextView);
		textView.setText(String.valueOf(countArray[3])+getResources().getString(R.string.strDiaryDataCount));
		
		textView = (TextView)mView.findViewById(R.id.H1005OnakaCountTextView);
		textView.setText(String.valueOf(countArray[4])+getResources().getString(R.string.strDiaryDataCount));
		
		// The last label uses index 5, the highest index read.
		textView = (TextView)mView.findViewById(R.id.H1005OshiriCountTextView);
		textView.setText(String.valueOf(countArray[5])+getResources().getString(R.string.strDiaryDataCount));
		
	}

}
