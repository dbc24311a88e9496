/*
 * Shows one stored recording, picked by its date and time from RecordingManager, with a date
 * title, a shape and color icon with labels, a remark icon and text, and a memo. The arrow icons
 * step to the previous or next recording, the edit icon opens another activity for the same entry,
 * and the delete icon asks for confirmation before removing it. All of these share the field
 * mEntity. onStartImpl picks the entry and wires the touch listeners, and onResumeImpl reloads the
 * oldest and newest keys and redraws. The listeners, the delete dialog and onActivityResult each
 * replace mEntity and redraw the screen or close it. updateDisplay reads mEntity without a null
 * check, so an entry must be chosen before any redraw.
 */
package com.syrivan.sensiaarena.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

public class H2006Activity extends AbstractDiaryFooterActivity
{
    /*
     * CONST NUMBER
     */
    private static final int REQUEST_CODE_UPDATE = 20061;

    /*
     * Private variable
     */
    private RecordingEntity mEntity = null;
    /**
     * Date and time keys of the oldest and newest recordings, each in the form "date time".
     * updateDisplay compares the current entry against them to hide an arrow at either end. They
     * are reloaded on every resume and after each delete, because edits and deletes can move
     * either end.
     */
    private String mOldestRecordingDate = null;
    private String mNewestRecordingDate = null;

    /*
     * For event of subclass
     */
    @Override
    protected void onStartImpl()
    {
        // The intent extras give the first entry to show. When mEntity is already set, because the
        // screen is being restarted after paging, an edit or a delete, its own date and time win.
        // The screen then reopens on the entry last shown instead of the one it was launched with.
        Intent intent = getIntent();
        String date = intent.getStringExtra("EXTRA_DATE");
        String time = intent.getStringExtra("EXTRA_TIME");
        if (mEntity != null)
        {
            date = mEntity.date;
            time = mEntity.time;
        }

        ArrayList<RecordingEntity> list;
        // The lookup can return several matches for one date and time, but only the first is
        // shown. An empty result means the entry no longer exists, so the activity closes instead
        // of drawing with no data.
        list = RecordingManager.getInstance().getRecordingListData(date, time);
        if (list.size() == 0)
        {
            finish();
        }
        else
        {
            // The chosen entry becomes the shared state that every later display and listener call
            // reads.
            mEntity = list.get(0);

            /*
             * ArrowTouchListener
             */
            ImageView imageView;
            // Each ImageViewTouchListener gets a normal drawable, a pressed drawable and a
            // callback. Both arrows use ArrowTouchListener, which reads the touched view's id to
            // choose the direction.
            imageView = (ImageView)mView.findViewById(R.id.H2006LeftImageView);
            ImageViewTouchListener arrowTouchListener = new ImageViewTouchListener(R.drawable.diary_common_left, R.drawable.diary_common_left_on, new ArrowTouchListener());
            imageView.setOnTouchListener(arrowTouchListener);

            imageView = (ImageView)mView.findViewById(R.id.H2006RightImageView);
            arrowTouchListener = new ImageViewTouchListener(R.drawable.diary_common_right, R.drawable.diary_common_right_on, new ArrowTouchListener());
            imageView.setOnTouchListener(arrowTouchListener);

            /*
             * EditTouchListener
             */
            imageView = (ImageView)mView.findViewById(R.id.H2006EditImageView);
            // Editing hands the current date and time to another activity and waits for its result
            // under REQUEST_CODE_UPDATE.
            ImageViewTouchListener editTouchListener = new ImageViewTouchListener(R.drawable.h2006_edit, R.drawable.h2006_edit_on, new EditTouchListener());
            imageView.setOnTouchListener(editTouchListener);

            /*
             * DeleteTouchListener
             */
            imageView = (ImageView)mView.findViewById(R.id.H2006DeleteImageView);
            // The activity itself is passed as the Context that the confirmation dialog is shown
            // in.
            ImageViewTouchListener deleteTouchListener = new ImageViewTouchListener(R.drawable.h2006_delete, R.drawable.h2006_delete_on, new DeleteTouchListener(this));
            imageView.setOnTouchListener(deleteTouchListener);

            /*
             * SetupFooter
             */
            setupFooter(R.id.H2006Footer, Constants.DIARY_FOOTER_TAB_TYPE.CALENDER);
        }
    }

