/*
 * Shows one library page as a local HTML asset in a WebView, with left and right buttons to step
 * between pages. onStartImpl takes the page limit, starting index and read flags from the extras
 * sent by H3001Activity, and closes the screen if any of them is missing. Each page shown, at
 * start or after a button press, is flagged in mReadIndexList. onPauseImpl writes the flags back
 * to ApplicationSettingManager as a comma-separated list, which the list screen reads in its
 * onResumeImpl. The right button stops at mPageNum, the highest unlocked index sent by the list.
 */
package com.syrivan.sensiaarena.activity;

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
 * ライブラリ画面（H3002画面）.
 */
public class H3002Activity extends AbstractDiaryFooterActivity {
    /**
     * Highest index the reader may page to, taken from the caller's unlock index rather than from
     * the total number of titles.
     */
    private int mPageNum = -1;
    private int mIndex = -1;
    private boolean[] mReadIndexList = null;
    private String[] mTitleList = null;

    /*
     * (非 Javadoc)
     *
     * @see
     * com.syrivan.sensiaarena.activity.AbstractActivity#onStartImpl()
     */
    @Override
    protected void onStartImpl() {

        Intent i = getIntent();
        mPageNum = i.getIntExtra("EXTRA_LIBLARY_PAGE_NUM", -1);
        mIndex = i.getIntExtra("EXTRA_LIBLARY_INDEX", -1);
        mReadIndexList = i.getBooleanArrayExtra("EXTRA_LIBLARY_READ_INDEX_LIST");

        // A missing extra leaves its default of -1 or null; finishing here skips all view setup,
        // and onPauseImpl then returns early because mReadIndexList stays null.
        if(mPageNum < 0 || mIndex < 0 || mReadIndexList == null){
            finish();
            return;
        }

        mTitleList = getResources().getStringArray(R.array.DiaryLibraryTitle);
        setTitle();

        ImageView iv = (ImageView) findViewById(R.id.H3002LeftImageView);
        ImageViewTouchListener listener = new ImageViewTouchListener(R.drawable.diary_common_left,
                R.drawable.diary_common_left_on, new ButtonTouchListener());
        iv.setOnTouchListener(listener);

        iv = (ImageView) findViewById(R.id.H3002RightImageView);
        listener = new ImageViewTouchListener(R.drawable.diary_common_right,
                R.drawable.diary_common_right_on, new ButtonTouchListener());
        iv.setOnTouchListener(listener);

        setPageChangeButton();
        // The page opened first counts as read at once, before any paging.
        mReadIndexList[mIndex] = true;

        // ここからWebViewの準備

        // Get the webView
        WebView webView = (WebView) mView.findViewById(R.id.H3002WebView);
        // リンクをWebView内で開く
        webView.setWebViewClient(new WebViewClient() {});
        // Overlay the vertical scroll bar on the content
        webView.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = webView.getSettings();
        // JavaScriptを有効に
        webSettings.setJavaScriptEnabled(true);
        // 画面をピンチインアウトで拡大縮小
        webSettings.setSupportZoom(true);
        // ビルトインのズームコントロールを使用
        webSettings.setBuiltInZoomControls(true);

        webSettings.setLoadWithOverviewMode(true); // 画面からはみ出さないよう調整
        webSettings.setUseWideViewPort(true); // 同上

        // ズームコントロールを非表示にする（リフレクションで直接設定し、失敗時はAPIで設定）
        Field field;
        // If the field lookup or write throws, the stack trace is printed and the public setter is
        // called with false instead.
        try {
            field = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
            field.setAccessible(true);
            field.set(webSettings, false);
        } catch (Exception e) {
            e.printStackTrace();
            webSettings.setBuiltInZoomControls(false);
        }
        webView.loadUrl(createLiblaryUrl());

        setupFooter(R.id.H3002Footer, Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY);
    }

