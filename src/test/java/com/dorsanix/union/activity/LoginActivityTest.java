/*
 * Robolectric tests that drive the union LoginActivity against the in-memory server provided by
 * ServerTest, using its inherited click, type, waitFor and waitForStarted helpers. Each test opens
 * the screen and fills in its fields, then asserts on three things: which activity was started,
 * what SpUtils has persisted, and what the server recorded. The first test depends on SpUtils
 * keeping its values across several LoginActivity instances, and it checks the remembered values
 * only after each login has completed.
 */
package com.dorsanix.union.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.view.ResetPwdDialog;
import com.dorsanix.mall.activity.LoadingActivity;
import com.dorsanix.mall.activity.ResetPwdActivity;
import com.dorsanix.mall.view.PrivacyDialog;
import com.dorsanix.test.ServerTest;
import com.dorsanix.union.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The union login screen: remembered password, privacy dialog on send, weak password. */
public class LoginActivityTest extends ServerTest {
    /**
     * The same number is the server's user key, the key for its SMS code, and the remembered
     * userName, so every assertion compares against this constant.
     */
    private static final String PHONE = "13800000003";
    /**
     * Not in the server's weak set, so a password login with it goes straight on to
     * LoadingActivity instead of offering a reset.
     */
    private static final String PASSWORD = "Secret#2024";

    /**
     * setup() runs create, start and resume, so the activity has already read any remembered
     * values and laid out its views before the test touches it.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This sets the state without a click, so only a checked-change listener sees it, not a click
     * listener.
     */
    private static void check(LoginActivity activity, int id, boolean checked) {
        ((CheckBox) activity.findViewById(id)).setChecked(checked);
    }

    /** Password login with the agreement box checked and the remember box as given. */
    private void passwordLogin(LoginActivity activity, boolean remember) {
        // The toggle's label offers code login only while password mode is on, so clicking it only
        // when that label is missing makes the helper work from either mode.
        if (!text(activity, R.id.id_login_setPwd).equals("使用验证码登录")) {
            click(activity, R.id.id_login_setPwd);
        }
        type(activity, R.id.username, PHONE);
        type(activity, R.id.password_and_code, PASSWORD);
        // Both boxes are set before the login click because the activity reads them at that
        // moment.
        check(activity, R.id.cb_remember_pwd, remember);
        check(activity, R.id.id_login_check_btn, true);
        click(activity, R.id.login);
    }

    @Test
    public void rememberedPasswordIsFilledInAndForgottenWhenUnchecked() {
        // The user is stored with the MD5 hex of the password, and the plain text typed below
        // still logs in.
        server.addUser(PHONE, HeaderUtils.md5(PASSWORD));
        LoginActivity first = open();
        passwordLogin(first, true);
        // waitForStarted gives the class name of the activity that was launched, and
        // LoadingActivity means the login succeeded.
        assertEquals(LoadingActivity.class.getName(), waitForStarted(first));
        assertEquals(PHONE, SpUtils.get("userName", ""));
        // What is remembered is the MD5, never the plain password.
        assertEquals(HeaderUtils.md5(PASSWORD), SpUtils.get("password", ""));

        LoginActivity second = open();
        assertEquals(PHONE, text(second, R.id.username));
        // The screen opens in code-login mode, so the saved password is not filled in until the
        // mode is switched.
        assertEquals("", text(second, R.id.password_and_code));
        click(second, R.id.id_login_setPwd);
        assertEquals(View.VISIBLE, second.findViewById(R.id.lay_remember_pwd).getVisibility());
        assertTrue(((CheckBox) second.findViewById(R.id.cb_remember_pwd)).isChecked());
        // The field now holds the MD5 itself, and the login below still succeeds, so a remembered
        // value must be sent without being hashed again.
        assertEquals(HeaderUtils.md5(PASSWORD), text(second, R.id.password_and_code));
        check(second, R.id.id_login_check_btn, true);
        click(second, R.id.login);
        assertEquals(LoadingActivity.class.getName(), waitForStarted(second));
        assertEquals(HeaderUtils.md5(PASSWORD), SpUtils.get("password", ""));

        LoginActivity third = open();
        passwordLogin(third, false);
        assertEquals(LoadingActivity.class.getName(), waitForStarted(third));
        // Unchecking remember clears both keys even though this login succeeded.
        assertEquals("", SpUtils.get("userName", ""));
        assertEquals("", SpUtils.get("password", ""));
    }

    @Test
    public void sendingWithoutAgreementAsksFirstThenTheCodeLogsIn() {
        // The agreement box is left unchecked, so sending a code has to stop for consent.
        LoginActivity activity = open();
        type(activity, R.id.username, PHONE);
        click(activity, R.id.sendSms);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        // No code exists on the server yet, which shows the send was held back rather than just
        // delayed.
        assertNull(server.lastCode(PHONE));

        // Agreeing in the dialog closes it, ticks the agreement box and resumes the send, with no
        // second tap on sendSms.
        dialog.findViewById(R.id.button).performClick();
        // The code arrives through an asynchronous HTTP call, so the test polls until the server
        // has stored one.
        waitFor(() -> server.lastCode(PHONE) != null);
        assertFalse(dialog.isShowing());
        assertTrue(((CheckBox) activity.findViewById(R.id.id_login_check_btn)).isChecked());

        type(activity, R.id.password_and_code, server.lastCode(PHONE));
        click(activity, R.id.login);
        assertEquals(LoadingActivity.class.getName(), waitForStarted(activity));
        // The token saved in SpUtils maps back to the phone on the server, so it is the token
        // issued for this login.
        assertEquals(PHONE, server.userOf((String) SpUtils.get("token", "")));
    }

    @Test
    public void aWeakPasswordOffersTheResetDialogInsteadOfLoggingIn() {
        // The MD5 of 123456 is in the server's weak set, so the login answer flags a weak
        // password.
        server.addUser(PHONE, HeaderUtils.md5("123456"));
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        click(activity, R.id.id_login_setPwd);
        type(activity, R.id.username, PHONE);
        type(activity, R.id.password_and_code, "123456");
        check(activity, R.id.id_login_check_btn, true);
        click(activity, R.id.login);
        // The offer is shown as a dialog fragment under this tag once the asynchronous login
        // answer comes back.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LoginActivity-ResetPwdDialog") instanceof ResetPwdDialog);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("", SpUtils.get("token", ""));
        // The progress overlay must be hidden again even though no next screen opened.
        assertEquals(View.GONE, activity.findViewById(R.id.id_relative_login_progress).getVisibility());

        // After recreation the fragment manager restores the dialog under the same tag, so the
        // offer survives the rebuild.
        LoginActivity rebuilt = controller.recreate().get();
        // Running the main looper lets the restored fragment create its dialog before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ResetPwdDialog offer = (ResetPwdDialog) rebuilt.getSupportFragmentManager().findFragmentByTag("LoginActivity-ResetPwdDialog");
        offer.getDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(ResetPwdActivity.class.getName(), shadowOf(rebuilt).getNextStartedActivity().getComponent().getClassName());
    }
}
