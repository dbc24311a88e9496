/*
 * Shows a help page in a WebView on a screen with a remote-control footer. onStartImpl makes the
 * WebView zoomable and fit to the page, turns off the zoom control flag, loads one of two bundled
 * HTML pages picked by design type, and sets up the footer with the INFO tab selected. The
 * information methods give the base class the layout, header and title resources, and the title is
 * picked by design type the same way as the page.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE;

import java.lang.reflect.Field;

/**
 * <h1>NTP004Activity</h1>
 * 使い方画面クラス
 *
 */
public class NTP004Activity extends AbstractNTRemoteFooter4TopBlackActivity {

    @Override
    protected void onStartImpl() {

        /* レイアウト */
        final WebView webview = (WebView) mView.findViewById(R.id.P004WebView);
        // An empty WebViewClient is enough to keep link navigation inside this WebView instead of
        // handing URLs to another app.
        webview.setWebViewClient(new WebViewClient(){});
        webview.setVerticalScrollbarOverlay(true);

        /* ズーム設定（ズームコントロールは非表示にする） */
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        try{
            // Writes the private flag on the concrete settings class directly, after the public
            // setter above has enabled zoom support. If the field is missing or cannot be written,
            // the catch calls the public setter with false, which turns built-in zoom off as a
            // whole.
            Field mField = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
            mField.setAccessible(true);
            mField.set(webSettings, false);
        }catch (Exception ex){
            ex.printStackTrace();
            webSettings.setBuiltInZoomControls(false);
        }

        // TYPE_A shows p004.html, and every other design type falls through to p104.html.
        if(mDesignType == Constants.DESIGN_TYPE.TYPE_A){
            webview.loadUrl("file:///android_asset/html/remote/p004.html");
        }
        else{
            webview.loadUrl("file:///android_asset/html/remote/p104.html");
        }

        setupFooter(R.id.NTP004Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
    }

    /* -------------------------------------------------------------------------
         * Information
         * ------------------------------------------------------------------------- */

    /**
     * <h1>getLayoutResouceIdAtType</h1>
     * Viewに流用するレイアウトＩＤを取得します。
     * @param type デザインタイプ
     * @return レイアウトリソースＩＤ
     */
    @Override
    public int getLayoutResouceIdAtType(final DESIGN_TYPE type) { return R.layout.p004_nt; }

    /**
     * <h1>isShowActivityHeader</h1>
     * ヘッダーを表示するか
     * @return YES：表示する、NO：表示しない
     */
    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /**
     * <h1>getHeaderResouceId</h1>
     * ヘッダーのリソースＩＤ
     * @return ヘッダーのリソースＩＤ
     */
    @Override
    public int getHeaderResouceId() { return R.id.P004Header; }

    /**
     * <h1>getTitleResouceIdAtType</h1>
     * タイトルのリソースＩＤ
     * @return タイトルのリソースＩＤ
     */
    @Override
    public int getTitleResouceIdAtType(final DESIGN_TYPE type) {
        // Same split as the page choice in onStartImpl: TYPE_A gets the p004 title and any other
        // type gets p104.
        if(type == DESIGN_TYPE.TYPE_A){
            return R.drawable.p004_title;
        }
        else{
            return R.drawable.p104_title;
        }
    }
}
