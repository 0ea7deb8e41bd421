/*
 * One shared client for the app's server, built on OkHttp. Every request URL is SERVICE_URL plus a
 * path, and every request carries a token header. The raw post runs asynchronously and hands the
 * body or a failure text to the main thread through the application's handler. The typed post
 * wraps it, parses the body with Gson and splits on the answer's code. getNetIp blocks its caller,
 * while download runs on its own thread and reports back on the main thread.
 */
package com.dorsanix.client.component.http.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.R;
import com.dorsanix.client.component.bean.ApiResult;
import com.dorsanix.client.component.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON requests to the app's server (SERVICE_URL). Answers come back on the main thread.
 */
public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * A single instance, so every request shares one OkHttpClient and its connection pool.
     */
    private static final OkHttpUtil INSTANCE = new OkHttpUtil();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static OkHttpUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The config is read on every call and simply joined, so the base must end the way the paths
     * expect, e.g. base "B/" with path "log" gives "B/log". A null token becomes an empty header
     * value.
     */
    private Request.Builder request(String path, String token) {
        return new Request.Builder()
                .url(DorsanixCloudApplication.getAppConfigDataBean().SERVICE_URL + path)
                .header("token", token == null ? "" : token);
    }

    /**
     * Posts the JSON with the given token; hands on the answer's body, or the failure's message.
     */
    public void post(String path, String json, String token, Consumer<String> onAnswer, Consumer<String> onFailure) {
        // enqueue runs the call on OkHttp's dispatcher threads, so neither callback below is on
        // the main thread until it is posted.
        client.newCall(request(path, token).post(RequestBody.create(json, JSON)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The exception text is only logged; the caller gets a fixed localized message
                // instead.
                Log.e(TAG, path + ": " + e.getMessage());
                DorsanixCloudApplication.handler.post(() -> onFailure.accept(
                        DorsanixCloudApplication.getApplicationsContext().getString(R.string.net_error3)));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Any HTTP status reaches onAnswer with its body, a 500 error page included; only
                // transport failures go to onFailure. string() reads the whole body here, off the
                // main thread, and closes it.
                String body = response.body().string();
                DorsanixCloudApplication.handler.post(() -> onAnswer.accept(body));
            }
        });
    }

    /**
     * Posts the JSON with the stored token; an answer with code 0 goes to onSuccess, a refusal's
     * message or a failure's to onFailure.
     */
    public <T extends ApiResult<?>> void post(String path, String json, Class<T> type, Consumer<T> onSuccess, Consumer<String> onFailure) {
        // The token is read from the SpUtils key "token" at the time of each call, so a newly
        // stored token is used by the next request. Transport failures pass straight to onFailure
        // with the raw post's fixed message.
        post(path, json, (String) SpUtils.get("token", ""), body -> {
            T result;
            // Gson throws on malformed JSON such as an HTML page, and an empty body parses to
            // null; both end in the generic net_error text.
            try {
                result = gson.fromJson(body, type);
            } catch (RuntimeException e) {
                result = null;
            }
            if (result == null) {
                onFailure.accept(DorsanixCloudApplication.getApplicationsContext().getString(R.string.net_error));
            } else if (result.getCode() != 0) {
                onFailure.accept(result.getError());
            } else {
                onSuccess.accept(result);
            }
        }, onFailure);
    }

    /**
     * Reports the given serial to the server; the answer is dropped and a failure is only logged.
     */
    public void reportSunMiSn(String sn) {
        JsonObject json = new JsonObject();
        json.addProperty("sn", sn);
        post("device/sn", json.toString(), ApiResult.class, result -> { }, message -> Log.e(TAG, "reportSunMiSn: " + message));
    }

    /**
     * Asks the server for this device's address and stores it as "ip". Runs on the calling thread.
     */
    public void getNetIp() {
        // execute blocks, so this must not run on the main thread, where Android forbids network
        // access; no token is sent.
        try (Response response = client.newCall(request("ip", null).get().build()).execute()) {
            // A missing serviceResult or ip field throws a RuntimeException, caught below, and
            // "ip" keeps its old value.
            JsonObject result = gson.fromJson(response.body().string(), JsonObject.class);
            SpUtils.put("ip", result.getAsJsonObject("serviceResult").get("ip").getAsString());
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "getNetIp: " + e.getMessage());
        }
    }

    /**
     * Downloads the url into the file, telling the percent done; all three callbacks run on the
     * main thread.
     */
    public void download(String url, File file, IntConsumer onProgress, Runnable onDone, Consumer<String> onFailure) {
        new Thread(() -> {
            // The url is used as given, not joined to SERVICE_URL, and no token header is sent; a
            // malformed url throws IllegalArgumentException, caught below.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length, which keeps the reported
                // percent at 0 throughout.
                long total = response.body().contentLength();
                long done = 0;
                // Starts below any real percent, so the first chunk always reports, even at 0.
                int shown = -1;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // done * 100 is computed as a long, so files over about 21 MB don't
                        // overflow. Example: 4096 of 1 000 000 bytes gives 409 600 / 1 000 000 =
                        // 0. A post goes out only when the whole percent changes, so there are at
                        // most about 101 posts.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != shown) {
                            shown = percent;
                            DorsanixCloudApplication.handler.post(() -> onProgress.accept(percent));
                        }
                    }
                }
                // Posted only after both streams have closed, so the file is complete when onDone
                // runs.
                DorsanixCloudApplication.handler.post(onDone);
            } catch (IOException | IllegalArgumentException e) {
                Log.e(TAG, "download " + url + ": " + e.getMessage());
                DorsanixCloudApplication.handler.post(() -> onFailure.accept(e.getMessage()));
            }
        }).start();
    }
}
