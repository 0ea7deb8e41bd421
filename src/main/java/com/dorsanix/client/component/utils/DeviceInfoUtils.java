/*
 * Reads the application context's current configuration to tell television devices apart.
 */
package com.dorsanix.client.component.utils;

import android.content.res.Configuration;

import com.dorsanix.client.component.DorsanixCloudApplication;

public class DeviceInfoUtils {
    /**
     * True when the app runs in television UI mode.
     */
    public static boolean isTVDevice() {
        int uiMode = DorsanixCloudApplication.getApplicationsContext().getResources().getConfiguration().uiMode;
        // The mask keeps only the type bits of uiMode and drops the night-mode bits packed into
        // the same int.
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
