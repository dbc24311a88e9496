/*
 * Extends WebView so that a listener hears when the user reaches the bottom of the page. Its own
 * WebViewClient reports the end of page loading back through CustomWebViewClientListener, which
 * sets mLoaded. After that, the first draw with a known content height checks whether the page
 * already fits on screen, and reports the bottom at once if it does. Each later scroll change
 * within 10 pixels of the scaled content height reports it again.
 */
package com.syrivan.sensiaarena.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebView extends WebView implements CustomWebViewClientListener {

    /**
     * Set by OnPageLoadFinished, and onDraw does nothing until it is true.
     */
    private boolean mLoaded = false;
    /**
     * A value of -1 means not yet computed, and onDraw computes it only while it is -1. A value of
     * 0 means the page was already at the bottom when it was measured.
     */
    private int mBottomScrollPostion = -1;
    private CustomWebViewListener mListener = null;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new CustomWebViewClient(this));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Content height is scaled to screen pixels, so 1000 at scale 1.5 gives 1500. With a 600
        // px view, the listener fires once scrollY reaches 890, and it fires again on every scroll
        // change in that band.
        float webviewSize = (float) getContentHeight() * getScale();
        int webViewHeight = getMeasuredHeight();
        int contentHeight = (int) Math.floor(webviewSize);

        if (getScrollY() + webViewHeight + 10 >= (contentHeight)) {
            if (mListener != null) {
                mListener.onScrollToBottom();
            }
        }
    }

    public void setOnScrollToBottomListener(CustomWebViewListener listener) {
        mListener = listener;
    }

    private void calcBottomScrollPostion() {
        int contentHeight = getContentHeight();
        // Zero means the content is not measured yet, so returning leaves the field at -1 and the
        // next draw tries again.
        if (0 == contentHeight)
            return;

        float webviewSize = (float) contentHeight * getScale();
        mBottomScrollPostion = (int) webviewSize - getHeight();

        // Percentage of the scaled content seen down to the view's bottom edge. For example,
        // scrollY 0, height 600 and content 600 give 100, which sets the position to 0.
        int scrollRate = (int) ((double) (getScrollY() + getHeight()) / (getContentHeight() * getScale()) * 100);
        if (99 <= scrollRate) {
            mBottomScrollPostion = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mLoaded && -1 == mBottomScrollPostion) {
            calcBottomScrollPostion();

            if (0 == mBottomScrollPostion) {
                // lead to bottom when page load finished

                if (mListener != null) {
                    mListener.onScrollToBottom();
                }
            }
        }
    }

    private class CustomWebViewClient extends WebViewClient {

        private CustomWebViewClientListener mListener = null;

        public CustomWebViewClient(CustomWebViewClientListener listener) {
            mListener = listener;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (mListener != null) {
                mListener.OnPageLoadFinished();
            }
        }
    }

    @Override
    public void OnPageLoadFinished() {
        mLoaded = true;
    }

    public interface CustomWebViewListener {
        void onScrollToBottom();
    }
}
