/*
 * Copies a feature request's fields onto a request builder as named parameters and returns the
 * same builder so calls can be chained.
 */
package app.featurerequest;

import com.instabug.featuresrequest.models.f_2;

import app.network.Request;
import app.network.RequestParam;

public abstract class FeatureRequestFormBuilder {

    public static Request.Builder addFeatureRequestFields(Request.Builder form, f_2 featureRequest) {
        form.addParameter(new RequestParam<>("body", featureRequest.e()));
        form.addParameter(new RequestParam<>("created_at", featureRequest.a()));
        // The name parameter is skipped when it is null, empty or whitespace only; all other
        // fields are added unconditionally.
        if (featureRequest.f() != null && !featureRequest.f().trim().isEmpty()) {
            form.addParameter(new RequestParam<>("name", featureRequest.f()));
        }
        form.addParameter(new RequestParam<>("email", featureRequest.k()));
        form.addParameter(new RequestParam<>("push_token", ff.c_2.y()));
        return form;
    }
}
