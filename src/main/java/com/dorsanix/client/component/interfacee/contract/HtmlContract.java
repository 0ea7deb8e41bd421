/*
 * The callbacks HtmlZipModel reports the update check to, with a parsed answer or an error text.
 */
package com.dorsanix.client.component.interfacee.contract;

import com.dorsanix.client.component.bean.AppClientUpdateBean;

public interface HtmlContract {
    interface AppClientUpdate {
        void onUpdateSuccess(AppClientUpdateBean appClientUpdateBean);

        void onUpdateFaile(String msg);
    }
}
