/*
 * Checks ResetPwdActivity end to end. fillForm seeds a user with an old password, then requests
 * the SMS code and types it back from the server. It fills both password fields, ticks the
 * agreement and taps confirm, returning the activity with the request possibly still in flight.
 * One test proves the change by logging in through PhoneLoginActivity with both passwords. The
 * other shows that a mismatch is stopped locally and that correcting it lets the same form go
 * through.
 */
package com.dorsanix.mall.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.mall.R;
import com.dorsanix.telescreen.activity.PhoneLoginActivity;
import com.dorsanix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ResetPwdActivityTest extends ServerTest {
    private static final String PHONE = "13700000003";

    private ResetPwdActivity fillForm(String password, String again) {
        server.addUser(PHONE, HeaderUtils.md5("Old-pass1"));
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(activity, R.id.username_resetpwd, PHONE);
        click(activity, R.id.sendSms_resetpwd);
        waitForToast("验证码已发送");
        type(activity, R.id.id_phone_code_resetpwd, server.lastCode(PHONE));
        type(activity, R.id.password_resetpwd, password);
        type(activity, R.id.password_resetpwd_again, again);
        ((CheckBox) activity.findViewById(R.id.id_reset_check_btn)).setChecked(true);
        click(activity, R.id.id_resetpwd_confim);
        return activity;
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneIsRefused() {
        ResetPwdActivity reset = fillForm("New-pass2", "New-pass2");
        // Waiting for finish ensures the server has stored the new password before the login
        // screen is built.
        waitFor(reset::isFinishing);
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.id_login_check_btn)).setChecked(true);
        // The setPwd tap switches the login form to password mode, so password_and_code is read as
        // a password rather than a code.
        click(login, R.id.id_login_setPwd);
        type(login, R.id.username, PHONE);
        type(login, R.id.password_and_code, "Old-pass1");
        click(login, R.id.login);
        // The old password must be refused before the new one is tried, on the same screen and
        // with the same typed phone.
        waitForToast("密码错误");
        type(login, R.id.password_and_code, "New-pass2");
        click(login, R.id.login);
        assertEquals(LoadingActivity.class.getName(), waitForStarted(login));
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeAnyRequest() {
        ResetPwdActivity activity = fillForm("New-pass2", "New-pass3");
        // The mismatch toast is read straight after the tap without waiting, because the check
        // runs on the main thread before any request; the overlay never shows.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.id_relative_resetpwd_progress).getVisibility());
        // Only the second field is corrected; the phone, code and first password typed by fillForm
        // are kept for the retry.
        type(activity, R.id.password_resetpwd_again, "New-pass2");
        click(activity, R.id.id_resetpwd_confim);
        waitFor(activity::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
    }
}