    @Override
    protected void onResumeImpl()
    {
        // The end keys are read again on each resume because the data may have changed while
        // another activity was in front. updateDisplay must run after they are set, or the arrow
        // visibility would use stale ends.
        RecordingManager recordingManager = RecordingManager.getInstance();
        mOldestRecordingDate = recordingManager.getOldestRecordingDate();
        mNewestRecordingDate = recordingManager.getNewestRecordingDate();

        updateDisplay();
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type)
    {
        // The same layout is returned for every design type, and the title drawable below is
        // chosen the same way.
        return R.layout.h2006;
    }

    @Override
    public boolean isShowActivityHeader()
    {
        return true;
    }

    @Override
    public int getHeaderResouceId()
    {
        return R.id.H2006Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type)
    {
        return R.drawable.h2006_title;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result, as when the edit activity returns without setting one, leaves mEntity
        // unchanged.
        if (data != null)
        {
            if (requestCode == REQUEST_CODE_UPDATE)
            {
                Bundle extras = data.getExtras();

                /*
                 * Check date strings
                 */
                String date = extras.getString("EXTRA_DATE");
                // The date is checked only when it is exactly 10 characters long. Then it must
                // split on '-' into three parts, or the activity closes. A null date or one of
                // another length skips this check and goes straight to the lookup.
                if (date != null && date.length() == 10)
                {
                    if (date.split("-").length != 3)
                    {
                        finish();
                        return;
                    }
                }

                /*
                 * Check time strings
                 */
                String time = extras.getString("EXTRA_TIME");
                // A time 3 to 5 characters long must split on ':' into two parts. For example,
                // "9:05" has length 4 and two parts, so it passes. "905" has length 3 and only one
                // part, so the activity closes. Times of other lengths skip the check.
                if (time != null && time.length() >= 3 && time.length() <= 5)
                {
                    if (time.split(":").length != 2)
                    {
                        finish();
                        return;
                    }
                }

                ArrayList<RecordingEntity> list;
                // Looks up the entry again under the date and time the edit activity returned,
                // because an edit can change the key. The found entry replaces mEntity, so later
                // display calls show the edited record. No match closes the screen.
                list = RecordingManager.getInstance().getRecordingListData(date, time);
                if (list.size() == 0)
                {
                    finish();
                }
                else
                {
                    mEntity = list.get(0);
                }
            }
        }
    }

    /*
     * Private method
     */
    private void updateDisplay()
    {
        // Joins date and time with one space to match the format of the stored end keys. When the
        // entry is the oldest, the left arrow is hidden. The right arrow is hidden too when it is
        // also the newest, which happens when only one recording exists.
        String entityDate = mEntity.date + " " + mEntity.time;
        if (entityDate.equals(mOldestRecordingDate) == true)
        {
            ImageView imageView;

            imageView = (ImageView)mView.findViewById(R.id.H2006LeftImageView);
            imageView.setVisibility(View.INVISIBLE);

            imageView = (ImageView)mView.findViewById(R.id.H2006RightImageView);
            if (entityDate.equals(mNewestRecordingDate) == true)
            {
                imageView.setVisibility(View.INVISIBLE);
            }
            else
            {
                imageView.setVisibility(View.VISIBLE);
            }
        }
        else if (entityDate.equals(mNewestRecordingDate) == true)
        {
            // Newest but not oldest: only the right arrow is hidden, so paging forward past the
            // last entry is not offered.
            ImageView imageView;

            imageView = (ImageView)mView.findViewById(R.id.H2006LeftImageView);
            imageView.setVisibility(View.VISIBLE);

            imageView = (ImageView)mView.findViewById(R.id.H2006RightImageView);
            imageView.setVisibility(View.INVISIBLE);
        }
        else
        {
            // An entry strictly between the ends shows both arrows.
            ImageView imageView;

            imageView = (ImageView)mView.findViewById(R.id.H2006LeftImageView);
            imageView.setVisibility(View.VISIBLE);

            imageView = (ImageView)mView.findViewById(R.id.H2006RightImageView);
            imageView.setVisibility(View.VISIBLE);
        }

        // The remaining fields are redrawn from mEntity on every call, so paging, editing and
        // deleting all reuse this one refresh path.
        setDateTitle();
        setShapeAndColor();
        setRemark();

        TextView textView = (TextView)mView.findViewById(R.id.H2006MemoTextView);
        textView.setText(mEntity.memo);
    }

