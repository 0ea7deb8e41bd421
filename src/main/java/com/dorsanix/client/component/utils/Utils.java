package com.dorsanix.client.component.utils;

import android.os.SystemClock;
import android.os.SystemProperties;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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

    /**
     * An answer for the page that tells of an error: {"code":-1,"error":message}.
     */
    public static String setAppErrorData(String message) {
        JSONObject data = new JSONObject();
        data.put("code", -1);
        data.put("error", message);
        return data.toJSONString();
    }

    /**
     * Puts the call's serial into a JSON answer, so the page can match it to its call; other data
     * goes as it is.
     */
    public static String reportDataForProtocol(String sn, String data) {
        try {
            JSONObject object = JSON.parseObject(data);
            object.put("sn", sn);
            return object.toJSONString();
        } catch (RuntimeException e) {
            return data;
        }
    }

    /**
     * True for a serial that is not all digits: the page of the second protocol made it.
     */
    public static boolean isAppCallWeb(String sn) {
        return !sn.matches("\\d+");
    }
}
