/*
 * Shows a language picker with one image row per language, plus a footer whose content depends on
 * whether the agreement flag is already set. Choosing a row saves that row's language code and
 * restarts this activity from its own intent without animation, so the screen is rebuilt after the
 * new language is saved and the check mark moves. Before agreement, a second footer with back and
 * front buttons is shown instead. Its front button records agreement and a start date, sets design
 * type B and jumps to A001. The code list and image list are filled together and must stay
 * index-aligned, because rows are built from images but clicks read codes.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.recording.RecordingManager;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The main class of Z000 Activity
 */
public class NTZ000Activity extends AbstractNTRemoteFooter3Activity {

    /**
     * LANGUAGE names
     */
    private List<String> LANGUAGE_NAMES = null;

    /**
     * LANGUAGE images
     */
    private List<Integer> LANGUAGE_RESOUCEIDS = null;

    /**
     * Both lists are rebuilt on every start. Adding a language means adding its code and its image
     * at the same position in each list; here the codes en, de, fr and zh pair with images 0 to 3
     * in that order.
     */
    @Override
    protected void onStartImpl() {

        // initialize
        LANGUAGE_NAMES = new ArrayList<String>(Arrays.asList("en", "de", "fr"));
        LANGUAGE_RESOUCEIDS = new ArrayList<Integer>(Arrays.asList(
                R.drawable.z000_s_english_e,
                R.drawable.z000_s_deutsch_e,
                R.drawable.z000_s_french_e));

        // add chinese
        LANGUAGE_NAMES.add("zh");
        LANGUAGE_RESOUCEIDS.add(R.drawable.z000_s_chinese_e);

        // add listener to ListView
        ListView list = (ListView) findViewById(R.id.Z000ListView);
        // The adapter holds only image ids. The row position is the shared key back into
        // LANGUAGE_NAMES, both for the click handler and for the check mark.
        InfomationListAdapter adapter = new InfomationListAdapter(this, R.id.Z000ListView,
                LANGUAGE_RESOUCEIDS.toArray(new Integer[LANGUAGE_RESOUCEIDS.size()]));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new RowClickListener());

        // initialize
        if (ApplicationSettingManager.getInstance().isAgreement()) {
            // set layout parameter
            LinearLayout footer = (LinearLayout) mView.findViewById(R.id.NTZ000Footer);
            // With agreement already given, the shared footer is shown and set up and the info
            // button is hidden. Otherwise the initial footer with back and front buttons is made
            // visible instead, and setupFooter is not called.
            footer.setVisibility(View.VISIBLE);
            setupFooter(R.id.NTZ000Footer);
            hideInfoButton();
        } else {
            // set layout parameter
            LinearLayout footer = (LinearLayout) mView.findViewById(R.id.NTZ000FooterInit);
            footer.setVisibility(View.VISIBLE);

            // back button
            ImageView imageView = (ImageView) footer.findViewById(R.id.FooterBackImageView);
            // Each ImageViewTouchListener gets the normal image, the pressed image and the action
            // to run on touch.
            ImageViewTouchListener touchListener =
                    new ImageViewTouchListener(R.drawable.common_btn_back_e,
                            R.drawable.common_btn_back_pressed_e, new BackTouchListener());
            imageView.setOnTouchListener(touchListener);

            // front button
            imageView = (ImageView) footer.findViewById(R.id.FooterFrontImageView);
            touchListener =
                    new ImageViewTouchListener(R.drawable.common_btn_front_e,
                            R.drawable.common_btn_front_pressed_e, new FrontTouchListener());
            imageView.setOnTouchListener(touchListener);
        }
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.z000_nt;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return 0;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return 0;
    }

    /**
     * ListView's row
     */
    private class RowClickListener implements AdapterView.OnItemClickListener {

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
         * android.view.View, int, long)
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Guards against any position outside the code list, so a click at a position past the
            // four entries does nothing.
            if (position >= 0 && position < LANGUAGE_NAMES.size()) {
                // save
                ApplicationSettingManager.getInstance().setLanguage(LANGUAGE_NAMES.get(position));

                // change language
                Intent intent = getIntent();
                // Reuses the intent that started this screen, then finishes before starting it
                // again, which recreates the activity so the rows and footer are built afresh
                // after the language is saved. The two overridePendingTransition(0, 0) calls, one
                // after finish and one after startActivity, suppress the exit and enter
                // animations.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }
    }

    /*
     * Custom List Adapter
     */
    private class InfomationListAdapter extends ArrayAdapter<Integer> {

        /**
         * LayoutInflater
         */
        private LayoutInflater mInflater = null;;

        /**
         * View List
         */
        private ArrayList<View> mViewList = new ArrayList<View>();

        /**
         * Constructor
         * 
         * @param context
         * @param textViewResourceId
         * @param objects
         */
        @SuppressWarnings("deprecation")
        public InfomationListAdapter(Context context, int textViewResourceId, Integer[] objects) {
            super(context, textViewResourceId, objects);
            // The inflater is obtained once here and reused by getView for every new row.
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.ArrayAdapter#isEnabled(int)
         */
        @Override
        public boolean isEnabled(int position) {
            // Every row reports enabled, so every row accepts clicks.
            return true;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // View
            View view = null;
            // Rows are cached by position and convertView is not used. A new row is inflated and
            // appended when the cache holds no more entries than position; otherwise the cached
            // view at that index is returned. With rows requested as 0, 1, 2, 3, the cache ends up
            // holding four views, and later calls reuse them.
            if (mViewList.size() <= position) {

                // create view
                view = mInflater.inflate(R.layout.z000row, null);
                // add list
                mViewList.add(view);

            } else {
                // get view
                view = mViewList.get(position);
            }

            // image
            ImageView imageView = (ImageView) view.findViewById(R.id.Z000RowImageView);
            // The image is set on every call, for fresh and cached rows alike, from the resource
            // id stored at that position.
            imageView.setImageDrawable(getResources().getDrawable((Integer) getItem(position)));

            // check
            ImageView checkImageView = (ImageView) view.findViewById(R.id.Z000CheckImageView);
            // indexOf gives the row of the saved language code. If the code is not in the list it
            // yields -1, and no row shows the check.
            if (position == LANGUAGE_NAMES.indexOf(ApplicationSettingManager.getInstance().getLanguage())) {
                // language
                checkImageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check image's space in the row layout.
                checkImageView.setVisibility(View.INVISIBLE);
            }

            // return View
            return view;
        }
    }

    /**
     * Next Event
     */
    protected class FrontTouchListener implements ImageTouchListener {

        /*
         * (non-Javadoc)
         * 
         * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
         */
        @Override
        public void didTouch(View view) {

            // effective?
            if (isScreenTransitionEnabled()) {

                // disable further transitions
                setScreenTransitionEnabled(false);

                // setting manager
                ApplicationSettingManager manager = ApplicationSettingManager.getInstance();

                // agree clause
                manager.setAgreement();

                // set the current date
                Calendar calendar = Calendar.getInstance();
                // The transition flag is cleared before any work, so a second touch that arrives
                // before this screen closes does nothing. Calendar.MONTH counts from 0, so one is
                // added before building the start date; March reads as 2 and is passed as 3.
                String dateString = RecordingManager.createDateString(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                // The start date is stored before the design type is set. A001 then opens through
                // the clear-top, single-top change, and this screen finishes.
                manager.setStartDate(dateString);

                // type b
                manager.setDesingType(Constants.DESIGN_TYPE.TYPE_B);

                // a001
                changeActivityClearTopSinglTop("A001Activity");
                // finish
                finish();
            }

        }
    }
}
