/*
 * Filled by Gson from app_config.json, with the public fields matched by name to the file's keys.
 */
package com.dorsanix.client.component.bean;

/**
 * The app's settings, read at start from assets/app_config.json.
 */
public class AppConfigDataBean {
    /**
     * The base that OkHttpUtil puts before every request path.
     */
    public String SERVICE_URL;
    public String GRAPHIC_VERIFICATION_CODE_URL;
    public String videoAppName;
    public boolean isShowGuestLogin;
    public boolean isYangCangTvType;
}
