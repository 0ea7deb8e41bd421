/*
 * Remote logging with no result for the caller: builds a JSON record and posts it to the server's
 * "log" path.
 */
package com.dorsanix.client.component.http;

import android.util.Log;

import com.dorsanix.client.component.bean.ApiResult;
import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.google.gson.JsonObject;

public class Http {
    /**
     * Sends a log line to the server.
     */
    public static void sendLog(String tag, String method, String message, String user, String level) {
        // JsonObject escapes the values, so quotes or newlines in a message still give a valid
        // JSON body.
        JsonObject json = new JsonObject();
        json.addProperty("tag", tag);
        json.addProperty("method", method);
        json.addProperty("message", message);
        json.addProperty("user", user);
        json.addProperty("level", level);
        // The success result is ignored; a failure or refusal is only written to the local log
        // under the caller's tag.
        OkHttpUtil.getInstance().post("log", json.toString(), ApiResult.class, result -> { },
                error -> Log.e(tag, "sendLog: " + error));
    }
}
