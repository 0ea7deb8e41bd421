package com.dorsanix.client.component.bean;

/**
 * refreshToken: the page asks the app for a new token.
 */
public class FromJsBeanRefreshToken extends BaseArgs {
}
