/*
 * Stores a ComponentFactory provider in the app's componentHolder field, replacing whatever
 * provider was there before.
 */
package com.selrator.garladex.base;

import javax.inject.Provider;

public final class AppComponentInstaller {

    public static void setComponentFactory(GarlaDexApp app, Provider<ComponentFactory> componentFactory) {
        app.componentHolder = componentFactory;
    }
}
