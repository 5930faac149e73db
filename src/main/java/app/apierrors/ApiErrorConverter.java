/*
 * Turns a failed Retrofit response's error body into the requested ApiError subclass, using the
 * body converter the Retrofit instance has for that class; conversion failures surface as
 * IOException.
 */
package app.apierrors;

import com.selrator.drivinginsightsframework.model.ApiError;

import java.io.IOException;
import java.lang.annotation.Annotation;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiErrorConverter {

    public static <T extends ApiError> T convertError(Response<?> response, Retrofit apiClient, Class<T> tClass)
            throws IOException {
        return tClass.cast((ApiError) apiClient.responseBodyConverter(tClass, new Annotation[0]).convert(response.errorBody()));
    }
}
