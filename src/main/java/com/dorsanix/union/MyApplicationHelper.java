/*
 * Holds one shared instance that returns the application context cast to MyApplication; the cast
 * throws if the app runs any other application class.
 */
package com.dorsanix.union;

import com.dorsanix.client.component.DorsanixCloudApplication;

public class MyApplicationHelper {
    private static final MyApplicationHelper INSTANCE = new MyApplicationHelper();

    public static MyApplicationHelper getInstance() {
        return INSTANCE;
    }

    public MyApplication getApplication() {
        return (MyApplication) DorsanixCloudApplication.getApplicationsContext();
    }
}
