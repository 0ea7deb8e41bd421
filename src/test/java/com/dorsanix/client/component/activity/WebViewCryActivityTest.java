/*
 * Starts WebViewCryActivity under Robolectric with a url extra, then checks through the WebView's
 * shadow that the page it loaded is exactly that URL.
 */
package com.dorsanix.client.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewCryActivityTest {
    @Test
    public void showsThePageOfItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCryActivity.class)
                .putExtra("url", "https://www.shop-portal.example/html/yinsi/privateMall/yinsi.html");
        WebViewCryActivity activity = Robolectric.buildActivity(WebViewCryActivity.class, intent).setup().get();
        // Expects the WebView to be the first child of the content view; any other root view makes
        // this cast fail.
        WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.shop-portal.example/html/yinsi/privateMall/yinsi.html",
                shadowOf(webView).getLastLoadedUrl());
    }
}
