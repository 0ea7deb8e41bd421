/*
 * Asks the server for update information and sends the typed answer to the view.
 */
package com.dorsanix.client.component.model;

import com.dorsanix.client.component.bean.AppClientUpdateBean;
import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.dorsanix.client.component.interfacee.contract.HtmlContract;

/**
 * Asks the server for the newest version of the app.
 */
public class HtmlZipModel {
    private final HtmlContract.AppClientUpdate view;

    public HtmlZipModel(HtmlContract.AppClientUpdate view) {
        this.view = view;
    }

    public void updateApp() {
        // Sends an empty JSON body. A code-0 answer reaches onUpdateSuccess; refusals and network
        // errors reach onUpdateFaile as text, all on the main thread.
        OkHttpUtil.getInstance().post("app/update", "{}", AppClientUpdateBean.class, view::onUpdateSuccess, view::onUpdateFaile);
    }
}
