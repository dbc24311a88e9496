/*
 * Shows the licence page from the app's HTML assets in a WebView under the header, and sets up the
 * remote footer with INFO as the current tab. It adds no handler to the header's top image. The
 * same layout and title are used whatever design type the base class passes in.
 */
package com.syrivan.sensiaarena.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * Licences (Z005): its page under the header, with the remote footer.
 */
public class Z005Activity extends AbstractRemoteFooter5TopBlackActivity {

    @Override
    protected void onStartImpl() {
        WebView webView = (WebView) mView.findViewById(R.id.Z005WebView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/html/remote/z005.html");

        setupFooter(R.id.Z005Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return R.layout.z005;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.Z005Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return R.drawable.z005_title;
    }
}
