/*
 * Lets the user choose between design types A and B through two option images, showing the
 * matching preview layout, and confirm the choice with a decision button. Until confirmation the
 * choice lives only in mDesignType; switching options writes no settings. On confirm, if agreement
 * already exists, the type is saved and the screen finishes. Otherwise agreement and a start date
 * are recorded as well, the type is saved, and the flow continues to A001. This screen is reached
 * from Z004's next button.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.recording.RecordingManager;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

import java.util.Calendar;

/**
 * The main class of Z003 Activity
 */
public class NTZ003Activity extends AbstractNTRemoteFooter5TopBlackActivity {

    /**
     * DESIGN_TYPE
     */
    private Constants.DESIGN_TYPE mDesignType = Constants.DESIGN_TYPE.TYPE_A;

    /**
     * Any saved type other than TYPE_B is treated as TYPE_A, so the screen starts with exactly one
     * option selected.
     */
    @Override
    protected void onStartImpl() {

        // design type
        mDesignType = ApplicationSettingManager.getInstance().getDesingType() == Constants.DESIGN_TYPE.TYPE_B ? Constants.DESIGN_TYPE.TYPE_B : Constants.DESIGN_TYPE.TYPE_A;
        if (mDesignType == Constants.DESIGN_TYPE.TYPE_B) {
            // b
            setLayoutTypeB();
        } else {
            // a
            setLayoutTypeA();
        }

        // next
        ImageView imageView = (ImageView) mView.findViewById(R.id.Z003SelectImageView);
        // The decision button shares ButtonTouchListener with the two option images; the listener
        // tells them apart by view id.
        ImageViewTouchListener touchListener =
                new ImageViewTouchListener(R.drawable.z003_btn_decision, R.drawable.z003_btn_decision_pressed,
                        new ButtonTouchListener());
        imageView.setOnTouchListener(touchListener);
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // The same layout serves both design types; the type argument is not used.
        return R.layout.z003;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.Z003Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.z003_title;
    }

    /**
     * TYPE_A
     */
    private void setLayoutTypeA() {

        // a
        ImageView imageView = (ImageView) mView.findViewById(R.id.Z003DesignAImageView);
        // The chosen option shows its pressed image and loses its touch listener, so touching it
        // again does nothing. The other option gets a listener that switches to it.
        imageView.setImageResource(R.drawable.z003_btn_design_a_pressed);
        imageView.setOnTouchListener(null);
        // b
        imageView = (ImageView) mView.findViewById(R.id.Z003DesignBImageView);
        imageView.setImageResource(R.drawable.z003_btn_design_b);
        ImageViewTouchListener touchListener =
                new ImageViewTouchListener(R.drawable.z003_btn_design_b, R.drawable.z003_btn_design_b_pressed,
                        new ButtonTouchListener());
        imageView.setOnTouchListener(touchListener);
        // layout
        mView.findViewById(R.id.Z003DesignALayout).setVisibility(View.VISIBLE);
        // GONE removes the other preview from layout, so only the chosen one takes up space.
        mView.findViewById(R.id.Z003DesignBLayout).setVisibility(View.GONE);
    }

    /**
     * TYPE_B
     */
    private void setLayoutTypeB() {

        // a
        ImageView imageView = (ImageView) mView.findViewById(R.id.Z003DesignAImageView);
        // Mirrors setLayoutTypeA with the roles of A and B swapped.
        imageView.setImageResource(R.drawable.z003_btn_design_a);
        ImageViewTouchListener touchListener =
                new ImageViewTouchListener(R.drawable.z003_btn_design_a, R.drawable.z003_btn_design_a_pressed,
                        new ButtonTouchListener());
        imageView.setOnTouchListener(touchListener);
        // b
        imageView = (ImageView) mView.findViewById(R.id.Z003DesignBImageView);
        imageView.setImageResource(R.drawable.z003_btn_design_b_pressed);
        imageView.setOnTouchListener(null);
        //layout
        mView.findViewById(R.id.Z003DesignBLayout).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.Z003DesignALayout).setVisibility(View.GONE);
    }

    /**
     * Button TouchListener
     */
    private class ButtonTouchListener implements ImageTouchListener {

        /*
         * (non-Javadoc)
         * 
         * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
         */
        @Override
        public void didTouch(View view) {
            switch (view.getId()) {
            case R.id.Z003DesignAImageView:
                // a
                mDesignType = Constants.DESIGN_TYPE.TYPE_A;
                setLayoutTypeA();
                break;
            case R.id.Z003DesignBImageView:
                // b
                mDesignType = Constants.DESIGN_TYPE.TYPE_B;
                setLayoutTypeB();
                break;
            case R.id.Z003SelectImageView:

                // setting manager
                ApplicationSettingManager manager = ApplicationSettingManager.getInstance();

                // With agreement already recorded, only the design type is saved and this screen
                // finishes.
                if (manager.isAgreement()) {

                    // save
                    manager.setDesingType(mDesignType);

                    // finish
                    finish();

                } else {

                    // agree clause
                    manager.setAgreement();

                    // set the current date
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.MONTH counts from 0, so one is added; March reads as 2 and is
                    // passed as 3.
                    String dateString = RecordingManager.createDateString(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                    // Agreement and the start date are written before the design type. A001 then
                    // opens with clear-top and single-top, after which this screen finishes.
                    manager.setStartDate(dateString);

                    // save
                    manager.setDesingType(mDesignType);

                    // a001
                    changeActivityClearTopSinglTop("A001Activity");
                    // finish
                    finish();
                }
                break;

            default:
                // not process
                break;
            }
        }
    }
}
