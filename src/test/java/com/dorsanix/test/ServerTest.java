/*
 * Base for the app's Robolectric tests. Before each test it starts a new AppServer on a free port
 * and points SERVICE_URL at it. After each test it stops that server and any bare server. The
 * static helpers let tests drive screens step by step. type and click act on views by id, and
 * waitFor polls with real sleeps for answers that arrive from network threads.
 */
package com.dorsanix.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.stub.AppServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a new server stand-in that SERVICE_URL points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Protected and reassignable, so a test may swap in a new server. stopServer stops whichever
     * one the field holds at the end.
     */
    protected AppServer server;
    /**
     * Stays null unless answerWithoutResults ran, which is why stopServer checks it.
     */
    private HttpServer bare;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so runs don't clash; url() then reports the
        // chosen address.
        server = new AppServer().start(0);
        DorsanixCloudApplication.getAppConfigDataBean().SERVICE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
        if (bare != null) {
            bare.stop(0);
        }
    }

    /** Points SERVICE_URL at a server that answers every request with {"code":0} and no result. */
    protected void answerWithoutResults() throws IOException {
        bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same 200 answer, with a body length given up front so the client
        // reads a fixed-size reply.
        bare.createContext("/", ex -> {
            byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bare.start();
        // The AppServer keeps running but is no longer reached, since the app now calls this
        // server's loopback port.
        DorsanixCloudApplication.getAppConfigDataBean().SERVICE_URL = "http://localhost:" + bare.getAddress().getPort() + "/";
    }

    /**
     * Runs the main looper until the condition holds, as answers come back from other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The ten-second limit is wall-clock time, not looper time. The looper is idled before
        // each check, so a condition that is already true returns after one idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The 10 ms sleep gives network threads time to post their answers. An interrupt
                // fails the test rather than being swallowed.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        // Only the latest toast counts, so a match that has since been followed by another toast
        // never satisfies the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for the activity to start another one, takes that start and names it.
     */
    public static String waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the start, so later calls won't see it again; the array
        // carries it out of the lambda.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /**
     * Sets the text directly without idling; a view that is not a TextView makes the cast throw.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs work the click posted, such as dialogs and toasts, so local
        // checks can be asserted at once; network answers still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
