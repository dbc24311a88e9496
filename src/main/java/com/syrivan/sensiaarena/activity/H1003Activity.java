/*
 * Shows a diary data page that splits recorded entries into seven shape categories, each with a
 * progress bar showing its share of the total and a text view showing its raw count. onStartImpl
 * first sets up the header button, data header and footer through inherited helpers. It then marks
 * the shape tab as selected, sizes every bar from two drawables and calls changeDisplaySummaryType
 * to fill in the numbers. changeDisplaySummaryType reads the inherited mSummaryTypeTotal flag and
 * mCalendar to choose between all-time counts and one month's counts, both taken from the
 * RecordingManager singleton.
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

public class H1003Activity extends AbstractDiaryDataActivity {

	@Override
	protected void onStartImpl() {
		// The base-class start logic runs before this screen's own header, footer and bar setup.
		super.onStartImpl();

		//ヘッダータップ時
		ImageView imageViewTop = (ImageView)mView.findViewById(R.id.H1003Header).findViewById(R.id.HeaderTopImageView);
		// The listener is given the normal and pressed images of the top button, plus the
		// HeaderTopTouchListener to run on a tap.
		ImageViewTouchListener itemListener= new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
		imageViewTop.setOnTouchListener(itemListener);
		
		//ヘッダーへの処理
		setupDataHeader();
		
		//フッターへの処理
		setupFooter(R.id.H1003Footer,Constants.DIARY_FOOTER_TAB_TYPE.DATA);
		
		//便の形のタブを選択状態にする
		ImageView data =(ImageView)mView.findViewById(getDataHeaderResouceId()).findViewById(R.id.DiaryDataShapeImageView);
		// The shape tab is drawn in its selected image, and its touch listener is cleared next, so
		// tapping the tab of the page already shown does nothing.
		data.setImageResource(R.drawable.diary_common_keijou_select);
		
		//同じタブのタッチリスナーを削除
		data.setOnTouchListener(null);
		//進捗バー数値をセット
		//背景
		Drawable background = getResources().getDrawable(R.drawable.h1003_graph_background);
		//色
		Drawable color = getResources().getDrawable(R.drawable.diary_common_data_graph);
		
		//こまる
		ProgressBar bar = (ProgressBar)mView.findViewById(R.id.h1003KomaruProgressBar);
		// Each of the seven bars gets the intrinsic width of the graph background and the
		// intrinsic height of the bar colour drawable. This makes all bars the same size whatever
		// the layout file gives them.
		ViewGroup.LayoutParams p = bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//カッチン
		bar = (ProgressBar)mView.findViewById(R.id.h1003KattinProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//ひび
		bar = (ProgressBar)mView.findViewById(R.id.h1003HibyProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//いっぽん
		bar = (ProgressBar)mView.findViewById(R.id.h1003IpponProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//ふにゃお
		bar = (ProgressBar)mView.findViewById(R.id.h1003HunyaoProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//どろ
		bar = (ProgressBar)mView.findViewById(R.id.h1003DoroProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);
		
		//ゆるお
		bar = (ProgressBar)mView.findViewById(R.id.h1003YuruoProgressBar);
		p= bar.getLayoutParams();
		p.width = background.getIntrinsicWidth();
		p.height = color.getIntrinsicHeight();
		bar.setLayoutParams(p);

		//合計か選択された月日によって数値を計算して表示
		changeDisplaySummaryType();
		
	}

	/**
	 * The same layout is returned for every design type.
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h1003;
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
		return R.id.H1003Header;
	}

	/**
	 * The title image does not depend on the design type either.
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.diary_common_data_title;
	}

	/**
	 * Used in onStartImpl to find the shape tab image inside the data header.
	 */
	@Override
	protected int getDataHeaderResouceId() {
		return R.id.H1003DataHeader;
	}

	@Override
	protected void changeDisplaySummaryType() {
		
		
		// The total sums every element of countArray, including index 0, which gets no bar or
		// label here. Percentages are therefore taken against that full sum.
		int totalCount = 0;
		int[] countArray;
		//表示数値の計算と表示
		if(mSummaryTypeTotal){
			//今まで保存した数値を計算
			countArray = RecordingManager.getInstance().getShapeTotalCount();
			for(int count : countArray){
				totalCount += count;
			}
			
			// In total mode the header title is given the all-time sum.
			setSummaryTotalTitle(totalCount);
		}else{
			//選択された月の数値を計算
			
			int year = mCalendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month passed to
			// getShapeMonthCount.
			int month = mCalendar.get(Calendar.MONTH)+1;
			
			countArray = RecordingManager.getInstance().getShapeMonthCount(year, month);
			for(int count : countArray){
				totalCount += count;
			}
			
			// In month mode the title is given the selected month's sum.
			setSummaryMonthTitle(totalCount);
		}

		ProgressBar bar;
		
		//自分で変えるにはView系統の関数を使う
		//こまる
		bar = (ProgressBar)mView.findViewById(R.id.h1003KomaruProgressBar);
		// The percentage is computed in float and truncated by the int cast. For example, 1 of a
		// total of 8 gives 12.5, shown as 12. With no records the total is 0, 0f/0 is NaN, and the
		// cast turns that into 0, so every bar shows empty. Indices 1 to 7 are read, so the array
		// must hold at least eight entries.
		bar.setProgress((int)((float)countArray[1]/totalCount*100));
		
		//カッチン
		bar = (ProgressBar)mView.findViewById(R.id.h1003KattinProgressBar);
		bar.setProgress((int)((float)countArray[2]/totalCount*100));
		
		//ひび
		bar = (ProgressBar)mView.findViewById(R.id.h1003HibyProgressBar);
		bar.setProgress((int)((float)countArray[3]/totalCount*100));
		
		//いっぽん
		bar = (ProgressBar)mView.findViewById(R.id.h1003IpponProgressBar);
		bar.setProgress((int)((float)countArray[4]/totalCount*100));
		
		//ふにゃお
		bar = (ProgressBar)mView.findViewById(R.id.h1003HunyaoProgressBar);
		bar.setProgress((int)((float)countArray[5]/totalCount*100));
		
		//どろ
		bar = (ProgressBar)mView.findViewById(R.id.h1003DoroProgressBar);
		bar.setProgress((int)((float)countArray[6]/totalCount*100));
		
		//ゆるお
		bar = (ProgressBar)mView.findViewById(R.id.h1003YuruoProgressBar);
		// The last shape category uses index 7, the highest index read.
		bar.setProgress((int)((float)countArray[7]/totalCount*100));
		
		//便の回数
		String strcount = getResources().getString(R.string.strDiaryDataCount);
		
		//こまる
		TextView textView = (TextView)mView.findViewById(R.id.H1003KomaruCountTextView);
		// Each label is the raw count followed by the suffix string fetched once above, so a count
		// of 3 shows "3" plus that suffix.
		textView.setText(String.valueOf(countArray[1])+strcount);
		
		//カッチン
		textView = (TextView)mView.findViewById(R.id.H1003KattinCountTextView);
		textView.setText(String.valueOf(countArray[2])+strcount);
		
		//ひび
		textView = (TextView)mView.findViewById(R.id.H1003HibyCountTextView);
		textView.setText(String.valueOf(countArray[3])+strcount);
		
		//いっぽん
		textView = (TextView)mView.findViewById(R.id.H1003IpponCountTextView);
		textView.setText(String.valueOf(countArray[4])+strcount);
		
		//ふにゃお
		textView = (TextView)mView.findViewById(R.id.H1003HunyaoCountTextView);
		textView.setText(String.valueOf(countArray[5])+strcount);
		
		//どろ
		textView = (TextView)mView.findViewById(R.id.H1003DoroCountTextView);
		textView.setText(String.valueOf(countArray[6])+strcount);
		
		//ゆるお
		textView = (TextView)mView.findViewById(R.id.H1003YuruoCountTextView);
		// Labels use the same indices 1 to 7 as the bars, so each count sits beside its own
		// percentage.
		textView.setText(String.valueOf(countArray[7])+strcount);
		
	}

}
