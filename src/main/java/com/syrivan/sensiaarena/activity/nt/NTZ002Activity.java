/*
 * Shows a second bundled HTML page in a plain web view with zoom set up as on the terms screen,
 * and its next button leads to Z004. The next button is usable at once, with no scroll
 * requirement. An existing agreement swaps the bottom button row for the footer with the info tab.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

import java.lang.reflect.Field;

/**
 * The main class of Z002 Activity
 */
public class NTZ002Activity extends AbstractNTRemoteFooter4TopBlackActivity {

    @Override
    protected void onStartImpl() {

        // add listener to next button
        ImageView imageView = (ImageView) mView.findViewById(R.id.Z002NextImageView);
        ImageViewTouchListener touchListener =
                new ImageViewTouchListener(R.drawable.z002_btn_next, R.drawable.z002_btn_next_pressed,
                        new ButtonTouchListener());
        imageView.setOnTouchListener(touchListener);

        // set up WebView
        WebView webView = (WebView) mView.findViewById(R.id.Z002WebView);
        // A plain WebViewClient makes followed links load inside this web view rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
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
            // Clears the private zoom-controls field by reflection after zoom was switched on
            // above. If the field lookup or the write throws, the public setter switches built-in
            // zoom controls off instead.
            field.set(settings, false);
        } catch (Exception e) {
            // Error Handling
            e.printStackTrace();
            settings.setBuiltInZoomControls(false);
        }
        webView.loadUrl("file:///android_asset/html/remote/z002.html");

        // initialize
        ViewGroup buttons = (ViewGroup) mView.findViewById(R.id.Z002BottomLayout);
        ViewGroup footer = (ViewGroup) mView.findViewById(R.id.NTZ002Footer);
        // setupFooter is called only when agreement is recorded, so the footer is configured only
        // in the case where it becomes visible.
        if (ApplicationSettingManager.getInstance().isAgreement()) {
            // set layout parameter
            buttons.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            setupFooter(R.id.NTZ002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
        } else {
            // set layout parameter
            buttons.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.z002_nt;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.Z002Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.z002_title;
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
            // Only the next image is handled; other ids fall through with no action.
            switch (view.getId()) {
            case R.id.Z002NextImageView:
                // Z004
                changeActivity("nt.NTZ004Activity");
                break;
            default:
                // not process
                break;
            }
        }
    }
}
