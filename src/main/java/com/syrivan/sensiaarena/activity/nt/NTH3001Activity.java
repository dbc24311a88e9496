/*
 * Shows the library list, one row per title in the DiaryLibraryTitle array. Rows up to the highest
 * unlocked index can be tapped and the rest are greyed out. onStartImpl sizes the shared state
 * (page count and read flags) and works out the unlock index by comparing the recorded-data count
 * with the DiaryLibraryUnlockCount thresholds. onResumeImpl then refills the read flags from the
 * saved comma-separated setting. The inner adapter reads mPageNum, mUnlockIndex and mReadIndexList
 * straight from the activity on every redraw, and a tap on an enabled row opens NTH3002Activity
 * with the unlock index, the tapped position and the read flags.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.recording.RecordingManager;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

/**
 * 図書館一覧画面 Activityクラス
 */
public class NTH3001Activity extends AbstractNTDiaryFooterActivity
{
	/**
	 * 図書館項目数
	 */
	private int mPageNum = 0;

	/**
	 * 計測レコード数
	 */
	private long mRecord = 0;

	/**
	 * 図書館既読リスト
	 */
	private boolean[] mReadIndexList = null;

	/**
	 * アンロックしている図書館の項目インデックス
	 */
	private int mUnlockIndex = -1;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#onStartImpl()
	 */
	@Override
	protected void onStartImpl()
	{
		// HeaderTopのHOMEボタンのイベントリスナー設定
		ImageView headerTopHomeButton = (ImageView) mView.findViewById(R.id.H3001Header).findViewById(R.id.HeaderTopImageView);
		// The listener shows the normal drawable, or the pressed one while touched, and passes the
		// tap to a HeaderTopTouchListener.
		ImageViewTouchListener topTouchListener = new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
		headerTopHomeButton.setOnTouchListener(topTouchListener);

		// 図書館項目数と既読リストを設定
		String[] titleList = this.getResources().getStringArray(R.array.DiaryLibraryTitle);
		// The number of titles sets both the row count returned by getCount and the length of the
		// read-flag array, so titles and read flags stay index-aligned.
		mPageNum = titleList.length;
		// A new array, all false, replaces any earlier one each time onStartImpl runs;
		// onResumeImpl writes into this array and needs it to exist.
		mReadIndexList = new boolean[mPageNum];

		// 計測項目数を取得
		RecordingManager record = RecordingManager.getInstance();
		// Held as a long so it can be compared directly with each unlock threshold below.
		mRecord = record.getRecordingDataCount();

		// アンロックの最も大きい項目インデックスの取得
		int[] libraryUnLockCountList = this.getResources().getIntArray(R.array.DiaryLibraryUnlockCount);
		// Starts at -1 so that, if even the first threshold is above the record count, no row is
		// unlocked and isEnabled returns false for every position.
		mUnlockIndex = -1;
		// Thresholds are read in array order and the scan stops at the first one above the record
		// count, so later entries are never reached even if they are smaller. Example: thresholds
		// {0, 5, 10} with 7 records: 0 and 5 pass, which raises the index to 0 and then 1; 10
		// stops the loop and leaves mUnlockIndex at 1, so rows 0 and 1 are enabled.
		for(int count : libraryUnLockCountList)
		{
			if(count > mRecord)
			{
				break;
			}
			mUnlockIndex += 1;
		}

		// 図書館一覧リストの設定
		ListView listView = (ListView) mView.findViewById(R.id.H3001ListView);
		// The list view id is passed as the adapter's text resource id, but getView is overridden
		// below, so rows are built from h3001row instead.
		listView.setAdapter(new LiblaryListAdapter(this, R.id.H3001ListView));
		// ListView delivers clicks only for positions the adapter reports as enabled, so locked
		// rows never reach this listener.
		listView.setOnItemClickListener(new RowClickListener());

		// フッターの設定
		this.setupFooter(R.id.H3001Footer, Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#onResumeImpl()
	 */
	@Override
	protected void onResumeImpl()
	{
		// The base resume work runs first; the read flags are then rebuilt from scratch.
		super.onResumeImpl();
		// Every flag is cleared first, so an index that is no longer in the saved setting shows as
		// unread again instead of keeping a stale true.
		for(int i = 0; i < mReadIndexList.length; i++)
		{
			mReadIndexList[i] = false;
		}

		String libraryReadIndexList = ApplicationSettingManager.getInstance().getLibraryReadIndexList();
		if(libraryReadIndexList != null)
		{
			// The setting holds indexes joined by commas, as written by
			// NTH3002Activity.onPauseImpl; for example "0,2" marks rows 0 and 2 as read.
			String[] indexList = libraryReadIndexList.split(",");
			for(String index : indexList)
			{
				int intIndex = Integer.valueOf(index);
				// Indexes outside 0..mPageNum-1, such as ones left over from a longer title array,
				// are skipped so they cannot overrun the array.
				if((intIndex >= 0) && (intIndex < mPageNum))
				{
					mReadIndexList[intIndex] = true;
				}
			}
		}

		// 既読マークの変更したのでここでリストの更新要求を投げる
		ListView listView = (ListView) mView.findViewById(R.id.H3001ListView);
		// invalidateViews makes every visible row run getView again, which re-reads mReadIndexList
		// and updates the new marks.
		listView.invalidateViews();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getLayoutResouceIdAtType(com.syrivan.sensiaarena.common.Constants.
	 * DESIGN_TYPE)
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		// The same layout is used for every design type.
		return R.layout.h3001;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#isShowActivityHeader()
	 */
	@Override
	public boolean isShowActivityHeader()
	{
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId()
	{
		return R.id.H3001Header;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getTitleResouceIdAtType(com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE
	 * )
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		return R.drawable.h3001_title;
	}

	/**
	 * 図書館項目の選択に合せて画面遷移を行います。
	 * 
	 * @param aActivityName Activity名
	 * @param aPageNum 図書館項目数
	 * @param aIndex 選択された図書館項目のインデックス
	 */
	private void changeActivityExtra(String aActivityName, int aPageNum, int aIndex)
	{
		// The extras carry the last reachable index, the chosen position and the read flags;
		// NTH3002Activity finishes at once if any of them is missing.
		final Intent intent = new Intent();
		// The class name is the package plus "activity." plus the argument, for example
		// "nt.NTH3002Activity" becomes com.syrivan.sensiaarena.activity.nt.NTH3002Activity.
		intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena." + "activity." + aActivityName);
		// 図書館項目数を次画面へ渡す
		intent.putExtra("EXTRA_LIBLARY_PAGE_NUM", aPageNum);
		// 選択された図書館項目のインデックスを次画面へ渡す
		intent.putExtra("EXTRA_LIBLARY_INDEX", aIndex);
		// 図書館既読リストを次画面へ渡す
		intent.putExtra("EXTRA_LIBLARY_READ_INDEX_LIST", mReadIndexList);
		startActivity(intent);
	}

	/**
	 * 図書館項目リスト アダプタークラス
	 */
	private class LiblaryListAdapter extends ArrayAdapter<Integer>
	{
		/**
		 * LayoutInflaterオブジェクト
		 */
		private LayoutInflater mInflater = null;

		/**
		 * 図書館項目タイトルリスト
		 */
		private String[] mTitleList = null;

		/**
		 * コンストラクタ
		 * 
		 * @param aContext コンテキストオブジェクト
		 * @param aTextViewResourceId TextViewのリソースID
		 */
		public LiblaryListAdapter(Context aContext, int aTextViewResourceId)
		{
			// The base list stays empty; the row count and contents come from the overrides below,
			// not from ArrayAdapter's own storage.
			super(aContext, aTextViewResourceId);

			mInflater = (LayoutInflater) aContext.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The titles are indexed by row position and must have at least mPageNum entries,
			// which holds because both come from the same array resource.
			mTitleList = NTH3001Activity.this.getResources().getStringArray(R.array.DiaryLibraryTitle);
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getCount()
		 * @return 図書館項目数
		 */
		@Override
		public int getCount()
		{
			// The count comes from the activity field, because the base list is empty.
			return mPageNum;
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#isEnabled(int)
		 * @param aPosition 図書館項目インデックス
		 * 
		 * @return 選択可能(true) または選択不可(false)
		 */
		@Override
		public boolean isEnabled(int aPosition)
		{
			// アンロックされている項目番号より大きい場合はタッチ不可とする
			return mUnlockIndex >= aPosition;
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 * @param position 図書館項目インデックス
		 * @param convertView Viewオブジェクト
		 * @param parent ViewGroupオブジェクト
		 * 
		 * @return Viewオブジェクト
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused as it is, so each branch below must set the background, the
			// new mark, the text colour and the arrow; otherwise the row would keep the look of
			// the row it showed before.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.h3001row, null);
			}
			// 項目タイトルを設定
			TextView textView = (TextView) convertView.findViewById(R.id.H3001RowTextView);
			textView.setText(mTitleList[position]);

			Resources res = getResources();

			// アンロック済み(選択可能)の場合
			if(mUnlockIndex >= position)
			{
				// 背景色の設定
				convertView.setBackgroundResource(R.color.s001row_color);

				// 新着マークの取得
				ImageView newImageView = (ImageView) convertView.findViewById(R.id.H3001RowNewImageView);

				// 既読の場合とそうでない場合の判定
				if(mReadIndexList[position])
				{
					// 新着マークを隠す
					newImageView.setVisibility(View.INVISIBLE);
				}
				else
				{
					// 新着マークを表示
					newImageView.setVisibility(View.VISIBLE);
				}
				// 文字色の設定
				textView.setTextColor(res.getColor(R.color.black));

				// ">"の設定
				ImageView diaryArrowImageView = (ImageView) convertView.findViewById(R.id.H3001RowArrowImageView);
				diaryArrowImageView.setImageResource(R.drawable.diary_common_arrow);
			}
			else
			{
				// 背景色の設定
				convertView.setBackgroundColor(res.getColor(R.color.DialyLibraryGlayBackgroundColor));

				// 新着マークを隠す
				ImageView newImageView = (ImageView) convertView.findViewById(R.id.H3001RowNewImageView);
				// A locked row never shows the new mark, whatever its read flag holds.
				newImageView.setVisibility(View.INVISIBLE);

				// 文字色の設定
				textView.setTextColor(res.getColor(R.color.DialyLibraryGlayTextColor));

				// ">"の設定
				ImageView diaryArrowImageView = (ImageView) convertView.findViewById(R.id.H3001RowArrowImageView);
				// Locked rows use the diary_common_arrow_on drawable, while unlocked rows use
				// diary_common_arrow.
				diaryArrowImageView.setImageResource(R.drawable.diary_common_arrow_on);
			}

			return convertView;
		}
	}

	/**
	 * 図書館項目の選択に対して、アクションを行うクラス
	 */
	private class RowClickListener implements AdapterView.OnItemClickListener
	{
		/*
		 * (非 Javadoc)
		 * 
		 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
		 * @param parent AdapterViewオブジェクト
		 * @param view Viewオブジェクト
		 * @param position 選択された図書管項目のインデックス
		 * @param id 図書館項目ID
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The second argument is the highest unlocked index, not the title count;
			// NTH3002Activity treats it as the last index its forward button may reach, so paging
			// stops at the last unlocked row.
			changeActivityExtra("nt.NTH3002Activity", mUnlockIndex, position);
		}

	}
}
