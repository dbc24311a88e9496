/*
 * Edits a free-text memo: the text from the EXTRA_MEMO extra is placed in the edit field, and the
 * complete image returns whatever is in the field under the same key with RESULT_OK before
 * finishing, while the cancel image is handled by BackTouchListener. The soft keyboard is
 * requested to stay visible so typing can start at once.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * メモインターフェースクラスです。
 *
 */
public class NTH2005Activity extends AbstractNTActivity {

    /* (非 Javadoc)
     *
     * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#onStartImpl()
     */
    @Override
    protected void onStartImpl() {
        Intent intent = this.getIntent();

        String memoStr = intent.getStringExtra("EXTRA_MEMO");

        // A missing memo becomes an empty string, so the field opens blank.
        if (memoStr == null) {
            memoStr = "";
        }

        EditText memoEdiText = (EditText)mView.findViewById(R.id.H2005EditText);
        memoEdiText.setText(memoStr);

        ImageView cancelImageView = (ImageView)mView.findViewById(R.id.H2005CancelImageView);
        ImageViewTouchListener cancelListenar = new ImageViewTouchListener(R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener());
        cancelImageView.setOnTouchListener(cancelListenar);

        ImageView completeImageView = (ImageView)mView.findViewById(R.id.H2005CompleteImageView);
        ImageViewTouchListener completeListenar = new ImageViewTouchListener(R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener());
        completeImageView.setOnTouchListener(completeListenar);

        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard whenever it gains
        // input focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /* (非 Javadoc)
     *
     * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getLayoutResouceIdAtType(com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE)
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.h2005;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.H2005Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.h2005_title;
    }

    private class CompleteTouchListener implements ImageTouchListener {

        /* (非 Javadoc)
         *
         * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
         */
        @Override
        public void didTouch(View view) {

            // The text is read at the moment of completion, so it includes every edit made since
            // the screen opened, and an empty field returns an empty string.
            EditText editText = (EditText)mView.findViewById(R.id.H2005EditText);
            String memoStr = editText.getText().toString();

            Intent carryIntent = new Intent();
            carryIntent.putExtra("EXTRA_MEMO", memoStr);
            setResult(Activity.RESULT_OK, carryIntent);

            NTH2005Activity.this.finish();

        }
    }
}
