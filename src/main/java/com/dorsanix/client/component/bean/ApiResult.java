/*
 * Generic shape of a server answer, filled by Gson from JSON; subclasses fix the type of
 * serviceResult.
 */
package com.dorsanix.client.component.bean;

/**
 * The server's answer: code 0 with a serviceResult, or another code with an error message.
 */
public class ApiResult<T> {
    /**
     * OkHttpUtil's typed post treats only 0 as success.
     */
    private int code;
    private String error;
    private T serviceResult;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public T getServiceResult() {
        return serviceResult;
    }

    public void setServiceResult(T serviceResult) {
        this.serviceResult = serviceResult;
    }
}
