/*
 * Information page with the remote footer. It shows a bundled HTML asset in a WebView with
 * JavaScript, zoom support and wide-viewport overview loading, picks p004 or p104 by mDesignType,
 * and then sets up the footer with the info tab selected.
 */
package com.syrivan.sensiaarena.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

import java.lang.reflect.Field;

/**
 * インフォメーション画面
 * 
 */
public class P004Activity extends AbstractRemoteFooter5TopBlackActivity {
	
	@Override
	protected void onStartImpl() {
		WebView webView = (WebView) mView.findViewById(R.id.P004WebView);
		webView.setWebViewClient(new WebViewClient());
		webView.setVerticalScrollbarOverlay(true);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// Writes false into the declared mBuiltInZoomControls field through reflection; if the
		// lookup or write throws, the public setter is called with false instead.
		try {
			Field bc = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
			bc.setAccessible(true);
			bc.set(webSettings, false);
		} catch (Exception e) {
			e.printStackTrace();
			webSettings.setBuiltInZoomControls(false);
		}
		// TYPE_A loads p004.html; every other design type loads p104.html.
		if (this.mDesignType == Constants.DESIGN_TYPE.TYPE_A) {
			webView.loadUrl("file:///android_asset/html/remote/p004.html");
		} else {
			webView.loadUrl("file:///android_asset/html/remote/p104.html");
		}
		// Runs after the page load is started, marking the info tab in the footer.
		this.setupFooter(R.id.P004Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		return R.layout.p004;
	}
	
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	
	@Override
	public int getHeaderResouceId() {
		return R.id.P004Header;
	}
	
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// The title follows the same TYPE_A or other split as the page.
		return (designType == Constants.DESIGN_TYPE.TYPE_A) ? R.drawable.p004_title : R.drawable.p104_title;
	}
}
