/*
 * Holds app-wide state that other code reaches through static getters: the application context, a
 * main-thread Handler, the configuration read from assets and one shared countdown timer. Android
 * calls onCreate before any activity or service starts, so these fields are set before callers
 * such as OkHttpUtil read the server address or post results to the handler. A missing or
 * unreadable config file is logged, and a default AppConfigDataBean is used so the app keeps
 * running.
 */
package com.dorsanix.client.component;

import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.billy.cc.core.component.CC;
import com.dorsanix.client.component.bean.AppConfigDataBean;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DorsanixCloudApplication extends Application {
    private static final String TAG = "DorsanixCloudApplication";
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread; OkHttpUtil delivers
     * every answer through it.
     */
    public static Handler handler;
    private static DorsanixCloudApplication instance;
    private static AppConfigDataBean appConfigDataBean;
    private static CountTimer countTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        countTimer = new CountTimer();
        MMKV.initialize(this);
        CC.init(this);
        // Try-with-resources closes the asset stream whether parsing succeeds or throws.
        try (Reader reader = new InputStreamReader(getAssets().open("app_config.json"), StandardCharsets.UTF_8)) {
            appConfigDataBean = new Gson().fromJson(reader, AppConfigDataBean.class);
        } catch (Exception e) {
            Log.e(TAG, "app_config.json: " + e.getMessage());
            // The default bean has null strings and false flags.
            appConfigDataBean = new AppConfigDataBean();
        }
    }

    public static Context getApplicationsContext() {
        return instance;
    }

    public static AppConfigDataBean getAppConfigDataBean() {
        return appConfigDataBean;
    }

    public static CountTimer getCountTimer() {
        return countTimer;
    }

    public static void startMyService() {
        // This app has no local service to start.
    }

    /**
     * The 60-second countdown after a code is sent, keeping when a code went to which phone.
     */
    public static class CountTimer extends CountDownTimer {
        /**
         * Maps a phone number to the time its code was sent; nothing here expires single entries.
         */
        private final Map<String, Long> startTimes = new HashMap<>();

        CountTimer() {
            // 60 000 ms in total with one tick every 1000 ms, so onTick fires about once a second.
            super(60 * 1000, 1000);
        }

        /**
         * A second code to the same phone replaces its earlier time.
         */
        public void storeStartTime(String phone, long millis) {
            startTimes.put(phone, millis);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // When the 60 seconds run out, every stored time is dropped, whichever phone it
            // belonged to.
            startTimes.clear();
        }
    }
}
