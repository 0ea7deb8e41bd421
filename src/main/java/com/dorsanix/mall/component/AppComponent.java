/*
 * Opens one of three activities chosen by the CC action name, using the call's context, then
 * reports success to the caller. Unmatched action names start nothing but still get a success
 * result.
 */
package com.dorsanix.mall.component;

import android.content.Context;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.dorsanix.mall.activity.LoginActivity;
import com.dorsanix.mall.activity.RegisterActivity;
import com.dorsanix.telescreen.activity.WelcomeActivity;

/**
 * 实现各个Module的组件化
 */
public class AppComponent implements IComponent {

    @Override
    public String getName() {
        // The simple class name, AppComponent, is the component name, so renaming the class
        // changes it.
        return AppComponent.class.getSimpleName();
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        Context context = cc.getContext();
        switch (actionName) {
            case "showLoginActivity": {
                Intent intent = new Intent(context, LoginActivity.class);
                // No flags param gives 0. A present one must be an Integer for the cast, and only
                // a value above 0 replaces FLAG_ACTIVITY_NEW_TASK.
                int flags = (cc.getParamItem("flags") == null ? 0 : (int) cc.getParamItem("flags"));
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // and the default covers that case.
                if (flags > 0)
                    intent.addFlags(flags);
                else
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case "showWelcomeActivity": {
                Intent intent = new Intent(context, WelcomeActivity.class);
                int flags = (cc.getParamItem("flags") == null ? 0 : (int) cc.getParamItem("flags"));
                if (flags > 0)
                    intent.addFlags(flags);
                else
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case "showRegistActivity": {
                Intent intent = new Intent(context, RegisterActivity.class);
                // The register screen ignores any flags param: it always gets NEW_TASK and the
                // wxband extra set to 4.
                intent.putExtra("wxband", 4);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
        }
        // Reached after every case, including unmatched actions, so each call gets exactly one
        // result.
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;//同步返回。注意本组件只处理了一次result回调，所以必须在返回前调用
    }
}
