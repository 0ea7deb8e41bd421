/*
 * The callbacks JsDataModel answers a page call through, each keyed by the call's serial.
 */
package com.dorsanix.client.component.interfacee.contract;

public interface JsDataContract {
    interface JsGetDataView {
        void onResponseSuccess(String sn, String apiResultJson, boolean flag);

        void onResponseFailed(String sn, String errorMsg);
    }
}
