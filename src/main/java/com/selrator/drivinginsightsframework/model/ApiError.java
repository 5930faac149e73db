/*
 * Empty model type with no fields or methods, so it carries no data.
 */
package com.selrator.drivinginsightsframework.model;

public class ApiError {
}
