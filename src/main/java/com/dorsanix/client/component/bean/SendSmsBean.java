/*
 * Typed answer with an untyped serviceResult; Gson turns any JSON there into maps, lists or
 * primitives.
 */
package com.dorsanix.client.component.bean;

public class SendSmsBean extends ApiResult<Object> {
}
