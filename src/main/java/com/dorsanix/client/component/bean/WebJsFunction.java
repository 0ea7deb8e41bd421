/*
 * A WebView exposes this object to page scripts. Each annotated method runs on a background
 * thread, so it posts the call through the WebView onto the UI thread and passes the raw string to
 * the CallbackJsFun given at construction.
 */
package com.dorsanix.client.component.bean;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The bridge a page calls; each call is handed to the callback on the UI thread.
 */
public class WebJsFunction {
    private final Activity activity;
    private final WebView webView;
    private final CallbackJsFun callback;

    public WebJsFunction(Activity activity, WebView webView, CallbackJsFun callback) {
        this.activity = activity;
        this.webView = webView;
        this.callback = callback;
    }

    /**
     * Calls that arrive once the activity is finishing are dropped rather than posted.
     */
    private void onUiThread(Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            webView.post(runnable);
        }
    }

    /**
     * Only methods with this annotation can be reached from page scripts.
     */
    @JavascriptInterface
    public void webCallApp(String data) {
        onUiThread(() -> callback.webCallApp(data));
    }

    @JavascriptInterface
    public void webCallAppV2(String data) {
        onUiThread(() -> callback.webCallAppV2(data));
    }

    @JavascriptInterface
    public void webCallSn(String data) {
        onUiThread(() -> callback.webCallSn(data));
    }

    public interface CallbackJsFun {
        void webCallApp(String data);

        void webCallAppV2(String data);

        void webCallSn(String data);
    }
}
