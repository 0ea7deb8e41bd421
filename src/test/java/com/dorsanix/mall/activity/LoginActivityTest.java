/*
 * Drives the login screen by typing and clicking, against the ServerTest server. SMS, password,
 * guest, one-tap and qy logins must each end on LoadingActivity, with a stored token that the
 * server maps back to a user. An unchecked box, an answer with no result and a missing network
 * must each leave the user on the form. The reset and register links must open their screens.
 * Every test starts from a fresh activity built in open.
 */
package com.dorsanix.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;

import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.utils.SystemUtil;
import com.dorsanix.mall.R;
import com.dorsanix.test.ServerTest;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mall login screen: its own ways in, and the rules in which it differs from the others. */
public class LoginActivityTest extends ServerTest {
    /**
     * One fixed phone serves every test, and the server looks up codes and users by it.
     */
    private static final String PHONE = "13800000002";
    private LoginActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Login asks for this box; only the one-tap test and the unchecked-box test leave it unticked.
     */
    private void agree() {
        ((CheckBox) activity.findViewById(R.id.id_login_check_btn)).setChecked(true);
    }

    /** Ends on LoadingActivity and names the server's user of the stored token. */
    private String loggedInUser() {
        assertEquals(LoadingActivity.class.getName(), waitForStarted(activity));
        assertTrue(activity.isFinishing());
        return server.userOf((String) SpUtils.get("token", ""));
    }

    /** On this screen a code goes out without the agreement box. */
    private String sendCode() {
        type(activity, R.id.username, PHONE);
        click(activity, R.id.sendSms);
        waitForToast("验证码已发送");
        return server.lastCode(PHONE);
    }

    @Test
    public void smsCodeLoginStoresTheTokenAndOpensLoading() {
        type(activity, R.id.password_and_code, sendCode());
        agree();
        click(activity, R.id.login);
        assertEquals(PHONE, loggedInUser());
        // The default passed is true, so reading false proves the login stored isVisitor as false.
        assertEquals(false, SpUtils.get("isVisitor", true));
    }

    @Test
    public void passwordLoginStoresTheTokenAndOpensLoading() {
        // The user is added with the MD5 of the password, which is the form the server is expected
        // to compare against.
        server.addUser(PHONE, HeaderUtils.md5("Secret#2024"));
        // Switches the form from code mode to password mode before anything is typed.
        click(activity, R.id.id_login_setPwd);
        type(activity, R.id.username, PHONE);
        type(activity, R.id.password_and_code, "Secret#2024");
        agree();
        click(activity, R.id.login);
        assertEquals(PHONE, loggedInUser());
    }

    @Test
    public void guestLoginSignsInByDeviceAndMarksTheVisitor() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_guest_login).getVisibility());
        click(activity, R.id.tv_guest_login);
        // The guest user is named from the MD5 of the device id, so the same device always maps to
        // the same guest.
        assertEquals("guest-" + HeaderUtils.md5(SystemUtil.getAndroidDeviceId(activity)), loggedInUser());
        // The default passed is false, so reading true proves the visitor flag was written.
        assertEquals(true, SpUtils.get("isVisitor", false));
    }

    @Test
    public void withTheBoxUncheckedLoginOnlyAsksForAgreement() {
        String code = sendCode();
        type(activity, R.id.password_and_code, code);
        click(activity, R.id.login);
        waitForToast(activity.getString(R.string.login_tips_agree_user_instructions));
        // No dialog, no started screen and a hidden progress view together show that the click
        // stopped at the agreement check.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.id_relative_login_progress).getVisibility());
        // The last code held for the phone is unchanged, so no second code was issued.
        assertEquals(code, server.lastCode(PHONE));
    }

    @Test
    public void aLoginAnswerWithoutAResultBringsTheFormBack() throws Exception {
        click(activity, R.id.id_login_setPwd);
        type(activity, R.id.username, PHONE);
        type(activity, R.id.password_and_code, "Secret#2024");
        agree();
        // Set before the click, so the login request receives the answer that has no result.
        answerWithoutResults();
        click(activity, R.id.login);
        waitForToast(activity.getString(R.string.error_tips));
        assertFormBack();
    }

    private void assertFormBack() {
        assertEquals(View.GONE, activity.findViewById(R.id.id_relative_login_progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_relative_data).getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void oneTapLogsInWithoutTheAgreementBox() {
        click(activity, R.id.login_jiguang);
        // Passes without agree(), so one-tap login skips the agreement check.
        assertTrue(loggedInUser().startsWith("onekey-"));
    }

    @Test
    public void weComLogsInAndRecordsItsAuthCode() {
        agree();
        click(activity, R.id.id_login_qywx_btn);
        String user = loggedInUser();
        assertTrue(user, user.startsWith("wecom-"));
        // The part after "wecom-" is the auth code, which the login must have stored in MMKV as a
        // true flag.
        assertTrue(MMKV.defaultMMKV().decodeBool(user.substring("wecom-".length())));
    }

    @Test
    public void weComWithoutANetworkBringsTheFormBack() {
        agree();
        // Clearing the active network makes the device report no connection; the toast is then
        // read directly, without waiting.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(activity, R.id.id_login_qywx_btn);
        assertEquals(activity.getString(R.string.page_login_connect_wifi), ShadowToast.getTextOfLatestToast());
        assertFormBack();
    }

    @Test
    public void registerAndResetLinksOpenTheirScreensAndARegisteredResultLogsIn() {
        click(activity, R.id.id_login_setPwd);
        // The forgot-password link is expected to be visible once password mode is on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_login_wangjipwd).getVisibility());
        click(activity, R.id.id_login_wangjipwd);
        assertEquals(ResetPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.id_tv_user_zhuce);
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // 20 is RegisterActivity.RESULT_REGISTERED and "tokenr" is its extra key, so this acts out
        // a finished registration.
        shadowOf(activity).receiveResult(register, 20, new Intent().putExtra("tokenr", "tokenr"));
        assertEquals(LoadingActivity.class.getName(), waitForStarted(activity));
        // The token carried by the result becomes the stored token.
        assertEquals("tokenr", SpUtils.get("token", ""));
    }
}