    private void setDateTitle()
    {
        // Expects a date of three '-'-separated numeric parts: year, month, day. Fewer parts raise
        // ArrayIndexOutOfBoundsException, and non-numeric parts raise NumberFormatException.
        String[] splitStrings = mEntity.date.split("-");
        int year = Integer.valueOf(splitStrings[0]);
        int monthOfYear = Integer.valueOf(splitStrings[1]);
        int day = Integer.valueOf(splitStrings[2]);

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so a month part of "03" becomes 3 and is set as 2, which
        // Calendar treats as March. getInstance starts from the current moment, but only the date
        // fields reach the formatted text.
        calendar.set(year, monthOfYear - 1, day);

        TextView textView = (TextView)mView.findViewById(R.id.H2006DateTextView);
        // The pattern prints year, month and day with literal characters quoted between them, then
        // the day-of-week name from 'E' inside quoted parentheses. That name uses the device's
        // default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'\u5e74'MM'\u6708'dd'\u65e5 ('E')'");
        String formatDateString = dateFormat.format(calendar.getTime());
        // The stored time string is appended unchanged after one space, not parsed or reformatted.
        textView.setText(formatDateString + " " + mEntity.time);
    }

    private void setShapeAndColor()
    {
        ImageView imageView = (ImageView)mView.findViewById(R.id.H2006IconImageView);
        TextView shapeTextView = (TextView)mView.findViewById(R.id.H2006ShapeTextView);
        TextView colorTextView = (TextView)mView.findViewById(R.id.H2006ColorTextView);

        // Shape codes 1 to 7 each set a shape label. Inside each shape, color codes 1 to 6 pick
        // both a drawable for that shape and color pair and a color label. Color labels are the
        // same across shapes; only the drawable differs. For example, shape 2 with color 3 shows
        // the kattin black drawable and the black label.
        switch (mEntity.shape)
        {
            // Every shape case sets the icon visible again in its valid color branches. This is
            // needed because an earlier entry with an unknown code may have left it invisible.
            case 1:
                shapeTextView.setText(R.string.strH2003ShapeKomaru);
                switch (mEntity.color)
                {
                    case 1:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_komaru_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_komaru_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_komaru_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_komaru_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_komaru_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_komaru_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    // An unknown color keeps the shape label but hides the icon and clears the
                    // color label, since no drawable exists for the pair.
                    default:
                        imageView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 2:
                shapeTextView.setText(R.string.strH2003ShapeKattin);
                switch (mEntity.color)
                {
                    case 1:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_kattin_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_kattin_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_kattin_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_kattin_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_kattin_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_kattin_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        imageView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 3:
                shapeTextView.setText(R.string.strH2003ShapeHiby);
                switch (mEntity.color)
                {
                    case 1:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hiby_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hiby_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hiby_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hiby_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hiby_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hiby_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        imageView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 4:
                shapeTextView.setText(R.string.strH2003ShapeIppon);
                switch (mEntity.color)
                {
                    case 1:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_ippon_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_ippon_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_ippon_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_ippon_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_ippon_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_ippon_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        imageView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 5:
                shapeTextView.setText(R.string.strH2003ShapeHunyao);
                switch (mEntity.color)
                {
                    case 1:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hunyao_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hunyao_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hunyao_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hunyao_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hunyao_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_hunyao_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        imageView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 6:
                shapeTextView.setText(R.string.strH2003ShapeDoro);
                switch (mEntity.color)
                {
                    case 1:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_doro_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_doro_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_doro_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_doro_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_doro_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_doro_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        imageView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            case 7:
                shapeTextView.setText(R.string.strH2003ShapeYuruo);
                switch (mEntity.color)
                {
                    case 1:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_yuruo_lightbrown);
                        colorTextView.setText(R.string.strH2003ColorLightBrown);
                        break;
                    case 2:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_yuruo_brown);
                        colorTextView.setText(R.string.strH2003ColorDarkBrown);
                        break;
                    case 3:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_yuruo_black);
                        colorTextView.setText(R.string.strH2003ColorBlack);
                        break;
                    case 4:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_yuruo_red);
                        colorTextView.setText(R.string.strH2003ColorRed);
                        break;
                    case 5:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_yuruo_white);
                        colorTextView.setText(R.string.strH2003ColorWhite);
                        break;
                    case 6:
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.diary_common_yuruo_other);
                        colorTextView.setText(R.string.strH2003ColorOther);
                        break;
                    default:
                        imageView.setVisibility(View.INVISIBLE);
                        colorTextView.setText("");
                        break;
                }
                break;
            // An unknown shape hides the icon and clears both labels, whatever the color code is.
            default:
                imageView.setVisibility(View.INVISIBLE);
                shapeTextView.setText("");
                colorTextView.setText("");
                break;
        }
    }

