/*
 * Builds a JSON string that holds the installed app's version name and version code, wrapped as
 * {"code":0,"serviceResult":{...}}. The two values come from the package manager, which it reaches
 * through the application context.
 */
package com.dorsanix.client.component.utils.yfcUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.google.gson.JsonObject;

public class LocalWebInfoUtil {
    /**
     * The app's version name and code, as an answer to the page: {"code":0,"serviceResult":{...}}.
     */
    public static String getLocalWebInfoAll() {
        JsonObject info = new JsonObject();
        Context context = DorsanixCloudApplication.getApplicationsContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.addProperty("versionName", packageInfo.versionName);
            info.addProperty("versionCode", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            info.addProperty("versionName", "");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("serviceResult", info);
        return answer.toString();
    }
}
