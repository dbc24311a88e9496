/*
 * Shows the library list screen, one row per title in the DiaryLibraryTitle array. In onStartImpl
 * it compares the recording count with the DiaryLibraryUnlockCount thresholds to get mUnlockIndex,
 * the highest unlocked row, and attaches the adapter and the click listener. onResumeImpl then
 * rebuilds mReadIndexList from the comma-separated list in ApplicationSettingManager, which
 * H3002Activity writes when it pauses. The adapter reads both fields to grey out locked rows and
 * to show the new icon on unlocked rows not yet read. A click opens H3002Activity with the unlock
 * index, the clicked position and the read flags.
 */
package com.syrivan.sensiaarena.activity;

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
 * ライブラリ一覧画面（H3001画面）.
 */
public class H3001Activity extends AbstractDiaryFooterActivity {
    /**
     * Number of library titles; it sets both the adapter's row count and the size of
     * mReadIndexList.
     */
    private int mPageNum = 0;
    private long mRecord = 0;
    /**
     * One read flag per title, indexed by row position; allocated in onStartImpl, so onResumeImpl
     * depends on that call having run first.
     */
    private boolean[] mReadIndexList = null;
    /**
     * Highest enabled row position; -1 means no row is unlocked, and every row whose position is
     * at most this value is enabled.
     */
    private int mUnlockIndex = -1;

    /*
     * (非 Javadoc)
     *
     * @see
     * com.syrivan.sensiaarena.activity.AbstractActivity#onStartImpl()
     */
    @Override
    protected void onStartImpl() {
        {
            // ヘッダーの「戻るボタン」を押したときの処理
            ImageView iv = (ImageView) mView.findViewById(R.id.H3001Header).findViewById(R.id.HeaderTopImageView); // イメージを変えるため
            // Pairs the normal and pressed top-button drawables with the header listener that
            // handles the touch.
            AbstractActivity.ImageViewTouchListener listener = new AbstractActivity.ImageViewTouchListener(R.drawable.common_btn_top,
                    R.drawable.common_btn_top_pressed, new AbstractActivity.HeaderTopTouchListener());
            iv.setOnTouchListener(listener);
        }

        mPageNum = getResources().getStringArray(R.array.DiaryLibraryTitle).length;
        mReadIndexList = new boolean[mPageNum];

        // The number of recordings decides how many library pages are unlocked.
        mRecord = RecordingManager.getInstance().getRecordingDataCount();
        int[] indexs = getResources().getIntArray(R.array.DiaryLibraryUnlockCount);
        // Reset before counting so that a second onStartImpl does not add to the earlier result.
        mUnlockIndex = -1;
        // Counts thresholds from the start and stops at the first one above the recording count;
        // for example, thresholds {0, 5, 10} with 7 recordings move mUnlockIndex from -1 to 0 and
        // then to 1, and the loop stops at 10.
        for(int v : indexs){
            if(v > mRecord){
                break;
            }
            mUnlockIndex++;
        }

        ListView listView = (ListView) mView.findViewById(R.id.H3001ListView);
        // The id is passed only to satisfy the ArrayAdapter constructor; getCount and getView are
        // overridden, so rows never come from that id.
        listView.setAdapter(new LiblaryListAdapter(this, R.id.H3001ListView));
        listView.setOnItemClickListener(new RowClickListener());

        setupFooter(R.id.H3001Footer, Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY);
    }

    @Override
    protected void onResumeImpl() {
        super.onResumeImpl();
        // Clears every flag first, so a title dropped from the stored list is not left marked as
        // read.
        for(int i=0; i<mReadIndexList.length; ++i){
            mReadIndexList[i] = false;
        }
        String text = ApplicationSettingManager.getInstance().getLibraryReadIndexList();
        if(text != null) {
            // Each entry must be a decimal integer; parsing "0,2" sets flags 0 and 2, and any
            // index outside 0 to mPageNum-1 is skipped.
            String[] list = text.split(",");
            for(String v : list){
                int index = Integer.valueOf(v);
                if(index >= 0 && index < mPageNum){
                    mReadIndexList[index] = true;
                }
            }
        }

        ListView listView = (ListView) mView.findViewById(R.id.H3001ListView);
        // Redraws the visible rows so that new icons reflect the flags just reloaded.
        listView.invalidateViews();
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
        return R.layout.h3001;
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
        return R.id.H3001Header;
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
        return R.drawable.h3001_title;
    }

