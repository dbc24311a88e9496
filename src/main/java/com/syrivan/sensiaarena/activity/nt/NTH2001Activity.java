/*
 * Shows one diary record (date, time, shape and color, remark, memo), lets the user edit it, and
 * saves it through RecordingManager. onStartImpl reads the launching intent to decide whether to
 * build a new entity or load an existing one, then wires the touch listeners and draws every field
 * from mEntity. Each arrow button or text field opens a sub-screen with startActivityForResult.
 * onActivityResult copies the returned value into mEntity, sets mChanged, enables the save button
 * and redraws that field. Saving inserts, updates or replaces the record stored under its date and
 * time, and asks before overwriting another record at the same date and time.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.recording.RecordingEntity;
import com.syrivan.sensiaarena.recording.RecordingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * H2001画面(日記)クラス。
 *
 */
public class NTH2001Activity extends AbstractNTDiaryFooterActivity {

	// リクエストコードの定義
	private static final int REQUEST_CODE_DATE_TIME = 20011;	// 日付画面
	/**
	 * Each sub-screen has its own request code so onActivityResult can tell which result came
	 * back; the date and time screen uses REQUEST_CODE_DATE_TIME above.
	 */
	private static final int REQUEST_CODE_SHAPE_COLOR = 20012;	// 形状・色画面
	private static final int REQUEST_CODE_REMARK = 20013;		// 便コメント画面
	private static final int REQUEST_CODE_MEMO = 20014;			// メモ画面

	/**
	 * Working copy of the record being edited; every sub-screen result is written here, and saving
	 * hands this object to RecordingManager.
	 */
	private RecordingEntity mEntity = null;
	/**
	 * Set once a sub-screen returns a different value; the shown code never resets it, and it
	 * alone decides whether the save button is active.
	 */
	private boolean			mChanged = false;
	/**
	 * True when the intent lacked the date or the time, meaning the record is to be inserted
	 * rather than updated.
	 */
	private boolean 		mNewRecord = false;
	/**
	 * For an existing record this keeps the date and time it was loaded with; mEntity.date and
	 * mEntity.time may change while this stays fixed, so saving can detect a moved record and
	 * delete the old row.
	 */
	private String			mDate = null;
	private String			mTime = null;
	
