/*
 * Keeps a static flag telling whether initData has run since the process started: onCreate clears
 * it and initData sets it.
 */
package com.dorsanix.union;

import com.dorsanix.client.component.DorsanixCloudApplication;

public class MyApplication extends DorsanixCloudApplication {
    private static boolean isInitialed;

    @Override
    public void onCreate() {
        super.onCreate();
        // Cleared on every process start, so initData has to run again after each launch.
        isInitialed = false;
    }

    public static boolean isIsInitialed() {
        return isInitialed;
    }

    /**
     * Called once the user has agreed to the privacy dialog.
     */
    public void initData() {
        isInitialed = true;
    }
}
