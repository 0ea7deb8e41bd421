/*
 * Drives RegisterActivity against the AppServer that ServerTest starts for each test. It checks
 * the result the activity hands back, how it handles a server refusal, the graphic-check path for
 * sending the SMS code, and its title when opened with the wxband extra. fillForm is the shared
 * setup. It types the phone, asks for a code and waits for the send toast. It then reads the code
 * back from the server and types it with a password, leaving the agreement box and the confirm tap
 * to each test.
 */
package com.dorsanix.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.bean.WebJsFunction;
import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.mall.R;
import com.dorsanix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ServerTest {
    private static final String PHONE = "13900000002";

    /**
     * Builds a fresh activity on each call. The code is read from the server only after the send
     * toast, because the send request finishes on another thread and until then the server holds
     * no code for the phone.
     */
    private RegisterActivity fillForm() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.username_regist, PHONE);
        click(activity, R.id.sendSms_regist);
        waitForToast("验证码已发送");
        type(activity, R.id.id_phone_code_regist, server.lastCode(PHONE));
        type(activity, R.id.password_regist, "New-pass1");
        return activity;
    }

    @Test
    public void registeringHandsBackTheNewUsersToken() {
        RegisterActivity activity = fillForm();
        ((CheckBox) activity.findViewById(R.id.id_regist_check_btn)).setChecked(true);
        click(activity, R.id.id_regist_confim);
        // Registration is answered on another thread, so the looper is idled until finish is
        // called before the result code and intent are read.
        waitFor(activity::isFinishing);
        assertEquals(20, shadowOf(activity).getResultCode());
        // The "tokenr" extra is checked through the server's own lookup, so it must map back to
        // the phone just registered rather than match a fixed text.
        assertEquals(PHONE, server.userOf(shadowOf(activity).getResultIntent().getStringExtra("tokenr")));
    }

    @Test
    public void aRefusalShowsTheServersMessageAndBringsTheFormBack() {
        // Seeding the phone first makes the server refuse the registration; the hash only gives
        // that user a password.
        server.addUser(PHONE, HeaderUtils.md5("Old-pass1"));
        RegisterActivity activity = fillForm();
        // This first confirm is tapped with the agreement box unchecked, so it only shows the
        // agreement toast and sends nothing.
        click(activity, R.id.id_regist_confim);
        assertEquals(activity.getString(R.string.login_tips_agree_user_instructions), ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.id_regist_check_btn)).setChecked(true);
        click(activity, R.id.id_regist_confim);
        waitForToast("手机号已注册");
        // After the refusal the progress overlay must be hidden and the confirm button enabled
        // again, with the activity still open for another try.
        assertEquals(View.GONE, activity.findViewById(R.id.id_relative_regist_progress).getVisibility());
        assertTrue(activity.findViewById(R.id.id_regist_confim).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withTheGraphicCheckOnTheCodeGoesOutWithThePagesToken() {
        // Setting a captcha URL before the code tap turns the graphic check on, so the tap opens a
        // dialog instead of sending the code at once.
        DorsanixCloudApplication.getAppConfigDataBean().GRAPHIC_VERIFICATION_CODE_URL = server.url() + "captcha?id=";
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.username_regist, PHONE);
        click(activity, R.id.sendSms_regist);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SmsFormActivity.GraphicVerificationCodeDialog");
        // The check page is the first child of the dialog's main_layout, which is how the test
        // reaches the WebView and its JavaScript bridge.
        WebView page = (WebView) ((ViewGroup) dialog.getDialog().findViewById(R.id.main_layout)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("&form=signup&"));
        assertNull(server.lastCode(PHONE));
        ((WebJsFunction) shadowOf(page).getJavascriptInterface("DorsanixJsApi")).webCallApp(
                "{\"command\":\"cmdH5VerifyHumanResult\",\"sn\":\"1\",\"args\":{\"code\":0,\"token\":\"sig\"}}");
        // The bridge call reports a passed check carrying token "sig". The send that follows must
        // go out with that token as its sign, which lastSmsSign reads back.
        waitForToast("验证码已发送");
        assertEquals("sig", server.lastSmsSign(PHONE));
    }

    @Test
    public void openedToBindAPhoneItIsTitledSo() {
        // The wxband value 4 is the same one the AppComponent showRegistActivity action puts in,
        // and it alone switches the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("wxband", 4);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        assertEquals("绑定手机号", ((TextView) activity.findViewById(R.id.id_regist_title)).getText().toString());
    }
}
