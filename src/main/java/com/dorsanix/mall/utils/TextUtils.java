/*
 * Turns link markup in parsed HTML text into tappable spans that open each link's address in the
 * app's WebViewCryActivity rather than through the default URLSpan handling. getClickableHtml
 * copies the text, then for every URLSpan setLinkClickable lays a styled ClickableSpan over the
 * same range, and the URLSpan is removed. Taps only reach these spans if the TextView showing the
 * result has a movement method such as LinkMovementMethod.
 */
package com.dorsanix.mall.utils;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.activity.WebViewCryActivity;
import com.dorsanix.mall.R;

public class TextUtils {


    /**
     * Returns a new builder and leaves the passed Spanned unchanged; text without URLSpans comes
     * back with the same characters and spans.
     */
    public static CharSequence getClickableHtml(Spanned html) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(html);
        //获取URLSpan 的位置
        URLSpan[] urls = spannableStringBuilder.getSpans(0, html.length(), URLSpan.class);
        // The new span must be added before the URLSpan is removed, because its start, end and
        // flags are read from the URLSpan's place in the builder.
        for (URLSpan span : urls) {
            //  设置点击事件监听
            setLinkClickable(spannableStringBuilder, span);

            //  移除原始的事件
            spannableStringBuilder.removeSpan(span);
        }
        return spannableStringBuilder;
    }

    private static void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            // Link text is drawn in the privacy_color resource with no underline.
            @Override
            public void updateDrawState(TextPaint ds) {// 改变颜色
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(DorsanixCloudApplication.getApplicationsContext(), R.color.privacy_color));
                ds.setUnderlineText(false);  //去掉链接的下划线
            }

            @Override
            public void onClick(View view) {
                String url = urlSpan.getURL();
                Intent intent = new Intent(DorsanixCloudApplication.getApplicationsContext(), WebViewCryActivity.class);
                // This flag is needed because the activity is started from the application
                // context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                DorsanixCloudApplication.getApplicationsContext().startActivity(intent);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }
}
