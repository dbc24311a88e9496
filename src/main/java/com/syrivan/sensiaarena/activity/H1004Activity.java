/*
 * Shows a diary data page that splits recorded entries into six colour categories, each with a
 * progress bar for its share of the total and a text view for its count. onStartImpl sets up the
 * header button, data header and footer, marks the colour tab as selected, and sizes the six bars.
 * It then calls changeDisplaySummaryType. That method chooses all-time or monthly colour counts
 * from RecordingManager according to the inherited mSummaryTypeTotal flag. It uses mCalendar for
 * the month and fills both the bars and the labels from the same array.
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

public class H1004Activity extends AbstractDiaryDataActivity {

	@Override
	protected void onStartImpl() {
		// Base-class start logic runs before this screen's own view setup.
		super.onStartImpl();

		//ヘッダータップ時
		ImageView imageViewTop = (ImageView)mView.findViewById(R.id.H1004Header).findViewById(R.id.HeaderTopImageView);
		// The top header button swaps between its normal and pressed images and hands taps to
		// HeaderTopTouchListener.
		ImageViewTouchListener itemListener= new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
		imageViewTop.setOnTouchListener(itemListener);
		
		//ヘッダーへの処理
		setupDataHeader();
		
		//フッターへの処理
		setupFooter(R.id.H1004Footer,Constants.DIARY_FOOTER_TAB_TYPE.DATA);
		
		//便の色タブを選択状態にする
		ImageView data =(ImageView)mView.findViewById(getDataHeaderResouceId()).findViewById(R.id.DiaryDataColorImageView);
		// The colour tab is shown as selected, and its touch listener is removed next so the
		// current page's tab cannot be tapped.
		data.setImageResource(R.drawable.diary_common_iro_select);
		
		//同じタブのタッチリスナーを削除
		data.setOnTouchListener(null);

		//進捗バー数値をセット
		//背景
		Drawable background = getResources().getDrawable(R.drawable.h1003_graph_background);
		//色
		Drawable color = getResources().getDrawable(R.drawable.diary_common_data_graph);
		
		//薄茶色
		ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1004LightBrownProgressBar);
		// Bars take the graph background's intrinsic width and the colour drawable's intrinsic
		// height, so all six match in size.
		ViewGroup.LayoutParams p = bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//濃茶色
		bar = (ProgressBar)mView.findViewById(R.id.h1004DarkBrownProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//黒
		bar = (ProgressBar)mView.findViewById(R.id.h1004BlackProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//赤
		bar = (ProgressBar)mView.findViewById(R.id.h1004RedProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//白
		bar = (ProgressBar)mView.findViewById(R.id.h1004WhiteProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//その他
		bar = (ProgressBar)mView.findViewById(R.id.h1004OtherProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);
		
		//合計か選択された月日によって数値を計算して表示
		changeDisplaySummaryType();
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// One layout serves every design type.
		return R.layout.h1004;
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
		return R.id.H1004Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.diary_common_data_title;
	}

	@Override
	protected int getDataHeaderResouceId() {
		// The id of the header that holds the colour tab image looked up in onStartImpl.
		return R.id.H1004DataHeader;
	}

	@Override
	protected void changeDisplaySummaryType() {
		
		
		//今の年と月
		int year = mCalendar.get(Calendar.YEAR);
		// Year and month are read in both modes but are only passed on in month mode. Adding 1
		// turns the zero-based Calendar month into 1 to 12.
		int month = mCalendar.get(Calendar.MONTH)+1;
		
		int totalCount = 0;
		int[] countArray;
		//表示数値の計算と表示
		if(mSummaryTypeTotal){
			//今まで保存した数値を計算
			countArray = RecordingManager.getInstance().getColorTotalCount();
			// The total includes index 0, which has no bar or label of its own.
			for(int count : countArray){
				totalCount += count;
			}
			
			// In total mode the header title shows the all-time sum.
			setSummaryTotalTitle(totalCount);
		}else{
			//選択された月の数値を計算
			

			countArray = RecordingManager.getInstance().getColorMonthCount(year, month);
			// The same summing is done over the monthly array.
			for(int count : countArray){
				totalCount += count;
			}
			
			setSummaryMonthTitle(totalCount);
		}

		ProgressBar bar;
		
		//自分で変えるにはView系統の関数を使う
		//薄茶色
		bar = (ProgressBar)mView.findViewById(R.id.h1004LightBrownProgressBar);
		// The share is computed as a float and truncated. For example, 3 of 12 gives 25. A zero
		// total gives 0f/0, which is NaN and casts to 0, leaving the bar empty. Indices 1 to 6 are
		// read, so the array needs at least seven entries.
		bar.setProgress((int)((float)countArray[1]/totalCount*100));
		
		//濃茶色
		bar = (ProgressBar)mView.findViewById(R.id.h1004DarkBrownProgressBar);
		bar.setProgress((int)((float)countArray[2]/totalCount*100));
		
		//黒
		bar = (ProgressBar)mView.findViewById(R.id.h1004BlackProgressBar);
		bar.setProgress((int)((float)countArray[3]/totalCount*100));
		
		//赤
		bar = (ProgressBar)mView.findViewById(R.id.h1004RedProgressBar);
		bar.setProgress((int)((float)countArray[4]/totalCount*100));
		
		//白
		bar = (ProgressBar)mView.findViewById(R.id.h1004WhiteProgressBar);
		bar.setProgress((int)((float)countArray[5]/totalCount*100));
		
		//その他
		bar = (ProgressBar)mView.findViewById(R.id.h1004OtherProgressBar);
		// The last colour category uses index 6, the highest index read.
		bar.setProgress((int)((float)countArray[6]/totalCount*100));
		
		//回数の表示
		//薄茶色
		TextView textView = (TextView)mView.findViewById(R.id.H1004LightBrownCountTextView);
		// Each label is the raw count followed by the count suffix string. The string is fetched
		// again for each label.
		textView.setText(String.valueOf(countArray[1])+getResources().getString(R.string.strDiaryDataCount));
		
		//濃茶色
		textView = (TextView)mView.findViewById(R.id.H1004DarkBrownCountTextView);
		textView.setText(String.valueOf(countArray[2])+getResources().getString(R.string.strDiaryDataCount));
		
		//黒
		textView = (TextView)mView.findViewById(R.id.H1004BlackCountTextView);
		textView.setText(String.valueOf(countArray[3])+getResources().getString(R.string.strDiaryDataCount));
		
		//赤
		textView = (TextView)mView.findViewById(R.id.H1004RedCountTextView);
		textView.setText(String.valueOf(countArray[4])+getResources().getString(R.string.strDiaryDataCount));
		
		//白
		textView = (TextView)mView.findViewById(R.id.H1004WhiteCountTextView);
		textView.setText(String.valueOf(countArray[5])+getResources().getString(R.string.strDiaryDataCount));
		
		//その他
		textView = (TextView)mView.findViewById(R.id.H1004OtherCountTextView);
		// The last label uses index 6, matching the final bar.
		textView.setText(String.valueOf(countArray[6])+getResources().getString(R.string.strDiaryDataCount));
	}

}
