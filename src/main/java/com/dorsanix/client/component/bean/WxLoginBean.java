/*
 * Typed answer whose serviceResult is a LoginResult, used by LoginContract's
 * QyWxLoginResponseView.
 */
package com.dorsanix.client.component.bean;

public class WxLoginBean extends ApiResult<LoginResult> {
}
