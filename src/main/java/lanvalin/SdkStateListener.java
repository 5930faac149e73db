/*
 * Holds invocation events and hands them to the feature registry once an event arrives with
 * category sdk_state and state built; any other event is ignored.
 */
package lanvalin;

import events.Event;
import io.reactivex.functions.Consumer;
import invocation.FeatureRegistry;
import invocation.InvocationEvent;

class SdkStateListener implements Consumer {
    final InvocationEvent[] features;

    SdkStateListener(InvocationEvent[] features) {
        this.features = features;
    }

    public void onEvent(Event event) {
        if (event.getCategory().equals("sdk_state") && event.getState().equals("built")) {
            FeatureRegistry.getInstance().setFeatures(features);
        }
    }

    @Override
    public void accept(Object obj) {
        // The cast is unchecked, so a non-Event argument throws ClassCastException.
        onEvent((Event) obj);
    }
}
