/*
 * Typed server answer for the update check, parsed by OkHttpUtil when HtmlZipModel asks for the
 * newest version.
 */
package com.dorsanix.client.component.bean;

/**
 * The newest version of the app that the server offers.
 */
public class AppClientUpdateBean extends ApiResult<AppClientUpdateBean.ServiceResult> {
    /**
     * Gson fills this from the answer's serviceResult object.
     */
    public static class ServiceResult {
        /**
         * The field names match the JSON keys as they stand, because Gson maps by field name.
         */
        private int current_inner_version;
        private String current_version;
        private String file_hash_code;
        private String download_url;

        public int getCurrent_inner_version() {
            return current_inner_version;
        }

        public String getCurrent_version() {
            return current_version;
        }

        public String getFile_hash_code() {
            return file_hash_code;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
