/*
 * Converts a failed Retrofit response's error body into an ApiError subtype, using the converter
 * Retrofit has registered for that type.
 */
package net.quavotia;

import android.util.Log;

import com.selrator.drivinginsightsframework.model.ApiError;

import java.io.IOException;
import java.lang.annotation.Annotation;

import retrofit2.Retrofit;
import retrofit2.Response;
import retrofit2.Converter;

public class ErrorUtils {
    public static <T extends ApiError> ApiError parseError(Response<?> response, Retrofit retrofit, Class<T> errorType) throws IOException {

        // Converter from the error body to the error type.
        Converter converter = retrofit.responseBodyConverter(errorType, new Annotation[0]);

        ApiError error = null;
        try {
            // Any exception from conversion is logged and rethrown as a bare IOException, so
            // callers lose the original cause.
            error = (ApiError) converter.convert(response.errorBody());
        } catch (Exception e) {
            Log.e("DrivingInsights", "ErrorUtils unable to convert response.errorbody()", e);
            throw new IOException();
        }

        // The cast throws ClassCastException if the converted object is not an errorType; a null
        // result passes through as null.
        Object err = errorType.cast(error);
        return (ApiError) err;
    }
}
