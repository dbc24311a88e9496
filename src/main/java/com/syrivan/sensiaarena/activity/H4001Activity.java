/*
 * Shows the "other" menu screen, with a header top button and two image buttons that open the help
 * screen (H4002Activity) and H4003Activity. All touch listeners are attached in onStartImpl, and
 * the footer is set up with the INFO tab selected. One ButtonTouchListener class serves both
 * buttons and chooses the target screen by the touched view's id.
 */
package com.syrivan.sensiaarena.activity;

import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * その他画面（H4001画面）.
 */
public class H4001Activity extends AbstractDiaryFooterActivity {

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
            ImageView iv = (ImageView) mView.findViewById(R.id.H4001Header).findViewById(R.id.HeaderTopImageView); // イメージを変えるため
            // Pairs the normal and pressed drawables of the header top button with the header
            // listener that reacts to the touch.
            ImageViewTouchListener listener = new ImageViewTouchListener(R.drawable.common_btn_top,
                    R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
            iv.setOnTouchListener(listener);
        }

        // Each menu button gets its own normal and pressed drawables but the same kind of
        // listener, which tells the buttons apart by id.
        ImageView iv = (ImageView) findViewById(R.id.H4001HelpImageView);
        ImageViewTouchListener listener = new ImageViewTouchListener(R.drawable.h4001_button1,
                R.drawable.h4001_button1_on, new ButtonTouchListener());
        iv.setOnTouchListener(listener);

        iv = (ImageView) findViewById(R.id.H4001SupervisorImageView);
        listener = new ImageViewTouchListener(R.drawable.h4001_button2,
                R.drawable.h4001_button2_on, new ButtonTouchListener());
        iv.setOnTouchListener(listener);

        // フッタータブのセットアップ
        setupFooter(R.id.H4001Footer, Constants.DIARY_FOOTER_TAB_TYPE.INFO);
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
        return R.layout.h4001;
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
        return R.id.H4001Header;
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
        return R.drawable.h4001_title;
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
            // Views with any other id are ignored; each known id leads to one screen change
            // through the inherited changeActivity, using the simple class name of the target
            // activity.
            switch (aSelectedView.getId()) {
            case R.id.H4001HelpImageView:
                // ダイアリー → ヘルプ画面（H4002画面）へ遷移
                changeActivity("H4002Activity");
                break;
            case R.id.H4001SupervisorImageView:
                // ダイアリー → H4003画面へ遷移
                changeActivity("H4003Activity");
                break;
            default:
                break;
            }
        }
    }
}
