/*
 * Returns the fixed addresses of the user agreement and privacy policy pages that the SMS form's
 * links open.
 */
package com.dorsanix.union.utils;

public class UrlUtils {
    public static String getUserAgreement() {
        return "https://www.shop-portal.example/html/yinsi/privateMall/yonghu.html";
    }

    public static String getPrivacyPolicy() {
        return "https://www.shop-portal.example/html/yinsi/privateMall/yinsi.html";
    }
}
