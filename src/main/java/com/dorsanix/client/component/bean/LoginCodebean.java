/*
 * Typed answer whose serviceResult Gson parses into a LoginResult.
 */
package com.dorsanix.client.component.bean;

public class LoginCodebean extends ApiResult<LoginResult> {
}
