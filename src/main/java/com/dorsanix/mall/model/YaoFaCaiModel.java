/*
 * Posts the given JSON to user/oneKeyLogin and passes the JuangLoginBean answer, or the error
 * message, to the view given at construction.
 */
package com.dorsanix.mall.model;

import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.dorsanix.mall.bean.JuangLoginBean;
import com.dorsanix.mall.interfacee.contract.YaoFaCaiContract;

/**
 * The one-tap login with the carrier's login token.
 */
public class YaoFaCaiModel {
    private final YaoFaCaiContract.YaoFaCaiLoginView view;

    public YaoFaCaiModel(YaoFaCaiContract.YaoFaCaiLoginView view) {
        this.view = view;
    }

    public void loginJiGuang(String json) {
        OkHttpUtil.getInstance().post("user/oneKeyLogin", json, JuangLoginBean.class, view::onJgLoginSuccess, view::onJgLoginFatal);
    }
}
