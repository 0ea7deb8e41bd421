/*
 * Exercises PhoneLoginActivity's login paths against the test server: SMS code, password, one-tap,
 * WeCom, WeChat and the return from registration. It also covers form checks, agreement prompts
 * and the graphic-check WebView bridge. Each test gets a freshly set-up activity from open, and
 * the helpers compose the steps. assertLoggedInAs waits for LoadingActivity and resolves the saved
 * token on the server. The graphic-check helpers reach the dialog's WebView, call its
 * DorsanixJsApi bridge directly and read back the JavaScript the app evaluates in answer.
 */
package com.dorsanix.telescreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.bean.WebJsFunction;
import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.mall.R;
import com.dorsanix.mall.activity.LoadingActivity;
import com.dorsanix.mall.activity.RegisterActivity;
import com.dorsanix.mall.activity.ResetPwdActivity;
import com.dorsanix.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class PhoneLoginActivityTest extends ServerTest {
    private static final String PHONE = "13800000001";
    private PhoneLoginActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
    }

    /**
     * With this box unticked, login and code taps show the privacy dialog instead of acting, as
     * the agreement tests show.
     */
    private void agree() {
        ((CheckBox) activity.findViewById(R.id.id_login_check_btn)).setChecked(true);
    }

    /**
     * The agreement is ticked before the tap, so the code goes out directly rather than after the
     * privacy dialog.
     */
    private void sendCode() {
        type(activity, R.id.username, PHONE);
        agree();
        click(activity, R.id.sendSms);
        waitForToast("验证码已发送");
    }

    /**
     * The setPwd tap comes first to switch the form to password mode. The agreement is left alone,
     * so each caller decides whether the prompt appears.
     */
    private void passwordLogin(String password) {
        click(activity, R.id.id_login_setPwd);
        type(activity, R.id.username, PHONE);
        type(activity, R.id.password_and_code, password);
        click(activity, R.id.login);
    }

    /**
     * Login finishes on another thread, so the start is waited for. The saved token's user must
     * begin with the given text: the full phone for code and password logins, a prefix such as
     * "onekey-" or "wecom-" for the others. who is also the failure message.
     */
    private void assertLoggedInAs(String user) {
        assertEquals(LoadingActivity.class.getName(), waitForStarted(activity));
        assertTrue(activity.isFinishing());
        String who = server.userOf((String) SpUtils.get("token", ""));
        assertTrue(who, who != null && who.startsWith(user));
    }

    @Test
    public void smsCodeLoginStoresTheTokenAndOpensLoading() {
        sendCode();
        type(activity, R.id.password_and_code, server.lastCode(PHONE));
        click(activity, R.id.login);
        assertLoggedInAs(PHONE);
    }

    @Test
    public void aWrongCodeShowsTheRefusalAndBringsTheFormBack() {
        sendCode();
        // Picks a code that always differs from the one sent: 000000, unless that was the sent
        // code, in which case 111111.
        type(activity, R.id.password_and_code, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
        click(activity, R.id.login);
        waitForToast("验证码错误");
        assertEquals(View.GONE, activity.findViewById(R.id.id_relative_login_progress).getVisibility());
        assertFalse(activity.isFinishing());
        // peek leaves the queue untouched, and null proves no screen was opened after the refusal.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void passwordLoginStoresTheTokenAndOpensLoading() {
        server.addUser(PHONE, HeaderUtils.md5("Str0ng-pass"));
        agree();
        passwordLogin("Str0ng-pass");
        assertLoggedInAs(PHONE);
    }

    @Test
    public void aLoginAnswerWithoutAResultSaysSoAndFreesTheScreen() throws Exception {
        agree();
        // SERVICE_URL now points at a server whose every answer is {"code":0} with no result. A
        // success code without data must end in the generic error toast, not a login.
        answerWithoutResults();
        passwordLogin("Str0ng-pass");
        waitForToast(activity.getString(R.string.error_tips));
        assertEquals(View.GONE, activity.findViewById(R.id.id_relative_login_progress).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWeakPasswordOffersTheResetPageAndCancelOnlyClosesTheOffer() {
        // The test treats 123456 as the weak case: logging in with it offers the reset dialog
        // instead of storing a token.
        server.addUser(PHONE, HeaderUtils.md5("123456"));
        agree();
        passwordLogin("123456");
        // The one-element array lets the lambda keep the fragment it found for use after waitFor
        // returns.
        DialogFragment[] offer = new DialogFragment[1];
        waitFor(() -> (offer[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LoginActivity-ResetPwdDialog")) != null);
        // OK must start ResetPwdActivity and drop the offer; idling runs the dismissal before the
        // fragment lookup.
        offer[0].getDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResetPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginActivity-ResetPwdDialog"));

        // The second tap reuses the phone and password still in the form, so the same offer comes
        // back.
        click(activity, R.id.login);
        waitFor(() -> (offer[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LoginActivity-ResetPwdDialog")) != null);
        offer[0].getDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginActivity-ResetPwdDialog"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Cancelling stores no token, so the empty default comes back.
        assertEquals("", SpUtils.get("token", ""));
    }

    @Test
    public void theFormIsCheckedBeforeAnyRequest() {
        // Each tap fails a different check in turn: empty phone, the malformed "12800000001",
        // empty code, then empty password once in password mode. The toasts are read without
        // waiting because none of these checks sends a request, and the overlay stays hidden
        // throughout.
        agree();
        click(activity, R.id.login);
        assertEquals(activity.getString(R.string.page_login_phone_not_null), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.username, "12800000001");
        click(activity, R.id.login);
        assertEquals(activity.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.username, PHONE);
        click(activity, R.id.login);
        assertEquals(activity.getString(R.string.page_login_code_not_null), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.id_login_setPwd);
        click(activity, R.id.login);
        assertEquals(activity.getString(R.string.page_login_passwd_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.id_relative_login_progress).getVisibility());
    }

    @Test
    public void loginWithoutTheAgreementAsksForItThenGoesOn() {
        server.addUser(PHONE, HeaderUtils.md5("Str0ng-pass"));
        passwordLogin("Str0ng-pass");
        // Without the agreement the tap shows the privacy dialog with the login wording and starts
        // nothing; its button agrees and carries on with the same login.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals(activity.getString(R.string.login_tips_agree_user_instructions_login),
                ((TextView) privacy.findViewById(R.id.tip)).getText().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        privacy.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertLoggedInAs(PHONE);
    }

    @Test
    public void sendingACodeWithoutTheAgreementSendsItOnceAgreed() {
        type(activity, R.id.username, PHONE);
        click(activity, R.id.sendSms);
        // Nothing reaches the server until the dialog's button agrees, after which the code is
        // sent with no second tap.
        assertNull(server.lastCode(PHONE));
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        waitForToast("验证码已发送");
    }

    @Test
    public void oneTapLoginLogsIn() {
        agree();
        // The one-tap path ends with a token whose user on the server begins "onekey-".
        click(activity, R.id.login_jiguang);
        assertLoggedInAs("onekey-");
    }

    @Test
    public void weComLoginAfterAgreeingLogsIn() {
        // WeCom is tapped without agreeing first, so the privacy dialog comes up; accepting it
        // continues the WeCom login.
        click(activity, R.id.id_login_qywx_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertLoggedInAs("wecom-");
    }

    @Test
    public void weChatLoginSaysWeChatIsNotInstalled() {
        agree();
        // Utils.isFastDoubleClick takes a tap in the first 500 ms of uptime for a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The toast is read straight after the tap with no waiting.
        click(activity, R.id.id_login_userwx_btn);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRegisteredUserComesBackLoggedIn() {
        // Registration is started for a result with request code 300. Handing back result code 20
        // with a "tokenr" extra, the pair RegisterActivity returns in its own test, must save that
        // token and open LoadingActivity.
        click(activity, R.id.id_tv_user_zhuce);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(300, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, 20, new Intent().putExtra("tokenr", "t-registered"));
        assertEquals(LoadingActivity.class.getName(), waitForStarted(activity));
        assertEquals("t-registered", SpUtils.get("token", ""));
    }

    /** Asks for a code with the graphic check on; answers the check page's WebView. */
    private WebView openGraphicCheck() {
        // Setting the captcha URL turns the graphic check on. The dialog can be looked up right
        // after the tap because click has already idled the looper.
        DorsanixCloudApplication.getAppConfigDataBean().GRAPHIC_VERIFICATION_CODE_URL = server.url() + "captcha?id=";
        type(activity, R.id.username, PHONE);
        agree();
        click(activity, R.id.sendSms);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LoginActivity.GraphicVerificationCodeDialog");
        WebView page = (WebView) ((ViewGroup) dialog.getDialog().findViewById(R.id.main_layout)).getChildAt(0);
        // The page loads from the configured prefix, and no code is sent until the page reports a
        // result back through the bridge.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "captcha?id="));
        assertNull(server.lastCode(PHONE));
        return page;
    }

    private static WebJsFunction bridge(WebView page) {
        // This is the object the app registered in the page as "DorsanixJsApi"; calling webCallApp
        // on it plays the page's call into the app.
        return (WebJsFunction) shadowOf(page).getJavascriptInterface("DorsanixJsApi");
    }

    @Test
    public void passingTheGraphicCheckSendsTheCodeAndCloses() {
        // A result with code 0 counts as a passed check: the SMS code goes out and the dialog is
        // removed.
        bridge(openGraphicCheck()).webCallApp(
                "{\"command\":\"cmdH5VerifyHumanResult\",\"sn\":\"1\",\"args\":{\"code\":0,\"token\":\"sig\"}}");
        waitForToast("验证码已发送");
        assertNotNull(server.lastCode(PHONE));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginActivity.GraphicVerificationCodeDialog"));
    }

    @Test
    public void theGraphicCheckPageGetsAnswers() {
        WebView page = openGraphicCheck();
        // Answers go back as a javascript: URL calling appCallWeb with the request's sn first and
        // a URL-encoded JSON body, so expected fragments are encoded before matching.
        String info = answer(page, "getAppInfo", "2");
        assertTrue(info, info.startsWith("javascript:DorsanixJsApi.appCallWeb('2','")
                && info.contains(encode("\"versionName\":\"1.0\"")));
        assertTrue(answer(page, "queryNetStatus", "3").contains(encode("\"status\":1")));
        // An unknown command is answered with the not-achieved text rather than ignored. None of
        // these queries sends a code.
        assertTrue(answer(page, "noSuchCommand", "4").contains(encode(activity.getString(R.string.txt_h5_protocol_not_achieved))));
        assertNull(server.lastCode(PHONE));
    }

    /** The JavaScript the app runs in the page after the page sends it the command. */
    private static String answer(WebView page, String command, String sn) {
        // These commands carry no args. Idling runs the answer the app posts to the main thread
        // before the last evaluated script is read.
        bridge(page).webCallApp("{\"command\":\"" + command + "\",\"sn\":\"" + sn + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    private static String encode(String s) {
        // URLEncoder writes spaces as "+", so contains matches only where the app's answers are
        // encoded the same way.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
