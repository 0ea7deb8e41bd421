/*
 * Reads the orientation from the context's current configuration; an undefined orientation counts
 * as not horizontal.
 */
package com.dorsanix.client.component.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtil {
    public static boolean isHorizontalScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
