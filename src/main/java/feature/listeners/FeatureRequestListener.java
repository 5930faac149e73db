/*
 * Receives feature request events: opening one, voting on one, and tab page changes.
 */
package feature.listeners;

import com.instabug.featuresrequest.models.Feature;

public interface FeatureRequestListener {
    void onRequestOpened(Feature feature);

    void onRequestPageChanged(int tab);

    void onRequestVoted(Feature feature);
}
