/*
 * Every toast is built on the application context, so it can be shown without an activity; each
 * variant comes down to a short or long system toast.
 */
package com.dorsanix.client.component.utils;

import android.widget.Toast;

import com.dorsanix.client.component.DorsanixCloudApplication;

public class ToastUtils {
    private static void show(String text, int duration) {
        // A Toast must be created on a thread with a Looper, so callers normally use the main
        // thread.
        Toast.makeText(DorsanixCloudApplication.getApplicationsContext(), text, duration).show();
    }

    public static void showText(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongText(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showCustomToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(String text, boolean isLong) {
        show(text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showTextLogin(String text) {
        show(text, Toast.LENGTH_SHORT);
    }
}
