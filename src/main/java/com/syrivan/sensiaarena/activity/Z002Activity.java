/*
 * Displays a bundled HTML page in a WebView with a next button below it, and chooses between that
 * button area and the footer from the stored agreement state. Before agreement the next button
 * leads to Z004Activity; after agreement the button area is hidden and the footer is shown on its
 * INFO tab.
 */
package com.syrivan.sensiaarena.activity;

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

public class Z002Activity extends AbstractRemoteFooter5TopBlackActivity {
	
	@Override
	protected void onStartImpl() {
        ImageView imageView = (ImageView)mView.findViewById(R.id.Z002NextImageView);
        ImageViewTouchListener logoImageViewTouchListener = new ImageViewTouchListener(R.drawable.z002_btn_next, R.drawable.z002_btn_next_pressed, new ButtonTouchListener());
        imageView.setOnTouchListener(logoImageViewTouchListener);
        
        WebView webView = (WebView)mView.findViewById(R.id.Z002WebView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// URL to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setVerticalScrollbarOverlay(true);
		
		WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(true);	// JavaScript を許可
		webSettings.setSupportZoom(true);		// ピンチ操作のズームを許可
		// Built-in zoom is switched on here; the block below then sets the private field behind
		// this setting to false by reflection.
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);	// コンテンツのサイズにズームアウトしたスケールで開く
		webSettings.setUseWideViewPort(true);		// どのデバイスでもWebViewの広さに合わせる
		
	    // mBuiltInZoomControls フィールドに対してリフレクションを使用
	    Field originalZoomControl;
		try {
			// If the field cannot be found or written, the catch falls back to the public setter,
			// which turns the built-in zoom mechanism off through the regular API.
			originalZoomControl = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
		    originalZoomControl.setAccessible(true);
			// 拡大縮小のボタンを表示しない
		    originalZoomControl.set(webSettings, false);
		} catch (Exception e) {
			e.printStackTrace();
			// 拡大縮小のボタンを表示しない
		    webSettings.setBuiltInZoomControls(false);
		}
		
		// ＜ローカルファイルの表示＞
		webView.loadUrl("file:///android_asset/html/remote/z002.html");
		
		// 利用規約未同意のときは同意ボタンのレイアウトをセット
        ViewGroup bottomLayout = (ViewGroup)mView.findViewById(R.id.Z002BottomLayout);
        ViewGroup footer = (ViewGroup)mView.findViewById(R.id.Z002Footer);
        ApplicationSettingManager applicationSettingManager = ApplicationSettingManager.getInstance();
        // 利用規約同意の有無で分岐
        if(applicationSettingManager.isAgreement()){
        	bottomLayout.setVisibility(View.GONE);
        	footer.setVisibility(View.VISIBLE);
            setupFooter(R.id.Z002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
        } else {
        	bottomLayout.setVisibility(View.VISIBLE);
        	footer.setVisibility(View.GONE);
        }
	}
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.z002;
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
	
    private class ButtonTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {
            switch(view.getId()){
            case R.id.Z002NextImageView:
                changeActivity("Z004Activity");
            	break;
            }
        }
    }
    

}
