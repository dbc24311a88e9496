/*
 * Callback from the web view's client to its owning view when a page finishes loading.
 */
package com.syrivan.sensiaarena.widget;

interface CustomWebViewClientListener {

    void OnPageLoadFinished();
}
