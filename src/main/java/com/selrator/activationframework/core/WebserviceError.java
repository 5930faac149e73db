/*
 * Adds to ApiError a list of Error entries; getErrors returns that list itself, which may be null.
 */
package com.selrator.activationframework.core;

import com.selrator.drivinginsightsframework.model.ApiError;

import java.util.ArrayList;

/**
 * Error body of a failed web service call: the list of errors it reports.
 */
public class WebserviceError extends ApiError {
    private ArrayList<Error> errors;

    public ArrayList<Error> getErrors() {
        return errors;
    }
}
