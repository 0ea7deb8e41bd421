package com.dorsanix.client.component.utils;

import android.os.SystemClock;
import android.os.SystemProperties;

public class Utils {
    private static final int FAST_CLICK_MILLIS = 500;
    private static long lastClickTime;

    /**
     * True for a tap that follows the one before it within half a second.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long delta = time - lastClickTime;
        lastClickTime = time;
        return delta > 0 && delta < FAST_CLICK_MILLIS;
    }

    public static String getSN() {
        return SystemProperties.get("ro.serialno", "");
    }
}
