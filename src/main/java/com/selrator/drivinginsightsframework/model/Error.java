package com.selrator.drivinginsightsframework.model;

/**
 * One error of a driving insights reply: the same code and message bean as the activation calls'.
 */
public class Error extends com.selrator.activationframework.core.Error {
}
