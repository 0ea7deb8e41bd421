/*
 * The callbacks that receive the one-tap login answer: the parsed answer on success, or an error
 * message on failure.
 */
package com.dorsanix.mall.interfacee.contract;

import com.dorsanix.mall.bean.JuangLoginBean;

public interface YaoFaCaiContract {
    interface YaoFaCaiLoginView {
        void onJgLoginSuccess(JuangLoginBean bean);

        void onJgLoginFatal(String errorMsg);
    }
}