    /**
     * Starts the named activity in this package with the page limit, the selected index and the
     * current read flags as extras; H3002Activity reads those three keys and closes if any is
     * missing.
     */
    private void changeActivityExtra(String aActivityName, int extraA, int extraB) {
        Intent intent = new Intent();
        intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity." + aActivityName);
        intent.putExtra("EXTRA_LIBLARY_PAGE_NUM", extraA);
        intent.putExtra("EXTRA_LIBLARY_INDEX", extraB);
        intent.putExtra("EXTRA_LIBLARY_READ_INDEX_LIST", mReadIndexList);
        startActivity(intent);
    }

    private class RowClickListener implements AdapterView.OnItemClickListener {
        /*
         * (非 Javadoc)
         *
         * @see
         * android.widget.AdapterView.OnItemClickListener#onItemClick(android
         * .widget.AdapterView, android.view.View, int, long)
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes mUnlockIndex as the page limit, so the detail screen can page forward only as
            // far as the highest unlocked title.
            changeActivityExtra("H3002Activity", mUnlockIndex, position);
        }
    }

    /**
     * Adapter for ListView.<br>
     * ライブラリ一覧画面でリストを表示するためのAdapter.
     */
    private class LiblaryListAdapter extends ArrayAdapter<Integer> {
        private LayoutInflater mInflater = null;
        private String[] mTitleList = null;

        /**
         * コンストラクタ.
         *
         * @param aContext
         *            Context
         * @param aTextViewResourceId
         *            テキストビューのリソースID
         */
        public LiblaryListAdapter(Context aContext, int aTextViewResourceId) {
            super(aContext, aTextViewResourceId);
            mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTitleList = getResources().getStringArray(R.array.DiaryLibraryTitle);
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.ArrayAdapter#getCount()
         */
        @Override
        public int getCount() {
            return mPageNum;
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.ArrayAdapter#isEnabled(int)
         */
        @Override
        public boolean isEnabled(int position) {
            // Locked rows report as disabled, so the ListView sends no click for them and
            // H3002Activity is never opened with a locked index.
            return (mUnlockIndex >= position);
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.ArrayAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so both branches below set the background, new icon, text colour
            // and arrow; otherwise a recycled row could keep the look of its earlier position.
            View v = convertView;
            if (v == null) {
                v = mInflater.inflate(R.layout.h3001row, null);
            }

            TextView textView = (TextView) v.findViewById(R.id.H3001RowTextView);
            textView.setText(mTitleList[position]);

            Resources resources = getResources();
            // Unlocked rows get the normal background and black text, and show the new icon only
            // until the title is flagged as read.
            if (mUnlockIndex >= position) {
                v.setBackgroundResource(R.color.s001row_color);
                ImageView imageView = (ImageView) v.findViewById(R.id.H3001RowNewImageView);
                if(mReadIndexList[position]){
                    imageView.setVisibility(View.INVISIBLE);
                }else {
                    imageView.setVisibility(View.VISIBLE);
                }
                textView.setTextColor(resources.getColor(R.color.black));

                ImageView iv = (ImageView) v.findViewById(R.id.H3001RowArrowImageView);
                iv.setImageResource(R.drawable.diary_common_arrow);
            }else{
                // Locked rows use the grey background and text, always hide the new icon and show
                // the alternate arrow drawable.
                v.setBackgroundColor(resources.getColor(R.color.DialyLibraryGlayBackgroundColor));
                ImageView imageView = (ImageView) v.findViewById(R.id.H3001RowNewImageView);
                imageView.setVisibility(View.INVISIBLE);
                textView.setTextColor(resources.getColor(R.color.DialyLibraryGlayTextColor));

                ImageView iv = (ImageView) v.findViewById(R.id.H3001RowArrowImageView);
                iv.setImageResource(R.drawable.diary_common_arrow_on);
            }

            return v;
        }
    }
}
