/*
 * Login data that Gson reads from an answer's serviceResult: the token, a message and a
 * weak-password flag.
 */
package com.dorsanix.client.component.bean;

/**
 * The serviceResult of every login answer.
 */
public class LoginResult {
    private String token;
    private String msg;
    private boolean weakPassword;

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isWeakPassword() {
        return weakPassword;
    }
}
