/*
 * Same shape as LoginCodebean; the separate class lets LoginContract keep the two answers apart.
 */
package com.dorsanix.client.component.bean;

public class LoginPwdbean extends ApiResult<LoginResult> {
}
