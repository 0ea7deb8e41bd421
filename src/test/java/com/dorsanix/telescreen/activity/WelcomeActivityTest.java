/*
 * Covers WelcomeActivity's start-up: the privacy consent dialog and its links, and the routing to
 * phone login, loading or TV login. It also tests the update offer with download, MD5 check and
 * install, a refused storage permission, and the retry-or-exit dialog when the server is
 * unreachable. launch builds a fresh activity, and agreeToPrivacy pre-stores consent in MMKV so
 * the dialog is skipped. nextScreen advances simulated time until the next screen starts.
 * launchWithUpdate combines stored consent with an offered APK and waits for the update dialog.
 */
package com.dorsanix.telescreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.activity.WebViewCryActivity;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.mall.R;
import com.dorsanix.mall.activity.LoadingActivity;
import com.dorsanix.stub.AppServer;
import com.dorsanix.test.ServerTest;
import com.dorsanix.union.MyApplication;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class WelcomeActivityTest extends ServerTest {
    private WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private void agreeToPrivacy() {
        // The flag stored under WelcomeActivity.PRIVACY is what makes a launch skip the consent
        // dialog.
        MMKV.defaultMMKV().encode(WelcomeActivity.PRIVACY, true);
    }

    /**
     * Runs the launch on (update check, one second's wait) until it opens a screen, and names it.
     */
    private static String nextScreen(WelcomeActivity welcome) {
        waitFor(() -> {
            // Advancing 100 ms of simulated time per round lets the update check answer and the
            // timed wait elapse; plain idling would leave the clock still.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchAsksForPrivacyConsentOnce() {
        WelcomeActivity welcome = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // The app's initialisation has not run before consent; the button click below runs it.
        assertFalse(MyApplication.isIsInitialed());
        Application app = RuntimeEnvironment.getApplication();
        TextView text = privacy.findViewById(R.id.text);
        // Every clickable link in the dialog text must open WebViewCryActivity with an https url
        // extra. Each start is taken off the application's queue before the next link is clicked.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewCryActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith("https://"));
        }
        privacy.findViewById(R.id.button).performClick();
        assertTrue(MMKV.defaultMMKV().decodeBool(WelcomeActivity.PRIVACY));
        assertTrue(MyApplication.isIsInitialed());
        assertEquals(PhoneLoginActivity.class.getName(), nextScreen(welcome));

        // reset clears the recorded dialogs, so only the second launch's dialogs are checked. None
        // may carry the consent dialog's button1, so consent is not asked again.
        ShadowDialog.reset();
        launch();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.button1));
        }
    }

    @Test
    public void cancellingThePrivacyDialogClosesTheApp() {
        WelcomeActivity welcome = launch();
        // button1 is the refusal: it finishes the activity and stores no consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(MMKV.defaultMMKV().decodeBool(WelcomeActivity.PRIVACY));
    }

    @Test
    public void withAStoredTokenTheLaunchOpensLoading() {
        agreeToPrivacy();
        // With consent and a stored token, the launch routes to LoadingActivity instead of login.
        SpUtils.put("token", "t");
        assertEquals(LoadingActivity.class.getName(), nextScreen(launch()));
    }

    @Test
    @Config(qualifiers = "television")
    public void onATelevisionTheLaunchOpensTheTvLogin() {
        // The television qualifier alone routes to TVLoginActivity, with no consent stored
        // beforehand.
        assertEquals(TVLoginActivity.class.getName(), nextScreen(launch()));
    }

    private WelcomeActivity launchWithUpdate(byte[] apk) {
        agreeToPrivacy();
        // Offers version code 2 named "2.0" with these bytes. The dialog is recognised by its
        // btn_update view because other dialogs may be the latest.
        server.offerApk(2, "2.0", apk);
        WelcomeActivity welcome = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        return welcome;
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndInstalledWithoutTheStoragePermission() {
        // The storage permission is never granted here, yet the download still ends in an
        // ACTION_VIEW start with the APK MIME type.
        byte[] apk = "new version".getBytes(StandardCharsets.UTF_8);
        WelcomeActivity welcome = launchWithUpdate(apk);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.update_version);
        assertTrue(version.getText().toString().contains("2.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent install = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDownloadWhoseMd5DoesNotMatchIsNotInstalled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = launchWithUpdate("new version".getBytes(StandardCharsets.UTF_8));
        // The offer is replaced after the dialog has shown the first one, so the downloaded bytes
        // no longer match what was offered. The result is the check-failed toast and no install
        // start.
        server.offerApk(2, "2.0", "tampered".getBytes(StandardCharsets.UTF_8));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        waitForToast("安装包校验失败，请重试");
        assertNull(shadowOf(welcome).peekNextStartedActivity());
    }

    @Test
    public void refusedStoragePermissionSaysSo() {
        WelcomeActivity welcome = launchWithUpdate("new version".getBytes(StandardCharsets.UTF_8));
        // Delivering a denial for WRITE_EXTERNAL_STORAGE with request code 111 must show the
        // sd-card permission toast and finish the activity.
        welcome.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(welcome.getString(R.string.txt_sdcard_permission_error), ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withTheServerDownTheErrorDialogRetriesOrExits() throws Exception {
        agreeToPrivacy();
        // Stopping the server before launch makes the update check fail into an AlertDialog.
        server.stop();
        WelcomeActivity welcome = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new server on a free port is put in the inherited field and in SERVICE_URL before the
        // retry, so the retry reaches it and the @After stop still closes it.
        server = new AppServer().start(0);
        DorsanixCloudApplication.getAppConfigDataBean().SERVICE_URL = server.url();
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), nextScreen(welcome));

        server.stop();
        WelcomeActivity second = launch();
        // The second launch must raise a different AlertDialog instance from the first; its
        // negative button exits the app.
        waitFor(() -> ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }
}
