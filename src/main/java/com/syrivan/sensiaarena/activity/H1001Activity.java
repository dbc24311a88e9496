/*
 * Shows a month of diary records as a 6-by-7 calendar grid and opens a record's detail screen when
 * its day is tapped. onStartImpl wires the header, month-arrow and icon-mode buttons, clamps the
 * starting month to January 2012 through December 2022 and loads the holiday list. setCalendar
 * runs on every resume and on each month change: it fetches that month's records, keys them by day
 * in mEntityMap and rebuilds the grid cells. The month fields, mEntityMap and mIsShape are shared
 * by setCalendar, the touch listeners and iconChange, which redraws the icons of existing cells
 * when the display mode switches.
 */
package com.syrivan.sensiaarena.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.recording.RecordingEntity;
import com.syrivan.sensiaarena.recording.RecordingManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 日記画面 カレンダ画面用の activity
 */
public class H1001Activity extends AbstractDiaryFooterActivity {
	
	/**
	 * Month is zero-based as in Calendar (0 is January), so it is shifted by one wherever it is
	 * shown or passed to RecordingManager.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	/**
	 * Keyed by day of month, parsed from the third dash-separated part of each record's date; only
	 * holds the month being shown, because setCalendar clears it before refilling.
	 */
	private HashMap<Integer, RecordingEntity> mEntityMap = new HashMap<Integer, RecordingEntity>();
	/**
	 * True draws each recorded day's shape/color icon; false draws its remark icon instead.
	 * setIconButton and setIconImage both branch on it.
	 */
	private boolean mIsShape = true;
	/**
	 * Used as a set: only containsKey is called, so the values stay null. Keys must match the
	 * "yyyy/MM/dd" text built by createDateString for a holiday to be found.
	 */
	private HashMap<String, Object> mHolidayMap = new HashMap<String, Object>();
	
	
	
