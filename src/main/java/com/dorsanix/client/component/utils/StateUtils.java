/*
 * Treats the large and extra-large screen-size classes as tablets.
 */
package com.dorsanix.client.component.utils;

import android.content.Context;
import android.content.res.Configuration;

public class StateUtils {
    public static boolean isPad(Context context) {
        // The masked size classes are ordered small < normal < large < xlarge, so >= large covers
        // both of the biggest.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
