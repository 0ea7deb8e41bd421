/*
 * Stores a token, starts LoadingActivity and advances the main looper past its delay. It then
 * expects WebViewCryActivity to start with the server's URL plus the token, and the loading screen
 * to finish.
 */
package com.dorsanix.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorsanix.client.component.activity.WebViewCryActivity;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LoadingActivityTest extends ServerTest {
    @Test
    public void opensTheHomePageOfTheStoredToken() {
        SpUtils.put("token", "t42");
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // 600 ms clears the 500 ms delay; anything under 500 would leave no activity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewCryActivity.class.getName(), next.getComponent().getClassName());
        // Expects SERVICE_URL to be the server's URL during this test, so token t42 gives that URL
        // followed by "?token=t42".
        assertEquals(server.url() + "?token=t42", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }
}
