/*
 * Reads Settings.Secure.ANDROID_ID and returns an empty string instead of null when the setting is
 * absent.
 */
package com.dorsanix.client.component.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemUtil {
    public static String getAndroidDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
