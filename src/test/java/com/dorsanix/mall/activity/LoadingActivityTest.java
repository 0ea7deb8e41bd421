package com.dorsanix.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorsanix.client.component.activity.WebViewCryActivity;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.test.ServerTest;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoadingActivityTest extends ServerTest {
    @Test
    public void opensTheHomePageOfTheStoredTokensUser() throws Exception {
        OkHttpClient http = new OkHttpClient();
        String token;
        try (Response r = http.newCall(new Request.Builder().url(server.url() + "user/guestLogin")
                .post(RequestBody.create("{\"uuid\":\"u42\"}", MediaType.get("application/json"))).build()).execute()) {
            token = JsonParser.parseString(r.body().string()).getAsJsonObject()
                    .getAsJsonObject("serviceResult").get("token").getAsString();
        }
        SpUtils.put("token", token);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewCryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "?token=" + token, next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
        try (Response page = http.newCall(new Request.Builder().url(next.getStringExtra("url")).build()).execute()) {
            assertTrue(page.body().string().contains("guest-u42"));
        }
    }
}
