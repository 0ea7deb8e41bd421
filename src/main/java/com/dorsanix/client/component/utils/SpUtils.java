/*
 * A typed wrapper over one private SharedPreferences file, reached through the application
 * context, so DorsanixCloudApplication.onCreate must have run first. put picks the setter from the
 * value's runtime type, and get picks the getter from the default's type, so a key must be read
 * with a default of the type it was written with. It also clears the WebView's cookies and web
 * storage.
 */
package com.dorsanix.client.component.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.dorsanix.client.component.DorsanixCloudApplication;

/**
 * Values kept in SharedPreferences, typed by the value (or the default) given.
 */
public class SpUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp() {
        return DorsanixCloudApplication.getApplicationsContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString, e.g. a Double 1.5 becomes "1.5"; a null
            // value stores a null string, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but get sees the new value at once.
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A String or null default reads a string; any other default type throws
        // ClassCastException at this cast, and so does a key that was stored as another type.
        return sp.getString(key, (String) defaultObject);
    }

    /**
     * Drops the WebView's cookies and web storage, so the pages start clean for a new login.
     */
    public static void clearH5Cache() {
        // With a null callback the removal runs without reporting when it is done.
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
