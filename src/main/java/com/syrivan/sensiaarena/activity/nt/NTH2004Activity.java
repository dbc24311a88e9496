/*
 * Lets the user choose one of five remark types, numbered 1 to 5, and returns the choice as
 * EXTRA_REMARK_TYPE. Each type is an image button; the chosen one shows its "_on" image and has
 * its touch listener removed, while the others keep their normal image and a listener built around
 * ButtonTouchListener. mSelectRemark is the single piece of state: onStartImpl seeds it from the
 * intent and ButtonTouchListener changes it. setSelectedStatus and setSelectedButtonTouchEvent
 * translate it into the matching button, and CompleteTouchListener reports it.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * 備考インターフェースクラスです。
 *
 */
public class NTH2004Activity extends AbstractNTActivity {

    /**
     * Selected remark type, where 1 to 5 map to the five buttons; any other value leaves no button
     * highlighted.
     */
    private int mSelectRemark  = 0;

    /* (非 Javadoc)
     *
     * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#onStartImpl()
     */
    @Override
    protected void onStartImpl() {

        Intent intent = getIntent();
        // A missing extra gives 1, and an explicit 0 is also turned into 1, so the first button is
        // preselected in both cases; other out-of-range values such as 7 pass through unchanged.
        mSelectRemark = intent.getIntExtra("EXTRA_REMARK_TYPE", 1);

        if (mSelectRemark == 0) {
            mSelectRemark = 1;
        }

        ImageView cancelImageView = (ImageView)mView.findViewById(R.id.H2004CancelImageView);
        ImageViewTouchListener cancelListenar = new ImageViewTouchListener(R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener());
        cancelImageView.setOnTouchListener(cancelListenar);

        ImageView completeImageView = (ImageView)mView.findViewById(R.id.H2004CompleteImageView);
        ImageViewTouchListener completeListenar = new ImageViewTouchListener(R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener());
        completeImageView.setOnTouchListener(completeListenar);

        // Every button is reset to its normal image and listener first, and only then does
        // setSelectedStatus mark the chosen one; in the reverse order the reset would undo the
        // highlight and re-enable touches on the selected button.
        setKaibenTouchEvent();
        setFutsuuTouchEvent();
        setFukaiTouchEvent();
        setOnakaTouchEvent();
        setOshiriTouchEvent();

        setSelectedStatus();
    }

    /* (非 Javadoc)
     *
     * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getLayoutResouceIdAtType(com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE)
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.h2004;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.H2004Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.h2004_title;
    }

    /**
     * Highlights the button for mSelectRemark by showing its "_on" image and dropping its
     * listener; for values outside 1 to 5 nothing is highlighted and all buttons stay touchable.
     */
    private void setSelectedStatus(){

        switch ( mSelectRemark ) {
            case 1:{
                selectKaiben();
                break;
            }
            case 2: {
                selectFutsuu();
                break;
            }

            case 3: {
                selectFukai();
                break;
            }

            case 4: {
                selectOnaka();
                break;
            }

            case 5: {
                selectOshiri();
                break;
            }

            default:{
                // 何もしない
                break;
            }
        }
    }

    /**
     * Restores the button to its normal image and attaches a listener pairing the normal and "_on"
     * images with ButtonTouchListener; the four methods below do the same for the other buttons.
     */
    private void setKaibenTouchEvent(){

        ImageView imageView = (ImageView)mView.findViewById(R.id.H2004KaibenImageView);

        imageView.setImageResource(R.drawable.h2004_kaiben);

        ImageViewTouchListener compListennar = new ImageViewTouchListener(R.drawable.h2004_kaiben, R.drawable.h2004_kaiben_on,  new ButtonTouchListener());
        imageView.setOnTouchListener(compListennar);
    }

    private void setFutsuuTouchEvent(){

        ImageView imageView = (ImageView)mView.findViewById(R.id.H2004FutsuuImageView);

        imageView.setImageResource(R.drawable.h2004_futsuu);

        ImageViewTouchListener compListennar = new ImageViewTouchListener(R.drawable.h2004_futsuu, R.drawable.h2004_futsuu_on,  new ButtonTouchListener());
        imageView.setOnTouchListener(compListennar);
    }

    private void setFukaiTouchEvent(){

        ImageView imageView = (ImageView)mView.findViewById(R.id.H2004FukaiImageView);

        imageView.setImageResource(R.drawable.h2004_fukai);

        ImageViewTouchListener compListennar = new ImageViewTouchListener(R.drawable.h2004_fukai, R.drawable.h2004_fukai_on,  new ButtonTouchListener());
        imageView.setOnTouchListener(compListennar);
    }

    private void setOnakaTouchEvent(){

        ImageView imageView = (ImageView)mView.findViewById(R.id.H2004OnakaImageView);

        imageView.setImageResource(R.drawable.h2004_onaka);

        ImageViewTouchListener compListennar = new ImageViewTouchListener(R.drawable.h2004_onaka, R.drawable.h2004_onaka_on,  new ButtonTouchListener());
        imageView.setOnTouchListener(compListennar);
    }

