/*
 * Displays the terms page from a bundled HTML file in a scroll-aware web view and keeps the agree
 * button disabled until the view reports that it was scrolled to the bottom. Touching agree moves
 * on to Z002. When agreement is already recorded, the bottom buttons are hidden and the shared
 * footer with the info tab is shown instead, so the page can be reread without an agree step.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.widget.CustomWebView;

import java.lang.reflect.Field;

/**
 * The main class of Z001 Activity
 */
public class NTZ001Activity extends AbstractNTRemoteFooter4TopBlackActivity
        implements CustomWebView.CustomWebViewListener {

    @Override
    protected void onStartImpl() {

        // add listener to agree button
        ImageView imageView = (ImageView) mView.findViewById(R.id.Z001AgreeImageView);
        // The button starts disabled. Only onScrollToBottom enables it, so the end of the page
        // must be reached first.
        imageView.setEnabled(false);
        ImageViewTouchListener touchListener =
                new ImageViewTouchListener(R.drawable.z001_btn_agree, R.drawable.z001_btn_agree_pressed,
                        new ButtonTouchListener());
        imageView.setOnTouchListener(touchListener);

        // Add listener to WebView
        CustomWebView webView = (CustomWebView) mView.findViewById(R.id.Z001WebView);
        // This activity itself receives the scroll-to-bottom callback.
        webView.setOnScrollToBottomListener(this);
        webView.setVerticalScrollbarOverlay(true);

        // WebSettings
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); // enable zoom
        settings.setBuiltInZoomControls(true); // enable zoom
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Hide ZoomControl
        try {
            // get private field of {@link WebSettings#mBuiltInZoomControls}
            Field field = settings.getClass().getDeclaredField("mBuiltInZoomControls");
            // enabled to access private field
            field.setAccessible(true);
            // Reflection writes false into the private zoom-controls field while zoom support
            // stays on. Any failure, such as the field not existing on the runtime WebSettings
            // class, is caught, and built-in zoom controls are turned off through the public
            // setter instead.
            field.set(settings, false);
        } catch (Exception e) {
            // Error Handling
            e.printStackTrace();
            settings.setBuiltInZoomControls(false);
        }
        webView.loadUrl("file:///android_asset/html/remote/z001.html");

        // initialize
        ViewGroup buttons = (ViewGroup) mView.findViewById(R.id.Z001BottomLayout);
        ViewGroup footer = (ViewGroup) mView.findViewById(R.id.NTZ001Footer);
        // The agreement flag picks one of two bottom areas. Agreed users get the footer, set up
        // with the info tab; others get the agree button row.
        if (ApplicationSettingManager.getInstance().isAgreement()) {
            // set layout parameter
            buttons.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            setupFooter(R.id.NTZ001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
        } else {
            // set layout parameter
            buttons.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.z001_nt;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.Z001Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.z001_title;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.syrivan.sensiaarena.widget.CustomWebView.CustomWebViewListener#onScrollToBottom()
     */
    @Override
    public void onScrollToBottom() {
        // enabled the button
        ImageView imageView = (ImageView) mView.findViewById(R.id.Z001AgreeImageView);
        // Resets the image to the normal state as well as enabling the view.
        imageView.setImageResource(R.drawable.z001_btn_agree);
        imageView.setEnabled(true);
    }

    /**
     * Button TouchListener
     */
    private class ButtonTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {
            // Dispatches by view id; only the agree image leads anywhere, and other ids do
            // nothing.
            switch (view.getId()) {
            case R.id.Z001AgreeImageView:
                // Z002
                changeActivity("nt.NTZ002Activity");
                break;
            default:
                // not process
                break;
            }
        }
    }
}
