package com.selrator.drivinginsightsframework.model;

/**
 * One error of a driving insights reply: its code and message.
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
