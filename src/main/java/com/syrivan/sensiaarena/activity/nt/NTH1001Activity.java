/*
 * Builds a six-week month calendar of recorded diary entries, lets the user page between January
 * 2012 and December 2022, switch each day's icon between a shape/color picture and a remark
 * picture, and open a recorded day by tapping it. onStartImpl wires the header, arrow and mode
 * buttons, clamps the starting month and loads the holiday list; onResumeImpl then rebuilds the
 * grid through setCalendar. setCalendar refills mEntityMap, keyed by day of month, from
 * RecordingManager and inflates 42 fresh cells, tagging each recorded cell with its day number.
 * mYear and mMonth (0-based, as Calendar.MONTH) drive both the title and the grid, while mIsShape
 * chooses which icon setIconImage draws. iconChange redraws the icons of existing cells from the
 * tags and mEntityMap without fetching data again.
 */
package com.syrivan.sensiaarena.activity.nt;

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

public class NTH1001Activity extends AbstractNTDiaryFooterActivity {
	/**
	 * Displayed year; together with mMonth it is kept inside January 2012 to December 2022 by the
	 * clamp in onStartImpl and by hiding the arrow buttons at those limits.
	 */
	private int mYear = 0;
	/**
	 * Displayed month as a 0-based Calendar.MONTH value (0 = January, 11 = December), so it is
	 * shown and queried as mMonth + 1.
	 */
	private int mMonth = 0;
	/**
	 * Entities of the displayed month keyed by day of month; a second entity for the same day
	 * replaces the first, so each cell shows at most one.
	 */
	private HashMap<Integer, RecordingEntity> mEntityMap = new HashMap<Integer, RecordingEntity>();
	/**
	 * True shows shape/color icons in the cells, false shows remark icons; flipped only by
	 * IconChangeTouchListener.
	 */
	private boolean mIsShape = true;
	/**
	 * Used as a set of holiday date strings (values are always null), matched against
	 * createDateString output such as "2013/01/05".
	 */
	private HashMap<String, Object> mHolidayMap = new HashMap<String, Object>();
	
