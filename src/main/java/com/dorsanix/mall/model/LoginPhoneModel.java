/*
 * Wraps four posts through OkHttpUtil and routes each answer to one of the views given at
 * construction. Login and guest login answer the login view, the SMS send answers the SMS view,
 * and the qy login answers the third view. A caller passes only the views it needs, as the SMS
 * form passes just its own.
 */
package com.dorsanix.mall.model;

import com.dorsanix.client.component.bean.LoginCodebean;
import com.dorsanix.client.component.bean.LoginPwdbean;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.bean.WxLoginBean;
import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.dorsanix.client.component.interfacee.contract.LoginContract;

/**
 * Phone, guest and WeCom login, and sending the SMS code.
 */
public class LoginPhoneModel {
    private final LoginContract.LoginResponseView loginView;
    private final LoginContract.SendSmsCodeView smsView;
    private final LoginContract.QyWxLoginResponseView qyWxView;

    /**
     * Any view may be null; the methods that answer a null view must not be called then.
     */
    public LoginPhoneModel(LoginContract.LoginResponseView loginView, LoginContract.SendSmsCodeView smsView,
                           LoginContract.QyWxLoginResponseView qyWxView) {
        this.loginView = loginView;
        this.smsView = smsView;
        this.qyWxView = qyWxView;
    }

    /**
     * Both branches post to user/login. isPwd only picks the answer type and callback:
     * LoginPwdbean goes to onloginSuccess, LoginCodebean to onloginCodeSuccess.
     */
    public void login(String json, boolean isPwd) {
        if (isPwd) {
            OkHttpUtil.getInstance().post("user/login", json, LoginPwdbean.class, loginView::onloginSuccess, loginView::onloginFaile);
        } else {
            OkHttpUtil.getInstance().post("user/login", json, LoginCodebean.class, loginView::onloginCodeSuccess, loginView::onloginFaile);
        }
    }

    public void sendSms(String json) {
        OkHttpUtil.getInstance().post("sms/send", json, SendSmsBean.class, smsView::onSendSuccess, smsView::onSendFaile);
    }

    public void guestLogin(String json) {
        // Guest answers reuse the code-login answer type and callback.
        OkHttpUtil.getInstance().post("user/guestLogin", json, LoginCodebean.class, loginView::onloginCodeSuccess, loginView::onloginFaile);
    }

    public void qyLogin(String json) {
        OkHttpUtil.getInstance().post("user/qyLogin", json, WxLoginBean.class, qyWxView::onQyWxloginSuccess, qyWxView::onQyWxloginFaile);
    }
}
