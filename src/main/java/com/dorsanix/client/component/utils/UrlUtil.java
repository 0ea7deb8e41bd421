package com.dorsanix.client.component.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlUtil {
    public static String getURLEncoderString(String str) {
        return str == null ? "" : URLEncoder.encode(str, StandardCharsets.UTF_8);
    }
}
