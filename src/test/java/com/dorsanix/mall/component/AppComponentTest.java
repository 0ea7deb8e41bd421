/*
 * Calls the "AppComponent" CC component by action name and checks which activity each action
 * starts and with which flags or extras. call builds the request and adds the flags param only
 * when one is given. It requires a successful result and returns the next activity the application
 * started, or null when none was.
 */
package com.dorsanix.mall.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.dorsanix.mall.activity.LoginActivity;
import com.dorsanix.mall.activity.RegisterActivity;
import com.dorsanix.telescreen.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {
    private static Intent call(String action, Integer flags) {
        CC.Builder builder = CC.obtainBuilder("AppComponent").setActionName(action);
        // A null leaves the param out entirely, while 0 is passed; the welcome case shows that 0
        // still yields NEW_TASK on the intent.
        if (flags != null) {
            builder.addParam("flags", flags);
        }
        assertTrue(builder.build().call().isSuccess());
        // getNextStartedActivity takes the intent off the application's queue, so each call sees
        // only the start caused by its own action.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachActionOpensItsScreen() {
        Intent login = call("showLoginActivity", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        Intent welcome = call("showWelcomeActivity", 0);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, welcome.getFlags());

        Intent register = call("showRegistActivity", null);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(4, register.getIntExtra("wxband", 0));
    }

    @Test
    public void anUnknownActionOpensNothingAndStillSucceeds() {
        // An unknown action still reports success inside call, so only the null start shows that
        // nothing opened.
        assertNull(call("showNothing", null));
    }
}
