/*
 * Makes a WebView that turns on JavaScript and DOM storage in its constructor, so every page
 * loaded into it can run scripts and use local storage.
 */
package com.dorsanix.client.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView with JavaScript and DOM storage on, for the app's pages.
 */
public class MyWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public MyWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
