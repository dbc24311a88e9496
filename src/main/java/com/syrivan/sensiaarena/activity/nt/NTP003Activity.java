/*
 * Shows the jet selection help page in a WebView: the p003.html asset when mDesignType is TYPE_A,
 * otherwise p103.html. Set-up follows the maintenance screen: scrollbar overlay, JavaScript, zoom
 * support, and a reflective write that sets the built-in zoom flag back to false, with the public
 * setter as fallback. The title drawable is chosen from the design type passed to
 * getTitleResouceIdAtType.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

import java.lang.reflect.Field;

/**
 * ジェット選択・性別等画面 Activityクラス
 */
public class NTP003Activity extends AbstractNTActivity
{

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#onStartImpl()
	 */
	@Override
	protected void onStartImpl()
	{
		WebView webView = (WebView) mView.findViewById(R.id.P003WebView);
		// With a plain WebViewClient, links open inside this WebView rather than in another app.
		webView.setWebViewClient(new WebViewClient());

		// スクロールバーの設定
		webView.setVerticalScrollbarOverlay(true);

		WebSettings webViewSettings = webView.getSettings();
		// javascriptの許可
		webViewSettings.setJavaScriptEnabled(true);

		// ズーム設定
		webViewSettings.setSupportZoom(true);
		// This true value lasts only until the reflection step below sets the flag to false.
		webViewSettings.setBuiltInZoomControls(true);

		webViewSettings.setLoadWithOverviewMode(true);
		webViewSettings.setUseWideViewPort(true);

		// リフレクションでズームコントロールの表示を無効化する
		try
		{
			// Any exception from the lookup or the write leads to the public setter with false, so
			// the flag ends up false either way.
			final Field mBuiltInZoomControlsField = webViewSettings.getClass().getDeclaredField("mBuiltInZoomControls");
			mBuiltInZoomControlsField.setAccessible(true);
			mBuiltInZoomControlsField.set(webViewSettings, false);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			webViewSettings.setBuiltInZoomControls(false);
		}

		// WebViewで読み込むurlの設定
		if(mDesignType == Constants.DESIGN_TYPE.TYPE_A)
		{
			webView.loadUrl("file:///android_asset/html/remote/p003.html");
		}
		else
		{
			webView.loadUrl("file:///android_asset/html/remote/p103.html");
		}

	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getLayoutResouceIdAtType(com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE
	 * )
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		// The layout does not depend on the design type.
		return R.layout.p003;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#isShowActivityHeader()
	 */
	@Override
	public boolean isShowActivityHeader()
	{
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId()
	{
		return R.id.P003Header;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getTitleResouceIdAtType(com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE
	 * )
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		return type == Constants.DESIGN_TYPE.TYPE_A?
				R.drawable.p003_title:
					R.drawable.p103_title;
	}

}
