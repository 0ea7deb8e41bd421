/*
 * Mobile number format check.
 */
package com.dorsanix.client.component.utils;

public class StringUtils {
    /**
     * Mainland mobile numbers: 11 digits, starting 13 to 19.
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit, so spaces or a "+86" prefix fail.
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }
}
