/*
 * Shows the questions-and-answers page from the app's HTML assets in a WebView under the header,
 * and sets up the remote footer with INFO as the current tab. Unlike the diary pages, it adds no
 * handler to the header's top image. The layout and title do not vary with the design type.
 */
package com.syrivan.sensiaarena.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * Questions and answers (Q001): its page under the header, with the remote footer.
 */
public class Q001Activity extends AbstractRemoteFooter5TopBlackActivity {

    @Override
    protected void onStartImpl() {
        WebView webView = (WebView) mView.findViewById(R.id.Q001WebView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/html/remote/q001.html");

        setupFooter(R.id.Q001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return R.layout.q001;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.Q001Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return R.drawable.q001_title;
    }
}
