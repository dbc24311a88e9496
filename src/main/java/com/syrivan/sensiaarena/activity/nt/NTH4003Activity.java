/*
 * Shows the diary supervisor page from the app's HTML assets in a WebView under the header, with
 * the diary footer on its INFO tab, on the NT diary base. Each view comes from mView, so the
 * layout must contain the header, its top image, the WebView and the footer ids. aDesignType is
 * ignored.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * Diary supervisor page (H4003): its page under the header, with the diary footer.
 */
public class NTH4003Activity extends AbstractNTDiaryFooterActivity {

    @Override
    protected void onStartImpl() {
        ImageView top = (ImageView) mView.findViewById(R.id.H4003Header).findViewById(R.id.HeaderTopImageView);
        top.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top,
                R.drawable.common_btn_top_pressed, new HeaderTopTouchListener()));

        WebView webView = (WebView) mView.findViewById(R.id.h4003WebView);
        // Setting a WebViewClient makes links the page follows open in this same WebView, not in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/html/diary/h4003.html");

        setupFooter(R.id.H4003Footer, Constants.DIARY_FOOTER_TAB_TYPE.INFO);
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return R.layout.h4003;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.H4003Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return R.drawable.h4003_title;
    }
}