    @Override
    protected void onPauseImpl(){
        // Builds the read indices in ascending order; flags {true, false, true} produce "0,2", the
        // same format H3001Activity splits on commas.
        String indexList = "";
        if(mReadIndexList == null){
            return;
        }
        for(int i=0; i<mReadIndexList.length; ++i){
            if(mReadIndexList[i]){
                if(indexList.length() == 0){
                    indexList = String.valueOf(i);
                }else {
                    indexList += "," + String.valueOf(i);
                }
            }
        }
        ApplicationSettingManager.getInstance().setLibraryReadIndexList(indexList);
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.syrivan.sensiaarena.activity.AbstractActivity#getLayoutResouceIdAtType
     * (com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE)
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE adesignType) {
        return R.layout.h3002;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.syrivan.sensiaarena.activity.AbstractDiaryActivity#isShowActivityHeader
     * ()
     */
    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.syrivan.sensiaarena.activity.AbstractActivity#getHeaderResouceId()
     */
    @Override
    public int getHeaderResouceId() {
        return R.id.H3002Header;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.syrivan.sensiaarena.activity.AbstractActivity#getTitleResouceIdAtType
     * (com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE)
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE adesignType) {
        return R.drawable.h3002_title;
    }

    /**
     * 画面のタイトル表示を設定する
     *
     */
    private void setTitle() {
        TextView tv = (TextView) mView.findViewById(R.id.H3002TitleTextView);
        // mIndex must be a valid position in the title array; it always follows the page currently
        // loaded.
        tv.setText(mTitleList[mIndex]);
    }

    /**
     * 表示ページのページング表示設定.<br>
     */
    private void setPageChangeButton() {
        // For the first page the left button is hidden, and the right button appears only when at
        // least one later page is unlocked; with mPageNum 2, index 0 shows only right, index 1
        // shows both and index 2 shows only left.
        if(mIndex == 0) {
            ImageView iv = (ImageView) findViewById(R.id.H3002LeftImageView);
            iv.setVisibility(View.INVISIBLE);
            iv = (ImageView) findViewById(R.id.H3002RightImageView);
            if (mPageNum == 0) {    // 全ページ開放されてない場合は非表示
                iv.setVisibility(View.INVISIBLE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        } else if (mIndex == mPageNum) {
            ImageView iv = (ImageView) findViewById(R.id.H3002LeftImageView);
            iv.setVisibility(View.VISIBLE);
            iv = (ImageView) findViewById(R.id.H3002RightImageView);
            iv.setVisibility(View.INVISIBLE);
        } else {
            ImageView iv = (ImageView) findViewById(R.id.H3002LeftImageView);
            iv.setVisibility(View.VISIBLE);
            iv = (ImageView) findViewById(R.id.H3002RightImageView);
            iv.setVisibility(View.VISIBLE);
        }
    }

    private String createLiblaryUrl() {
        if(mIndex < 0){
            return "";
        }
        // Asset files are numbered from 1 and padded to two digits below 10; mIndex 0 gives
        // "01.html" and mIndex 11 gives "12.html".
        int index = mIndex + 1;
        String filename;
        if((index / 10) == 0) {
            filename = "0" + String.valueOf(index);
        } else {
            filename = String.valueOf(index);
        }
        return "file:///android_asset/html/diary/" + filename + ".html";
    }

    private class ButtonTouchListener implements ImageTouchListener {
        /*
         * (非 Javadoc)
         *
         * @see
         * com.syrivan.sensiaarena.activity.AbstractActivity.ImageTouchListener
         * #didTouch(android.view.View)
         */
        @Override
        public void didTouch(View aSelectedView) {
            int id = aSelectedView.getId();
            // Both paging buttons share one block; the direction is chosen by id, and the same
            // refresh steps run afterwards.
            switch (id) {
            case R.id.H3002LeftImageView:
            case R.id.H3002RightImageView:{
                if(id == R.id.H3002LeftImageView){
                    if(mIndex < 0) {
                        return;
                    }
                    mIndex--;
                }else{
                    // Paging forward stops at the unlock limit, so a locked page is never loaded.
                    if(mIndex == mPageNum) {
                        return;
                    }
                    mIndex++;
                }
                // Button visibility, title and page are refreshed for the new index before that
                // page is flagged as read.
                setPageChangeButton();
                setTitle();
                WebView webView = (WebView) mView.findViewById(R.id.H3002WebView);
                webView.loadUrl(createLiblaryUrl());
                mReadIndexList[mIndex] = true;
                break;
            }
            default:
                break;
            }

        }
    }
}
