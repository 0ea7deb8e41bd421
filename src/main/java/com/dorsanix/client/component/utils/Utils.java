/*
 * Miscellaneous helpers: a tap debounce, the device serial, fastjson builders for answers sent
 * back to pages, a check of which page protocol made a serial, and an install intent for a
 * downloaded APK.
 */
package com.dorsanix.client.component.utils;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.SystemProperties;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class Utils {
    private static final int FAST_CLICK_MILLIS = 500;
    /**
     * Shared by all callers, so a tap on one button quickly followed by a tap on another also
     * counts as fast.
     */
    private static long lastClickTime;

    /**
     * True for a tap that follows the one before it within half a second.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long delta = time - lastClickTime;
        // Updated even for a rejected tap, so with taps every 300 ms each one after the first
        // keeps being rejected.
        lastClickTime = time;
        // Two taps in the same millisecond give a delta of 0 and do not count as fast.
        return delta > 0 && delta < FAST_CLICK_MILLIS;
    }

    public static String getSN() {
        // Empty when the property is unset.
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
            // Text that is not a JSON object, such as a plain string or an array, makes
            // parseObject fail and is returned unchanged, without the serial.
            JSONObject object = JSON.parseObject(data);
            // A serial already present in the answer is overwritten.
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
        // Example: "1024" gives false and "a1" gives true; an empty serial does not match \d+ and
        // so gives true.
        return !sn.matches("\\d+");
    }

    /**
     * Opens the installer for the APK at the path, through the app's FileProvider.
     */
    public static Intent getInstallApkIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must be the package name plus ".fileprovider" as the app declares it, and
        // the path must lie in a directory that provider shares, or getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting it
        // from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
