/*
 * Shows one library entry in a WebView and lets the user step to the previous or next entry.
 * onStartImpl reads the last allowed index, the starting index and the read flags from the
 * launching intent, and finishes if any of them is missing. It then sets the title, the arrow
 * buttons and the web page for mIndex and marks that entry read. The arrow listener moves mIndex
 * and repeats the same updates. onPauseImpl saves the read flags as a comma-separated index list,
 * which NTH3001Activity reads back on resume. Here mPageNum works as the last index that may be
 * shown, not as a count.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

import java.lang.reflect.Field;

/**
 * 図書館コマンド画面 Activityクラス
 */
public class NTH3002Activity extends AbstractNTDiaryFooterActivity
{
	/**
	 * 図書館項目数
	 */
	private int mPageNum = -1;

	/**
	 * 図書館項目インデックス
	 */
	private int mIndex = -1;

	/**
	 * 図書館既読リスト
	 */
	private boolean[] mReadIndexList = null;

	/**
	 * 図書館タイトルリスト
	 */
	private String[] mTitleList = null;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#onStartImpl()
	 */
	@Override
	protected void onStartImpl()
	{
		// 1つ前画面からの入力情報の取得
		final Intent intent = getIntent();

		// 図書館項目数の取得
		mPageNum = intent.getIntExtra("EXTRA_LIBLARY_PAGE_NUM", -1);

		// 選択された図書館項目インデックスの取得
		mIndex = intent.getIntExtra("EXTRA_LIBLARY_INDEX", -1);

		// 図書館既読リストの取得
		mReadIndexList = intent.getBooleanArrayExtra("EXTRA_LIBLARY_READ_INDEX_LIST");

		// 各値の判定
		if((mPageNum < 0) || (mIndex < 0) || (mReadIndexList == null))
		{
			// Missing extras default to -1 or null, so a launch without them closes the screen
			// before any field is used; onPauseImpl checks for null to cover this path.
			finish();
			return;
		}
		// setTitle indexes this array by mIndex, so it must be loaded before the first setTitle
		// call.
		mTitleList = getResources().getStringArray(R.array.DiaryLibraryTitle);

		// タイトルテキストの設定
		setTitle();

		// ページ切り替えボタンの設定
		ImageView imageView = (ImageView) findViewById(R.id.H3002LeftImageView);
		// Each arrow gets its own ButtonTouchListener; the shared code tells the two arrows apart
		// by view id.
		ImageViewTouchListener listener = new ImageViewTouchListener(R.drawable.diary_common_left, R.drawable.diary_common_left_on, new ButtonTouchListener());
		imageView.setOnTouchListener(listener);

		imageView = (ImageView) findViewById(R.id.H3002RightImageView);
		listener = new ImageViewTouchListener(R.drawable.diary_common_right, R.drawable.diary_common_right_on, new ButtonTouchListener());
		imageView.setOnTouchListener(listener);

		// ページ切り替えの表示設定
		setPageChangeButton();

		// 選択された図書館項目を既読扱いにする
		mReadIndexList[mIndex] = true;

		// 内容表示用WebViewの設定
		WebView webView = (WebView) mView.findViewById(R.id.H3002WebView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setVerticalScrollbarOverlay(true);
		WebSettings webViewSettings = webView.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setSupportZoom(true);
		webViewSettings.setBuiltInZoomControls(true);
		webViewSettings.setLoadWithOverviewMode(true);
		webViewSettings.setUseWideViewPort(true);
		// リフレクションでズームコントロールの表示を無効化する
		try
		{
			// The public setter above set built-in zoom to true; here the private field of that
			// name is overwritten with false by reflection. Any failure, for example when this
			// WebSettings class has no such field, falls back to the public setter with false.
			final Field mBuiltInZoomControlsField = webViewSettings.getClass().getDeclaredField("mBuiltInZoomControls");
			mBuiltInZoomControlsField.setAccessible(true);
			mBuiltInZoomControlsField.set(webViewSettings, false);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			webViewSettings.setBuiltInZoomControls(false);
		}

		// htmlファイルのロード
		String liblaryUrl = this.createLiblaryUrl();
		// Loads the asset page for the starting index; createLiblaryUrl explains how the file name
		// is built.
		webView.loadUrl(liblaryUrl);

		// フッタの設定
		this.setupFooter(R.id.H3002Footer, Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY);

	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#onPauseImpl()
	 */
	@Override
	protected void onPauseImpl()
	{
		// 画面遷移時に既読リストを文字列化して保存する
		String libraryReadIndexList = "";
		// Nothing is saved when onStartImpl finished early and never set the flags.
		if(mReadIndexList == null)
		{
			return;
		}
		// Indexes are added in ascending order, with commas only between them: flags {true, false,
		// true} give "0,2". If no flag is set, the saved value is the empty string.
		for(int i = 0; i < mReadIndexList.length; i++)
		{
			if(mReadIndexList[i])
			{
				if(libraryReadIndexList.length() == 0)
				{
					libraryReadIndexList = String.valueOf(i);
				}
				else
				{
					String index = String.valueOf(i);
					libraryReadIndexList += "," + index;
				}
			}
		}
		// Each pause replaces the whole setting, so this array, which started from
		// NTH3001Activity's flags, has to hold every entry read so far.
		ApplicationSettingManager.getInstance().setLibraryReadIndexList(libraryReadIndexList);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getLayoutResouceIdAtType(com.syrivan.sensiaarena.common.Constants.
	 * DESIGN_TYPE)
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		return R.layout.h3002;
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
		return R.id.H3002Header;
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
		return R.drawable.h3002_title;
	}

	/**
	 * タイトル表示の設定
	 */
	private void setTitle()
	{
		TextView textView = (TextView) mView.findViewById(R.id.H3002TitleTextView);
		// mIndex must lie inside the title array; the limit passed from the list keeps forward
		// paging within the unlocked rows.
		textView.setText(mTitleList[mIndex]);
	}

	/**
	 * ページ切り替えの表示を設定します。
	 */
	private void setPageChangeButton()
	{
		// Visibility depends only on how mIndex compares with 0 and mPageNum: at 0 the back arrow
		// is hidden, at mPageNum the forward arrow is hidden, and when both are 0 both arrows are
		// hidden. Example: mPageNum 2 and mIndex 1 shows both arrows.
		if(mIndex == 0)
		{
			// 図書館項目の一番先頭なので、戻る表示をしない
			ImageView imageView = (ImageView) findViewById(R.id.H3002LeftImageView);
			imageView.setVisibility(View.INVISIBLE);
			imageView = (ImageView) findViewById(R.id.H3002RightImageView);

			if(mPageNum == 0)
			{
				// ページ数とインデックスが同じ場合は進む表示もしない
				imageView.setVisibility(View.INVISIBLE);
			}
			else
			{
				// 進む表示をする
				imageView.setVisibility(View.VISIBLE);
			}
		}
		else if(mIndex == mPageNum)
		{
			// 進むボタンを表示しない
			ImageView imageView = (ImageView) findViewById(R.id.H3002LeftImageView);
			imageView.setVisibility(View.VISIBLE);
			imageView = (ImageView) findViewById(R.id.H3002RightImageView);
			imageView.setVisibility(View.INVISIBLE);
		}
		else
		{
			// 戻る・進むボタンを表示する
			ImageView imageView = (ImageView) findViewById(R.id.H3002LeftImageView);
			imageView.setVisibility(View.VISIBLE);
			imageView = (ImageView) findViewById(R.id.H3002RightImageView);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * WebViewに表示させるhtmlファイルのurlを生成します。
	 * 
	 * @return 図書館のhtmlファイルのurl
	 */
	private String createLiblaryUrl()
	{

		if(mIndex < 0)
		{
			// A negative index gives an empty URL instead of a file path.
			return "";
		}
		// The asset files are numbered from 1, so entry 0 maps to file 1.
		int index = mIndex + 1;

		String idx;
		if(index / 10 == 0)
		{
			idx = "0" + String.valueOf(index);
		}
		else
		{
			idx = String.valueOf(index);
		}

		String url = "file:///android_asset/html/diary/" + idx + ".html";

		return url;
	}

	/**
	 * ボタンのタップを処理するクラス
	 */
	private class ButtonTouchListener implements ImageTouchListener
	{
		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
		 * @param view Viewオブジェクト
		 */
		public void didTouch(View view)
		{
			int id = view.getId();
			switch(id)
			{
				// Both arrow ids fall through to one case, so the refresh steps after the index
				// change are written only once.
				case R.id.H3002LeftImageView:

				case R.id.H3002RightImageView:
					if(id == R.id.H3002LeftImageView)
					{
						// 戻るボタンのタップ
						if(mIndex < 0)
						{
							// Breaking here leaves the switch with no index change and no refresh.
							break;
						}
						mIndex -= 1;
					}
					else
					{
						// 進むボタンのタップ
						if(mIndex == mPageNum)
						{
							// At the last allowed index a forward tap does nothing.
							break;
						}
						mIndex += 1;
					}
					// ページ切り替えの表示設定
					setPageChangeButton();

					// タイトルテキストの設定
					setTitle();

					// WebViewに表示させるhtmlファイルのurlを再作成して表示させる
					WebView webView = (WebView) mView.findViewById(R.id.H3002WebView);
					String liblaryUrl = createLiblaryUrl();
					// The new entry is loaded and then marked read, so the next save in
					// onPauseImpl includes it.
					webView.loadUrl(liblaryUrl);

					// 図書館項目の既読設定
					mReadIndexList[mIndex] = true;
					break;
				default:
					break;
			}
		}
	}
}
