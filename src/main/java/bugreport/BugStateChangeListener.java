/*
 * Reacts to feature-state events, and only DISABLED has any effect. In that case it sets the
 * loaded BugPlugin's state to 0 if the plugin is present, posts ActionButtonData(3, null) on the
 * core event bus and calls the view's onLanvaLinDisabled. accept forwards every event to
 * handleState.
 */
package bugreport;

import com.instabug.bug.BugPlugin;

import eventbus.CoreEventBus;

import events.ActionButtonData;

import features.FeatureState;

import io.reactivex.functions.Consumer;

import plugins.PluginLoader;

import solnebex.StandardCardBinder;

class BugStateChangeListener implements Consumer<FeatureState> {
    final StandardCardBinder view;

    BugStateChangeListener(BugReportPresenter presenter, StandardCardBinder view) {
        this.view = view;
    }

    public void handleState(final FeatureState state) {
        if (state == FeatureState.DISABLED) {
            BugPlugin bugPlugin = (BugPlugin)PluginLoader.getPlugin(BugPlugin.class);
            if (bugPlugin != null) {
                bugPlugin.setState(0);
            }

            CoreEventBus.getInstance().post(new ActionButtonData(3, (String)null));
            this.view.onLanvaLinDisabled();
        }

    }

    @Override
    public void accept(FeatureState state) {
        this.handleState(state);
    }
}
