/*
 * Read-only pair of code and message, both null until assigned, as no method here sets them.
 */
package com.selrator.activationframework.core;

/**
 * One error of a failed web service call: a code such as "400.05.302" and its message.
 */
public class Error {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
