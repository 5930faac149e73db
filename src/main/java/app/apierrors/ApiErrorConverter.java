package app.apierrors;

import com.selrator.activationframework.core.ApiError;

import java.io.IOException;
import java.lang.annotation.Annotation;

import rq.p_2;
import rq.q_2;

public class ApiErrorConverter {

    /**
     * Runs the error body of a failed response through the client's converter for tClass;
     * converter failures surface as IOException.
     */
    public static <T extends ApiError> ApiError convertError(p_2<?> response, q_2 apiClient, Class<T> tClass)
            throws IOException {
        return tClass.cast((ApiError) apiClient.k(tClass, new Annotation[0]).convert(response.d()));
    }
}