    private void setOshiriTouchEvent(){

        ImageView imageView = (ImageView)mView.findViewById(R.id.H2004OshiriImageView);

        imageView.setImageResource(R.drawable.h2004_oshiri);

        ImageViewTouchListener compListennar = new ImageViewTouchListener(R.drawable.h2004_oshiri, R.drawable.h2004_oshiri_on,  new ButtonTouchListener());
        imageView.setOnTouchListener(compListennar);
    }

    /**
     * Removing the listener makes the selected button inert, so touching it again cannot re-run
     * the selection logic; the next four methods do the same for their buttons.
     */
    private void selectKaiben(){
        ImageView imageView = (ImageView)mView.findViewById(R.id.H2004KaibenImageView);
        imageView.setImageResource(R.drawable.h2004_kaiben_on);

        imageView.setOnTouchListener(null);
    }

    private void selectFutsuu(){
        ImageView imageView = (ImageView)mView.findViewById(R.id.H2004FutsuuImageView);
        imageView.setImageResource(R.drawable.h2004_futsuu_on);

        imageView.setOnTouchListener(null);
    }

    private void selectFukai(){
        ImageView imageView = (ImageView)mView.findViewById(R.id.H2004FukaiImageView);
        imageView.setImageResource(R.drawable.h2004_fukai_on);

        imageView.setOnTouchListener(null);
    }

    private void selectOnaka(){
        ImageView imageView = (ImageView)mView.findViewById(R.id.H2004OnakaImageView);
        imageView.setImageResource(R.drawable.h2004_onaka_on);

        imageView.setOnTouchListener(null);
    }

    private void selectOshiri(){
        ImageView imageView = (ImageView)mView.findViewById(R.id.H2004OshiriImageView);
        imageView.setImageResource(R.drawable.h2004_oshiri_on);

        imageView.setOnTouchListener(null);
    }

    /**
     * Undoes the highlight of the currently selected button by re-running its matching
     * set...TouchEvent method; it must run while mSelectRemark still holds the old value.
     */
    private void setSelectedButtonTouchEvent(){
        switch ( mSelectRemark ) {
            case 1:{
                setKaibenTouchEvent();
                break;
            }
            case 2: {
                setFutsuuTouchEvent();
                break;
            }

            case 3: {
                setFukaiTouchEvent();
                break;
            }

            case 4: {
                setOnakaTouchEvent();
                break;
            }

            case 5: {
                setOshiriTouchEvent();
                break;
            }

            default:{
                // 何もしない
                break;
            }
        }
    }

    private class CompleteTouchListener implements ImageTouchListener {

        /* (非 Javadoc)
         *
         * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
         */
        @Override
        public void didTouch(View view) {

            Intent carryIntent = new Intent();
            // Returns the value as it stands, so an out-of-range type received in the intent goes
            // back unchanged when the user picks nothing.
            carryIntent.putExtra("EXTRA_REMARK_TYPE", mSelectRemark);
            setResult(Activity.RESULT_OK, carryIntent);

            NTH2004Activity.this.finish();

        }
    }

    /**
     * Shared by all five buttons; it tells them apart by view id and ignores any other id.
     */
    private class ButtonTouchListener implements ImageTouchListener {

        /* (非 Javadoc)
         *
         * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
         */
        @Override
        public void didTouch(View view) {

            // Restores the previously selected button before mSelectRemark changes, which is why
            // this call comes first; for example, with 2 selected, touching the Fukai button
            // restores button 2, sets the value to 3 and highlights button 3.
            NTH2004Activity.this.setSelectedButtonTouchEvent();

            switch (view.getId()) {

                case R.id.H2004KaibenImageView: {
                    if( NTH2004Activity.this.mSelectRemark != 1 ) {
                        NTH2004Activity.this.mSelectRemark = 1;
                        NTH2004Activity.this.setSelectedStatus();
                    }
                    break;
                }

                case R.id.H2004FutsuuImageView: {
                    if( NTH2004Activity.this.mSelectRemark != 2 ) {
                        NTH2004Activity.this.mSelectRemark = 2;
                        NTH2004Activity.this.setSelectedStatus();
                    }

                    break;
                }

                case R.id.H2004FukaiImageView: {
                    if( NTH2004Activity.this.mSelectRemark != 3 ) {
                        NTH2004Activity.this.mSelectRemark = 3;
                        NTH2004Activity.this.setSelectedStatus();
                    }

                    break;
                }

                case R.id.H2004OnakaImageView: {
                    if( NTH2004Activity.this.mSelectRemark != 4 ) {
                        NTH2004Activity.this.mSelectRemark = 4;
                        NTH2004Activity.this.setSelectedStatus();
                    }

                    break;
                }

                case R.id.H2004OshiriImageView: {
                    if( NTH2004Activity.this.mSelectRemark != 5 ) {
                        NTH2004Activity.this.mSelectRemark = 5;
                        NTH2004Activity.this.setSelectedStatus();
                    }

                    break;
                }

                default: {
                    break;
                }
            }
        }
    }
}
