/*
 * A page call whose args name a server path and a JSON body; JsDataModel.getJsData forwards it.
 */
package com.dorsanix.client.component.bean;

import java.util.Map;

/**
 * getAppProxyData: the page asks the app to post data to a path of the server.
 */
public class FromJsBean extends BaseArgs {
    private Args args;

    public Args getArgs() {
        return args;
    }

    public static class Args {
        private String url;
        /**
         * Serialized as the request body; JsDataModel sends null as an empty object.
         */
        private Map<String, Object> data;

        public String getUrl() {
            return url;
        }

        public Map<String, Object> getData() {
            return data;
        }
    }
}