	 @Override
	protected void onStartImpl() {

		//  ヘッダーの処理を行う
		View targetView = mView.findViewById(R.id.H1001Header);
		
		//	ヘッダのトップボタンにリスナーを登録する
		ImageView imageView = (ImageView)targetView.findViewById(R.id.HeaderTopImageView);
		// Each ImageViewTouchListener gets a pair of drawables and a callback; the callback is
		// what runs the button's action.
		ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(
				R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
		

		// プラスボタンにリスナーを登録する(+ボタン)
		imageView = (ImageView)targetView.findViewById(R.id.HeaderPlusImageView);
		imageViewTouchListener = new ImageViewTouchListener(
				R.drawable.h1001_plus, R.drawable.h1001_plus_on, new PlusTouchListener());
		imageView.setOnTouchListener(imageViewTouchListener);
		
		

		Calendar rightNow = Calendar.getInstance();
		mYear = rightNow.get(Calendar.YEAR);
		mMonth = rightNow.get(Calendar.MONTH);
		
		// Clamping keeps the first month inside the range whose ends
		// setMonthChangeButtonVisibility checks; e.g. a device clock set to 2025 opens on December
		// 2022.
		if(mYear < 2012){
			mYear = 2012;
			mMonth = 0; //2012/1/1
		}else if(mYear > 2022){
			mYear = 2022;
			mMonth = 11; //2022/12/1
		}
		
		// setCalendar sets the title again on resume; this call fills it in before the first grid
		// is drawn.
		setCalenderTitle();  //タイトルのセット
		
		
		//  < ボタン用リスナー登録
		ImageView sub_monthImageView = (ImageView)mView.findViewById(R.id.H1001ArrowLeftImageView);
		// One listener class serves both arrows and tells them apart by the touched view's id.
		ImageViewTouchListener monthImageViewTouchListener = new ImageViewTouchListener(
				R.drawable.h1001_arrow_left, R.drawable.h1001_arrow_left_on, new monthChangeTouchListener());
		sub_monthImageView.setOnTouchListener(monthImageViewTouchListener);

		//  > ボタン用リスナー登録
		ImageView add_monthImageView = (ImageView)mView.findViewById(R.id.H1001ArrowRightImageView);
		monthImageViewTouchListener = new ImageViewTouchListener(
				R.drawable.h1001_arrow_right, R.drawable.h1001_arrow_right_on, new monthChangeTouchListener());
		add_monthImageView.setOnTouchListener(monthImageViewTouchListener);
		
		
		//  形状ボタンのリスナー登録
		//  備考ボタンのリスナー登録
		setIconButton();
		
		
		//一旦祝日リストを取得
		String []holiday = this.getResources().getStringArray(R.array.HolidayList);
		// Re-read on each start; duplicate entries collapse into one map key.
		for(String str : holiday){
			mHolidayMap.put(str, null);
		}

		this.setupFooter(R.id.H1001Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
	}
	 
	 /**
	  * The grid is rebuilt on every resume, so records added or changed on another screen appear
	  * when the user returns here.
	  */
	 @Override
	protected void onResumeImpl() {
		//　画面に表示
		setCalendar();
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h1001;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H1001Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h1001_title;
	}
	
	
	/**
	 * カレンダの月変更ボタン(<・＞)の表示変更
	 * 日記の入力範囲の制限を見るため
	 */
	private void setMonthChangeButtonVisibility(){
		
		// Hiding an arrow is the only thing that keeps navigation inside January 2012 to December
		// 2022, since monthChangeTouchListener does not check bounds itself. INVISIBLE keeps the
		// arrow's space, so the title does not shift. Each edge branch changes only its own arrow.
		if(mYear == 2012 && mMonth == 0){
			//最初のカレンダは 前の月表示ボタンをなくす 2012/1/1 以前は設定なし
			ImageView sub_monthImageView = (ImageView)mView.findViewById(R.id.H1001ArrowLeftImageView);
			sub_monthImageView.setVisibility(View.INVISIBLE); //透明(配置は残る)
			
		}else if(mYear == 2022 && mMonth == 11){
			//最後のカレンダは 次の月表示ボタンをなくす 2022/12/1 以後は設定なし
			ImageView add_monthImageView = (ImageView)mView.findViewById(R.id.H1001ArrowRightImageView);
			add_monthImageView.setVisibility(View.INVISIBLE); //透明(配置は残る)
			
		}else{
			//それ以外のカレンダは 前と次の月表示ボタンを設定する
			ImageView sub_monthImageView = (ImageView)mView.findViewById(R.id.H1001ArrowLeftImageView);
			sub_monthImageView.setVisibility(View.VISIBLE); 
			ImageView add_monthImageView = (ImageView)mView.findViewById(R.id.H1001ArrowRightImageView);
			add_monthImageView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
     * カレンダの月表示タイトルセット
     */
	private void setCalenderTitle(){
		TextView textview = (TextView)mView.findViewById(R.id.H1001YearMonthTextView);
		// E.g. mYear 2013 and mMonth 0 give "2013年1月".
		textview.setText(String.valueOf(mYear)+"年"+String.valueOf(mMonth + 1)+"月");
	}
	
	
	/**
	 * アイコンボタンのセット
	 * 形状・備考ボタンのセット
	 */
	private void setIconButton() {
		
		// The selected button shows its on image and loses its listener, so tapping it again does
		// nothing. Only the unselected button can be tapped, to switch modes.
		if(mIsShape){
			//形状ボタン選択
			ImageView shapeImageView = (ImageView)mView.findViewById(R.id.H1001ShapeImageView);
			shapeImageView.setImageResource(R.drawable.h1001_button1_on); //オンボタン
			shapeImageView.setOnTouchListener(null); //リスナー解除
			
			ImageView memoImageView = (ImageView)mView.findViewById(R.id.H1001RemarkImageView);
			memoImageView.setImageResource(R.drawable.h1001_button2); //オフボタン
			ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(
					R.drawable.h1001_button2, R.drawable.h1001_button2_on, new IconChangeTouchListener());//リスナー設定
			
			memoImageView.setOnTouchListener(imageViewTouchListener);
			
		}else{
			//備考ボタン選択
			ImageView shapeImageView = (ImageView)mView.findViewById(R.id.H1001ShapeImageView);
			shapeImageView.setImageResource(R.drawable.h1001_button1);//オフボタン
			ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener(
					R.drawable.h1001_button1, R.drawable.h1001_button1_on, new IconChangeTouchListener());//リスナー設定
			shapeImageView.setOnTouchListener(imageViewTouchListener);
			
			ImageView memoImageView = (ImageView)mView.findViewById(R.id.H1001RemarkImageView);
			memoImageView.setImageResource(R.drawable.h1001_button2_on);//オンボタン
			memoImageView.setOnTouchListener(null);//リスナー解除
		}
		
		// iconの表示変更
		iconChange();
	}
	
	
	/**
	 * Sets the mode from the id of the tapped button, then rebuilds both buttons and the cell
	 * icons.
	 */
	private class IconChangeTouchListener implements ImageTouchListener{
		@Override
		public void didTouch(View view) {
			int resouceid = view.getId();
			switch(resouceid){
				case R.id.H1001ShapeImageView:	//形状リスナー
					mIsShape = true;
					setIconButton(); //ボタン再設定
					break;
				case R.id.H1001RemarkImageView:	//備考リスナー
					mIsShape = false;
					setIconButton(); //ボタン再設定
					break;
				default:
					break;
			}
		}
		
	}
	
	private class monthChangeTouchListener implements ImageTouchListener{
		@Override
		public void didTouch(View view) {
			int resouceId = view.getId();
			switch(resouceId){
				case R.id.H1001ArrowLeftImageView: //<リスナー
					// 1ヶ月前
					if(mMonth == 0){
						mYear--;
						mMonth=11;
					}else{
						mMonth--;
					}
					setCalendar();
					break;
				case R.id.H1001ArrowRightImageView:	//>リスナー
					//1ヶ月先
					if(mMonth == 11){
						mYear++;
						mMonth=0;
					}else{
						mMonth++;
					}
					setCalendar();
					break;
				default:
					break;
			}
		}
		
	}
	
	
	/**
	 * Only cells of the shown month get this listener, and only those with a record carry a day
	 * tag, so any other tap does nothing. Returning true for every event lets the cell receive the
	 * whole gesture, and it acts on ACTION_UP.
	 */
	private class DateTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				
				Integer day = (Integer) v.getTag();
				
				if(day != null){
					
					// The tag is a day of the shown month, so the lookup uses mEntityMap as last
					// filled by setCalendar.
					RecordingEntity re = mEntityMap.get(day);
					
					if(re != null){
						Intent intent = new Intent();
						//	ここでレコードの識別情報(date,time)を設定する
						intent.putExtra("EXTRA_DATE", re.date);
						intent.putExtra("EXTRA_TIME", re.time);
						
						// The target screen is named by package and class strings, not by a class
						// reference.
						intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.H2006Activity");
						startActivity(intent);
					}
				}
			}
			return true;
		}
		
	}
		
	
	///////////////////////////////////////////////////////////////
	// プラスボタンリスナーイベント
	///////////////////////////////////////////////////////////////
	private class PlusTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// changeActivity is inherited; it takes the target screen by its simple class name.
			changeActivity("H2001Activity");
		}
	}
	
	
	/**
	 * Sets both image visibilities first because a cell may be redrawn after a mode switch. In
	 * shape mode the outer switch picks the set by re.shape (1 to 7) and the inner switch picks
	 * the color by re.color (1 to 6); e.g. shape 2 with color 4 shows diary_common_kattin_red_s. A
	 * value outside these ranges hides the color image.
	 */
	private void setIconImage(View targetView,RecordingEntity re){
		
		ImageView colorImageView = (ImageView)targetView.findViewById(R.id.H1001CalenderColorImageView);
		ImageView remarkImageView = (ImageView)targetView.findViewById(R.id.H1001CalenderRemarkImageView);
		
		if(mIsShape){
			colorImageView.setVisibility(View.VISIBLE);
			remarkImageView.setVisibility(View.INVISIBLE);
			
			switch(re.shape){//形状優先
			case 1:
				switch(re.color){
				case 1: //kinnippon
					colorImageView.setImageResource(R.drawable.diary_common_komaru_lightbrown_s);
					break;
				case 2:	//tyoubrown
					colorImageView.setImageResource(R.drawable.diary_common_komaru_brown_s);
					break;
				case 3:	//kuronippon
					colorImageView.setImageResource(R.drawable.diary_common_komaru_black_s);
					break;
				case 4:	//aka
					colorImageView.setImageResource(R.drawable.diary_common_komaru_red_s);
					break;
				case 5:	//siro
					colorImageView.setImageResource(R.drawable.diary_common_komaru_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			case 2:
				switch(re.color){
				case 1: //kinnippon
					colorImageView.setImageResource(R.drawable.diary_common_kattin_lightbrown_s);
					break;
				case 2:	//tyoubrown
					colorImageView.setImageResource(R.drawable.diary_common_kattin_brown_s);
					break;
				case 3:	//kuronippon
					colorImageView.setImageResource(R.drawable.diary_common_kattin_black_s);
					break;
				case 4:	//aka
					colorImageView.setImageResource(R.drawable.diary_common_kattin_red_s);
					break;
				case 5:	//siro
					colorImageView.setImageResource(R.drawable.diary_common_kattin_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
				case 3:
					switch(re.color){
					case 1: //kinnippon
						colorImageView.setImageResource(R.drawable.diary_common_hiby_lightbrown_s);
						break;
					case 2:	//tyoubrown
						colorImageView.setImageResource(R.drawable.diary_common_hiby_brown_s);
						break;
					case 3:	//kuronippon
						colorImageView.setImageResource(R.drawable.diary_common_hiby_black_s);
						break;
					case 4:	//aka
						colorImageView.setImageResource(R.drawable.diary_common_hiby_red_s);
						break;
					case 5:	//siro
						colorImageView.setImageResource(R.drawable.diary_common_hiby_white_s);
						break;
					case 6:
						colorImageView.setImageResource(R.drawable.diary_common_hiby_other_s);
						break;
					default:
						colorImageView.setVisibility(View.INVISIBLE);
						break;
					}
					break;
			case 4:
				switch(re.color){
				case 1: //kinnippon
					colorImageView.setImageResource(R.drawable.diary_common_ippon_lightbrown_s);
					break;
				case 2:	//tyoubrown
					colorImageView.setImageResource(R.drawable.diary_common_ippon_brown_s);
					break;
				case 3:	//kuronippon
					colorImageView.setImageResource(R.drawable.diary_common_ippon_black_s);
					break;
				case 4:	//aka
					colorImageView.setImageResource(R.drawable.diary_common_ippon_red_s);
					break;
				case 5:	//siro
					colorImageView.setImageResource(R.drawable.diary_common_ippon_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			case 5:
				switch(re.color){
				case 1: //kinnippon
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_lightbrown_s);
					break;
				case 2:	//tyoubrown
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_brown_s);
					break;
				case 3:	//kuronippon
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_black_s);
					break;
				case 4:	//aka
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_red_s);
					break;
				case 5:	//siro
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			case 6:
				switch(re.color){
				case 1: //kinnippon
					colorImageView.setImageResource(R.drawable.diary_common_doro_lightbrown_s);
					break;
				case 2:	//tyoubrown
					colorImageView.setImageResource(R.drawable.diary_common_doro_brown_s);
					break;
				case 3:	//kuronippon
					colorImageView.setImageResource(R.drawable.diary_common_doro_black_s);
					break;
				case 4:	//aka
					colorImageView.setImageResource(R.drawable.diary_common_doro_red_s);
					break;
				case 5:	//siro
					colorImageView.setImageResource(R.drawable.diary_common_doro_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_doro_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			case 7:
				switch(re.color){
				case 1: //kinnippon
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_lightbrown_s);
					break;
				case 2:	//tyoubrown
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_brown_s);
					break;
				case 3:	//kuronippon
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_black_s);
					break;
				case 4:	//aka
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_red_s);
					break;
				case 5:	//siro
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_white_s);
					break;
				case 6:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_other_s);
					break;
				default:
					colorImageView.setVisibility(View.INVISIBLE);
					break;
				}
				break;
			default:
				colorImageView.setVisibility(View.INVISIBLE);
				break;
			}
			
		}else{
			// Remark mode: remark values 1 to 5 each pick one image; any other value hides the
			// remark image, so the cell shows neither icon.
			colorImageView.setVisibility(View.INVISIBLE);
			remarkImageView.setVisibility(View.VISIBLE);
			
			switch(re.remark){   // 1:快便、2:普通、3:不快、4:おなか、5:おしり
			case 1:
				remarkImageView.setImageResource(R.drawable.diary_common_kaiben);
				break;
			case 2:
				remarkImageView.setImageResource(R.drawable.diary_common_futsuu);
				break;
			case 3:
				remarkImageView.setImageResource(R.drawable.diary_common_fukai);
				break;
			case 4:
				remarkImageView.setImageResource(R.drawable.diary_common_onaka);
				break;
			case 5:
				remarkImageView.setImageResource(R.drawable.diary_common_oshiri);
				break;
			default:
				remarkImageView.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}
	
	/**
	 * The month must already be one-based. E.g. (2013, 1, 5) gives "2013/01/05". A day of 0 or
	 * less drops the day part, giving "2013/01".
	 */
	private String createDateString(int year,int month,int day){
		
		String dateString = String.valueOf(year)+"/";
		dateString += (month < 10 ? "0" : "") + String.valueOf(month);
		
		if(day > 0){
			dateString += "/"+(day < 10 ? "0" : "") + String.valueOf(day);
		}
		
		return dateString;
	}

	
	/**
	 * カレンダの表示処理
	 */
	private void setCalendar(){
		
		// Order matters: arrows and title are updated first, then the record map is refilled, and
		// only then are cells built from it.
		setMonthChangeButtonVisibility();
		//カレンダのタイトル設定
		setCalenderTitle();
		
		//　当日判定のため現在の日付を取得
		Calendar nowCalendar = Calendar.getInstance();
		// Truncated to midnight because each grid cell's Calendar is also at midnight with zero
		// milliseconds, so compareTo returns 0 only for today's cell.
		nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		nowCalendar.set(Calendar.MINUTE,0);
		nowCalendar.set(Calendar.SECOND,0);
		nowCalendar.set(Calendar.MILLISECOND, 0);
		
		//現在の状態を初期化
		mEntityMap.clear();
		
		//　表示する日付条件の選択データリストを取得
		ArrayList<RecordingEntity> list = RecordingManager.getInstance().getRecordingListData(mYear,mMonth+1,0,null);
		
		//指定日の詳細日をキーとして選択データをマップとして保持
		for(RecordingEntity entity : list){
			
			// Requires at least three dash-separated parts with a numeric third; e.g. "2013-01-05"
			// gives key 5. Two records on the same day leave only the later one in the map.
			String []splitdate = entity.date.split("-");
			
			mEntityMap.put(Integer.valueOf(splitdate[2]), entity);
		}
	
		
		LinearLayout gridLayout = (LinearLayout)mView.findViewById(R.id.H1001GridLayout);
		
		//既に設定されている場合があるので削除
		for(int i=0;i<gridLayout.getChildCount();i++){
			LinearLayout li = (LinearLayout)gridLayout.getChildAt(i);
			li.removeAllViews();
		}
		
		//表示するカレンダーの日曜日取得
		Calendar calendar = Calendar.getInstance();
		calendar.set(mYear, mMonth, 1,0,0,0);
		calendar.set(Calendar.MILLISECOND,0);
		// Steps back to the Sunday that starts the first week: DAY_OF_WEEK is 1 for Sunday, so a
		// month starting on Wednesday (4) moves back 3 days, and one starting on Sunday moves back
		// 0.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.add(Calendar.DAY_OF_MONTH, (week-1)*-1);

		
		// リソースのインスタンス取得
		Resources res = getResources();
		int rowCount = 0;
		int columnCount = 0;
		
		//カレンダーを表示するレイヤ
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout rowLayout = (LinearLayout)gridLayout.getChildAt(rowCount);
		
		//1ヶ月で6x7表示を設定。
		for(int i=0;i<42;i++){
			
			// Each pass inflates a fresh cell, so no state from an earlier month carries over.
			View dateView = inflater.inflate(R.layout.h1001grid, null);
			
			//日を取得
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			
			//日にち設定
			TextView textview = (TextView)dateView.findViewById(R.id.H1001CalenderDateTextView);
			
			textview.setText(String.valueOf(day));
			
			//月を取得
			int month = calendar.get(Calendar.MONTH);
			
			//	祝日判定用の日付文字列
			String dateString = createDateString(calendar.get(Calendar.YEAR),month+1,day);
			
			//表示中の月の日付
			if(month == mMonth){
				
				//タッチリスナーを設定
				dateView.setOnTouchListener(new DateTouchListener());
				
				//祝日判定
				if(mHolidayMap.containsKey(dateString)){
					textview.setTextColor(res.getColor(R.color.DialyCalenderSundayTextColor));
				}else{
					//	日曜・土曜に対応する色を設定
					switch(calendar.get(Calendar.DAY_OF_WEEK)){
						case Calendar.SUNDAY:
							textview.setTextColor(res.getColor(R.color.DialyCalenderSundayTextColor));
							break;
						case Calendar.SATURDAY:
							textview.setTextColor(res.getColor(R.color.DialyCalenderSaturdayTextColor));
							break;
						default:
							textview.setTextColor(res.getColor(R.color.black));
							break;
					}
				}
				
				RecordingEntity re = mEntityMap.get(day);
				
				//選択データが存在する場合
				if(re != null){
					this.setIconImage(dateView, re);
					
					// The memo mark is shown only for non-empty memo text; it is never hidden here
					// because every cell is freshly inflated.
					if(re.memo != null && re.memo.length() != 0){
						ImageView memoImageView = (ImageView)dateView.findViewById(R.id.H1001CalenderMemoImageView);
						memoImageView.setVisibility(View.VISIBLE);
					}
					
					//	日付と要素を対応付けるため
					dateView.setTag(day);
				}
				
				//選択部分の四角セット
				View dateLayoutView = dateView.findViewById(R.id.H1001CalenderDateLayout);
				
				// Priority is today (gray), then recorded day (blue), then plain (white). Row 5
				// uses the bottom variants, and columns 0 and 6 use the _l and _r edge variants;
				// e.g. today on a Saturday in the last row gets h1001_bottom_gray_r.
				if(calendar.compareTo(nowCalendar) == 0){
										
					if(rowCount == 5){
						if(columnCount == 0){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_gray_l);
						}else if(columnCount == 6){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_gray_r);
						}else{
							dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_gray);
						}
					}else{
						if(columnCount == 0){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_gray_l);
						}else if(columnCount == 6){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_gray_r);
						}else{
							dateLayoutView.setBackgroundResource(R.drawable.h1001_gray);
						}
					}
				}else if(re != null){
					
					if(rowCount == 5){
						if(columnCount == 0){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_blue_l);
						}else if(columnCount == 6){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_blue_r);
						}else{
							dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_blue);
						}
					}else{
						if(columnCount == 0){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_blue_l);
						}else if(columnCount == 6){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_blue_r);
						}else{
							dateLayoutView.setBackgroundResource(R.drawable.h1001_blue);
						}
					}
				}else{
					if(rowCount == 5){
						if(columnCount == 0){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_white_l);
						}else if(columnCount == 6){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_white_r);
						}else{
							dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_white);
						}
					}else{
						if(columnCount == 0){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_white_l);
						}else if(columnCount == 6){
							dateLayoutView.setBackgroundResource(R.drawable.h1001_white_r);
						}else{
							dateLayoutView.setBackgroundResource(R.drawable.h1001_white);
						}
					}
				}
			
		//当月以外の日付
			}else{
			
				// Days from the neighboring months get grayed text colors, no listener, no tag and
				// no icons, and always take a white background.
				if(mHolidayMap.containsKey(dateString)){
					textview.setTextColor(res.getColor(R.color.DialyCalenderGlaySundayTextColor));
				}else{
					switch(calendar.get(Calendar.DAY_OF_WEEK)){
						case Calendar.SUNDAY:
							textview.setTextColor(res.getColor(R.color.DialyCalenderGlaySundayTextColor));
							break;
						case Calendar.SATURDAY:
							textview.setTextColor(res.getColor(R.color.DialyCalenderGlaySaturdayTextColor));
							break;
						default:
							textview.setTextColor(res.getColor(R.color.DialyCalenderGlayTextColor));
							break;
					}
				}
				
			
				//選択部分の四角セット
				View dateLayoutView = dateView.findViewById(R.id.H1001CalenderDateLayout);
				
				if(rowCount == 5){
					if(columnCount == 0){
						dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_white_l);
					}else if(columnCount == 6){
						dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_white_r);
					}else{
						dateLayoutView.setBackgroundResource(R.drawable.h1001_bottom_white);
					}
				}else{
					if(columnCount == 0){
						dateLayoutView.setBackgroundResource(R.drawable.h1001_white_l);
					}else if(columnCount == 6){
						dateLayoutView.setBackgroundResource(R.drawable.h1001_white_r);
					}else{
						dateLayoutView.setBackgroundResource(R.drawable.h1001_white);
					}
				}
			}
			
			rowLayout.addView(dateView);
			columnCount++;

			// After the seventh cell the next row is taken. After the 42nd cell this fetches a row
			// index of 6, which the loop never uses.
			if(columnCount >= 7){
				columnCount = 0;
				rowCount++;
				rowLayout = (LinearLayout)gridLayout.getChildAt(rowCount);
			}
			
			//次の日を表示
			calendar.add(Calendar.DATE,1);
		}
	}
	
	/**
	 * Redraws icons in place without rebuilding the grid or reloading records. It only touches
	 * cells that carry a day tag, so cells from neighboring months and days without records are
	 * skipped.
	 */
	private void iconChange(){
		
		LinearLayout gridLayout = (LinearLayout)mView.findViewById(R.id.H1001GridLayout);
		
		for(int i=0;i<gridLayout.getChildCount();i++){
			
			LinearLayout li = (LinearLayout)gridLayout.getChildAt(i);
			
			for(int j=0;j<li.getChildCount();j++){
								
				View chirdView = (View)li.getChildAt(j);
				Integer date = (Integer)chirdView.getTag();
				
				if(date != null){
					//履歴から当該日付情報の取得
					RecordingEntity re = mEntityMap.get(date);
					
					if(re != null){
						setIconImage(chirdView,re);
					}
				}
			}
		}
	}
}