    private void setRemark()
    {
        ImageView imageView = (ImageView)mView.findViewById(R.id.H2006RemarkImageView);
        TextView textView = (TextView)mView.findViewById(R.id.H2006RemarkTextView);

        // Remark codes 1 to 5 each show their own icon and text. Both views are made visible in
        // every valid case because a previous entry may have hidden them.
        switch (mEntity.remark)
        {
            case 1:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);

                imageView.setImageResource(R.drawable.diary_common_kaiben);
                textView.setText(R.string.strH2006RemarkKaiben);
                break;
            case 2:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);

                imageView.setImageResource(R.drawable.diary_common_futsuu);
                textView.setText(R.string.strH2006RemarkFutsuu);
                break;
            case 3:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);

                imageView.setImageResource(R.drawable.diary_common_fukai);
                textView.setText(R.string.strH2006RemarkFukai);
                break;
            case 4:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);

                imageView.setImageResource(R.drawable.diary_common_onaka);
                textView.setText(R.string.strH2006RemarkOnaka);
                break;
            case 5:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);

                imageView.setImageResource(R.drawable.diary_common_oshiri);
                textView.setText(R.string.strH2006RemarkOshiri);
                break;
            // Any other remark code hides both views. The text view keeps its old string while
            // hidden, so it is not cleared here.
            default:
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * Dialog click listener
     */
    private class DeleteDialogClickListener implements DialogInterface.OnClickListener
    {
        /**
         * Reacts only to the positive button; any other button leaves the entry in place.
         */
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                RecordingManager recordingManager = RecordingManager.getInstance();
                // After the delete, mEntity still holds the removed entry's date and time. The
                // neighbor search below starts from that key.
                recordingManager.deleteRecordingInfo(mEntity.date, mEntity.time);

                // Not finding next entity, finding prev entity
                RecordingEntity entity = recordingManager.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.NEXT);
                // The following entry is tried first. Only when none exists does the search fall
                // back to the preceding one, so deleting the newest entry shows the one before it.
                if (entity == null)
                {
                    entity = recordingManager.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.PREV);
                }

                // No neighbor in either direction means no recordings remain, so the screen
                // closes.
                if (entity == null)
                {
                    finish();
                }
                else
                {
                    // The end keys are reloaded before redrawing because the deleted entry may
                    // have been the oldest or the newest. Without this, the arrow visibility would
                    // compare against a key that no longer exists.
                    mOldestRecordingDate = recordingManager.getOldestRecordingDate();
                    mNewestRecordingDate = recordingManager.getNewestRecordingDate();

                    mEntity = entity;
                    updateDisplay();
                }
            }
        }
    }

    /*
     * Image touch listener
     */
    private class ArrowTouchListener implements ImageTouchListener
    {
        @Override
        public void didTouch(View v)
        {
            RecordingManager recordingManager = RecordingManager.getInstance();

            RecordingEntity entity = null;

            // The left arrow asks for the previous entry and the right arrow for the next, both
            // relative to the current date and time. Any other view id leaves entity null.
            int resouceId = v.getId();
            switch (resouceId)
            {
                case R.id.H2006LeftImageView:
                    entity = recordingManager.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.PREV);
                    break;
                case R.id.H2006RightImageView:
                    entity = recordingManager.getNextPrevRecordingData(mEntity.date, mEntity.time, RecordingManager.SELECT_TYPE.NEXT);
                    break;
            }

            // A null result, with no entry in that direction, leaves the screen as it is.
            // updateDisplay normally hides the arrow at that end anyway.
            if (entity != null)
            {
                mEntity = entity;
                updateDisplay();
            }
        }
    }

    private class EditTouchListener implements ImageTouchListener
    {
        @Override
        public void didTouch(View v)
        {
            // The target activity is named explicitly by package and class name. The extras use
            // the same keys this activity reads in onStartImpl and onActivityResult.
            Intent intent = new Intent();

            intent.putExtra("EXTRA_DATE", mEntity.date);
            intent.putExtra("EXTRA_TIME", mEntity.time);
            intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.H2001Activity");

            // The result comes back through onActivityResult under REQUEST_CODE_UPDATE, where the
            // possibly changed key is looked up again.
            startActivityForResult(intent, REQUEST_CODE_UPDATE);
        }
    }

    private class DeleteTouchListener implements ImageTouchListener
    {
        /**
         * Context the confirmation dialog is shown in; the outer activity passes itself.
         */
        private Context mContext = null;

        public DeleteTouchListener(Context context)
        {
            mContext = context;
        }

        @Override
        public void didTouch(View v)
        {
            // The dialog listener is an inner class, so a confirmed delete acts on whatever entry
            // mEntity holds when the button is pressed.
            Utility.showYesNoDialog(mContext, R.string.strH2006DeleteTitle, R.string.strH2006DeleteMessage, new DeleteDialogClickListener());
        }
    }
}
