package com.dorsanix.mall.bean;

import com.dorsanix.client.component.bean.ApiResult;
import com.dorsanix.client.component.bean.LoginResult;

/**
 * The answer of the one-tap login.
 */
public class JuangLoginBean extends ApiResult<LoginResult> {
}
