package com.dorsanix.telescreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;

import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.mall.R;
import com.dorsanix.mall.activity.LoadingActivity;
import com.dorsanix.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneLoginActivityTest extends ServerTest {
    private static final String PHONE = "13800000001";
    private PhoneLoginActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
    }

    private void sendCode() {
        type(activity, R.id.username, PHONE);
        ((CheckBox) activity.findViewById(R.id.id_login_check_btn)).setChecked(true);
        click(activity, R.id.sendSms);
        waitForToast("验证码已发送");
    }

    @Test
    public void smsCodeLoginStoresTheTokenAndOpensLoading() {
        sendCode();
        type(activity, R.id.password_and_code, server.lastCode(PHONE));
        click(activity, R.id.login);
        assertEquals(LoadingActivity.class.getName(), waitForStarted(activity));
        assertEquals(PHONE, server.userOf((String) SpUtils.get("token", "")));
    }

    @Test
    public void aWrongCodeShowsTheRefusalAndBringsTheFormBack() {
        sendCode();
        type(activity, R.id.password_and_code, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
        click(activity, R.id.login);
        waitForToast("验证码错误");
        assertEquals(View.GONE, activity.findViewById(R.id.id_relative_login_progress).getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity());
    }
}