	/**
	 * Runs the one-time setup; the grid itself is drawn later by onResumeImpl, so setIconButton's
	 * iconChange call here may find no cells yet and then changes nothing.
	 */
	protected void onStartImpl() {
		View v = mView.findViewById(R.id.H1001Header);
		
		// Header Topボタン
		ImageView headerTopImageView = (ImageView)v.findViewById(R.id.HeaderTopImageView);
		// Each ImageViewTouchListener is built from the button's normal and pressed drawables plus
		// the callback object for that button.
		ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
		headerTopImageView.setOnTouchListener(touchListener);
		
		// Header Plusボタン
		ImageView plusImageView = (ImageView)v.findViewById(R.id.HeaderPlusImageView);
		touchListener = new ImageViewTouchListener(R.drawable.h1001_plus, R.drawable.h1001_plus_on, new PlusTouchListener());
		plusImageView.setOnTouchListener(touchListener);
		
		// 現在日付の取得
		Calendar cal = Calendar.getInstance();
		
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		// Clamps the starting month to the range the arrows allow: a clock before 2012 opens
		// January 2012, one after 2022 opens December 2022.
		if (mYear < 2012) {
			mYear = 2012;
			mMonth = 0;
		} else if (mYear > 2022) {
			mYear = 2022;
			mMonth = 11;
		}
		
		setCalenderTitle();
		
		// カレンダー
		ImageView arrowLeftImageView = (ImageView)mView.findViewById(R.id.H1001ArrowLeftImageView);
		// Both arrows share one listener class, which tells them apart by view id.
		touchListener = new ImageViewTouchListener(R.drawable.h1001_arrow_left, R.drawable.h1001_arrow_left_on, new monthChangeTouchListener());
		arrowLeftImageView.setOnTouchListener(touchListener);
		ImageView arrowRightImageView = (ImageView)mView.findViewById(R.id.H1001ArrowRightImageView);
		touchListener = new ImageViewTouchListener(R.drawable.h1001_arrow_right, R.drawable.h1001_arrow_right_on, new monthChangeTouchListener());
		arrowRightImageView.setOnTouchListener(touchListener);
		
		// Applies the current mIsShape mode to the two mode buttons before the first grid is
		// built.
		setIconButton();
		
		String[] holidayArray = getResources().getStringArray(R.array.HolidayList);
		// Loads the holiday strings into the map so each cell can test membership with
		// containsKey.
		for (String holiday : holidayArray) {
			mHolidayMap.put(holiday, null);
		}
		
		// フッダー
		setupFooter(R.id.H1001Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
	}
	
	/**
	 * Rebuilds the whole grid each time the screen resumes, so entries added or changed on another
	 * screen appear on return.
	 */
	protected void onResumeImpl() {
		setCalendar();
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE design) {
		return R.layout.h1001;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	
	public int getHeaderResouceId() {
		return R.id.H1001Header;
	}
	
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE design) {
		return R.drawable.h1001_title;
	}
	
	// カレンダーヘッダー
	private void setMonthChangeButtonVisibility() {
		if (mYear == 2012 && mMonth == 0) {
			ImageView arrowLeftImageView = (ImageView)mView.findViewById(R.id.H1001ArrowLeftImageView);
			arrowLeftImageView.setVisibility(View.INVISIBLE);
		} else if (mYear == 2022 && mMonth == 11) {
			ImageView arrowRightImageView = (ImageView)mView.findViewById(R.id.H1001ArrowRightImageView);
			arrowRightImageView.setVisibility(View.INVISIBLE);
		} else {
			ImageView arrowLeftImageView = (ImageView)mView.findViewById(R.id.H1001ArrowLeftImageView);
			arrowLeftImageView.setVisibility(View.VISIBLE);
			ImageView arrowRightImageView = (ImageView)mView.findViewById(R.id.H1001ArrowRightImageView);
			arrowRightImageView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Writes the title in year-month form, for example mYear 2013 and mMonth 0 give "2013年1月".
	 */
	private void setCalenderTitle() {
		TextView yearMonthTextView = (TextView)mView.findViewById(R.id.H1001YearMonthTextView);
		yearMonthTextView.setText(String.valueOf(mYear) + "年" + String.valueOf(mMonth + 1) + "月");
	}
	
	/**
	 * Marks the active mode's button with its "_on" image and removes its touch listener so it
	 * cannot be pressed again, gives the other button a listener, then redraws the icons of the
	 * current cells.
	 */
	private void setIconButton() {
		if (mIsShape) {
			// 形ボタン
			ImageView shapeImageView = (ImageView)mView.findViewById(R.id.H1001ShapeImageView);
			shapeImageView.setImageResource(R.drawable.h1001_button1_on);
			shapeImageView.setOnTouchListener(null);
			
			// Remarkボタン
			ImageView remarkImageView = (ImageView)mView.findViewById(R.id.H1001RemarkImageView);
			remarkImageView.setImageResource(R.drawable.h1001_button2);
			ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.h1001_button2, R.drawable.h1001_button2_on, new IconChangeTouchListener());
			remarkImageView.setOnTouchListener(touchListener);
		} else {
			// 形ボタン
			ImageView shapeImageView = (ImageView)mView.findViewById(R.id.H1001ShapeImageView);
			shapeImageView.setImageResource(R.drawable.h1001_button1);
			ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.h1001_button1, R.drawable.h1001_button1_on, new IconChangeTouchListener());
			shapeImageView.setOnTouchListener(touchListener);
			
			// Remarkボタン
			ImageView remarkImageView = (ImageView)mView.findViewById(R.id.H1001RemarkImageView);
			remarkImageView.setImageResource(R.drawable.h1001_button2_on);
			remarkImageView.setOnTouchListener(null);
		}
		iconChange();
	}
	
	/**
	 * Draws one cell's icon for the current mode: in shape mode entity.shape 1–7 picks the picture
	 * family and entity.color 1–6 its color variant, e.g. shape 2 and color 4 select
	 * diary_common_kattin_red_s; in remark mode entity.remark 1–5 picks the picture. Any value
	 * outside those ranges hides the icon.
	 */
	private void setIconImage(View dateView, RecordingEntity entity) {
		ImageView colorImageView = (ImageView)dateView.findViewById(R.id.H1001CalenderColorImageView);
		ImageView remarkImageView = (ImageView)dateView.findViewById(R.id.H1001CalenderRemarkImageView);
		
		// Only one of the two icon views is visible at a time, so switching mode also swaps their
		// visibility.
		if (mIsShape) {
			colorImageView.setVisibility(View.VISIBLE);
			remarkImageView.setVisibility(View.INVISIBLE);
			
			// A shape outside 1–7 hides the color icon whatever the color value is.
			switch (entity.shape) {
			case 1:
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_komaru_red_s);
					break;
				case 5:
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
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_kattin_red_s);
					break;
				case 5:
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
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_hiby_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_hiby_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_hiby_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_hiby_red_s);
					break;
				case 5:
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
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_ippon_red_s);
					break;
				case 5:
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
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_hunyao_red_s);
					break;
				case 5:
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
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_doro_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_doro_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_doro_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_doro_red_s);
					break;
				case 5:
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
				switch (entity.color) {
				case 1:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_lightbrown_s);
					break;
				case 2:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_brown_s);
					break;
				case 3:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_black_s);
					break;
				case 4:
					colorImageView.setImageResource(R.drawable.diary_common_yuruo_red_s);
					break;
				case 5:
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
		} else {
			// Remark mode ignores shape and color entirely.
			colorImageView.setVisibility(View.INVISIBLE);
			remarkImageView.setVisibility(View.VISIBLE);
			
			switch (entity.remark) {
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
	 * Builds a zero-padded "yyyy/MM/dd" key such as 2013, 1, 5 → "2013/01/05"; a day of 0 or less
	 * drops the day part, giving "2013/01". month is 1-based here.
	 */
	private String createDateString(int year, int month, int day) {
		String dateString = String.valueOf(year) + "/";
		dateString += (month < 10) ? "0" : "";
		dateString += String.valueOf(month);
		
		if (day > 0) {
			dateString += "/";
			dateString += (day < 10) ? "0" : "";
			dateString += String.valueOf(day);
		}
		
		return dateString;
	}
	
	/**
	 * Redraws the whole month: arrows and title first, then the data map, then 42 newly inflated
	 * cells spread over six row layouts of seven cells each.
	 */
	private void setCalendar() {
		setMonthChangeButtonVisibility();
		setCalenderTitle();
		
		// Today at midnight with zeroed milliseconds, so the compareTo test below matches only a
		// cell on the same calendar day.
		Calendar nowCal = Calendar.getInstance();
		nowCal.set(Calendar.HOUR_OF_DAY, 0);
		nowCal.set(Calendar.MINUTE, 0);
		nowCal.set(Calendar.SECOND, 0);
		nowCal.set(Calendar.MILLISECOND, 0);
		
		// 1ヶ月分のデータを取得、日付をキーにMapを作成
		mEntityMap.clear();
		// Fetches the list for mYear and the 1-based month; each entity's date is split on "-" and
		// its third part, the day, becomes the map key, e.g. "2013-01-05" → 5.
		ArrayList<RecordingEntity> list = RecordingManager.getInstance().getRecordingListData(mYear, mMonth + 1, 0, null);
		
		for (RecordingEntity entity : list) {
			String[] dateArray = entity.date.split("-");
			mEntityMap.put(Integer.valueOf(dateArray[2]), entity);
		}
		
		LinearLayout gridLayout = (LinearLayout)mView.findViewById(R.id.H1001GridLayout);
		
		// 初期化
		for (int i = 0; i < gridLayout.getChildCount(); i++) {
			LinearLayout horizontalLayout = (LinearLayout)gridLayout.getChildAt(i);
			horizontalLayout.removeAllViews();
		}
		
		// カレンダー
		Calendar cal = Calendar.getInstance();
		
		cal.set(mYear, mMonth, 1);
		// Sets the 1st of the displayed month at midnight; this second set also zeroes the time
		// fields so the today comparison can be exact.
		cal.set(mYear, mMonth, 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Steps back to the Sunday that starts the first row: if the 1st is a Wednesday
		// (DAY_OF_WEEK 4) the grid starts 3 days earlier.
		cal.add(Calendar.DATE, (cal.get(Calendar.DAY_OF_WEEK) - 1) * -1);
		
		Resources res = getResources();
		// childCounter is the column (0 = Sunday … 6 = Saturday) and horizontalCounter the row
		// (0–5); both choose the edge-specific background variants.
		int childCounter = 0;
		int horizontalCounter = 0;
		LinearLayout horizontalLayout = (LinearLayout)gridLayout.getChildAt(horizontalCounter);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 42 cells = 6 weeks × 7 days, enough for any month however its 1st falls.
		for (int i = 0; i < 42; i++) {
			View dateView = inflater.inflate(R.layout.h1001grid, null);
			
			int date = cal.get(Calendar.DATE);
			TextView dateTextView = (TextView)dateView.findViewById(R.id.H1001CalenderDateTextView);
			dateTextView.setText(String.valueOf(date));
			
			int month = cal.get(Calendar.MONTH);
			// The key uses the cell's own year and month, so leading or trailing days of
			// neighbouring months are also matched against the holiday list.
			String dateString = createDateString(cal.get(Calendar.YEAR), month + 1, date);
			
			// Only days of the displayed month take taps, data icons and highlight backgrounds;
			// the other days are drawn in gray text on plain white.
			if (month == mMonth) {
				dateView.setOnTouchListener(new DateTouchListener());
				
				// A listed holiday is colored like a Sunday, taking precedence over the weekday
				// coloring.
				if (mHolidayMap.containsKey(dateString)) {
					dateTextView.setTextColor(res.getColor(R.color.DialyCalenderSundayTextColor));
				} else {
					switch (cal.get(Calendar.DAY_OF_WEEK)) {
					case Calendar.SUNDAY:
						dateTextView.setTextColor(res.getColor(R.color.DialyCalenderSundayTextColor));
						break;
					case Calendar.SATURDAY:
						dateTextView.setTextColor(res.getColor(R.color.DialyCalenderSaturdayTextColor));
						break;
					default:
						dateTextView.setTextColor(res.getColor(R.color.black));
						break;
					}
				}
				
				// The lookup by day number is only safe inside this branch, because days of other
				// months would hit the same keys.
				RecordingEntity entity = mEntityMap.get(date);
				if (entity != null) {
					setIconImage(dateView, entity);
					
					// The memo marker appears only for a non-null, non-empty memo.
					if (entity.memo != null && entity.memo.length() != 0) {
						ImageView memoImageView = (ImageView)dateView.findViewById(R.id.H1001CalenderMemoImageView);
						memoImageView.setVisibility(View.VISIBLE);
					}
					
					// The tag is set only for recorded days; DateTouchListener and iconChange both
					// use it to find the entity again.
					dateView.setTag(date);
				}
				
				View layout = dateView.findViewById(R.id.H1001CalenderDateLayout);

				// Background priority is today (gray), then recorded day (blue), then empty day
				// (white); row 5 uses the "bottom" variants and columns 0 and 6 the "_l" and "_r"
				// variants.
				if (cal.compareTo(nowCal) == 0) {
					// 今日
					if (horizontalCounter == 5) {
						// 一番下
						if (childCounter == 0) {
							layout.setBackgroundResource(R.drawable.h1001_bottom_gray_l);
						} else if (childCounter == 6) {
							layout.setBackgroundResource(R.drawable.h1001_bottom_gray_r);
						} else {
							layout.setBackgroundResource(R.drawable.h1001_bottom_gray);
						}
					} else {
						if (childCounter == 0) {
							layout.setBackgroundResource(R.drawable.h1001_gray_l);
						} else if (childCounter == 6) {
							layout.setBackgroundResource(R.drawable.h1001_gray_r);
						} else {
							layout.setBackgroundResource(R.drawable.h1001_gray);
						}
					}
				} else if (entity != null) {
					// データあり
					if (horizontalCounter == 5) {
						// 一番下
						if (childCounter == 0) {
							layout.setBackgroundResource(R.drawable.h1001_bottom_blue_l);
						} else if (childCounter == 6) {
							layout.setBackgroundResource(R.drawable.h1001_bottom_blue_r);
						} else {
							layout.setBackgroundResource(R.drawable.h1001_bottom_blue);
						}
					} else {
						if (childCounter == 0) {
							layout.setBackgroundResource(R.drawable.h1001_blue_l);
						} else if (childCounter == 6) {
							layout.setBackgroundResource(R.drawable.h1001_blue_r);
						} else {
							layout.setBackgroundResource(R.drawable.h1001_blue);
						}
					}
				} else {
					// データなし
					if (horizontalCounter == 5) {
						// 一番下
						if (childCounter == 0) {
							layout.setBackgroundResource(R.drawable.h1001_bottom_white_l);
						} else if (childCounter == 6) {
							layout.setBackgroundResource(R.drawable.h1001_bottom_white_r);
						} else {
							layout.setBackgroundResource(R.drawable.h1001_bottom_white);
						}
					} else {
						if (childCounter == 0) {
							layout.setBackgroundResource(R.drawable.h1001_white_l);
						} else if (childCounter == 6) {
							layout.setBackgroundResource(R.drawable.h1001_white_r);
						} else {
							layout.setBackgroundResource(R.drawable.h1001_white);
						}
					}
				}
			} else {
				// 当月以外
				if (mHolidayMap.containsKey(dateString)) {
					dateTextView.setTextColor(res.getColor(R.color.DialyCalenderGlaySundayTextColor));
				} else {
					switch (cal.get(Calendar.DAY_OF_WEEK)) {
					case Calendar.SUNDAY:
						dateTextView.setTextColor(res.getColor(R.color.DialyCalenderGlaySundayTextColor));
						break;
					case Calendar.SATURDAY:
						dateTextView.setTextColor(res.getColor(R.color.DialyCalenderGlaySaturdayTextColor));
						break;
					default:
						dateTextView.setTextColor(res.getColor(R.color.DialyCalenderGlayTextColor));
						break;
					}
				}
				
				View layout = dateView.findViewById(R.id.H1001CalenderDateLayout);
				if (horizontalCounter == 5) {
					// 一番下
					if (childCounter == 0) {
						layout.setBackgroundResource(R.drawable.h1001_bottom_white_l);
					} else if (childCounter == 6) {
						layout.setBackgroundResource(R.drawable.h1001_bottom_white_r);
					} else {
						layout.setBackgroundResource(R.drawable.h1001_bottom_white);
					}
				} else {
					if (childCounter == 0) {
						layout.setBackgroundResource(R.drawable.h1001_white_l);
					} else if (childCounter == 6) {
						layout.setBackgroundResource(R.drawable.h1001_white_r);
					} else {
						layout.setBackgroundResource(R.drawable.h1001_white);
					}
				}
			}
			
			horizontalLayout.addView(dateView);
			childCounter++;
			// After the seventh cell the column resets and the next row layout receives the
			// following cells.
			if (childCounter >= 7) {
				childCounter = 0;
				
				horizontalCounter++;
				horizontalLayout = (LinearLayout)gridLayout.getChildAt(horizontalCounter);
			}
			
			cal.add(Calendar.DATE, 1);
		}
	}
	
	/**
	 * Visits every cell of every row and redraws only those tagged with a day that still has an
	 * entity in mEntityMap; untagged cells are left as they are.
	 */
	private void iconChange() {
		LinearLayout gridLayout = (LinearLayout)mView.findViewById(R.id.H1001GridLayout);
		
		for (int hi = 0; hi < gridLayout.getChildCount(); hi++) {
			LinearLayout horizontalLayout = (LinearLayout)gridLayout.getChildAt(hi);
			
			for (int ci = 0; ci < horizontalLayout.getChildCount(); ci++) {
				View dateView = horizontalLayout.getChildAt(ci);
				
				Integer key = (Integer)dateView.getTag();
				if (key != null) {
					RecordingEntity entity = mEntityMap.get(key.intValue());
					
					if (entity != null) {
						setIconImage(dateView, entity);
					}
				}
			}
		}
	}
	
	/**
	 * Opens the new-entry screen from the header plus button.
	 */
	private class PlusTouchListener implements ImageTouchListener {
		public void didTouch(View v) {
			changeActivity("nt.NTH2001Activity");
		}
	}
	
	/**
	 * Opens the detail screen for a recorded day, passing the entity's date and time, when the
	 * finger is lifted on the cell.
	 */
	private class DateTouchListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Integer key = (Integer)v.getTag();
				// Cells without data carry no tag, so a tap on them does nothing.
				if (key != null) {
					RecordingEntity entity = mEntityMap.get(key.intValue());
					
					if (entity != null) {
						Intent intent = new Intent();
						intent.putExtra("EXTRA_DATE", entity.date);
						intent.putExtra("EXTRA_TIME", entity.time);
						intent.setClassName("com.syrivan.sensiaarena",
								"com.syrivan.sensiaarena.activity.nt.NTH2006Activity");
						startActivity(intent);
					}
				}
			}
			// Returns true for every event, including ACTION_DOWN, so the cell keeps receiving the
			// gesture up to ACTION_UP.
			return true;
		}
	}
	
	/**
	 * Moves one month back or forward, carrying across the year (January back to December of the
	 * previous year and the reverse), then redraws; no range check is made here because
	 * setCalendar hides the arrow at each limit.
	 */
	private class monthChangeTouchListener implements ImageTouchListener {
		public void didTouch(View v) {
			int id = v.getId();
			
			switch(id) {
			case R.id.H1001ArrowLeftImageView:
				if (mMonth == 0) {
					mYear--;
					mMonth = 11;
				} else {
					mMonth--;
				}
				
				setCalendar();
				break;
			case R.id.H1001ArrowRightImageView:
				if (mMonth == 11) {
					mYear++;
					mMonth = 0;
				} else {
					mMonth++;
				}
				
				setCalendar();
				break;
			}
		}
	}
	
	/**
	 * Sets the mode from the id of the pressed button and reapplies it; only the inactive button
	 * has this listener attached, so each press really changes the mode.
	 */
	private class IconChangeTouchListener implements ImageTouchListener {
		public void didTouch(View v) {
			int id = v.getId();
			
			switch(id) {
			case R.id.H1001RemarkImageView:
				mIsShape = false;
				setIconButton();
				break;
			case R.id.H1001ShapeImageView:
				mIsShape = true;
				setIconButton();
				break;
			}
		}
	}
}
