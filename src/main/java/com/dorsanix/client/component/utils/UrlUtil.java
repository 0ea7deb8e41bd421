/*
 * URL-encodes a string as UTF-8 form data; null gives an empty string.
 */
package com.dorsanix.client.component.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
    public static String getURLEncoderString(String str) {
        try {
            // Form encoding turns spaces into "+", e.g. "a b" gives "a+b".
            return str == null ? "" : URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java platforms, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