	/**
	 * 画面表示処理。
	 */
	@Override
	protected void onStartImpl() {
		
		// インテントからの引数判断区分(新規Activityで便記録の登録を行う場合は、以下の２つの値はnull)
		Intent intent = getIntent();
		// Both extras are needed to identify an existing record; if either is missing the screen
		// treats the entry as new.
		mDate = intent.getStringExtra("EXTRA_DATE");
		mTime = intent.getStringExtra("EXTRA_TIME");
		// For example, an intent carrying only EXTRA_DATE still gives mNewRecord true, and that
		// date is then replaced by the initialized entity's own value.
		mNewRecord = (mDate == null || mTime == null);

		// 新規と更新で処理分け
		if(mNewRecord) {
			// 日記情報エンティティ
			mEntity = new RecordingEntity();
			// initialize() supplies the starting values, including the date and time that the new
			// record and its labels begin with.
			mEntity.initialize();
			// エンティティに設定した値を取得
			mDate = mEntity.date;
			// mDate and mTime now equal the initial entity values; they are compared against only
			// for existing records, never for new ones.
			mTime = mEntity.time;
		} else {
			// 指定された便記録データを取得
			ArrayList<RecordingEntity> listRecordingEntity = RecordingManager.getInstance().getRecordingListData(mDate, mTime);
			// A lookup with no match closes the screen before any view is wired, so the drawing
			// calls below never run with a null mEntity; when there are several matches only the
			// first is used.
			if(listRecordingEntity.size() == 0) {
				// エンティティが取得できなかったので画面を閉じる
				finish();
				return;
			}
			// 日記情報エンティティ
			mEntity = listRecordingEntity.get(0);
		}
		
		// 戻るボタン
		ImageView btn = (ImageView)mView.findViewById(R.id.H2001CancelImageView);
		// ImageViewTouchListener is given a normal and a pressed drawable plus the handler that
		// receives the tap, here BackTouchListener.
		ImageViewTouchListener listenerBack = new ImageViewTouchListener(R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener());
		btn.setOnTouchListener(listenerBack);

		// 完了ボタン
		setSaveTouchEvent();
		
		// 日時矢印ボタン
		btn = (ImageView)mView.findViewById(R.id.H2001DateArrowImageView);
		// The arrow buttons pass the same drawable for both states; each opens one sub-screen and
		// gets its reply through onActivityResult.
		ImageViewTouchListener	listenerDate = new ImageViewTouchListener(R.drawable.diary_common_arrow, R.drawable.diary_common_arrow, new DateArrowTouchListener());
		btn.setOnTouchListener(listenerDate);

		// 形状・色矢印ボタン
		btn = (ImageView)mView.findViewById(R.id.H2001ShapeArrowImageView);
		ImageViewTouchListener	listenerShape = new ImageViewTouchListener(R.drawable.diary_common_arrow, R.drawable.diary_common_arrow, new ShapeArrowTouchListener());
		btn.setOnTouchListener(listenerShape);

		// 便コメント矢印ボタン
		btn = (ImageView)mView.findViewById(R.id.H2001RemarkArrowImageView);
		ImageViewTouchListener	listenerRemark = new ImageViewTouchListener(R.drawable.diary_common_arrow, R.drawable.diary_common_arrow, new RemarkArrowTouchListener());
		btn.setOnTouchListener(listenerRemark);

		//　メモ矢印ボタン
		btn = (ImageView)mView.findViewById(R.id.H2001MemoArrowImageView);
		ImageViewTouchListener	listenerMemo = new ImageViewTouchListener(R.drawable.diary_common_arrow, R.drawable.diary_common_arrow, new MemoArrowTouchListener());
		btn.setOnTouchListener(listenerMemo);

		// 各テキストフィールド
		TextTouchListener	listenerText = new TextTouchListener();
		//　日付テキストフィールド
		TextView txtv = (TextView)mView.findViewById(R.id.H2001DateTextView);
		// One TextTouchListener instance serves all three text fields and tells them apart by view
		// id.
		txtv.setOnTouchListener(listenerText);
		// 時刻テキストフィールド
		txtv = (TextView)mView.findViewById(R.id.H2001TimeTextView);
		txtv.setOnTouchListener(listenerText);
		// メモテキストフィールド
		txtv = (TextView)mView.findViewById(R.id.H2001MemoTextView);
		txtv.setOnTouchListener(listenerText);

		// 日付/時刻
		setDateTimeString();
		// 形状・色
		changeShapeAndColor();
		// 便コメント
		changeRemarkIcon();
		// メモ
		setMemo();

		// footerタブ
		setupFooter(R.id.H2001Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
	}

	/**
	 * 画面デザインタイプの対応レイアウトリソースIDを取得する。
	 * @param type 画面デザインタイプ
	 * @return モード別のレイアウトリソースID 
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		//　リソースID
		return R.layout.h2001;
	}

	/**
	 * ヘッダーのタイトル描画リソースID取得。
	 * @return ヘッダのタイトル描画リソースID
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		// リソースID
		return R.drawable.h2001_title;
	}

	/**
	 * ヘッダー表示有無の取得。
	 * @return ヘッダーを表示する場合true
	 */
	@Override
	public boolean isShowActivityHeader() {
		// The header is always shown, inside the view identified by getHeaderResouceId.
		return true;
	}
	
	/**
	 * ヘッダ取得。
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.H2001Header;
	}
	
	/**
	 * 各種画面遷移後処理。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class sees the result first; this screen then handles only results that carry
		// an intent.
		super.onActivityResult(requestCode, resultCode, data);
		
		// A sub-screen that finishes without returning an intent leaves the entity, the flag and
		// the display untouched.
		if(data == null) {
			// 取得なし
			return;
		}
		
		Bundle	bundle = null;
		// Unknown request codes fall through the switch and change nothing.
		switch(requestCode){
		// 日時設定画面
		case REQUEST_CODE_DATE_TIME:
			bundle = data.getExtras();
			boolean	bDate = false;
			boolean	bTime = false;
			// 日付取得
			String	date = bundle.getString("EXTRA_DATE");
			// Accepts only a ten-character value that splits on hyphens into three parts, the form
			// setDateTimeString parses; any other value leaves mEntity.date as it was.
			if(date != null && date.length() == 10 && date.split("-").length == 3) {
				// 変更判断
				if(mEntity.date.equals(date) == false) {
					bDate = true;
				} else {
					bDate = false;
				}
				// エンティティに保存しておく
				mEntity.date = date;
			}
			// 時刻取得
			String	time = bundle.getString("EXTRA_TIME");
			// Accepts three to five characters with one colon, so "1:5", "9:07" and "12:30" all
			// pass; setDateTimeString later splits on that colon.
			if(time != null && time.length() >= 3 && time.length()<= 5 && time.split(":").length == 2) {
				// 変更判断
				if(mEntity.time.equals(time) == false) {
					bTime = true;
				} else {
					bTime = false;
				}
				// エンティティに保存しておく
				mEntity.time = time;
			}
			// NewRecordの場合は、変更時のフラグ処理は行わない
			if(mNewRecord == false) {
				// どちらかが変更された場合は変更ありとする
				if(bDate == true || bTime == true) {
					// Reached only for an existing record. For a new record a date or time result
					// still updates the entity and labels but never enables saving; only a shape,
					// color, remark or memo result does that.
					mChanged = true;
					// 完了ボタンを有効にする
					setSaveTouchEvent();
				}
			}
			// 日付/時刻
			setDateTimeString();
			break;
		// 形状・色画面
		case REQUEST_CODE_SHAPE_COLOR:
			// The returned shape and color are stored before the check below, so a result of 0 and
			// 0 still clears them in mEntity without redrawing.
			bundle = data.getExtras();
			// 形状の取得と保存
			mEntity.shape = bundle.getInt("EXTRA_SHAPE_TYPE", 0);
			// 色の取得と保存
			mEntity.color = bundle.getInt("EXTRA_COLOR_TYPE", 0);
			// 形状と色の両方が初期値の場合は何もしない
			if(mEntity.shape == 0 && mEntity.color == 0) {
				// With both codes at 0, the flag, the save button and the display are all left
				// unchanged.
				break;
			}
			// フラグを反映
			mChanged = true;
			// 完了ボタンを有効にする
			setSaveTouchEvent();
			// 形状・色
			changeShapeAndColor();
			break;
		// 便コメント画面
		case REQUEST_CODE_REMARK:
			// As with shape and color, the remark is stored first; a result of 0 clears it in
			// mEntity without redrawing or marking a change.
			bundle = data.getExtras();
			// コメントの取得と保存
			mEntity.remark = bundle.getInt("EXTRA_REMARK_TYPE", 0);
			// 初期値の場合は何もしない
			if(mEntity.remark == 0) {
				break;
			}
			// フラグを反映
			mChanged = true;
			// 完了ボタンを有効にする
			setSaveTouchEvent();
			// 便コメント
			changeRemarkIcon();
			break;
		// メモ画面
		case REQUEST_CODE_MEMO:
			bundle = data.getExtras();
			// メモの取得と設定
			CharSequence memo = bundle.getCharSequence("EXTRA_MEMO");
			// A missing memo extra ends handling; an empty string is still compared and stored.
			if(memo == null) {
				break;
			}
			// 値が変更されたかを判断
			String memoString = memo.toString();
			// The flag is set only when the text really differs, so returning the same memo does
			// not enable saving.
			if(mEntity.memo.equals(memoString) == true) {
				// 変更なし
			} else {
				// The entity takes the new text before setMemo, which reads mEntity.memo to fill
				// the field.
				mEntity.memo = memoString;
				// フラグを反映
				mChanged = true;
				// 完了ボタンを有効にする
				setSaveTouchEvent();
				// メモ
				setMemo();
			}
			break;
		}
	}
	
	/**
	 * Turns mEntity.date ("yyyy-MM-dd") and mEntity.time ("H:mm") into the two labels; each part
	 * is parsed with Integer.valueOf, so a non-numeric part throws NumberFormatException.
	 */
	private void setDateTimeString() {

		// 引数の生成
		String[]	strDate = mEntity.date.split("-");
		// Splitting a valid date gives three parts: index 0 is the year, 1 the month, 2 the day.
		int y = Integer.valueOf(strDate[0]);
		int m = Integer.valueOf(strDate[1]);
		int d = Integer.valueOf(strDate[2]);
		String[]	strTime = mEntity.time.split(":");
		int h = Integer.valueOf(strTime[0]);
		int min = Integer.valueOf(strTime[1]);

		// 日時の変換(日付)
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, so a month field of 03 is set as 2. Seconds and
		// milliseconds keep the current clock values, which neither format prints.
		cal.set(y, m-1, d, h, min);
		// Prints year, month and day with quoted literal unit characters, followed by the
		// day-of-week name in parentheses; E follows the default locale.
		SimpleDateFormat	formatDate = new SimpleDateFormat("yyyy'年'MM'月'dd'日 ('E')'");
		TextView txtv = (TextView)mView.findViewById(R.id.H2001DateTextView);
		String	strDF = formatDate.format(cal.getTime());
		if(strDF != null) {
			txtv.setText(strDF);
		}
		// 時刻
		SimpleDateFormat	formatTime = new SimpleDateFormat("HH:mm");
		txtv = (TextView)mView.findViewById(R.id.H2001TimeTextView);
		strDF = formatTime.format(cal.getTime());
		if(strDF != null) {
			txtv.setText(strDF);
		}
	}

	/**
	 * Picks the icon and labels from two codes. Shape 1 to 7 sets the shape label, then color 1 to
	 * 6 picks the drawable for that exact shape and color and sets the color label. For example,
	 * shape 2 with color 3 shows the kattin black drawable and the black color string.
	 */
	private void changeShapeAndColor() {
		
		// 形状・色のアイコン、形状の文字列、色の文字列を準備
		ImageView	ivIcon = (ImageView)mView.findViewById(R.id.H2001IconImageView);
		TextView	txvShape = (TextView)mView.findViewById(R.id.H2001ShapeTextView);
		TextView	txvColor = (TextView)mView.findViewById(R.id.H2001ColorTextView);
		
		switch(mEntity.shape) {
		case 1:
			// 形：コマル
			txvShape.setText(R.string.strH2003ShapeKomaru);
			switch(mEntity.color) {
			case 1:
				// 色：薄茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_komaru_lightbrown);
				txvColor.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				// 色：濃茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_komaru_brown);
				txvColor.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				// 色：黒
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_komaru_black);
				txvColor.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				// 色：赤
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_komaru_red);
				txvColor.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				// 色：白
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_komaru_white);
				txvColor.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				// 色：その他
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_komaru_other);
				txvColor.setText(R.string.strH2003ColorOther);
				break;
			// 色：未選択
			default:
				// A known shape with a color outside 1 to 6 keeps the shape label but hides the
				// icon and clears the color text; INVISIBLE keeps the icon's layout space.
				ivIcon.setVisibility(View.INVISIBLE);
				txvColor.setText("");
				break;
			}
			break;
		case 2:
			// 形：カッチン
			txvShape.setText(R.string.strH2003ShapeKattin);
			switch(mEntity.color) {
			case 1:
				// 色：薄茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_kattin_lightbrown);
				txvColor.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				// 色：濃茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_kattin_brown);
				txvColor.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				// 色：黒
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_kattin_black);
				txvColor.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				// 色：赤
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_kattin_red);
				txvColor.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				// 色：白
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_kattin_white);
				txvColor.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				// 色：その他
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_kattin_other);
				txvColor.setText(R.string.strH2003ColorOther);
				break;
			// 色：未選択
			default:
				ivIcon.setVisibility(View.INVISIBLE);
				txvColor.setText("");
				break;
			}
			break;
		case 3:
			// 形：ヒビ
			txvShape.setText(R.string.strH2003ShapeHiby);
			switch(mEntity.color) {
			case 1:
				// 色：薄茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hiby_lightbrown);
				txvColor.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				// 色：濃茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hiby_brown);
				txvColor.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				// 色：黒
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hiby_black);
				txvColor.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				// 色：赤
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hiby_red);
				txvColor.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				// 色：白
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hiby_white);
				txvColor.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				// 色：その他
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hiby_other);
				txvColor.setText(R.string.strH2003ColorOther);
				break;
			// 色：未選択
			default:
				ivIcon.setVisibility(View.INVISIBLE);
				txvColor.setText("");
				break;
			}
			break;
		case 4:
			// 形：一本
			txvShape.setText(R.string.strH2003ShapeIppon);
			switch(mEntity.color) {
			case 1:
				// 色：薄茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_ippon_lightbrown);
				txvColor.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				// 色：濃茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_ippon_brown);
				txvColor.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				// 色：黒
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_ippon_black);
				txvColor.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				// 色：赤
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_ippon_red);
				txvColor.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				// 色：白
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_ippon_white);
				txvColor.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				// 色：その他
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_ippon_other);
				txvColor.setText(R.string.strH2003ColorOther);
				break;
			// 色：未選択
			default:
				ivIcon.setVisibility(View.INVISIBLE);
				txvColor.setText("");
				break;
			}
			break;
		case 5:
			// 形：ふにゃふにゃ
			txvShape.setText(R.string.strH2003ShapeHunyao);
			switch(mEntity.color) {
			case 1:
				// 色：薄茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
				txvColor.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				// 色：濃茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hunyao_brown);
				txvColor.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				// 色：黒
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hunyao_black);
				txvColor.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				// 色：赤
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hunyao_red);
				txvColor.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				// 色：白
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hunyao_white);
				txvColor.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				// 色：その他
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_hunyao_other);
				txvColor.setText(R.string.strH2003ColorOther);
				break;
			// 色：未選択
			default:
				ivIcon.setVisibility(View.INVISIBLE);
				txvColor.setText("");
				break;
			}
			break;
		case 6:
			// 形：ドロドロ
			txvShape.setText(R.string.strH2003ShapeDoro);
			switch(mEntity.color) {
			case 1:
				// 色：薄茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_doro_lightbrown);
				txvColor.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				// 色：濃茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_doro_brown);
				txvColor.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				// 色：黒
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_doro_black);
				txvColor.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				// 色：赤
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_doro_red);
				txvColor.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				// 色：白
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_doro_white);
				txvColor.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				// 色：その他
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_doro_other);
				txvColor.setText(R.string.strH2003ColorOther);
				break;
			// 色：未選択
			default:
				ivIcon.setVisibility(View.INVISIBLE);
				txvColor.setText("");
				break;
			}
			break;
		case 7:
			// 形：ユルオ
			txvShape.setText(R.string.strH2003ShapeYuruo);
			switch(mEntity.color) {
			case 1:
				// 色：薄茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
				txvColor.setText(R.string.strH2003ColorLightBrown);
				break;
			case 2:
				// 色：濃茶
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_yuruo_brown);
				txvColor.setText(R.string.strH2003ColorDarkBrown);
				break;
			case 3:
				// 色：黒
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_yuruo_black);
				txvColor.setText(R.string.strH2003ColorBlack);
				break;
			case 4:
				// 色：赤
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_yuruo_red);
				txvColor.setText(R.string.strH2003ColorRed);
				break;
			case 5:
				// 色：白
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_yuruo_white);
				txvColor.setText(R.string.strH2003ColorWhite);
				break;
			case 6:
				// 色：その他
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.diary_common_yuruo_other);
				txvColor.setText(R.string.strH2003ColorOther);
				break;
			// 色：未選択
			default:
				ivIcon.setVisibility(View.INVISIBLE);
				txvColor.setText("");
				break;
			}
			break;
		// 形：未選択
		default:
			// A shape outside 1 to 7, including 0 on a fresh or cleared record, hides the icon and
			// clears both labels whatever the color is.
			ivIcon.setVisibility(View.INVISIBLE);
			txvShape.setText("");
			txvColor.setText("");
			break;
		}
	}
	
	/** 便コメントアイコン、文字列設定処理 */
	private void changeRemarkIcon() {
		// 便コメントのアイコン、文字列を準備
		ImageView	ivIcon = (ImageView)mView.findViewById(R.id.H2001RemarkIconImageView);
		TextView	txvRemark = (TextView)mView.findViewById(R.id.H2001RemarkTextView);
		
		// 便コメントの内容をアイコンに反映
		switch(mEntity.remark) {
		// Remarks 1 to 5 each make the icon and label visible again, since an earlier unset value
		// may have hidden them.
		case 1:
			// 便コメント：快便
			ivIcon.setVisibility(View.VISIBLE);
			txvRemark.setVisibility(View.VISIBLE);
			ivIcon.setImageResource(R.drawable.diary_common_remark_kaiben);
			txvRemark.setText(R.string.strH2006RemarkKaiben);
			break;
		case 2:
			// 便コメント：普通便
			ivIcon.setVisibility(View.VISIBLE);
			txvRemark.setVisibility(View.VISIBLE);
			ivIcon.setImageResource(R.drawable.diary_common_remark_futsuu);
			txvRemark.setText(R.string.strH2006RemarkFutsuu);
			break;
		case 3:
			// 便コメント：不快便
			ivIcon.setVisibility(View.VISIBLE);
			txvRemark.setVisibility(View.VISIBLE);
			ivIcon.setImageResource(R.drawable.diary_common_remark_fukai);
			txvRemark.setText(R.string.strH2006RemarkFukai);
			break;
		case 4:
			// 便コメント：お腹の具合が悪い
			ivIcon.setVisibility(View.VISIBLE);
			txvRemark.setVisibility(View.VISIBLE);
			ivIcon.setImageResource(R.drawable.diary_common_remark_onaka);
			txvRemark.setText(R.string.strH2006RemarkOnaka);
			break;
		case 5:
			// 便コメント：おしりの調子が悪い
			ivIcon.setVisibility(View.VISIBLE);
			txvRemark.setVisibility(View.VISIBLE);
			ivIcon.setImageResource(R.drawable.diary_common_remark_oshiri);
			txvRemark.setText(R.string.strH2006RemarkOshiri);
			break;
		default:
			// 便コメント：未選択
			ivIcon.setVisibility(View.INVISIBLE);
			// Any other remark, including 0, hides both views but leaves the old label text in
			// place.
			txvRemark.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	/** メモ文字列設定処理 */
	private void setMemo(){
		// メモ表示TextView
		TextView txvMemo = (TextView)mView.findViewById(R.id.H2001MemoTextView);
		// メモをセット
		txvMemo.setText(mEntity.memo);
	}
	
	/** 完了ボタン制御処理 */
	private void setSaveTouchEvent() {

		// Called at start and after every changed result. While mChanged is false the button shows
		// the gray drawable and is disabled, with no save listener attached by this method.
		ImageView btn = (ImageView)mView.findViewById(R.id.H2001CompleteImageView);
		if (mChanged == false){
			btn.setImageResource(R.drawable.h2001_save_gray);
			btn.setEnabled(false);
		} else {
			// 2重処理防止
			if(btn.isEnabled() == false) {
				// Runs only on the first call after mChanged turns true. The isEnabled check makes
				// later calls do nothing, so one SaveTouchListener is attached however many fields
				// change.
				btn.setImageResource(R.drawable.h2001_save);
				ImageViewTouchListener	listener = new ImageViewTouchListener(R.drawable.h2001_save, R.drawable.h2001_save_on, new SaveTouchListener());
				btn.setOnTouchListener(listener);
				btn.setEnabled(true);
			}
		}
	}

	/*************************
	 * 保存処理
	 *************************/
	private class SaveTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {

			// Three cases: a new record is inserted; an existing record with the same date and
			// time is updated in place; a moved record replaces its old row. Any case that would
			// land on another record's date and time stops for confirmation instead.
			RecordingManager				manager = RecordingManager.getInstance();
			
			// DBへの書き込み処理
			if(mNewRecord == true) {
				// 日付と時刻が同一のデータが存在するかを確認(日付・時刻は画面遷移での戻り値で更新されているのでチェックは新規のみ実施)
				ArrayList<RecordingEntity>	listEntity = manager.getRecordingListData(mEntity.date, mEntity.time);
				// Only new records are checked here. The date and time came from the initialized
				// entity or from a sub-screen, so another record may already use them.
				if(listEntity.size() != 0) {
					// 既存確認ダイアログ
					Utility.showYesNoDialog(view.getContext(), R.string.err010_title, R.string.err010_message, new ConfirmUpdateDialogClickListener());
					// Returning leaves the screen open; ConfirmUpdateDialogClickListener finishes
					// the save if the user agrees.
					return;
				}
				// 追加登録
				manager.setRecordingInfo(mEntity);
			} else {
				// 日付と時刻が変更されているか否か
				if(mEntity.date.equals(mDate) == true && mEntity.time.equals(mTime) == true) {
					// 更新
					manager.updateRecordingInfo(mEntity);
				} else {
					// 変更後の日付と時刻が同一のデータが存在する場合は上書き確認
					if(manager.getRecordingListData(mEntity.date, mEntity.time).size() != 0) {
						// The record was moved onto a date and time already in use, so the user
						// must confirm before that other record is overwritten.
						Utility.showYesNoDialog(view.getContext(), R.string.err010_title, R.string.err010_message, new ConfirmUpdateDialogClickListener());
						return;
					}
					// 元データを削除して再度登録
					manager.deleteRecordingInfo(mDate, mTime);
					// The original row keyed by mDate and mTime is deleted first, then the entity
					// is inserted under its new date and time.
					manager.setRecordingInfo(mEntity);
				}
				
				// 画面遷移時の引数を設定
				Intent	intent = new Intent();
				// Only the edit path returns RESULT_OK with the saved date and time; the direct
				// new-record insert finishes without setting a result.
				intent.putExtra("EXTRA_DATE", mEntity.date);
				intent.putExtra("EXTRA_TIME", mEntity.time);
				setResult(Activity.RESULT_OK, intent);
			}
			// 画面戻る
			finish();
		}
	}
	
	/** 既存データ上書き確認ダイアログのEventListener */
	private class ConfirmUpdateDialogClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// "はい"の場合は、データを更新する
			if(which == DialogInterface.BUTTON_POSITIVE) {
				// Runs only for the positive button; any other button just closes the dialog and
				// leaves the screen open with the edits unsaved. updateRecordingInfo writes
				// mEntity, whose date and time match the existing record found by the save check.
				RecordingManager	recordingManager = RecordingManager.getInstance();
				// データ更新
				recordingManager.updateRecordingInfo(mEntity);
				// 既存データの日時を変更した場合は元データを削除
				if(mNewRecord == false) {
					// For an edit this dialog appears only when the date or time moved, so mDate
					// and mTime name the original row and not the one just written.
					recordingManager.deleteRecordingInfo(mDate, mTime);
				}
			
				// 画面遷移時の引数を設定
				Intent	intent = new Intent();
				// Unlike the direct insert path, a confirmed overwrite returns RESULT_OK with the
				// date and time for both new and existing records.
				intent.putExtra("EXTRA_DATE", mEntity.date);
				intent.putExtra("EXTRA_TIME", mEntity.time);
				setResult(Activity.RESULT_OK, intent);

				// 画面戻る
				finish();
			}
		}
	}
	
	/*************************
	 * 日時矢印ボタン制御
	 *************************/
	private class DateArrowTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			
			// 画面遷移時の引数を設定
			Intent	intent = new Intent();
			// The current values are sent so the date and time screen starts from them; its reply
			// arrives in onActivityResult under REQUEST_CODE_DATE_TIME.
			intent.putExtra("EXTRA_DATE", mEntity.date);
			intent.putExtra("EXTRA_TIME", mEntity.time);
			// The target is named by package and class string, so renaming or moving that activity
			// must be matched here and in the other launches.
			intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.nt.NTH2002Activity");
			startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
		}
	}
	
	/*************************
	 * 形状・色矢印ボタン制御
	 *************************/
	private class ShapeArrowTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			
			// 画面遷移
			Intent	intent = new Intent();
			// Sends the current codes, where 0 means unset, and reads the reply back from the same
			// EXTRA_SHAPE_TYPE and EXTRA_COLOR_TYPE keys.
			intent.putExtra("EXTRA_SHAPE_TYPE", mEntity.shape);
			intent.putExtra("EXTRA_COLOR_TYPE", mEntity.color);
			intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.nt.NTH2003Activity");
			startActivityForResult(intent, REQUEST_CODE_SHAPE_COLOR);
		}
	}
	
	/*************************
	 * 便コメント矢印ボタン制御
	 *************************/
	private class RemarkArrowTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// 画面遷移
			Intent	intent = new Intent();
			// Sends the current remark code; the reply is read back from the same
			// EXTRA_REMARK_TYPE key.
			intent.putExtra("EXTRA_REMARK_TYPE", mEntity.remark);
			intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.nt.NTH2004Activity");
			startActivityForResult(intent, REQUEST_CODE_REMARK);
		}
	}
	
	/*************************
	 * メモ矢印ボタン制御
	 *************************/
	private class MemoArrowTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// 画面遷移
			Intent	intent = new Intent();
			// Passes the memo as a String; onActivityResult reads the reply with getCharSequence,
			// which also returns a String extra.
			intent.putExtra("EXTRA_MEMO", mEntity.memo);
			intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.nt.NTH2005Activity");
			startActivityForResult(intent, REQUEST_CODE_MEMO);
		}
	}
	
	/*************************
	 * テキストフィールドタッチ時
	 *************************/
	private class TextTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			
			// 処理判断
			int action = event.getAction();
			// Tells the fields sharing this listener apart by view id; the date and time fields
			// open the same screen and reply under the same request code.
			switch(view.getId()) {
			// 日付テキスト
			case R.id.H2001DateTextView:
				// Only ACTION_UP starts a screen, so one tap opens it once instead of on both the
				// down and the up event.
				if(action == MotionEvent.ACTION_UP) {
					// 画面遷移
					Intent	intent = new Intent();
					intent.putExtra("EXTRA_DATE", mEntity.date);
					intent.putExtra("EXTRA_TIME", mEntity.time);
					intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.nt.NTH2002Activity");
					startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
				}
				break;
			// 時刻テキスト
			case R.id.H2001TimeTextView:
				// The time field builds the same launch as the date field, adding
				// EXTRA_H2002_DISPLAY_DATE set to false.
				if(action == MotionEvent.ACTION_UP) {
					// 画面遷移
					Intent	intent = new Intent();
					intent.putExtra("EXTRA_DATE", mEntity.date);
					intent.putExtra("EXTRA_TIME", mEntity.time);
					// 日付を表示しない指定
					intent.putExtra("EXTRA_H2002_DISPLAY_DATE", false);
					intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.nt.NTH2002Activity");
					startActivityForResult(intent, REQUEST_CODE_DATE_TIME);
				}
				break;
			// メモテキスト
			case R.id.H2001MemoTextView:
				// Matches the memo arrow's launch, so either way the reply is handled under
				// REQUEST_CODE_MEMO.
				if(action == MotionEvent.ACTION_UP) {
					// 画面遷移
					Intent	intent = new Intent();
					intent.putExtra("EXTRA_MEMO", mEntity.memo);
					intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.nt.NTH2005Activity");
					startActivityForResult(intent, REQUEST_CODE_MEMO);
				}
				break;
			default:
				break;
			}
			// Returning true consumes every event, including ACTION_DOWN; without that the view
			// would not receive the later ACTION_UP that starts the screen.
			return true;
		}
	}
}
