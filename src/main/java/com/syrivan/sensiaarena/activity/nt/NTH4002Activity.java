/*
 * Shows the diary help page, a bundled HTML asset, in a WebView under the header, with the diary
 * footer on its INFO tab, on the NT diary base. onStartImpl reads every view through mView, so the
 * layout must hold each id it uses. Layout and title are the same for every design type.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

/**
 * Diary help (H4002): its page under the header, with the diary footer.
 */
public class NTH4002Activity extends AbstractNTDiaryFooterActivity {

    @Override
    protected void onStartImpl() {
        ImageView top = (ImageView) mView.findViewById(R.id.H4002Header).findViewById(R.id.HeaderTopImageView);
        top.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top,
                R.drawable.common_btn_top_pressed, new HeaderTopTouchListener()));

        WebView webView = (WebView) mView.findViewById(R.id.h4002WebView);
        // A plain WebViewClient keeps links followed from the page inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/html/diary/h4002.html");

        setupFooter(R.id.H4002Footer, Constants.DIARY_FOOTER_TAB_TYPE.INFO);
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return R.layout.h4002;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.H4002Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return R.drawable.h4002_title;
    }
}
