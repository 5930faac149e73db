/*
 * Extends ApiError with the list of errors parsed from the reply, and getErrors returns that list
 * itself.
 */
package com.selrator.drivinginsightsframework.model;

import java.util.ArrayList;

/**
 * Error body of a driving insights call: its list of errors.
 */
public class DrivingInsightsError extends ApiError {
    private ArrayList<Error> errors;

    public ArrayList<Error> getErrors() {
        return errors;
    }
}
