/*
 * Callback interfaces for login screens, each pairing typed success answers with a failure
 * message.
 */
package com.dorsanix.client.component.interfacee.contract;

import com.dorsanix.client.component.bean.LoginCodebean;
import com.dorsanix.client.component.bean.LoginPwdbean;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.bean.WxLoginBean;

public interface LoginContract {
    interface LoginResponseView {
        /**
         * Each success callback receives the parsed answer bean, whose serviceResult is a
         * LoginResult.
         */
        void onloginSuccess(LoginPwdbean pwdbean);

        void onloginCodeSuccess(LoginCodebean codebean);

        void onloginFaile(String message);
    }

    interface SendSmsCodeView {
        void onSendSuccess(SendSmsBean smsBean);

        void onSendFaile(String message);
    }

    interface QyWxLoginResponseView {
        void onQyWxloginSuccess(WxLoginBean wxLoginBean);

        void onQyWxloginFaile(String message);

        void onWXBand(WxLoginBean wxBand);
    }
}
