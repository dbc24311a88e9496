/*
 * Shows a bundled local HTML page in a zoomable WebView, a next button that opens Z003Activity,
 * and either the footer or a bottom area depending on whether the agreement has been accepted.
 * onStartImpl sets all of this up, and the getters supply a fixed layout, header and title image.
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

public class Z004Activity extends AbstractRemoteFooter5TopBlackActivity {

	@Override
	protected void onStartImpl() {

		// ボタン
		{
			ImageView imageView = (ImageView)mView.findViewById(R.id.Z004NextImageView);
			// Shows the pressed image while the finger is down and calls ButtonTouchListener only
			// if the finger lifts inside the image.
			ImageViewTouchListener listener = new ImageViewTouchListener(R.drawable.z002_btn_next, R.drawable.z002_btn_next_pressed, new ButtonTouchListener());
			imageView.setOnTouchListener(listener);
		}

		// WebView
		{
			// WebViewの設定
			WebView webView = (WebView)mView.findViewById(R.id.Z004WebView);
			// An empty WebViewClient makes links load inside this WebView instead of being handed
			// to another app.
			webView.setWebViewClient(
				new WebViewClient() {
				}
			);
			
			// WebViewの操作系
			webView.setVerticalScrollbarOverlay( true );
			
			// WebViewの設定のセット
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled( true );
			settings.setSupportZoom( true );
			settings.setBuiltInZoomControls( true );
			settings.setLoadWithOverviewMode( true );
			settings.setUseWideViewPort( true );
			// リフレクションでズームコントロールを無効化
	        Field f;
			// Zoom stays enabled, but the private mBuiltInZoomControls field is forced to false.
			// If that field cannot be found or written, the public setter turns built-in zoom off
			// instead.
			try {
				f = settings.getClass().getDeclaredField("mBuiltInZoomControls");
		        f.setAccessible(true);
		        f.set( settings, false );
			} catch (Exception e) {
				e.printStackTrace();
				settings.setBuiltInZoomControls( false );
			}
	        
			// URL読込み
			webView.loadUrl("file:///android_asset/html/remote/z004.html");

		}

        // Footer
        setupFooter(R.id.Z004Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
        
        // 利用規約の同意チェック
        {
	        final ViewGroup bottomLayout = (ViewGroup)mView.findViewById(R.id.Z004BottomLayout);
	        final ViewGroup footer = (ViewGroup)mView.findViewById(R.id.Z004Footer);
	        // Until the agreement is accepted, the footer is hidden and the bottom area is shown;
	        // after that, the reverse.
	        if( ApplicationSettingManager.getInstance().isAgreement() == true ) {
		        bottomLayout.setVisibility( View.GONE );
		        footer.setVisibility( View.VISIBLE );
	        }
	        else {
		        bottomLayout.setVisibility( View.VISIBLE );
		        footer.setVisibility( View.GONE );
	        }
        }

	}
	
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return R.layout.z004;
    }
    
    public boolean isShowActivityHeader() {
        return true;
    }

    public int getHeaderResouceId() {
        return R.id.Z004Header;
    }

    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE aDesignType) {
        return R.drawable.z004_title;
    }
    
    /**
     * ボタンタッチイベントリスナー
     *
     */
    private class ButtonTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View view) {
			// Only the next button is handled; any other view passed here is ignored.
			if( view.getId() == R.id.Z004NextImageView ) {
				changeActivity( "Z003Activity" );
			}
		}
    	
    }

}
